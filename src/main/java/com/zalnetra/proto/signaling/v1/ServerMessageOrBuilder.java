package com.zalnetra.proto.signaling.v1;

/**
 * Read view shared by ServerMessage and its Builder: the server sequence number and the one
 * message of the {@code msg} oneof, read with hasX/getX. Written by hand beside the kept classes.
 */
public interface ServerMessageOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>uint64 server_seq = 1;</code>
   * @return The serverSeq.
   */
  long getServerSeq();

  /**
   * <code>.HelloAck hello_ack = 2;</code>
   * @return Whether the helloAck field is set.
   */
  boolean hasHelloAck();
  /**
   * <code>.HelloAck hello_ack = 2;</code>
   * @return The helloAck.
   */
  com.zalnetra.proto.signaling.v1.HelloAck getHelloAck();

  /**
   * <code>.CallProceeding call_proceeding = 3;</code>
   * @return Whether the callProceeding field is set.
   */
  boolean hasCallProceeding();
  /**
   * <code>.CallProceeding call_proceeding = 3;</code>
   * @return The callProceeding.
   */
  com.zalnetra.proto.signaling.v1.CallProceeding getCallProceeding();

  /**
   * <code>.CallRinging call_ringing = 4;</code>
   * @return Whether the callRinging field is set.
   */
  boolean hasCallRinging();
  /**
   * <code>.CallRinging call_ringing = 4;</code>
   * @return The callRinging.
   */
  com.zalnetra.proto.signaling.v1.CallRinging getCallRinging();

  /**
   * <code>.CallAnswered call_answered = 5;</code>
   * @return Whether the callAnswered field is set.
   */
  boolean hasCallAnswered();
  /**
   * <code>.CallAnswered call_answered = 5;</code>
   * @return The callAnswered.
   */
  com.zalnetra.proto.signaling.v1.CallAnswered getCallAnswered();

  /**
   * <code>.IncomingCall incoming_call = 6;</code>
   * @return Whether the incomingCall field is set.
   */
  boolean hasIncomingCall();
  /**
   * <code>.IncomingCall incoming_call = 6;</code>
   * @return The incomingCall.
   */
  com.zalnetra.proto.signaling.v1.IncomingCall getIncomingCall();

  /**
   * <code>.CallEnded call_ended = 7;</code>
   * @return Whether the callEnded field is set.
   */
  boolean hasCallEnded();
  /**
   * <code>.CallEnded call_ended = 7;</code>
   * @return The callEnded.
   */
  com.zalnetra.proto.signaling.v1.CallEnded getCallEnded();

  /**
   * <code>.IceCandidate ice_candidate = 8;</code>
   * @return Whether the iceCandidate field is set.
   */
  boolean hasIceCandidate();
  /**
   * <code>.IceCandidate ice_candidate = 8;</code>
   * @return The iceCandidate.
   */
  com.zalnetra.proto.signaling.v1.IceCandidate getIceCandidate();

  /**
   * <code>.IceRestartAnswer ice_restart_answer = 9;</code>
   * @return Whether the iceRestartAnswer field is set.
   */
  boolean hasIceRestartAnswer();
  /**
   * <code>.IceRestartAnswer ice_restart_answer = 9;</code>
   * @return The iceRestartAnswer.
   */
  com.zalnetra.proto.signaling.v1.IceRestartAnswer getIceRestartAnswer();

  /**
   * <code>.IceServers ice_servers = 10;</code>
   * @return Whether the iceServers field is set.
   */
  boolean hasIceServers();
  /**
   * <code>.IceServers ice_servers = 10;</code>
   * @return The iceServers.
   */
  com.zalnetra.proto.signaling.v1.IceServers getIceServers();

  /**
   * <code>.BalanceUpdate balance_update = 11;</code>
   * @return Whether the balanceUpdate field is set.
   */
  boolean hasBalanceUpdate();
  /**
   * <code>.BalanceUpdate balance_update = 11;</code>
   * @return The balanceUpdate.
   */
  com.zalnetra.proto.signaling.v1.BalanceUpdate getBalanceUpdate();

  /**
   * <code>.ServerError error = 12;</code>
   * @return Whether the error field is set.
   */
  boolean hasError();
  /**
   * <code>.ServerError error = 12;</code>
   * @return The error.
   */
  com.zalnetra.proto.signaling.v1.ServerError getError();

  /**
   * <code>.Pong pong = 13;</code>
   * @return Whether the pong field is set.
   */
  boolean hasPong();
  /**
   * <code>.Pong pong = 13;</code>
   * @return The pong.
   */
  com.zalnetra.proto.signaling.v1.Pong getPong();

  /**
   * <code>.CallEarlyMedia call_early_media = 14;</code>
   * @return Whether the callEarlyMedia field is set.
   */
  boolean hasCallEarlyMedia();
  /**
   * <code>.CallEarlyMedia call_early_media = 14;</code>
   * @return The callEarlyMedia.
   */
  com.zalnetra.proto.signaling.v1.CallEarlyMedia getCallEarlyMedia();

  /**
   * <code>.ChatDeliver chat_deliver = 15;</code>
   * @return Whether the chatDeliver field is set.
   */
  boolean hasChatDeliver();
  /**
   * <code>.ChatDeliver chat_deliver = 15;</code>
   * @return The chatDeliver.
   */
  com.zalnetra.proto.signaling.v1.ChatDeliver getChatDeliver();

  /**
   * <code>.ChatReceipt chat_receipt = 16;</code>
   * @return Whether the chatReceipt field is set.
   */
  boolean hasChatReceipt();
  /**
   * <code>.ChatReceipt chat_receipt = 16;</code>
   * @return The chatReceipt.
   */
  com.zalnetra.proto.signaling.v1.ChatReceipt getChatReceipt();

  /**
   * <code>.KeyStatus key_status = 17;</code>
   * @return Whether the keyStatus field is set.
   */
  boolean hasKeyStatus();
  /**
   * <code>.KeyStatus key_status = 17;</code>
   * @return The keyStatus.
   */
  com.zalnetra.proto.signaling.v1.KeyStatus getKeyStatus();

  /**
   * <code>.PrekeyBundle prekey_bundle = 18;</code>
   * @return Whether the prekeyBundle field is set.
   */
  boolean hasPrekeyBundle();
  /**
   * <code>.PrekeyBundle prekey_bundle = 18;</code>
   * @return The prekeyBundle.
   */
  com.zalnetra.proto.signaling.v1.PrekeyBundle getPrekeyBundle();

  /**
   * <code>.ChatRead chat_read = 20;</code>
   * @return Whether the chatRead field is set.
   */
  boolean hasChatRead();
  /**
   * <code>.ChatRead chat_read = 20;</code>
   * @return The chatRead.
   */
  com.zalnetra.proto.signaling.v1.ChatRead getChatRead();

  com.zalnetra.proto.signaling.v1.ServerMessage.MsgCase getMsgCase();
}
