package com.zalnetra.proto.signaling.v1;

/**
 * Read view shared by ChatSend and its Builder; the builder's getters read its current instance.
 * Unset strings are never null. ciphertext_type is a uint32 held in a Java int, so 4294967295
 * reads back as -1.
 */
public interface ChatSendOrBuilder extends
    // @@protoc_insertion_point(interface_extends:com.zalnetra.proto.signaling.v1.ChatSend)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string message_id = 1;</code>
   * @return The messageId.
   */
  java.lang.String getMessageId();
  /**
   * <code>string message_id = 1;</code>
   * @return The bytes for messageId.
   */
  com.google.protobuf.ByteString
      getMessageIdBytes();

  /**
   * <code>string to_e164 = 2;</code>
   * @return The toE164.
   */
  java.lang.String getToE164();
  /**
   * <code>string to_e164 = 2;</code>
   * @return The bytes for toE164.
   */
  com.google.protobuf.ByteString
      getToE164Bytes();

  /**
   * <code>string body = 3 [deprecated = true];</code>
   * @return The body.
   */
  @java.lang.Deprecated java.lang.String getBody();
  /**
   * <code>string body = 3 [deprecated = true];</code>
   * @return The bytes for body.
   */
  @java.lang.Deprecated com.google.protobuf.ByteString
      getBodyBytes();

  /**
   * <code>int64 client_ts_ms = 4;</code>
   * @return The clientTsMs.
   */
  long getClientTsMs();

  /**
   * <code>bytes ciphertext = 5;</code>
   * @return The ciphertext.
   */
  com.google.protobuf.ByteString getCiphertext();

  /**
   * <code>uint32 ciphertext_type = 6;</code>
   * @return The ciphertextType.
   */
  int getCiphertextType();
}
