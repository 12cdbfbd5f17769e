// Stands in for Android 17's android.net.ssl.InvalidEchDataException, which SDK 35's android-all
// (Robolectric's framework) lacks. OkHttp 5.5.1's Android17SocketAdapter names it in a catch
// clause, so the JVM's verifier loads it as soon as OkHttp picks its Android platform; that
// adapter is only used on SDK 37+, so nothing ever throws or catches it here.
package android.net.ssl

class InvalidEchDataException : Exception()
