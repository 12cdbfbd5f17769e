package com.zalnetra.proto.signaling.v1;

/**
 * Protobuf type {@code HelloAck}
 */
public final class HelloAck extends
    com.google.protobuf.GeneratedMessageLite<
        HelloAck, HelloAck.Builder> implements
    HelloAckOrBuilder {
  private HelloAck() {
    sessionToken_ = "";
    iceServers_ = emptyProtobufList();
    mediaTunnelUrl_ = "";
  }
  private int bitField0_;
  public static final int SESSION_TOKEN_FIELD_NUMBER = 1;
  private java.lang.String sessionToken_;
  /**
   * <code>string session_token = 1;</code>
   * @return The sessionToken.
   */
  @java.lang.Override
  public java.lang.String getSessionToken() {
    return sessionToken_;
  }
  /**
   * <code>string session_token = 1;</code>
   * @return The bytes for sessionToken.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSessionTokenBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(sessionToken_);
  }
  /**
   * <code>string session_token = 1;</code>
   * @param value The sessionToken to set.
   */
  private void setSessionToken(
      java.lang.String value) {
    value.getClass();
    sessionToken_ = value;
  }
  /**
   * <code>string session_token = 1;</code>
   */
  private void clearSessionToken() {

    sessionToken_ = getDefaultInstance().getSessionToken();
  }
  /**
   * <code>string session_token = 1;</code>
   * @param value The bytes for sessionToken to set.
   */
  private void setSessionTokenBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    sessionToken_ = value.toStringUtf8();
  }

  public static final int RESUMED_FIELD_NUMBER = 2;
  private boolean resumed_;
  /**
   * <code>bool resumed = 2;</code>
   * @return The resumed.
   */
  @java.lang.Override
  public boolean getResumed() {
    return resumed_;
  }
  /**
   * <code>bool resumed = 2;</code>
   * @param value The resumed to set.
   */
  private void setResumed(boolean value) {

    resumed_ = value;
  }
  /**
   * <code>bool resumed = 2;</code>
   */
  private void clearResumed() {

    resumed_ = false;
  }

  public static final int RECONNECT_WINDOW_SECONDS_FIELD_NUMBER = 3;
  private int reconnectWindowSeconds_;
  /**
   * <code>uint32 reconnect_window_seconds = 3;</code>
   * @return The reconnectWindowSeconds.
   */
  @java.lang.Override
  public int getReconnectWindowSeconds() {
    return reconnectWindowSeconds_;
  }
  /**
   * <code>uint32 reconnect_window_seconds = 3;</code>
   * @param value The reconnectWindowSeconds to set.
   */
  private void setReconnectWindowSeconds(int value) {

    reconnectWindowSeconds_ = value;
  }
  /**
   * <code>uint32 reconnect_window_seconds = 3;</code>
   */
  private void clearReconnectWindowSeconds() {

    reconnectWindowSeconds_ = 0;
  }

  public static final int KEEPALIVE_INTERVAL_SECONDS_FIELD_NUMBER = 4;
  private int keepaliveIntervalSeconds_;
  /**
   * <code>uint32 keepalive_interval_seconds = 4;</code>
   * @return The keepaliveIntervalSeconds.
   */
  @java.lang.Override
  public int getKeepaliveIntervalSeconds() {
    return keepaliveIntervalSeconds_;
  }
  /**
   * <code>uint32 keepalive_interval_seconds = 4;</code>
   * @param value The keepaliveIntervalSeconds to set.
   */
  private void setKeepaliveIntervalSeconds(int value) {

    keepaliveIntervalSeconds_ = value;
  }
  /**
   * <code>uint32 keepalive_interval_seconds = 4;</code>
   */
  private void clearKeepaliveIntervalSeconds() {

    keepaliveIntervalSeconds_ = 0;
  }

  public static final int ICE_SERVERS_FIELD_NUMBER = 5;
  private com.google.protobuf.Internal.ProtobufList<IceServer> iceServers_;
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  @java.lang.Override
  public java.util.List<IceServer> getIceServersList() {
    return iceServers_;
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  public java.util.List<? extends IceServerOrBuilder>
      getIceServersOrBuilderList() {
    return iceServers_;
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  @java.lang.Override
  public int getIceServersCount() {
    return iceServers_.size();
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  @java.lang.Override
  public IceServer getIceServers(int index) {
    return iceServers_.get(index);
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  public IceServerOrBuilder getIceServersOrBuilder(
      int index) {
    return iceServers_.get(index);
  }
  private void ensureIceServersIsMutable() {
    com.google.protobuf.Internal.ProtobufList<IceServer> tmp = iceServers_;
    if (!tmp.isModifiable()) {
      iceServers_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  private void setIceServers(
      int index, IceServer value) {
    value.getClass();
  ensureIceServersIsMutable();
    iceServers_.set(index, value);
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  private void addIceServers(IceServer value) {
    value.getClass();
  ensureIceServersIsMutable();
    iceServers_.add(value);
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  private void addIceServers(
      int index, IceServer value) {
    value.getClass();
  ensureIceServersIsMutable();
    iceServers_.add(index, value);
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  private void addAllIceServers(
      java.lang.Iterable<? extends IceServer> values) {
    ensureIceServersIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, iceServers_);
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  private void clearIceServers() {
    iceServers_ = emptyProtobufList();
  }
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  private void removeIceServers(int index) {
    ensureIceServersIsMutable();
    iceServers_.remove(index);
  }

  public static final int BALANCE_FIELD_NUMBER = 6;
  private UsdAmount balance_;
  /**
   * <code>UsdAmount balance = 6;</code>
   */
  @java.lang.Override
  public boolean hasBalance() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>UsdAmount balance = 6;</code>
   */
  @java.lang.Override
  public UsdAmount getBalance() {
    return balance_ == null ? UsdAmount.getDefaultInstance() : balance_;
  }
  /**
   * <code>UsdAmount balance = 6;</code>
   */
  private void setBalance(UsdAmount value) {
    value.getClass();
  balance_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>UsdAmount balance = 6;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeBalance(UsdAmount value) {
    value.getClass();
  if (balance_ != null &&
        balance_ != UsdAmount.getDefaultInstance()) {
      balance_ =
        UsdAmount.newBuilder(balance_).mergeFrom(value).buildPartial();
    } else {
      balance_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>UsdAmount balance = 6;</code>
   */
  private void clearBalance() {  balance_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int MEDIA_TUNNEL_URL_FIELD_NUMBER = 7;
  private java.lang.String mediaTunnelUrl_;
  /**
   * <code>string media_tunnel_url = 7;</code>
   * @return The mediaTunnelUrl.
   */
  @java.lang.Override
  public java.lang.String getMediaTunnelUrl() {
    return mediaTunnelUrl_;
  }
  /**
   * <code>string media_tunnel_url = 7;</code>
   * @return The bytes for mediaTunnelUrl.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMediaTunnelUrlBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(mediaTunnelUrl_);
  }
  /**
   * <code>string media_tunnel_url = 7;</code>
   * @param value The mediaTunnelUrl to set.
   */
  private void setMediaTunnelUrl(
      java.lang.String value) {
    value.getClass();
    mediaTunnelUrl_ = value;
  }
  /**
   * <code>string media_tunnel_url = 7;</code>
   */
  private void clearMediaTunnelUrl() {

    mediaTunnelUrl_ = getDefaultInstance().getMediaTunnelUrl();
  }
  /**
   * <code>string media_tunnel_url = 7;</code>
   * @param value The bytes for mediaTunnelUrl to set.
   */
  private void setMediaTunnelUrlBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    mediaTunnelUrl_ = value.toStringUtf8();
  }

  public static HelloAck parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static HelloAck parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HelloAck parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static HelloAck parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HelloAck parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static HelloAck parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HelloAck parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static HelloAck parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static HelloAck parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static HelloAck parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static HelloAck parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static HelloAck parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(HelloAck prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code HelloAck}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        HelloAck, Builder> implements
      HelloAckOrBuilder {
    // Construct using HelloAck.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string session_token = 1;</code>
     * @return The sessionToken.
     */
    @java.lang.Override
    public java.lang.String getSessionToken() {
      return instance.getSessionToken();
    }
    /**
     * <code>string session_token = 1;</code>
     * @return The bytes for sessionToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSessionTokenBytes() {
      return instance.getSessionTokenBytes();
    }
    /**
     * <code>string session_token = 1;</code>
     * @param value The sessionToken to set.
     * @return This builder for chaining.
     */
    public Builder setSessionToken(
        java.lang.String value) {
      copyOnWrite();
      instance.setSessionToken(value);
      return this;
    }
    /**
     * <code>string session_token = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearSessionToken() {
      copyOnWrite();
      instance.clearSessionToken();
      return this;
    }
    /**
     * <code>string session_token = 1;</code>
     * @param value The bytes for sessionToken to set.
     * @return This builder for chaining.
     */
    public Builder setSessionTokenBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSessionTokenBytes(value);
      return this;
    }

    /**
     * <code>bool resumed = 2;</code>
     * @return The resumed.
     */
    @java.lang.Override
    public boolean getResumed() {
      return instance.getResumed();
    }
    /**
     * <code>bool resumed = 2;</code>
     * @param value The resumed to set.
     * @return This builder for chaining.
     */
    public Builder setResumed(boolean value) {
      copyOnWrite();
      instance.setResumed(value);
      return this;
    }
    /**
     * <code>bool resumed = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearResumed() {
      copyOnWrite();
      instance.clearResumed();
      return this;
    }

    /**
     * <code>uint32 reconnect_window_seconds = 3;</code>
     * @return The reconnectWindowSeconds.
     */
    @java.lang.Override
    public int getReconnectWindowSeconds() {
      return instance.getReconnectWindowSeconds();
    }
    /**
     * <code>uint32 reconnect_window_seconds = 3;</code>
     * @param value The reconnectWindowSeconds to set.
     * @return This builder for chaining.
     */
    public Builder setReconnectWindowSeconds(int value) {
      copyOnWrite();
      instance.setReconnectWindowSeconds(value);
      return this;
    }
    /**
     * <code>uint32 reconnect_window_seconds = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearReconnectWindowSeconds() {
      copyOnWrite();
      instance.clearReconnectWindowSeconds();
      return this;
    }

    /**
     * <code>uint32 keepalive_interval_seconds = 4;</code>
     * @return The keepaliveIntervalSeconds.
     */
    @java.lang.Override
    public int getKeepaliveIntervalSeconds() {
      return instance.getKeepaliveIntervalSeconds();
    }
    /**
     * <code>uint32 keepalive_interval_seconds = 4;</code>
     * @param value The keepaliveIntervalSeconds to set.
     * @return This builder for chaining.
     */
    public Builder setKeepaliveIntervalSeconds(int value) {
      copyOnWrite();
      instance.setKeepaliveIntervalSeconds(value);
      return this;
    }
    /**
     * <code>uint32 keepalive_interval_seconds = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearKeepaliveIntervalSeconds() {
      copyOnWrite();
      instance.clearKeepaliveIntervalSeconds();
      return this;
    }

    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    @java.lang.Override
    public java.util.List<IceServer> getIceServersList() {
      return java.util.Collections.unmodifiableList(
          instance.getIceServersList());
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    @java.lang.Override
    public int getIceServersCount() {
      return instance.getIceServersCount();
    }/**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    @java.lang.Override
    public IceServer getIceServers(int index) {
      return instance.getIceServers(index);
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder setIceServers(
        int index, IceServer value) {
      copyOnWrite();
      instance.setIceServers(index, value);
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder setIceServers(
        int index, IceServer.Builder builderForValue) {
      copyOnWrite();
      instance.setIceServers(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder addIceServers(IceServer value) {
      copyOnWrite();
      instance.addIceServers(value);
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder addIceServers(
        int index, IceServer value) {
      copyOnWrite();
      instance.addIceServers(index, value);
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder addIceServers(
        IceServer.Builder builderForValue) {
      copyOnWrite();
      instance.addIceServers(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder addIceServers(
        int index, IceServer.Builder builderForValue) {
      copyOnWrite();
      instance.addIceServers(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder addAllIceServers(
        java.lang.Iterable<? extends IceServer> values) {
      copyOnWrite();
      instance.addAllIceServers(values);
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder clearIceServers() {
      copyOnWrite();
      instance.clearIceServers();
      return this;
    }
    /**
     * <code>repeated IceServer ice_servers = 5;</code>
     */
    public Builder removeIceServers(int index) {
      copyOnWrite();
      instance.removeIceServers(index);
      return this;
    }

    /**
     * <code>UsdAmount balance = 6;</code>
     */
    @java.lang.Override
    public boolean hasBalance() {
      return instance.hasBalance();
    }
    /**
     * <code>UsdAmount balance = 6;</code>
     */
    @java.lang.Override
    public UsdAmount getBalance() {
      return instance.getBalance();
    }
    /**
     * <code>UsdAmount balance = 6;</code>
     */
    public Builder setBalance(UsdAmount value) {
      copyOnWrite();
      instance.setBalance(value);
      return this;
      }
    /**
     * <code>UsdAmount balance = 6;</code>
     */
    public Builder setBalance(
        UsdAmount.Builder builderForValue) {
      copyOnWrite();
      instance.setBalance(builderForValue.build());
      return this;
    }
    /**
     * <code>UsdAmount balance = 6;</code>
     */
    public Builder mergeBalance(UsdAmount value) {
      copyOnWrite();
      instance.mergeBalance(value);
      return this;
    }
    /**
     * <code>UsdAmount balance = 6;</code>
     */
    public Builder clearBalance() {  copyOnWrite();
      instance.clearBalance();
      return this;
    }

    /**
     * <code>string media_tunnel_url = 7;</code>
     * @return The mediaTunnelUrl.
     */
    @java.lang.Override
    public java.lang.String getMediaTunnelUrl() {
      return instance.getMediaTunnelUrl();
    }
    /**
     * <code>string media_tunnel_url = 7;</code>
     * @return The bytes for mediaTunnelUrl.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMediaTunnelUrlBytes() {
      return instance.getMediaTunnelUrlBytes();
    }
    /**
     * <code>string media_tunnel_url = 7;</code>
     * @param value The mediaTunnelUrl to set.
     * @return This builder for chaining.
     */
    public Builder setMediaTunnelUrl(
        java.lang.String value) {
      copyOnWrite();
      instance.setMediaTunnelUrl(value);
      return this;
    }
    /**
     * <code>string media_tunnel_url = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearMediaTunnelUrl() {
      copyOnWrite();
      instance.clearMediaTunnelUrl();
      return this;
    }
    /**
     * <code>string media_tunnel_url = 7;</code>
     * @param value The bytes for mediaTunnelUrl to set.
     * @return This builder for chaining.
     */
    public Builder setMediaTunnelUrlBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMediaTunnelUrlBytes(value);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new HelloAck();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "sessionToken_",
            "resumed_",
            "reconnectWindowSeconds_",
            "keepaliveIntervalSeconds_",
            "iceServers_",
            IceServer.class,
            "balance_",
            "mediaTunnelUrl_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u0208\u0002" +
              "\u0007\u0003\u000b\u0004\u000b\u0005\u001b\u0006\u1009\u0000\u0007\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<HelloAck> parser = PARSER;
        if (parser == null) {
          synchronized (HelloAck.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<HelloAck>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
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


  private static final HelloAck DEFAULT_INSTANCE;
  static {
    HelloAck defaultInstance = new HelloAck();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      HelloAck.class, defaultInstance);
  }

  public static HelloAck getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<HelloAck> PARSER;

  public static com.google.protobuf.Parser<HelloAck> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
