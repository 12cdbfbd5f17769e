package com.zalnetra.proto.signaling.v1;

/** User -> server: a single chat message. */
public final class ChatSend extends
    com.google.protobuf.GeneratedMessageLite<
        ChatSend, ChatSend.Builder> implements
    // @@protoc_insertion_point(message_implements:com.zalnetra.proto.signaling.v1.ChatSend)
    ChatSendOrBuilder {
  private ChatSend() {
    messageId_ = "";
    toE164_ = "";
    body_ = "";
    ciphertext_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int MESSAGE_ID_FIELD_NUMBER = 1;
  private java.lang.String messageId_;
  /**
   * <code>string message_id = 1;</code>
   * @return The messageId.
   */
  @java.lang.Override
  public java.lang.String getMessageId() {
    return messageId_;
  }
  /**
   * <code>string message_id = 1;</code>
   * @return The bytes for messageId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(messageId_);
  }
  /**
   * <code>string message_id = 1;</code>
   * @param value The messageId to set.
   */
  private void setMessageId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    messageId_ = value;
  }
  /**
   * <code>string message_id = 1;</code>
   */
  private void clearMessageId() {
    
    messageId_ = getDefaultInstance().getMessageId();
  }
  /**
   * <code>string message_id = 1;</code>
   * @param value The bytes for messageId to set.
   */
  private void setMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    messageId_ = value.toStringUtf8();
    
  }

  public static final int TO_E164_FIELD_NUMBER = 2;
  private java.lang.String toE164_;
  /**
   * <code>string to_e164 = 2;</code>
   * @return The toE164.
   */
  @java.lang.Override
  public java.lang.String getToE164() {
    return toE164_;
  }
  /**
   * <code>string to_e164 = 2;</code>
   * @return The bytes for toE164.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getToE164Bytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(toE164_);
  }
  /**
   * <code>string to_e164 = 2;</code>
   * @param value The toE164 to set.
   */
  private void setToE164(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    toE164_ = value;
  }
  /**
   * <code>string to_e164 = 2;</code>
   */
  private void clearToE164() {
    
    toE164_ = getDefaultInstance().getToE164();
  }
  /**
   * <code>string to_e164 = 2;</code>
   * @param value The bytes for toE164 to set.
   */
  private void setToE164Bytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    toE164_ = value.toStringUtf8();
    
  }

  public static final int BODY_FIELD_NUMBER = 3;
  private java.lang.String body_;
  /**
   * <code>string body = 3 [deprecated = true];</code>
   * @return The body.
   */
  @java.lang.Override
  @java.lang.Deprecated public java.lang.String getBody() {
    return body_;
  }
  /**
   * <code>string body = 3 [deprecated = true];</code>
   * @return The bytes for body.
   */
  @java.lang.Override
  @java.lang.Deprecated public com.google.protobuf.ByteString
      getBodyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(body_);
  }
  /**
   * <code>string body = 3 [deprecated = true];</code>
   * @param value The body to set.
   */
  @java.lang.Deprecated private void setBody(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    body_ = value;
  }
  /**
   * <code>string body = 3 [deprecated = true];</code>
   */
  @java.lang.Deprecated private void clearBody() {
    
    body_ = getDefaultInstance().getBody();
  }
  /**
   * <code>string body = 3 [deprecated = true];</code>
   * @param value The bytes for body to set.
   */
  @java.lang.Deprecated private void setBodyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    body_ = value.toStringUtf8();
    
  }

  public static final int CLIENT_TS_MS_FIELD_NUMBER = 4;
  private long clientTsMs_;
  /**
   * <code>int64 client_ts_ms = 4;</code>
   * @return The clientTsMs.
   */
  @java.lang.Override
  public long getClientTsMs() {
    return clientTsMs_;
  }
  /**
   * <code>int64 client_ts_ms = 4;</code>
   * @param value The clientTsMs to set.
   */
  private void setClientTsMs(long value) {
    
    clientTsMs_ = value;
  }
  /**
   * <code>int64 client_ts_ms = 4;</code>
   */
  private void clearClientTsMs() {

    clientTsMs_ = 0L;
  }

  public static final int CIPHERTEXT_FIELD_NUMBER = 5;
  private com.google.protobuf.ByteString ciphertext_;
  /**
   * <code>bytes ciphertext = 5;</code>
   * @return The ciphertext.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getCiphertext() {
    return ciphertext_;
  }
  /**
   * <code>bytes ciphertext = 5;</code>
   * @param value The ciphertext to set.
   */
  private void setCiphertext(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    ciphertext_ = value;
  }
  /**
   * <code>bytes ciphertext = 5;</code>
   */
  private void clearCiphertext() {

    ciphertext_ = getDefaultInstance().getCiphertext();
  }

  public static final int CIPHERTEXT_TYPE_FIELD_NUMBER = 6;
  private int ciphertextType_;
  /**
   * <code>uint32 ciphertext_type = 6;</code>
   * @return The ciphertextType.
   */
  @java.lang.Override
  public int getCiphertextType() {
    return ciphertextType_;
  }
  /**
   * <code>uint32 ciphertext_type = 6;</code>
   * @param value The ciphertextType to set.
   */
  private void setCiphertextType(int value) {
    
    ciphertextType_ = value;
  }
  /**
   * <code>uint32 ciphertext_type = 6;</code>
   */
  private void clearCiphertextType() {
    
    ciphertextType_ = 0;
  }

  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.ChatSend parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.zalnetra.proto.signaling.v1.ChatSend prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   * User -> server: a single chat message.
   * </pre>
   *
   * Protobuf type {@code com.zalnetra.proto.signaling.v1.ChatSend}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.zalnetra.proto.signaling.v1.ChatSend, Builder> implements
      // @@protoc_insertion_point(builder_implements:com.zalnetra.proto.signaling.v1.ChatSend)
      com.zalnetra.proto.signaling.v1.ChatSendOrBuilder {
    // Construct using com.zalnetra.proto.signaling.v1.ChatSend.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string message_id = 1;</code>
     * @return The messageId.
     */
    @java.lang.Override
    public java.lang.String getMessageId() {
      return instance.getMessageId();
    }
    /**
     * <code>string message_id = 1;</code>
     * @return The bytes for messageId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMessageIdBytes() {
      return instance.getMessageIdBytes();
    }
    /**
     * <code>string message_id = 1;</code>
     * @param value The messageId to set.
     * @return This builder for chaining.
     */
    public Builder setMessageId(
        java.lang.String value) {
      copyOnWrite();
      instance.setMessageId(value);
      return this;
    }
    /**
     * <code>string message_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageId() {
      copyOnWrite();
      instance.clearMessageId();
      return this;
    }
    /**
     * <code>string message_id = 1;</code>
     * @param value The bytes for messageId to set.
     * @return This builder for chaining.
     */
    public Builder setMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMessageIdBytes(value);
      return this;
    }

    /**
     * <code>string to_e164 = 2;</code>
     * @return The toE164.
     */
    @java.lang.Override
    public java.lang.String getToE164() {
      return instance.getToE164();
    }
    /**
     * <code>string to_e164 = 2;</code>
     * @return The bytes for toE164.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getToE164Bytes() {
      return instance.getToE164Bytes();
    }
    /**
     * <code>string to_e164 = 2;</code>
     * @param value The toE164 to set.
     * @return This builder for chaining.
     */
    public Builder setToE164(
        java.lang.String value) {
      copyOnWrite();
      instance.setToE164(value);
      return this;
    }
    /**
     * <code>string to_e164 = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearToE164() {
      copyOnWrite();
      instance.clearToE164();
      return this;
    }
    /**
     * <code>string to_e164 = 2;</code>
     * @param value The bytes for toE164 to set.
     * @return This builder for chaining.
     */
    public Builder setToE164Bytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setToE164Bytes(value);
      return this;
    }

    /**
     * <code>string body = 3 [deprecated = true];</code>
     * @return The body.
     */
    @java.lang.Override
    @java.lang.Deprecated public java.lang.String getBody() {
      return instance.getBody();
    }
    /**
     * <code>string body = 3 [deprecated = true];</code>
     * @return The bytes for body.
     */
    @java.lang.Override
    @java.lang.Deprecated public com.google.protobuf.ByteString
        getBodyBytes() {
      return instance.getBodyBytes();
    }
    /**
     * <code>string body = 3 [deprecated = true];</code>
     * @param value The body to set.
     * @return This builder for chaining.
     */
    @java.lang.Deprecated public Builder setBody(
        java.lang.String value) {
      copyOnWrite();
      instance.setBody(value);
      return this;
    }
    /**
     * <code>string body = 3 [deprecated = true];</code>
     * @return This builder for chaining.
     */
    @java.lang.Deprecated public Builder clearBody() {
      copyOnWrite();
      instance.clearBody();
      return this;
    }
    /**
     * <code>string body = 3 [deprecated = true];</code>
     * @param value The bytes for body to set.
     * @return This builder for chaining.
     */
    @java.lang.Deprecated public Builder setBodyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setBodyBytes(value);
      return this;
    }

    /**
     * <code>int64 client_ts_ms = 4;</code>
     * @return The clientTsMs.
     */
    @java.lang.Override
    public long getClientTsMs() {
      return instance.getClientTsMs();
    }
    /**
     * <code>int64 client_ts_ms = 4;</code>
     * @param value The clientTsMs to set.
     * @return This builder for chaining.
     */
    public Builder setClientTsMs(long value) {
      copyOnWrite();
      instance.setClientTsMs(value);
      return this;
    }
    /**
     * <code>int64 client_ts_ms = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearClientTsMs() {
      copyOnWrite();
      instance.clearClientTsMs();
      return this;
    }

    /**
     * <code>bytes ciphertext = 5;</code>
     * @return The ciphertext.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getCiphertext() {
      return instance.getCiphertext();
    }
    /**
     * <code>bytes ciphertext = 5;</code>
     * @param value The ciphertext to set.
     * @return This builder for chaining.
     */
    public Builder setCiphertext(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCiphertext(value);
      return this;
    }
    /**
     * <code>bytes ciphertext = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearCiphertext() {
      copyOnWrite();
      instance.clearCiphertext();
      return this;
    }

    /**
     * <code>uint32 ciphertext_type = 6;</code>
     * @return The ciphertextType.
     */
    @java.lang.Override
    public int getCiphertextType() {
      return instance.getCiphertextType();
    }
    /**
     * <code>uint32 ciphertext_type = 6;</code>
     * @param value The ciphertextType to set.
     * @return This builder for chaining.
     */
    public Builder setCiphertextType(int value) {
      copyOnWrite();
      instance.setCiphertextType(value);
      return this;
    }
    /**
     * <code>uint32 ciphertext_type = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearCiphertextType() {
      copyOnWrite();
      instance.clearCiphertextType();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:com.zalnetra.proto.signaling.v1.ChatSend)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.zalnetra.proto.signaling.v1.ChatSend();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "messageId_",
            "toE164_",
            "body_",
            "clientTsMs_",
            "ciphertext_",
            "ciphertextType_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u0002\u0005\n\u0006\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.zalnetra.proto.signaling.v1.ChatSend> parser = PARSER;
        if (parser == null) {
          synchronized (com.zalnetra.proto.signaling.v1.ChatSend.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<com.zalnetra.proto.signaling.v1.ChatSend>(
                          DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  // @@protoc_insertion_point(class_scope:com.zalnetra.proto.signaling.v1.ChatSend)
  private static final com.zalnetra.proto.signaling.v1.ChatSend DEFAULT_INSTANCE;
  static {
    ChatSend defaultInstance = new ChatSend();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ChatSend.class, defaultInstance);
  }

  public static com.zalnetra.proto.signaling.v1.ChatSend getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ChatSend> PARSER;

  public static com.google.protobuf.Parser<ChatSend> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
