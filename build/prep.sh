#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): puts the AARs' classes on the class
# paths, makes R for the app and its libraries with Debian's aapt v1, the resources apk and the
# test_config that Robolectric reads, BuildConfig, and the lite Java of src/main/proto.
# Arguments: project dir, BuildConfig.ZALNETRA value.
set -euo pipefail
base=$1
server=$2
t=$base/target
a=$t/android
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$a" "$t/classes" "$t/test-classes"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

# 1. Unzip every AAR once; classes go to target/classes (main) or target/test-classes (test only).
if [ ! -f "$a/aars.done" ]; then
  rm -rf "$a/aars"; mkdir -p "$a/aars"
  split "$a/aar-main.txt" | sort > "$a/main.lst"
  for f in $(split "$a/aar-all.txt"); do
    d=$a/aars/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    out=$t/test-classes
    grep -qxF "$f" "$a/main.lst" && out=$t/classes
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' '*/module-info.class' 2>/dev/null
    done
    # aapt v1 reads aapt2-era resources only after these rewrites.
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
    fi
  done
  aapt dump resources "$fw" | perl -ne 'print "$1\n" if /spec resource 0x0101\S+ android:attr\/(\S+): flags=0x40000000/' > "$a/fw-attrs.txt"
  find "$a/aars" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0pi -e '
    BEGIN { local $/ = "\n"; open my $f, "<", "'"$a"'/fw-attrs.txt"; while (<$f>) { chomp; $fw{$_} = 1 } }
    my %m; while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { $m{$1} = $2 }
    s/[ \t]*<macro name="[^"]+">[^<]*<\/macro>\n?//g;
    s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge;
    s/<id name=("[^"]+")\s*\/>/<item type="id" name=$1\/>/g;
    s/<id name=("[^"]+")\s*>\s*<\/id>/<item type="id" name=$1\/>/g;
    s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
    s/<dimen name=("[^"]+")>([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name=$1>$2<\/item>/g;
    s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};
    for my $n (grep { !$fw{$_} } (/android:(\w+)(?=\s*=|")/g, /android:attr\/(\w+)/g)) {
      s{\s*<item name="android:$n">.*?</item>}{}gs;
      s{\s*<item name="[^"]*">\s*\?android:(?:attr/)?$n\s*</item>}{}gs;
      s{\s*<attr name="android:$n"\s*/>}{}g;
      s{\s*<attr name="android:$n"[^>]*>.*?</attr>}{}gs;
      s{\s+android:$n="[^"]*"}{}g;
    }
  '
  touch "$a/aars.done"
fi

# 2. Resources: the app's first (first wins), then each library's; assets merged.
rm -rf "$a/assets"; mkdir -p "$a/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$a/assets/"
resdirs=(-S "$base/src/main/res")
for d in "$a"/aars/*/; do
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$a/assets/"
done
gen=$t/generated-sources
rm -rf "$gen/r"; mkdir -p "$gen/r"
# API 29's framework has no name for the microphone service type; Robolectric reads the manifest itself.
sed 's/"phoneCall|microphone"/"phoneCall"/' "$base/src/main/AndroidManifest.xml" > "$a/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$a/AndroidManifest.xml" \
  "${resdirs[@]}" -A "$a/assets" -I "$fw" -J "$gen/r" -F "$a/resources.ap_" --output-text-symbols "$a"

# 3. One R class per library package, with the app's final ids.
for d in "$a"/aars/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$d/AndroidManifest.xml")
  [ -n "$pkg" ] && [ "$pkg" != com.zalnetra.app ] || continue
  out=$gen/r/${pkg//.//}
  [ -f "$out/R.java" ] && continue
  mkdir -p "$out"
  perl -e '
    my ($app, $lib, $pkg) = @ARGV; my %v;
    open my $f, "<", $app; while (<$f>) { chomp; my ($t, $k, $n, $val) = split / /, $_, 4; $v{"$k $n"} = [$t, $val] }
    my %by; open $f, "<", $lib;
    while (<$f>) { chomp; my (undef, $k, $n) = split / /; my $x = $v{"$k $n"} or next; push @{$by{$k}}, [$n, @$x] }
    print "package $pkg;\n\npublic final class R {\n";
    for my $k (sort keys %by) {
      print "  public static final class $k {\n";
      for (@{$by{$k}}) { my ($n, $t, $val) = @$_; $val =~ s/^\{ (.*) \}$/{ $1 }/; print "    public static $t $n = $val;\n" }
      print "  }\n";
    }
    print "}\n";
  ' "$a/R.txt" "$d/R.txt" "$pkg" > "$out/R.java"
done

# 4. BuildConfig.
mkdir -p "$gen/buildconfig/com/zalnetra/app"
cat > "$gen/buildconfig/com/zalnetra/app/BuildConfig.java" <<JAVA
package com.zalnetra.app;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.zalnetra.app";
  public static final String ZALNETRA = "$server";
}
JAVA

# 5. The signaling schema as lite Java; the first commit's PushRegistrationOrBuilder stays.
rm -rf "$gen/proto"; mkdir -p "$gen/proto"
chmod +x "$a/protoc.exe"
"$a/protoc.exe" -I"$base/src/main/proto" --java_out=lite:"$gen/proto" "$base"/src/main/proto/*.proto
rm -f "$gen/proto/com/zalnetra/proto/signaling/v1/PushRegistrationOrBuilder.java"

# 6. Robolectric's binary resources.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$a/resources.ap_
android_merged_assets=$a/assets
android_custom_package=com.zalnetra.app
PROPS
