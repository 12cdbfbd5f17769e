package com.zalnetra.proto.signaling.v1;

/**
 * Shared by QualityReport and its Builder. getLevelValue and getNetworkValue return the raw wire
 * number, which may be outside the enum; getLevel and getNetwork turn such numbers into
 * UNRECOGNIZED. The x100 fields hold values times 100: MOS 4.25 is 425, and 1.5% loss is 150.
 * uint32 values above 2^31-1 read as negative ints.
 */
public interface QualityReportOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string call_id = 1;</code>
   * @return The callId.
   */
  java.lang.String getCallId();
  /**
   * <code>string call_id = 1;</code>
   * @return The bytes for callId.
   */
  com.google.protobuf.ByteString
      getCallIdBytes();

  /**
   * <code>QualityLevel level = 2;</code>
   * @return The enum numeric value on the wire for level.
   */
  int getLevelValue();
  /**
   * <code>QualityLevel level = 2;</code>
   * @return The level.
   */
  com.zalnetra.proto.signaling.v1.QualityLevel getLevel();

  /**
   * <pre>
   * MOS * 100
   * </pre>
   *
   * <code>uint32 mos_x100 = 3;</code>
   * @return The mosX100.
   */
  int getMosX100();

  /**
   * <code>uint32 rtt_ms = 4;</code>
   * @return The rttMs.
   */
  int getRttMs();

  /**
   * <code>uint32 jitter_ms = 5;</code>
   * @return The jitterMs.
   */
  int getJitterMs();

  /**
   * <pre>
   * loss percent * 100
   * </pre>
   *
   * <code>uint32 packet_loss_pct_x100 = 6;</code>
   * @return The packetLossPctX100.
   */
  int getPacketLossPctX100();

  /**
   * <code>NetworkType network = 7;</code>
   * @return The enum numeric value on the wire for network.
   */
  int getNetworkValue();
  /**
   * <code>NetworkType network = 7;</code>
   * @return The network.
   */
  com.zalnetra.proto.signaling.v1.NetworkType getNetwork();

  /**
   * <code>string transport_path = 8;</code>
   * @return The transportPath.
   */
  java.lang.String getTransportPath();
  /**
   * <code>string transport_path = 8;</code>
   * @return The bytes for transportPath.
   */
  com.google.protobuf.ByteString
      getTransportPathBytes();
}
