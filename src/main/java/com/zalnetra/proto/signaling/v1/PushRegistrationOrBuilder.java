/*
 * Read-only accessors for a lite protobuf message holding two string fields, transport and token.
 */
package com.zalnetra.proto.signaling.v1;

public interface PushRegistrationOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getTransport();
  /**
   * Gives the transport as UTF-8 bytes rather than a String.
   */
  com.google.protobuf.ByteString
      getTransportBytes();

  java.lang.String getToken();
  com.google.protobuf.ByteString
      getTokenBytes();
}
