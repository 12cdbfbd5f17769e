/*
 * Read-only accessors shared by a Hello message and its builder: a protocol version, four
 * sub-messages each paired with a presence check, and which auth case is set.
 */
package com.zalnetra.proto.signaling.v1;

public interface HelloOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  int getProtocolVersion();

  boolean hasDevice();
  DeviceInfo getDevice();

  boolean hasResume();
  Resume getResume();

  boolean hasCredentials();
  SipCredentials getCredentials();

  boolean hasPush();
  PushRegistration getPush();

  public Hello.AuthCase getAuthCase();
}
