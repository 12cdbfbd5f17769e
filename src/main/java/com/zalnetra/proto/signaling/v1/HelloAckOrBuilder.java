package com.zalnetra.proto.signaling.v1;

/**
 * Read view shared by HelloAck and its Builder. getBalance never returns null: when unset it
 * returns the default UsdAmount, so only hasBalance tells absent from empty. The uint32 fields
 * come back as Java int, so values above 2147483647 read as negative.
 */
public interface HelloAckOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string session_token = 1;</code>
   * @return The sessionToken.
   */
  java.lang.String getSessionToken();
  /**
   * <code>string session_token = 1;</code>
   * @return The bytes for sessionToken.
   */
  com.google.protobuf.ByteString
      getSessionTokenBytes();

  /**
   * <code>bool resumed = 2;</code>
   * @return The resumed.
   */
  boolean getResumed();

  /**
   * <code>uint32 reconnect_window_seconds = 3;</code>
   * @return The reconnectWindowSeconds.
   */
  int getReconnectWindowSeconds();

  /**
   * <code>uint32 keepalive_interval_seconds = 4;</code>
   * @return The keepaliveIntervalSeconds.
   */
  int getKeepaliveIntervalSeconds();

  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  java.util.List<IceServer> 
      getIceServersList();
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  IceServer getIceServers(int index);
  /**
   * <code>repeated IceServer ice_servers = 5;</code>
   */
  int getIceServersCount();

  /**
   * <code>UsdAmount balance = 6;</code>
   */
  boolean hasBalance();
  /**
   * <code>UsdAmount balance = 6;</code>
   */
  UsdAmount getBalance();

  /**
   * <code>string media_tunnel_url = 7;</code>
   * @return The mediaTunnelUrl.
   */
  java.lang.String getMediaTunnelUrl();
  /**
   * <code>string media_tunnel_url = 7;</code>
   * @return The bytes for mediaTunnelUrl.
   */
  com.google.protobuf.ByteString
      getMediaTunnelUrlBytes();
}
