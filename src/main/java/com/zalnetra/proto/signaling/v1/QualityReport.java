package com.zalnetra.proto.signaling.v1;

public final class QualityReport extends
    com.google.protobuf.GeneratedMessageLite<
        QualityReport, QualityReport.Builder> implements
    QualityReportOrBuilder {
  private QualityReport() {
    callId_ = "";
    transportPath_ = "";
  }
  public static final int CALL_ID_FIELD_NUMBER = 1;
  private java.lang.String callId_;
  /**
   * <code>string call_id = 1;</code>
   * @return The callId.
   */
  @java.lang.Override
  public java.lang.String getCallId() {
    return callId_;
  }
  /**
   * <code>string call_id = 1;</code>
   * @return The bytes for callId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCallIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(callId_);
  }
  /**
   * <code>string call_id = 1;</code>
   * @param value The callId to set.
   */
  private void setCallId(
      java.lang.String value) {
    value.getClass();
  
    callId_ = value;
  }
  /**
   * <code>string call_id = 1;</code>
   */
  @SuppressWarnings("unused")
  private void clearCallId() {

    callId_ = getDefaultInstance().getCallId();
  }
  /**
   * <code>string call_id = 1;</code>
   * @param value The bytes for callId to set.
   */
  private void setCallIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    callId_ = value.toStringUtf8();
    
  }

  public static final int LEVEL_FIELD_NUMBER = 2;
  private int level_;
  /**
   * <code>QualityLevel level = 2;</code>
   * @return The enum numeric value on the wire for level.
   */
  @java.lang.Override
  public int getLevelValue() {
    return level_;
  }
  /**
   * <code>QualityLevel level = 2;</code>
   * @return The level.
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.QualityLevel getLevel() {
    com.zalnetra.proto.signaling.v1.QualityLevel result = com.zalnetra.proto.signaling.v1.QualityLevel.forNumber(level_);
    return result == null ? com.zalnetra.proto.signaling.v1.QualityLevel.UNRECOGNIZED : result;
  }
  /**
   * <code>QualityLevel level = 2;</code>
   * @param value The enum numeric value on the wire for level to set.
   */
  private void setLevelValue(int value) {
      level_ = value;
  }
  /**
   * <code>QualityLevel level = 2;</code>
   * @param value The level to set.
   */
  private void setLevel(com.zalnetra.proto.signaling.v1.QualityLevel value) {
    level_ = value.getNumber();
    
  }
  /**
   * <code>QualityLevel level = 2;</code>
   */
  @SuppressWarnings("unused")
  private void clearLevel() {
    level_ = 0;
  }

  public static final int MOS_X100_FIELD_NUMBER = 3;
  private int mosX100_;
  /**
   * <pre>
   * MOS * 100
   * </pre>
   *
   * <code>uint32 mos_x100 = 3;</code>
   * @return The mosX100.
   */
  @java.lang.Override
  public int getMosX100() {
    return mosX100_;
  }
  /**
   * <pre>
   * MOS * 100
   * </pre>
   *
   * <code>uint32 mos_x100 = 3;</code>
   * @param value The mosX100 to set.
   */
  private void setMosX100(int value) {
    
    mosX100_ = value;
  }
  /**
   * <pre>
   * MOS * 100
   * </pre>
   *
   * <code>uint32 mos_x100 = 3;</code>
   */
  @SuppressWarnings("unused")
  private void clearMosX100() {

    mosX100_ = 0;
  }

  public static final int RTT_MS_FIELD_NUMBER = 4;
  private int rttMs_;
  /**
   * <code>uint32 rtt_ms = 4;</code>
   * @return The rttMs.
   */
  @java.lang.Override
  public int getRttMs() {
    return rttMs_;
  }
  /**
   * <code>uint32 rtt_ms = 4;</code>
   * @param value The rttMs to set.
   */
  private void setRttMs(int value) {
    
    rttMs_ = value;
  }
  /**
   * <code>uint32 rtt_ms = 4;</code>
   */
  @SuppressWarnings("unused")
  private void clearRttMs() {

    rttMs_ = 0;
  }

  public static final int JITTER_MS_FIELD_NUMBER = 5;
  private int jitterMs_;
  /**
   * <code>uint32 jitter_ms = 5;</code>
   * @return The jitterMs.
   */
  @java.lang.Override
  public int getJitterMs() {
    return jitterMs_;
  }
  /**
   * <code>uint32 jitter_ms = 5;</code>
   * @param value The jitterMs to set.
   */
  private void setJitterMs(int value) {
    
    jitterMs_ = value;
  }
  /**
   * <code>uint32 jitter_ms = 5;</code>
   */
  @SuppressWarnings("unused")
  private void clearJitterMs() {

    jitterMs_ = 0;
  }

  public static final int PACKET_LOSS_PCT_X100_FIELD_NUMBER = 6;
  private int packetLossPctX100_;
  /**
   * <pre>
   * loss percent * 100
   * </pre>
   *
   * <code>uint32 packet_loss_pct_x100 = 6;</code>
   * @return The packetLossPctX100.
   */
  @java.lang.Override
  public int getPacketLossPctX100() {
    return packetLossPctX100_;
  }
  /**
   * <pre>
   * loss percent * 100
   * </pre>
   *
   * <code>uint32 packet_loss_pct_x100 = 6;</code>
   * @param value The packetLossPctX100 to set.
   */
  private void setPacketLossPctX100(int value) {
    
    packetLossPctX100_ = value;
  }
  /**
   * <pre>
   * loss percent * 100
   * </pre>
   *
   * <code>uint32 packet_loss_pct_x100 = 6;</code>
   */
  @SuppressWarnings("unused")
  private void clearPacketLossPctX100() {

    packetLossPctX100_ = 0;
  }

  public static final int NETWORK_FIELD_NUMBER = 7;
  private int network_;
  /**
   * <code>NetworkType network = 7;</code>
   * @return The enum numeric value on the wire for network.
   */
  @java.lang.Override
  public int getNetworkValue() {
    return network_;
  }
  /**
   * <code>NetworkType network = 7;</code>
   * @return The network.
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.NetworkType getNetwork() {
    com.zalnetra.proto.signaling.v1.NetworkType result = com.zalnetra.proto.signaling.v1.NetworkType.forNumber(network_);
    return result == null ? com.zalnetra.proto.signaling.v1.NetworkType.UNRECOGNIZED : result;
  }
  /**
   * <code>NetworkType network = 7;</code>
   * @param value The enum numeric value on the wire for network to set.
   */
  private void setNetworkValue(int value) {
      network_ = value;
  }
  /**
   * <code>NetworkType network = 7;</code>
   * @param value The network to set.
   */
  private void setNetwork(com.zalnetra.proto.signaling.v1.NetworkType value) {
    network_ = value.getNumber();
    
  }
  /**
   * <code>NetworkType network = 7;</code>
   */
  @SuppressWarnings("unused")
  private void clearNetwork() {
    network_ = 0;
  }

  public static final int TRANSPORT_PATH_FIELD_NUMBER = 8;
  private java.lang.String transportPath_;
  /**
   * <code>string transport_path = 8;</code>
   * @return The transportPath.
   */
  @java.lang.Override
  public java.lang.String getTransportPath() {
    return transportPath_;
  }
  /**
   * <code>string transport_path = 8;</code>
   * @return The bytes for transportPath.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTransportPathBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(transportPath_);
  }
  /**
   * <code>string transport_path = 8;</code>
   * @param value The transportPath to set.
   */
  private void setTransportPath(
      java.lang.String value) {
    value.getClass();
  
    transportPath_ = value;
  }
  /**
   * <code>string transport_path = 8;</code>
   */
  @SuppressWarnings("unused")
  private void clearTransportPath() {

    transportPath_ = getDefaultInstance().getTransportPath();
  }
  /**
   * <code>string transport_path = 8;</code>
   * @param value The bytes for transportPath to set.
   */
  private void setTransportPathBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    transportPath_ = value.toStringUtf8();
    
  }

  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.QualityReport parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.zalnetra.proto.signaling.v1.QualityReport prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.zalnetra.proto.signaling.v1.QualityReport, Builder> implements
      com.zalnetra.proto.signaling.v1.QualityReportOrBuilder {
    // Construct using com.zalnetra.proto.signaling.v1.QualityReport.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string call_id = 1;</code>
     * @return The callId.
     */
    @java.lang.Override
    public java.lang.String getCallId() {
      return instance.getCallId();
    }
    /**
     * <code>string call_id = 1;</code>
     * @return The bytes for callId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCallIdBytes() {
      return instance.getCallIdBytes();
    }
    /**
     * <code>string call_id = 1;</code>
     * @param value The callId to set.
     * @return This builder for chaining.
     */
    public Builder setCallId(
        java.lang.String value) {
      copyOnWrite();
      instance.setCallId(value);
      return this;
    }
    /**
     * <code>string call_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearCallId() {
      copyOnWrite();
      instance.clearCallId();
      return this;
    }
    /**
     * <code>string call_id = 1;</code>
     * @param value The bytes for callId to set.
     * @return This builder for chaining.
     */
    public Builder setCallIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCallIdBytes(value);
      return this;
    }

    /**
     * <code>QualityLevel level = 2;</code>
     * @return The enum numeric value on the wire for level.
     */
    @java.lang.Override
    public int getLevelValue() {
      return instance.getLevelValue();
    }
    /**
     * <code>QualityLevel level = 2;</code>
     * @param value The enum numeric value on the wire for level to set.
     * @return This builder for chaining.
     */
    public Builder setLevelValue(int value) {
      copyOnWrite();
      instance.setLevelValue(value);
      return this;
    }
    /**
     * <code>QualityLevel level = 2;</code>
     * @return The level.
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.QualityLevel getLevel() {
      return instance.getLevel();
    }
    /**
     * <code>QualityLevel level = 2;</code>
     * @param value The level to set.
     * @return This builder for chaining.
     */
    public Builder setLevel(com.zalnetra.proto.signaling.v1.QualityLevel value) {
      copyOnWrite();
      instance.setLevel(value);
      return this;
    }
    /**
     * <code>QualityLevel level = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearLevel() {
      copyOnWrite();
      instance.clearLevel();
      return this;
    }

    /**
     * <pre>
     * MOS * 100
     * </pre>
     *
     * <code>uint32 mos_x100 = 3;</code>
     * @return The mosX100.
     */
    @java.lang.Override
    public int getMosX100() {
      return instance.getMosX100();
    }
    /**
     * <pre>
     * MOS * 100
     * </pre>
     *
     * <code>uint32 mos_x100 = 3;</code>
     * @param value The mosX100 to set.
     * @return This builder for chaining.
     */
    public Builder setMosX100(int value) {
      copyOnWrite();
      instance.setMosX100(value);
      return this;
    }
    /**
     * <pre>
     * MOS * 100
     * </pre>
     *
     * <code>uint32 mos_x100 = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearMosX100() {
      copyOnWrite();
      instance.clearMosX100();
      return this;
    }

    /**
     * <code>uint32 rtt_ms = 4;</code>
     * @return The rttMs.
     */
    @java.lang.Override
    public int getRttMs() {
      return instance.getRttMs();
    }
    /**
     * <code>uint32 rtt_ms = 4;</code>
     * @param value The rttMs to set.
     * @return This builder for chaining.
     */
    public Builder setRttMs(int value) {
      copyOnWrite();
      instance.setRttMs(value);
      return this;
    }
    /**
     * <code>uint32 rtt_ms = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearRttMs() {
      copyOnWrite();
      instance.clearRttMs();
      return this;
    }

    /**
     * <code>uint32 jitter_ms = 5;</code>
     * @return The jitterMs.
     */
    @java.lang.Override
    public int getJitterMs() {
      return instance.getJitterMs();
    }
    /**
     * <code>uint32 jitter_ms = 5;</code>
     * @param value The jitterMs to set.
     * @return This builder for chaining.
     */
    public Builder setJitterMs(int value) {
      copyOnWrite();
      instance.setJitterMs(value);
      return this;
    }
    /**
     * <code>uint32 jitter_ms = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearJitterMs() {
      copyOnWrite();
      instance.clearJitterMs();
      return this;
    }

    /**
     * <pre>
     * loss percent * 100
     * </pre>
     *
     * <code>uint32 packet_loss_pct_x100 = 6;</code>
     * @return The packetLossPctX100.
     */
    @java.lang.Override
    public int getPacketLossPctX100() {
      return instance.getPacketLossPctX100();
    }
    /**
     * <pre>
     * loss percent * 100
     * </pre>
     *
     * <code>uint32 packet_loss_pct_x100 = 6;</code>
     * @param value The packetLossPctX100 to set.
     * @return This builder for chaining.
     */
    public Builder setPacketLossPctX100(int value) {
      copyOnWrite();
      instance.setPacketLossPctX100(value);
      return this;
    }
    /**
     * <pre>
     * loss percent * 100
     * </pre>
     *
     * <code>uint32 packet_loss_pct_x100 = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearPacketLossPctX100() {
      copyOnWrite();
      instance.clearPacketLossPctX100();
      return this;
    }

    /**
     * <code>NetworkType network = 7;</code>
     * @return The enum numeric value on the wire for network.
     */
    @java.lang.Override
    public int getNetworkValue() {
      return instance.getNetworkValue();
    }
    /**
     * <code>NetworkType network = 7;</code>
     * @param value The enum numeric value on the wire for network to set.
     * @return This builder for chaining.
     */
    public Builder setNetworkValue(int value) {
      copyOnWrite();
      instance.setNetworkValue(value);
      return this;
    }
    /**
     * <code>NetworkType network = 7;</code>
     * @return The network.
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.NetworkType getNetwork() {
      return instance.getNetwork();
    }
    /**
     * <code>NetworkType network = 7;</code>
     * @param value The network to set.
     * @return This builder for chaining.
     */
    public Builder setNetwork(com.zalnetra.proto.signaling.v1.NetworkType value) {
      copyOnWrite();
      instance.setNetwork(value);
      return this;
    }
    /**
     * <code>NetworkType network = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearNetwork() {
      copyOnWrite();
      instance.clearNetwork();
      return this;
    }

    /**
     * <code>string transport_path = 8;</code>
     * @return The transportPath.
     */
    @java.lang.Override
    public java.lang.String getTransportPath() {
      return instance.getTransportPath();
    }
    /**
     * <code>string transport_path = 8;</code>
     * @return The bytes for transportPath.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTransportPathBytes() {
      return instance.getTransportPathBytes();
    }
    /**
     * <code>string transport_path = 8;</code>
     * @param value The transportPath to set.
     * @return This builder for chaining.
     */
    public Builder setTransportPath(
        java.lang.String value) {
      copyOnWrite();
      instance.setTransportPath(value);
      return this;
    }
    /**
     * <code>string transport_path = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearTransportPath() {
      copyOnWrite();
      instance.clearTransportPath();
      return this;
    }
    /**
     * <code>string transport_path = 8;</code>
     * @param value The bytes for transportPath to set.
     * @return This builder for chaining.
     */
    public Builder setTransportPathBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTransportPathBytes(value);
      return this;
    }
  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.zalnetra.proto.signaling.v1.QualityReport();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "callId_",
            "level_",
            "mosX100_",
            "rttMs_",
            "jitterMs_",
            "packetLossPctX100_",
            "network_",
            "transportPath_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\f\u0003\u000b" +
              "\u0004\u000b\u0005\u000b\u0006\u000b\u0007\f\b\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.zalnetra.proto.signaling.v1.QualityReport> parser = PARSER;
        if (parser == null) {
          synchronized (com.zalnetra.proto.signaling.v1.QualityReport.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.zalnetra.proto.signaling.v1.QualityReport>(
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


  private static final com.zalnetra.proto.signaling.v1.QualityReport DEFAULT_INSTANCE;
  static {
    QualityReport defaultInstance = new QualityReport();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      QualityReport.class, defaultInstance);
  }

  public static com.zalnetra.proto.signaling.v1.QualityReport getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<QualityReport> PARSER;

  public static com.google.protobuf.Parser<QualityReport> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
