package com.zalnetra.proto.signaling.v1;

/**
 * Read view of a client-to-server message. Each payload field has a has-method. For an unset
 * message field the getter returns that type's default instance rather than null, so check hasX
 * before treating a payload as present. Field numbers, not declaration order, are what go on the
 * wire: ice_gathering_complete (19) and ice_restart_offer (20) are declared before dtmf (17), and
 * numbers 2 to 10 are unused here. Changing a number breaks decoding between peers built from
 * different schemas.
 */
public interface ClientMessageOrBuilder extends
    // @@protoc_insertion_point(interface_extends:zalnetra.signaling.v1.ClientMessage)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
   * @return Whether the hello field is set.
   */
  boolean hasHello();
  /**
   * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
   * @return The hello.
   */
  com.zalnetra.proto.signaling.v1.Hello getHello();

  /**
   * <code>.zalnetra.signaling.v1.PlaceCall place_call = 11;</code>
   * @return Whether the placeCall field is set.
   */
  boolean hasPlaceCall();
  /**
   * <code>.zalnetra.signaling.v1.PlaceCall place_call = 11;</code>
   * @return The placeCall.
   */
  com.zalnetra.proto.signaling.v1.PlaceCall getPlaceCall();

  /**
   * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 12;</code>
   * @return Whether the answerCall field is set.
   */
  boolean hasAnswerCall();
  /**
   * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 12;</code>
   * @return The answerCall.
   */
  com.zalnetra.proto.signaling.v1.AnswerCall getAnswerCall();

  /**
   * <code>.zalnetra.signaling.v1.RejectCall reject_call = 13;</code>
   * @return Whether the rejectCall field is set.
   */
  boolean hasRejectCall();
  /**
   * <code>.zalnetra.signaling.v1.RejectCall reject_call = 13;</code>
   * @return The rejectCall.
   */
  com.zalnetra.proto.signaling.v1.RejectCall getRejectCall();

  /**
   * <code>.zalnetra.signaling.v1.EndCall end_call = 14;</code>
   * @return Whether the endCall field is set.
   */
  boolean hasEndCall();
  /**
   * <code>.zalnetra.signaling.v1.EndCall end_call = 14;</code>
   * @return The endCall.
   */
  com.zalnetra.proto.signaling.v1.EndCall getEndCall();

  /**
   * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 15;</code>
   * @return Whether the iceCandidate field is set.
   */
  boolean hasIceCandidate();
  /**
   * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 15;</code>
   * @return The iceCandidate.
   */
  com.zalnetra.proto.signaling.v1.IceCandidate getIceCandidate();

  /**
   * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 16;</code>
   * @return Whether the requestIceServers field is set.
   */
  boolean hasRequestIceServers();
  /**
   * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 16;</code>
   * @return The requestIceServers.
   */
  com.zalnetra.proto.signaling.v1.RequestIceServers getRequestIceServers();

  /**
   * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 19;</code>
   * @return Whether the iceGatheringComplete field is set.
   */
  boolean hasIceGatheringComplete();
  /**
   * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 19;</code>
   * @return The iceGatheringComplete.
   */
  com.zalnetra.proto.signaling.v1.IceGatheringComplete getIceGatheringComplete();

  /**
   * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 20;</code>
   * @return Whether the iceRestartOffer field is set.
   */
  boolean hasIceRestartOffer();
  /**
   * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 20;</code>
   * @return The iceRestartOffer.
   */
  com.zalnetra.proto.signaling.v1.IceRestartOffer getIceRestartOffer();

  /**
   * <code>.zalnetra.signaling.v1.Dtmf dtmf = 17;</code>
   * @return Whether the dtmf field is set.
   */
  boolean hasDtmf();
  /**
   * <code>.zalnetra.signaling.v1.Dtmf dtmf = 17;</code>
   * @return The dtmf.
   */
  com.zalnetra.proto.signaling.v1.Dtmf getDtmf();

  /**
   * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 18;</code>
   * @return Whether the callFeedback field is set.
   */
  boolean hasCallFeedback();
  /**
   * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 18;</code>
   * @return The callFeedback.
   */
  com.zalnetra.proto.signaling.v1.CallFeedback getCallFeedback();

  /**
   * <code>.zalnetra.signaling.v1.QualityReport quality_report = 21;</code>
   * @return Whether the qualityReport field is set.
   */
  boolean hasQualityReport();
  /**
   * <code>.zalnetra.signaling.v1.QualityReport quality_report = 21;</code>
   * @return The qualityReport.
   */
  com.zalnetra.proto.signaling.v1.QualityReport getQualityReport();

  /**
   * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 22;</code>
   * @return Whether the incomingAck field is set.
   */
  boolean hasIncomingAck();
  /**
   * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 22;</code>
   * @return The incomingAck.
   */
  com.zalnetra.proto.signaling.v1.IncomingCallAck getIncomingAck();

  /**
   * <code>.zalnetra.signaling.v1.Ping ping = 23;</code>
   * @return Whether the ping field is set.
   */
  boolean hasPing();
  /**
   * <code>.zalnetra.signaling.v1.Ping ping = 23;</code>
   * @return The ping.
   */
  com.zalnetra.proto.signaling.v1.Ping getPing();

  /**
   * <code>.zalnetra.signaling.v1.ChatSend chat_send = 24;</code>
   * @return Whether the chatSend field is set.
   */
  boolean hasChatSend();
  /**
   * <code>.zalnetra.signaling.v1.ChatSend chat_send = 24;</code>
   * @return The chatSend.
   */
  com.zalnetra.proto.signaling.v1.ChatSend getChatSend();

  /**
   * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 25;</code>
   * @return Whether the chatAck field is set.
   */
  boolean hasChatAck();
  /**
   * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 25;</code>
   * @return The chatAck.
   */
  com.zalnetra.proto.signaling.v1.ChatDeliveredAck getChatAck();

  /**
   * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 26;</code>
   * @return Whether the chatRead field is set.
   */
  boolean hasChatRead();
  /**
   * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 26;</code>
   * @return The chatRead.
   */
  com.zalnetra.proto.signaling.v1.ChatReadReceipt getChatRead();

  /**
   * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 27;</code>
   * @return Whether the publishKeys field is set.
   */
  boolean hasPublishKeys();
  /**
   * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 27;</code>
   * @return The publishKeys.
   */
  com.zalnetra.proto.signaling.v1.PublishKeys getPublishKeys();

  /**
   * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 28;</code>
   * @return Whether the prekeyBundleRequest field is set.
   */
  boolean hasPrekeyBundleRequest();
  /**
   * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 28;</code>
   * @return The prekeyBundleRequest.
   */
  com.zalnetra.proto.signaling.v1.PrekeyBundleRequest getPrekeyBundleRequest();

  /**
   * Reports which member of the msg oneof is set, or the not-set case when none is. A oneof holds
   * at most one member, so setting another replaces the previous one. Switch on this value to
   * dispatch a message instead of testing each has-method in turn.
   */
  com.zalnetra.proto.signaling.v1.ClientMessage.MsgCase getMsgCase();
}
