package com.zalnetra.proto.signaling.v1;

/**
 * Protobuf type {@code ServerMessage}
 */
public final class ServerMessage extends
    com.google.protobuf.GeneratedMessageLite<
        ServerMessage, ServerMessage.Builder> implements
    ServerMessageOrBuilder {
  private ServerMessage() {
  }
  private int msgCase_ = 0;
  private java.lang.Object msg_;
  public enum MsgCase {
    HELLO_ACK(2),
    CALL_PROCEEDING(3),
    CALL_RINGING(4),
    CALL_ANSWERED(5),
    INCOMING_CALL(6),
    CALL_ENDED(7),
    ICE_CANDIDATE(8),
    ICE_RESTART_ANSWER(9),
    ICE_SERVERS(10),
    BALANCE_UPDATE(11),
    ERROR(12),
    PONG(13),
    CALL_EARLY_MEDIA(14),
    CHAT_DELIVER(15),
    CHAT_RECEIPT(16),
    CHAT_READ(20),
    KEY_STATUS(17),
    PREKEY_BUNDLE(18),
    MSG_NOT_SET(0);
    private final int value;
    private MsgCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static MsgCase valueOf(int value) {
      return forNumber(value);
    }

    public static MsgCase forNumber(int value) {
      switch (value) {
        case 2: return HELLO_ACK;
        case 3: return CALL_PROCEEDING;
        case 4: return CALL_RINGING;
        case 5: return CALL_ANSWERED;
        case 6: return INCOMING_CALL;
        case 7: return CALL_ENDED;
        case 8: return ICE_CANDIDATE;
        case 9: return ICE_RESTART_ANSWER;
        case 10: return ICE_SERVERS;
        case 11: return BALANCE_UPDATE;
        case 12: return ERROR;
        case 13: return PONG;
        case 14: return CALL_EARLY_MEDIA;
        case 15: return CHAT_DELIVER;
        case 16: return CHAT_RECEIPT;
        case 18: return PREKEY_BUNDLE;
        case 17: return KEY_STATUS;
        case 20: return CHAT_READ;
        case 0: return MSG_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  @java.lang.Override
  public MsgCase
  getMsgCase() {
    return MsgCase.forNumber(
        msgCase_);
  }

  private void clearMsg() {
    msgCase_ = 0;
    msg_ = null;
  }

  public static final int SERVER_SEQ_FIELD_NUMBER = 1;
  private long serverSeq_;
  /**
   * <code>uint64 server_seq = 1;</code>
   * @return The serverSeq.
   */
  @java.lang.Override
  public long getServerSeq() {
    return serverSeq_;
  }
  /**
   * <code>uint64 server_seq = 1;</code>
   * @param value The serverSeq to set.
   */
  private void setServerSeq(long value) {
    
    serverSeq_ = value;
  }
  /**
   * <code>uint64 server_seq = 1;</code>
   */
  private void clearServerSeq() {

    serverSeq_ = 0L;
  }

  public static final int HELLO_ACK_FIELD_NUMBER = 2;
  /**
   * <code>HelloAck hello_ack = 2;</code>
   */
  @java.lang.Override
  public boolean hasHelloAck() {
    return msgCase_ == 2;
  }
  /**
   * <code>HelloAck hello_ack = 2;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.HelloAck getHelloAck() {
    if (msgCase_ == 2) {
       return (com.zalnetra.proto.signaling.v1.HelloAck) msg_;
    }
    return com.zalnetra.proto.signaling.v1.HelloAck.getDefaultInstance();
  }
  /**
   * <code>HelloAck hello_ack = 2;</code>
   */
  private void setHelloAck(com.zalnetra.proto.signaling.v1.HelloAck value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 2;
  }
  /**
   * <code>HelloAck hello_ack = 2;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeHelloAck(com.zalnetra.proto.signaling.v1.HelloAck value) {
    value.getClass();
  if (msgCase_ == 2
        && msg_ != com.zalnetra.proto.signaling.v1.HelloAck.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.HelloAck.newBuilder(
        (com.zalnetra.proto.signaling.v1.HelloAck) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 2;
  }
  /**
   * <code>HelloAck hello_ack = 2;</code>
   */
  private void clearHelloAck() {
    if (msgCase_ == 2) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CALL_PROCEEDING_FIELD_NUMBER = 3;
  /**
   * <code>CallProceeding call_proceeding = 3;</code>
   */
  @java.lang.Override
  public boolean hasCallProceeding() {
    return msgCase_ == 3;
  }
  /**
   * <code>CallProceeding call_proceeding = 3;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.CallProceeding getCallProceeding() {
    if (msgCase_ == 3) {
       return (com.zalnetra.proto.signaling.v1.CallProceeding) msg_;
    }
    return com.zalnetra.proto.signaling.v1.CallProceeding.getDefaultInstance();
  }
  /**
   * <code>CallProceeding call_proceeding = 3;</code>
   */
  private void setCallProceeding(com.zalnetra.proto.signaling.v1.CallProceeding value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 3;
  }
  /**
   * <code>CallProceeding call_proceeding = 3;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeCallProceeding(com.zalnetra.proto.signaling.v1.CallProceeding value) {
    value.getClass();
  if (msgCase_ == 3
        && msg_ != com.zalnetra.proto.signaling.v1.CallProceeding.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.CallProceeding.newBuilder(
        (com.zalnetra.proto.signaling.v1.CallProceeding) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 3;
  }
  /**
   * <code>CallProceeding call_proceeding = 3;</code>
   */
  private void clearCallProceeding() {
    if (msgCase_ == 3) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CALL_RINGING_FIELD_NUMBER = 4;
  /**
   * <code>CallRinging call_ringing = 4;</code>
   */
  @java.lang.Override
  public boolean hasCallRinging() {
    return msgCase_ == 4;
  }
  /**
   * <code>CallRinging call_ringing = 4;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.CallRinging getCallRinging() {
    if (msgCase_ == 4) {
       return (com.zalnetra.proto.signaling.v1.CallRinging) msg_;
    }
    return com.zalnetra.proto.signaling.v1.CallRinging.getDefaultInstance();
  }
  /**
   * <code>CallRinging call_ringing = 4;</code>
   */
  private void setCallRinging(com.zalnetra.proto.signaling.v1.CallRinging value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 4;
  }
  /**
   * <code>CallRinging call_ringing = 4;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeCallRinging(com.zalnetra.proto.signaling.v1.CallRinging value) {
    value.getClass();
  if (msgCase_ == 4
        && msg_ != com.zalnetra.proto.signaling.v1.CallRinging.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.CallRinging.newBuilder(
        (com.zalnetra.proto.signaling.v1.CallRinging) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 4;
  }
  /**
   * <code>CallRinging call_ringing = 4;</code>
   */
  private void clearCallRinging() {
    if (msgCase_ == 4) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CALL_ANSWERED_FIELD_NUMBER = 5;
  /**
   * <code>CallAnswered call_answered = 5;</code>
   */
  @java.lang.Override
  public boolean hasCallAnswered() {
    return msgCase_ == 5;
  }
  /**
   * <code>CallAnswered call_answered = 5;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.CallAnswered getCallAnswered() {
    if (msgCase_ == 5) {
       return (com.zalnetra.proto.signaling.v1.CallAnswered) msg_;
    }
    return com.zalnetra.proto.signaling.v1.CallAnswered.getDefaultInstance();
  }
  /**
   * <code>CallAnswered call_answered = 5;</code>
   */
  private void setCallAnswered(com.zalnetra.proto.signaling.v1.CallAnswered value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 5;
  }
  /**
   * <code>CallAnswered call_answered = 5;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeCallAnswered(com.zalnetra.proto.signaling.v1.CallAnswered value) {
    value.getClass();
  if (msgCase_ == 5
        && msg_ != com.zalnetra.proto.signaling.v1.CallAnswered.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.CallAnswered.newBuilder(
        (com.zalnetra.proto.signaling.v1.CallAnswered) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 5;
  }
  /**
   * <code>CallAnswered call_answered = 5;</code>
   */
  private void clearCallAnswered() {
    if (msgCase_ == 5) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int INCOMING_CALL_FIELD_NUMBER = 6;
  /**
   * <code>IncomingCall incoming_call = 6;</code>
   */
  @java.lang.Override
  public boolean hasIncomingCall() {
    return msgCase_ == 6;
  }
  /**
   * <code>IncomingCall incoming_call = 6;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.IncomingCall getIncomingCall() {
    if (msgCase_ == 6) {
       return (com.zalnetra.proto.signaling.v1.IncomingCall) msg_;
    }
    return com.zalnetra.proto.signaling.v1.IncomingCall.getDefaultInstance();
  }
  /**
   * <code>IncomingCall incoming_call = 6;</code>
   */
  private void setIncomingCall(com.zalnetra.proto.signaling.v1.IncomingCall value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 6;
  }
  /**
   * <code>IncomingCall incoming_call = 6;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeIncomingCall(com.zalnetra.proto.signaling.v1.IncomingCall value) {
    value.getClass();
  if (msgCase_ == 6
        && msg_ != com.zalnetra.proto.signaling.v1.IncomingCall.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.IncomingCall.newBuilder(
        (com.zalnetra.proto.signaling.v1.IncomingCall) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 6;
  }
  /**
   * <code>IncomingCall incoming_call = 6;</code>
   */
  private void clearIncomingCall() {
    if (msgCase_ == 6) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CALL_ENDED_FIELD_NUMBER = 7;
  /**
   * <code>CallEnded call_ended = 7;</code>
   */
  @java.lang.Override
  public boolean hasCallEnded() {
    return msgCase_ == 7;
  }
  /**
   * <code>CallEnded call_ended = 7;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.CallEnded getCallEnded() {
    if (msgCase_ == 7) {
       return (com.zalnetra.proto.signaling.v1.CallEnded) msg_;
    }
    return com.zalnetra.proto.signaling.v1.CallEnded.getDefaultInstance();
  }
  /**
   * <code>CallEnded call_ended = 7;</code>
   */
  private void setCallEnded(com.zalnetra.proto.signaling.v1.CallEnded value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 7;
  }
  /**
   * <code>CallEnded call_ended = 7;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeCallEnded(com.zalnetra.proto.signaling.v1.CallEnded value) {
    value.getClass();
  if (msgCase_ == 7
        && msg_ != com.zalnetra.proto.signaling.v1.CallEnded.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.CallEnded.newBuilder(
        (com.zalnetra.proto.signaling.v1.CallEnded) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 7;
  }
  /**
   * <code>CallEnded call_ended = 7;</code>
   */
  private void clearCallEnded() {
    if (msgCase_ == 7) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int ICE_CANDIDATE_FIELD_NUMBER = 8;
  /**
   * <code>IceCandidate ice_candidate = 8;</code>
   */
  @java.lang.Override
  public boolean hasIceCandidate() {
    return msgCase_ == 8;
  }
  /**
   * <code>IceCandidate ice_candidate = 8;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.IceCandidate getIceCandidate() {
    if (msgCase_ == 8) {
       return (com.zalnetra.proto.signaling.v1.IceCandidate) msg_;
    }
    return com.zalnetra.proto.signaling.v1.IceCandidate.getDefaultInstance();
  }
  /**
   * <code>IceCandidate ice_candidate = 8;</code>
   */
  private void setIceCandidate(com.zalnetra.proto.signaling.v1.IceCandidate value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 8;
  }
  /**
   * <code>IceCandidate ice_candidate = 8;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeIceCandidate(com.zalnetra.proto.signaling.v1.IceCandidate value) {
    value.getClass();
  if (msgCase_ == 8
        && msg_ != com.zalnetra.proto.signaling.v1.IceCandidate.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.IceCandidate.newBuilder(
        (com.zalnetra.proto.signaling.v1.IceCandidate) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 8;
  }
  /**
   * <code>IceCandidate ice_candidate = 8;</code>
   */
  private void clearIceCandidate() {
    if (msgCase_ == 8) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int ICE_RESTART_ANSWER_FIELD_NUMBER = 9;
  /**
   * <code>IceRestartAnswer ice_restart_answer = 9;</code>
   */
  @java.lang.Override
  public boolean hasIceRestartAnswer() {
    return msgCase_ == 9;
  }
  /**
   * <code>IceRestartAnswer ice_restart_answer = 9;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.IceRestartAnswer getIceRestartAnswer() {
    if (msgCase_ == 9) {
       return (com.zalnetra.proto.signaling.v1.IceRestartAnswer) msg_;
    }
    return com.zalnetra.proto.signaling.v1.IceRestartAnswer.getDefaultInstance();
  }
  /**
   * <code>IceRestartAnswer ice_restart_answer = 9;</code>
   */
  private void setIceRestartAnswer(com.zalnetra.proto.signaling.v1.IceRestartAnswer value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 9;
  }
  /**
   * <code>IceRestartAnswer ice_restart_answer = 9;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeIceRestartAnswer(com.zalnetra.proto.signaling.v1.IceRestartAnswer value) {
    value.getClass();
  if (msgCase_ == 9
        && msg_ != com.zalnetra.proto.signaling.v1.IceRestartAnswer.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.IceRestartAnswer.newBuilder(
        (com.zalnetra.proto.signaling.v1.IceRestartAnswer) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 9;
  }
  /**
   * <code>IceRestartAnswer ice_restart_answer = 9;</code>
   */
  private void clearIceRestartAnswer() {
    if (msgCase_ == 9) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int ICE_SERVERS_FIELD_NUMBER = 10;
  /**
   * <code>IceServers ice_servers = 10;</code>
   */
  @java.lang.Override
  public boolean hasIceServers() {
    return msgCase_ == 10;
  }
  /**
   * <code>IceServers ice_servers = 10;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.IceServers getIceServers() {
    if (msgCase_ == 10) {
       return (com.zalnetra.proto.signaling.v1.IceServers) msg_;
    }
    return com.zalnetra.proto.signaling.v1.IceServers.getDefaultInstance();
  }
  /**
   * <code>IceServers ice_servers = 10;</code>
   */
  private void setIceServers(com.zalnetra.proto.signaling.v1.IceServers value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 10;
  }
  /**
   * <code>IceServers ice_servers = 10;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeIceServers(com.zalnetra.proto.signaling.v1.IceServers value) {
    value.getClass();
  if (msgCase_ == 10
        && msg_ != com.zalnetra.proto.signaling.v1.IceServers.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.IceServers.newBuilder(
        (com.zalnetra.proto.signaling.v1.IceServers) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 10;
  }
  /**
   * <code>IceServers ice_servers = 10;</code>
   */
  private void clearIceServers() {
    if (msgCase_ == 10) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int BALANCE_UPDATE_FIELD_NUMBER = 11;
  /**
   * <code>BalanceUpdate balance_update = 11;</code>
   */
  @java.lang.Override
  public boolean hasBalanceUpdate() {
    return msgCase_ == 11;
  }
  /**
   * <code>BalanceUpdate balance_update = 11;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.BalanceUpdate getBalanceUpdate() {
    if (msgCase_ == 11) {
       return (com.zalnetra.proto.signaling.v1.BalanceUpdate) msg_;
    }
    return com.zalnetra.proto.signaling.v1.BalanceUpdate.getDefaultInstance();
  }
  /**
   * <code>BalanceUpdate balance_update = 11;</code>
   */
  private void setBalanceUpdate(com.zalnetra.proto.signaling.v1.BalanceUpdate value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 11;
  }
  /**
   * <code>BalanceUpdate balance_update = 11;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeBalanceUpdate(com.zalnetra.proto.signaling.v1.BalanceUpdate value) {
    value.getClass();
  if (msgCase_ == 11
        && msg_ != com.zalnetra.proto.signaling.v1.BalanceUpdate.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.BalanceUpdate.newBuilder(
        (com.zalnetra.proto.signaling.v1.BalanceUpdate) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 11;
  }
  /**
   * <code>BalanceUpdate balance_update = 11;</code>
   */
  private void clearBalanceUpdate() {
    if (msgCase_ == 11) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int ERROR_FIELD_NUMBER = 12;
  /**
   * <code>ServerError error = 12;</code>
   */
  @java.lang.Override
  public boolean hasError() {
    return msgCase_ == 12;
  }
  /**
   * <code>ServerError error = 12;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.ServerError getError() {
    if (msgCase_ == 12) {
       return (com.zalnetra.proto.signaling.v1.ServerError) msg_;
    }
    return com.zalnetra.proto.signaling.v1.ServerError.getDefaultInstance();
  }
  /**
   * <code>ServerError error = 12;</code>
   */
  private void setError(com.zalnetra.proto.signaling.v1.ServerError value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 12;
  }
  /**
   * <code>ServerError error = 12;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeError(com.zalnetra.proto.signaling.v1.ServerError value) {
    value.getClass();
  if (msgCase_ == 12
        && msg_ != com.zalnetra.proto.signaling.v1.ServerError.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.ServerError.newBuilder(
        (com.zalnetra.proto.signaling.v1.ServerError) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 12;
  }
  /**
   * <code>ServerError error = 12;</code>
   */
  private void clearError() {
    if (msgCase_ == 12) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int PONG_FIELD_NUMBER = 13;
  /**
   * <code>Pong pong = 13;</code>
   */
  @java.lang.Override
  public boolean hasPong() {
    return msgCase_ == 13;
  }
  /**
   * <code>Pong pong = 13;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.Pong getPong() {
    if (msgCase_ == 13) {
       return (com.zalnetra.proto.signaling.v1.Pong) msg_;
    }
    return com.zalnetra.proto.signaling.v1.Pong.getDefaultInstance();
  }
  /**
   * <code>Pong pong = 13;</code>
   */
  private void setPong(com.zalnetra.proto.signaling.v1.Pong value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 13;
  }
  /**
   * <code>Pong pong = 13;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergePong(com.zalnetra.proto.signaling.v1.Pong value) {
    value.getClass();
  if (msgCase_ == 13
        && msg_ != com.zalnetra.proto.signaling.v1.Pong.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.Pong.newBuilder(
        (com.zalnetra.proto.signaling.v1.Pong) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 13;
  }
  /**
   * <code>Pong pong = 13;</code>
   */
  private void clearPong() {
    if (msgCase_ == 13) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CALL_EARLY_MEDIA_FIELD_NUMBER = 14;
  /**
   * <code>CallEarlyMedia call_early_media = 14;</code>
   */
  @java.lang.Override
  public boolean hasCallEarlyMedia() {
    return msgCase_ == 14;
  }
  /**
   * <code>CallEarlyMedia call_early_media = 14;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.CallEarlyMedia getCallEarlyMedia() {
    if (msgCase_ == 14) {
       return (com.zalnetra.proto.signaling.v1.CallEarlyMedia) msg_;
    }
    return com.zalnetra.proto.signaling.v1.CallEarlyMedia.getDefaultInstance();
  }
  /**
   * <code>CallEarlyMedia call_early_media = 14;</code>
   */
  private void setCallEarlyMedia(com.zalnetra.proto.signaling.v1.CallEarlyMedia value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 14;
  }
  /**
   * <code>CallEarlyMedia call_early_media = 14;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeCallEarlyMedia(com.zalnetra.proto.signaling.v1.CallEarlyMedia value) {
    value.getClass();
  if (msgCase_ == 14
        && msg_ != com.zalnetra.proto.signaling.v1.CallEarlyMedia.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.CallEarlyMedia.newBuilder(
        (com.zalnetra.proto.signaling.v1.CallEarlyMedia) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 14;
  }
  /**
   * <code>CallEarlyMedia call_early_media = 14;</code>
   */
  private void clearCallEarlyMedia() {
    if (msgCase_ == 14) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CHAT_DELIVER_FIELD_NUMBER = 15;
  /**
   * <code>ChatDeliver chat_deliver = 15;</code>
   */
  @java.lang.Override
  public boolean hasChatDeliver() {
    return msgCase_ == 15;
  }
  /**
   * <code>ChatDeliver chat_deliver = 15;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.ChatDeliver getChatDeliver() {
    if (msgCase_ == 15) {
       return (com.zalnetra.proto.signaling.v1.ChatDeliver) msg_;
    }
    return com.zalnetra.proto.signaling.v1.ChatDeliver.getDefaultInstance();
  }
  /**
   * <code>ChatDeliver chat_deliver = 15;</code>
   */
  private void setChatDeliver(com.zalnetra.proto.signaling.v1.ChatDeliver value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 15;
  }
  /**
   * <code>ChatDeliver chat_deliver = 15;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeChatDeliver(com.zalnetra.proto.signaling.v1.ChatDeliver value) {
    value.getClass();
  if (msgCase_ == 15
        && msg_ != com.zalnetra.proto.signaling.v1.ChatDeliver.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.ChatDeliver.newBuilder(
        (com.zalnetra.proto.signaling.v1.ChatDeliver) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 15;
  }
  /**
   * <code>ChatDeliver chat_deliver = 15;</code>
   */
  private void clearChatDeliver() {
    if (msgCase_ == 15) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CHAT_RECEIPT_FIELD_NUMBER = 16;
  /**
   * <code>ChatReceipt chat_receipt = 16;</code>
   */
  @java.lang.Override
  public boolean hasChatReceipt() {
    return msgCase_ == 16;
  }
  /**
   * <code>ChatReceipt chat_receipt = 16;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.ChatReceipt getChatReceipt() {
    if (msgCase_ == 16) {
       return (com.zalnetra.proto.signaling.v1.ChatReceipt) msg_;
    }
    return com.zalnetra.proto.signaling.v1.ChatReceipt.getDefaultInstance();
  }
  /**
   * <code>ChatReceipt chat_receipt = 16;</code>
   */
  private void setChatReceipt(com.zalnetra.proto.signaling.v1.ChatReceipt value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 16;
  }
  /**
   * <code>ChatReceipt chat_receipt = 16;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeChatReceipt(com.zalnetra.proto.signaling.v1.ChatReceipt value) {
    value.getClass();
  if (msgCase_ == 16
        && msg_ != com.zalnetra.proto.signaling.v1.ChatReceipt.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.ChatReceipt.newBuilder(
        (com.zalnetra.proto.signaling.v1.ChatReceipt) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 16;
  }
  /**
   * <code>ChatReceipt chat_receipt = 16;</code>
   */
  private void clearChatReceipt() {
    if (msgCase_ == 16) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int CHAT_READ_FIELD_NUMBER = 20;
  /**
   * <code>ChatRead chat_read = 20;</code>
   */
  @java.lang.Override
  public boolean hasChatRead() {
    return msgCase_ == 20;
  }
  /**
   * <code>ChatRead chat_read = 20;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.ChatRead getChatRead() {
    if (msgCase_ == 20) {
       return (com.zalnetra.proto.signaling.v1.ChatRead) msg_;
    }
    return com.zalnetra.proto.signaling.v1.ChatRead.getDefaultInstance();
  }
  /**
   * <code>ChatRead chat_read = 20;</code>
   */
  private void setChatRead(com.zalnetra.proto.signaling.v1.ChatRead value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 20;
  }
  /**
   * <code>ChatRead chat_read = 20;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeChatRead(com.zalnetra.proto.signaling.v1.ChatRead value) {
    value.getClass();
  if (msgCase_ == 20
        && msg_ != com.zalnetra.proto.signaling.v1.ChatRead.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.ChatRead.newBuilder(
        (com.zalnetra.proto.signaling.v1.ChatRead) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 20;
  }
  /**
   * <code>ChatRead chat_read = 20;</code>
   */
  private void clearChatRead() {
    if (msgCase_ == 20) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int KEY_STATUS_FIELD_NUMBER = 17;
  /**
   * <code>KeyStatus key_status = 17;</code>
   */
  @java.lang.Override
  public boolean hasKeyStatus() {
    return msgCase_ == 17;
  }
  /**
   * <code>KeyStatus key_status = 17;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.KeyStatus getKeyStatus() {
    if (msgCase_ == 17) {
       return (com.zalnetra.proto.signaling.v1.KeyStatus) msg_;
    }
    return com.zalnetra.proto.signaling.v1.KeyStatus.getDefaultInstance();
  }
  /**
   * <code>KeyStatus key_status = 17;</code>
   */
  private void setKeyStatus(com.zalnetra.proto.signaling.v1.KeyStatus value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 17;
  }
  /**
   * <code>KeyStatus key_status = 17;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergeKeyStatus(com.zalnetra.proto.signaling.v1.KeyStatus value) {
    value.getClass();
  if (msgCase_ == 17
        && msg_ != com.zalnetra.proto.signaling.v1.KeyStatus.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.KeyStatus.newBuilder(
        (com.zalnetra.proto.signaling.v1.KeyStatus) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 17;
  }
  /**
   * <code>KeyStatus key_status = 17;</code>
   */
  private void clearKeyStatus() {
    if (msgCase_ == 17) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static final int PREKEY_BUNDLE_FIELD_NUMBER = 18;
  /**
   * <code>PrekeyBundle prekey_bundle = 18;</code>
   */
  @java.lang.Override
  public boolean hasPrekeyBundle() {
    return msgCase_ == 18;
  }
  /**
   * <code>PrekeyBundle prekey_bundle = 18;</code>
   */
  @java.lang.Override
  public com.zalnetra.proto.signaling.v1.PrekeyBundle getPrekeyBundle() {
    if (msgCase_ == 18) {
       return (com.zalnetra.proto.signaling.v1.PrekeyBundle) msg_;
    }
    return com.zalnetra.proto.signaling.v1.PrekeyBundle.getDefaultInstance();
  }
  /**
   * <code>PrekeyBundle prekey_bundle = 18;</code>
   */
  private void setPrekeyBundle(com.zalnetra.proto.signaling.v1.PrekeyBundle value) {
    value.getClass();
  msg_ = value;
    msgCase_ = 18;
  }
  /**
   * <code>PrekeyBundle prekey_bundle = 18;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality", "unchecked"})
  private void mergePrekeyBundle(com.zalnetra.proto.signaling.v1.PrekeyBundle value) {
    value.getClass();
  if (msgCase_ == 18
        && msg_ != com.zalnetra.proto.signaling.v1.PrekeyBundle.getDefaultInstance()) {
      msg_ = com.zalnetra.proto.signaling.v1.PrekeyBundle.newBuilder(
        (com.zalnetra.proto.signaling.v1.PrekeyBundle) msg_)
          .mergeFrom(value).buildPartial();
    } else {
      msg_ = value;
    }
    msgCase_ = 18;
  }
  /**
   * <code>PrekeyBundle prekey_bundle = 18;</code>
   */
  private void clearPrekeyBundle() {
    if (msgCase_ == 18) {
      msgCase_ = 0;
      msg_ = null;
    }
  }

  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.zalnetra.proto.signaling.v1.ServerMessage parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.zalnetra.proto.signaling.v1.ServerMessage prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ServerMessage}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.zalnetra.proto.signaling.v1.ServerMessage, Builder> implements
      com.zalnetra.proto.signaling.v1.ServerMessageOrBuilder {
    // Construct using ServerMessage.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @java.lang.Override
    public MsgCase
        getMsgCase() {
      return instance.getMsgCase();
    }

    public Builder clearMsg() {
      copyOnWrite();
      instance.clearMsg();
      return this;
    }


    /**
     * <code>uint64 server_seq = 1;</code>
     * @return The serverSeq.
     */
    @java.lang.Override
    public long getServerSeq() {
      return instance.getServerSeq();
    }
    /**
     * <code>uint64 server_seq = 1;</code>
     * @param value The serverSeq to set.
     * @return This builder for chaining.
     */
    public Builder setServerSeq(long value) {
      copyOnWrite();
      instance.setServerSeq(value);
      return this;
    }
    /**
     * <code>uint64 server_seq = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearServerSeq() {
      copyOnWrite();
      instance.clearServerSeq();
      return this;
    }

    /**
     * <code>HelloAck hello_ack = 2;</code>
     */
    @java.lang.Override
    public boolean hasHelloAck() {
      return instance.hasHelloAck();
    }
    /**
     * <code>HelloAck hello_ack = 2;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.HelloAck getHelloAck() {
      return instance.getHelloAck();
    }
    /**
     * <code>HelloAck hello_ack = 2;</code>
     */
    public Builder setHelloAck(com.zalnetra.proto.signaling.v1.HelloAck value) {
      copyOnWrite();
      instance.setHelloAck(value);
      return this;
      }
    /**
     * <code>HelloAck hello_ack = 2;</code>
     */
    public Builder setHelloAck(
        com.zalnetra.proto.signaling.v1.HelloAck.Builder builderForValue) {
      copyOnWrite();
      instance.setHelloAck(builderForValue.build());
      return this;
    }
    /**
     * <code>HelloAck hello_ack = 2;</code>
     */
    public Builder mergeHelloAck(com.zalnetra.proto.signaling.v1.HelloAck value) {
      copyOnWrite();
      instance.mergeHelloAck(value);
      return this;
    }
    /**
     * <code>HelloAck hello_ack = 2;</code>
     */
    public Builder clearHelloAck() {
      copyOnWrite();
      instance.clearHelloAck();
      return this;
    }

    /**
     * <code>CallProceeding call_proceeding = 3;</code>
     */
    @java.lang.Override
    public boolean hasCallProceeding() {
      return instance.hasCallProceeding();
    }
    /**
     * <code>CallProceeding call_proceeding = 3;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.CallProceeding getCallProceeding() {
      return instance.getCallProceeding();
    }
    /**
     * <code>CallProceeding call_proceeding = 3;</code>
     */
    public Builder setCallProceeding(com.zalnetra.proto.signaling.v1.CallProceeding value) {
      copyOnWrite();
      instance.setCallProceeding(value);
      return this;
      }
    /**
     * <code>CallProceeding call_proceeding = 3;</code>
     */
    public Builder setCallProceeding(
        com.zalnetra.proto.signaling.v1.CallProceeding.Builder builderForValue) {
      copyOnWrite();
      instance.setCallProceeding(builderForValue.build());
      return this;
    }
    /**
     * <code>CallProceeding call_proceeding = 3;</code>
     */
    public Builder mergeCallProceeding(com.zalnetra.proto.signaling.v1.CallProceeding value) {
      copyOnWrite();
      instance.mergeCallProceeding(value);
      return this;
    }
    /**
     * <code>CallProceeding call_proceeding = 3;</code>
     */
    public Builder clearCallProceeding() {
      copyOnWrite();
      instance.clearCallProceeding();
      return this;
    }

    /**
     * <code>CallRinging call_ringing = 4;</code>
     */
    @java.lang.Override
    public boolean hasCallRinging() {
      return instance.hasCallRinging();
    }
    /**
     * <code>CallRinging call_ringing = 4;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.CallRinging getCallRinging() {
      return instance.getCallRinging();
    }
    /**
     * <code>CallRinging call_ringing = 4;</code>
     */
    public Builder setCallRinging(com.zalnetra.proto.signaling.v1.CallRinging value) {
      copyOnWrite();
      instance.setCallRinging(value);
      return this;
      }
    /**
     * <code>CallRinging call_ringing = 4;</code>
     */
    public Builder setCallRinging(
        com.zalnetra.proto.signaling.v1.CallRinging.Builder builderForValue) {
      copyOnWrite();
      instance.setCallRinging(builderForValue.build());
      return this;
    }
    /**
     * <code>CallRinging call_ringing = 4;</code>
     */
    public Builder mergeCallRinging(com.zalnetra.proto.signaling.v1.CallRinging value) {
      copyOnWrite();
      instance.mergeCallRinging(value);
      return this;
    }
    /**
     * <code>CallRinging call_ringing = 4;</code>
     */
    public Builder clearCallRinging() {
      copyOnWrite();
      instance.clearCallRinging();
      return this;
    }

    /**
     * <code>CallAnswered call_answered = 5;</code>
     */
    @java.lang.Override
    public boolean hasCallAnswered() {
      return instance.hasCallAnswered();
    }
    /**
     * <code>CallAnswered call_answered = 5;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.CallAnswered getCallAnswered() {
      return instance.getCallAnswered();
    }
    /**
     * <code>CallAnswered call_answered = 5;</code>
     */
    public Builder setCallAnswered(com.zalnetra.proto.signaling.v1.CallAnswered value) {
      copyOnWrite();
      instance.setCallAnswered(value);
      return this;
      }
    /**
     * <code>CallAnswered call_answered = 5;</code>
     */
    public Builder setCallAnswered(
        com.zalnetra.proto.signaling.v1.CallAnswered.Builder builderForValue) {
      copyOnWrite();
      instance.setCallAnswered(builderForValue.build());
      return this;
    }
    /**
     * <code>CallAnswered call_answered = 5;</code>
     */
    public Builder mergeCallAnswered(com.zalnetra.proto.signaling.v1.CallAnswered value) {
      copyOnWrite();
      instance.mergeCallAnswered(value);
      return this;
    }
    /**
     * <code>CallAnswered call_answered = 5;</code>
     */
    public Builder clearCallAnswered() {
      copyOnWrite();
      instance.clearCallAnswered();
      return this;
    }

    /**
     * <code>IncomingCall incoming_call = 6;</code>
     */
    @java.lang.Override
    public boolean hasIncomingCall() {
      return instance.hasIncomingCall();
    }
    /**
     * <code>IncomingCall incoming_call = 6;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.IncomingCall getIncomingCall() {
      return instance.getIncomingCall();
    }
    /**
     * <code>IncomingCall incoming_call = 6;</code>
     */
    public Builder setIncomingCall(com.zalnetra.proto.signaling.v1.IncomingCall value) {
      copyOnWrite();
      instance.setIncomingCall(value);
      return this;
      }
    /**
     * <code>IncomingCall incoming_call = 6;</code>
     */
    public Builder setIncomingCall(
        com.zalnetra.proto.signaling.v1.IncomingCall.Builder builderForValue) {
      copyOnWrite();
      instance.setIncomingCall(builderForValue.build());
      return this;
    }
    /**
     * <code>IncomingCall incoming_call = 6;</code>
     */
    public Builder mergeIncomingCall(com.zalnetra.proto.signaling.v1.IncomingCall value) {
      copyOnWrite();
      instance.mergeIncomingCall(value);
      return this;
    }
    /**
     * <code>IncomingCall incoming_call = 6;</code>
     */
    public Builder clearIncomingCall() {
      copyOnWrite();
      instance.clearIncomingCall();
      return this;
    }

    /**
     * <code>CallEnded call_ended = 7;</code>
     */
    @java.lang.Override
    public boolean hasCallEnded() {
      return instance.hasCallEnded();
    }
    /**
     * <code>CallEnded call_ended = 7;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.CallEnded getCallEnded() {
      return instance.getCallEnded();
    }
    /**
     * <code>CallEnded call_ended = 7;</code>
     */
    public Builder setCallEnded(com.zalnetra.proto.signaling.v1.CallEnded value) {
      copyOnWrite();
      instance.setCallEnded(value);
      return this;
      }
    /**
     * <code>CallEnded call_ended = 7;</code>
     */
    public Builder setCallEnded(
        com.zalnetra.proto.signaling.v1.CallEnded.Builder builderForValue) {
      copyOnWrite();
      instance.setCallEnded(builderForValue.build());
      return this;
    }
    /**
     * <code>CallEnded call_ended = 7;</code>
     */
    public Builder mergeCallEnded(com.zalnetra.proto.signaling.v1.CallEnded value) {
      copyOnWrite();
      instance.mergeCallEnded(value);
      return this;
    }
    /**
     * <code>CallEnded call_ended = 7;</code>
     */
    public Builder clearCallEnded() {
      copyOnWrite();
      instance.clearCallEnded();
      return this;
    }

    /**
     * <code>IceCandidate ice_candidate = 8;</code>
     */
    @java.lang.Override
    public boolean hasIceCandidate() {
      return instance.hasIceCandidate();
    }
    /**
     * <code>IceCandidate ice_candidate = 8;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.IceCandidate getIceCandidate() {
      return instance.getIceCandidate();
    }
    /**
     * <code>IceCandidate ice_candidate = 8;</code>
     */
    public Builder setIceCandidate(com.zalnetra.proto.signaling.v1.IceCandidate value) {
      copyOnWrite();
      instance.setIceCandidate(value);
      return this;
      }
    /**
     * <code>IceCandidate ice_candidate = 8;</code>
     */
    public Builder setIceCandidate(
        com.zalnetra.proto.signaling.v1.IceCandidate.Builder builderForValue) {
      copyOnWrite();
      instance.setIceCandidate(builderForValue.build());
      return this;
    }
    /**
     * <code>IceCandidate ice_candidate = 8;</code>
     */
    public Builder mergeIceCandidate(com.zalnetra.proto.signaling.v1.IceCandidate value) {
      copyOnWrite();
      instance.mergeIceCandidate(value);
      return this;
    }
    /**
     * <code>IceCandidate ice_candidate = 8;</code>
     */
    public Builder clearIceCandidate() {
      copyOnWrite();
      instance.clearIceCandidate();
      return this;
    }

    /**
     * <code>IceRestartAnswer ice_restart_answer = 9;</code>
     */
    @java.lang.Override
    public boolean hasIceRestartAnswer() {
      return instance.hasIceRestartAnswer();
    }
    /**
     * <code>IceRestartAnswer ice_restart_answer = 9;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.IceRestartAnswer getIceRestartAnswer() {
      return instance.getIceRestartAnswer();
    }
    /**
     * <code>IceRestartAnswer ice_restart_answer = 9;</code>
     */
    public Builder setIceRestartAnswer(com.zalnetra.proto.signaling.v1.IceRestartAnswer value) {
      copyOnWrite();
      instance.setIceRestartAnswer(value);
      return this;
      }
    /**
     * <code>IceRestartAnswer ice_restart_answer = 9;</code>
     */
    public Builder setIceRestartAnswer(
        com.zalnetra.proto.signaling.v1.IceRestartAnswer.Builder builderForValue) {
      copyOnWrite();
      instance.setIceRestartAnswer(builderForValue.build());
      return this;
    }
    /**
     * <code>IceRestartAnswer ice_restart_answer = 9;</code>
     */
    public Builder mergeIceRestartAnswer(com.zalnetra.proto.signaling.v1.IceRestartAnswer value) {
      copyOnWrite();
      instance.mergeIceRestartAnswer(value);
      return this;
    }
    /**
     * <code>IceRestartAnswer ice_restart_answer = 9;</code>
     */
    public Builder clearIceRestartAnswer() {
      copyOnWrite();
      instance.clearIceRestartAnswer();
      return this;
    }

    /**
     * <code>IceServers ice_servers = 10;</code>
     */
    @java.lang.Override
    public boolean hasIceServers() {
      return instance.hasIceServers();
    }
    /**
     * <code>IceServers ice_servers = 10;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.IceServers getIceServers() {
      return instance.getIceServers();
    }
    /**
     * <code>IceServers ice_servers = 10;</code>
     */
    public Builder setIceServers(com.zalnetra.proto.signaling.v1.IceServers value) {
      copyOnWrite();
      instance.setIceServers(value);
      return this;
      }
    /**
     * <code>IceServers ice_servers = 10;</code>
     */
    public Builder setIceServers(
        com.zalnetra.proto.signaling.v1.IceServers.Builder builderForValue) {
      copyOnWrite();
      instance.setIceServers(builderForValue.build());
      return this;
    }
    /**
     * <code>IceServers ice_servers = 10;</code>
     */
    public Builder mergeIceServers(com.zalnetra.proto.signaling.v1.IceServers value) {
      copyOnWrite();
      instance.mergeIceServers(value);
      return this;
    }
    /**
     * <code>IceServers ice_servers = 10;</code>
     */
    public Builder clearIceServers() {
      copyOnWrite();
      instance.clearIceServers();
      return this;
    }

    /**
     * <code>BalanceUpdate balance_update = 11;</code>
     */
    @java.lang.Override
    public boolean hasBalanceUpdate() {
      return instance.hasBalanceUpdate();
    }
    /**
     * <code>BalanceUpdate balance_update = 11;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.BalanceUpdate getBalanceUpdate() {
      return instance.getBalanceUpdate();
    }
    /**
     * <code>BalanceUpdate balance_update = 11;</code>
     */
    public Builder setBalanceUpdate(com.zalnetra.proto.signaling.v1.BalanceUpdate value) {
      copyOnWrite();
      instance.setBalanceUpdate(value);
      return this;
      }
    /**
     * <code>BalanceUpdate balance_update = 11;</code>
     */
    public Builder setBalanceUpdate(
        com.zalnetra.proto.signaling.v1.BalanceUpdate.Builder builderForValue) {
      copyOnWrite();
      instance.setBalanceUpdate(builderForValue.build());
      return this;
    }
    /**
     * <code>BalanceUpdate balance_update = 11;</code>
     */
    public Builder mergeBalanceUpdate(com.zalnetra.proto.signaling.v1.BalanceUpdate value) {
      copyOnWrite();
      instance.mergeBalanceUpdate(value);
      return this;
    }
    /**
     * <code>BalanceUpdate balance_update = 11;</code>
     */
    public Builder clearBalanceUpdate() {
      copyOnWrite();
      instance.clearBalanceUpdate();
      return this;
    }

    /**
     * <code>ServerError error = 12;</code>
     */
    @java.lang.Override
    public boolean hasError() {
      return instance.hasError();
    }
    /**
     * <code>ServerError error = 12;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.ServerError getError() {
      return instance.getError();
    }
    /**
     * <code>ServerError error = 12;</code>
     */
    public Builder setError(com.zalnetra.proto.signaling.v1.ServerError value) {
      copyOnWrite();
      instance.setError(value);
      return this;
      }
    /**
     * <code>ServerError error = 12;</code>
     */
    public Builder setError(
        com.zalnetra.proto.signaling.v1.ServerError.Builder builderForValue) {
      copyOnWrite();
      instance.setError(builderForValue.build());
      return this;
    }
    /**
     * <code>ServerError error = 12;</code>
     */
    public Builder mergeError(com.zalnetra.proto.signaling.v1.ServerError value) {
      copyOnWrite();
      instance.mergeError(value);
      return this;
    }
    /**
     * <code>ServerError error = 12;</code>
     */
    public Builder clearError() {
      copyOnWrite();
      instance.clearError();
      return this;
    }

    /**
     * <code>Pong pong = 13;</code>
     */
    @java.lang.Override
    public boolean hasPong() {
      return instance.hasPong();
    }
    /**
     * <code>Pong pong = 13;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.Pong getPong() {
      return instance.getPong();
    }
    /**
     * <code>Pong pong = 13;</code>
     */
    public Builder setPong(com.zalnetra.proto.signaling.v1.Pong value) {
      copyOnWrite();
      instance.setPong(value);
      return this;
      }
    /**
     * <code>Pong pong = 13;</code>
     */
    public Builder setPong(
        com.zalnetra.proto.signaling.v1.Pong.Builder builderForValue) {
      copyOnWrite();
      instance.setPong(builderForValue.build());
      return this;
    }
    /**
     * <code>Pong pong = 13;</code>
     */
    public Builder mergePong(com.zalnetra.proto.signaling.v1.Pong value) {
      copyOnWrite();
      instance.mergePong(value);
      return this;
    }
    /**
     * <code>Pong pong = 13;</code>
     */
    public Builder clearPong() {
      copyOnWrite();
      instance.clearPong();
      return this;
    }

    /**
     * <code>CallEarlyMedia call_early_media = 14;</code>
     */
    @java.lang.Override
    public boolean hasCallEarlyMedia() {
      return instance.hasCallEarlyMedia();
    }
    /**
     * <code>CallEarlyMedia call_early_media = 14;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.CallEarlyMedia getCallEarlyMedia() {
      return instance.getCallEarlyMedia();
    }
    /**
     * <code>CallEarlyMedia call_early_media = 14;</code>
     */
    public Builder setCallEarlyMedia(com.zalnetra.proto.signaling.v1.CallEarlyMedia value) {
      copyOnWrite();
      instance.setCallEarlyMedia(value);
      return this;
      }
    /**
     * <code>CallEarlyMedia call_early_media = 14;</code>
     */
    public Builder setCallEarlyMedia(
        com.zalnetra.proto.signaling.v1.CallEarlyMedia.Builder builderForValue) {
      copyOnWrite();
      instance.setCallEarlyMedia(builderForValue.build());
      return this;
    }
    /**
     * <code>CallEarlyMedia call_early_media = 14;</code>
     */
    public Builder mergeCallEarlyMedia(com.zalnetra.proto.signaling.v1.CallEarlyMedia value) {
      copyOnWrite();
      instance.mergeCallEarlyMedia(value);
      return this;
    }
    /**
     * <code>CallEarlyMedia call_early_media = 14;</code>
     */
    public Builder clearCallEarlyMedia() {
      copyOnWrite();
      instance.clearCallEarlyMedia();
      return this;
    }

    /**
     * <code>ChatDeliver chat_deliver = 15;</code>
     */
    @java.lang.Override
    public boolean hasChatDeliver() {
      return instance.hasChatDeliver();
    }
    /**
     * <code>ChatDeliver chat_deliver = 15;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.ChatDeliver getChatDeliver() {
      return instance.getChatDeliver();
    }
    /**
     * <code>ChatDeliver chat_deliver = 15;</code>
     */
    public Builder setChatDeliver(com.zalnetra.proto.signaling.v1.ChatDeliver value) {
      copyOnWrite();
      instance.setChatDeliver(value);
      return this;
      }
    /**
     * <code>ChatDeliver chat_deliver = 15;</code>
     */
    public Builder setChatDeliver(
        com.zalnetra.proto.signaling.v1.ChatDeliver.Builder builderForValue) {
      copyOnWrite();
      instance.setChatDeliver(builderForValue.build());
      return this;
    }
    /**
     * <code>ChatDeliver chat_deliver = 15;</code>
     */
    public Builder mergeChatDeliver(com.zalnetra.proto.signaling.v1.ChatDeliver value) {
      copyOnWrite();
      instance.mergeChatDeliver(value);
      return this;
    }
    /**
     * <code>ChatDeliver chat_deliver = 15;</code>
     */
    public Builder clearChatDeliver() {
      copyOnWrite();
      instance.clearChatDeliver();
      return this;
    }

    /**
     * <code>ChatReceipt chat_receipt = 16;</code>
     */
    @java.lang.Override
    public boolean hasChatReceipt() {
      return instance.hasChatReceipt();
    }
    /**
     * <code>ChatReceipt chat_receipt = 16;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.ChatReceipt getChatReceipt() {
      return instance.getChatReceipt();
    }
    /**
     * <code>ChatReceipt chat_receipt = 16;</code>
     */
    public Builder setChatReceipt(com.zalnetra.proto.signaling.v1.ChatReceipt value) {
      copyOnWrite();
      instance.setChatReceipt(value);
      return this;
      }
    /**
     * <code>ChatReceipt chat_receipt = 16;</code>
     */
    public Builder setChatReceipt(
        com.zalnetra.proto.signaling.v1.ChatReceipt.Builder builderForValue) {
      copyOnWrite();
      instance.setChatReceipt(builderForValue.build());
      return this;
    }
    /**
     * <code>ChatReceipt chat_receipt = 16;</code>
     */
    public Builder mergeChatReceipt(com.zalnetra.proto.signaling.v1.ChatReceipt value) {
      copyOnWrite();
      instance.mergeChatReceipt(value);
      return this;
    }
    /**
     * <code>ChatReceipt chat_receipt = 16;</code>
     */
    public Builder clearChatReceipt() {
      copyOnWrite();
      instance.clearChatReceipt();
      return this;
    }

    /**
     * <code>ChatRead chat_read = 20;</code>
     */
    @java.lang.Override
    public boolean hasChatRead() {
      return instance.hasChatRead();
    }
    /**
     * <code>ChatRead chat_read = 20;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.ChatRead getChatRead() {
      return instance.getChatRead();
    }
    /**
     * <code>ChatRead chat_read = 20;</code>
     */
    public Builder setChatRead(com.zalnetra.proto.signaling.v1.ChatRead value) {
      copyOnWrite();
      instance.setChatRead(value);
      return this;
      }
    /**
     * <code>ChatRead chat_read = 20;</code>
     */
    public Builder setChatRead(
        com.zalnetra.proto.signaling.v1.ChatRead.Builder builderForValue) {
      copyOnWrite();
      instance.setChatRead(builderForValue.build());
      return this;
    }
    /**
     * <code>ChatRead chat_read = 20;</code>
     */
    public Builder mergeChatRead(com.zalnetra.proto.signaling.v1.ChatRead value) {
      copyOnWrite();
      instance.mergeChatRead(value);
      return this;
    }
    /**
     * <code>ChatRead chat_read = 20;</code>
     */
    public Builder clearChatRead() {
      copyOnWrite();
      instance.clearChatRead();
      return this;
    }

    /**
     * <code>KeyStatus key_status = 17;</code>
     */
    @java.lang.Override
    public boolean hasKeyStatus() {
      return instance.hasKeyStatus();
    }
    /**
     * <code>KeyStatus key_status = 17;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.KeyStatus getKeyStatus() {
      return instance.getKeyStatus();
    }
    /**
     * <code>KeyStatus key_status = 17;</code>
     */
    public Builder setKeyStatus(com.zalnetra.proto.signaling.v1.KeyStatus value) {
      copyOnWrite();
      instance.setKeyStatus(value);
      return this;
      }
    /**
     * <code>KeyStatus key_status = 17;</code>
     */
    public Builder setKeyStatus(
        com.zalnetra.proto.signaling.v1.KeyStatus.Builder builderForValue) {
      copyOnWrite();
      instance.setKeyStatus(builderForValue.build());
      return this;
    }
    /**
     * <code>KeyStatus key_status = 17;</code>
     */
    public Builder mergeKeyStatus(com.zalnetra.proto.signaling.v1.KeyStatus value) {
      copyOnWrite();
      instance.mergeKeyStatus(value);
      return this;
    }
    /**
     * <code>KeyStatus key_status = 17;</code>
     */
    public Builder clearKeyStatus() {
      copyOnWrite();
      instance.clearKeyStatus();
      return this;
    }

    /**
     * <code>PrekeyBundle prekey_bundle = 18;</code>
     */
    @java.lang.Override
    public boolean hasPrekeyBundle() {
      return instance.hasPrekeyBundle();
    }
    /**
     * <code>PrekeyBundle prekey_bundle = 18;</code>
     */
    @java.lang.Override
    public com.zalnetra.proto.signaling.v1.PrekeyBundle getPrekeyBundle() {
      return instance.getPrekeyBundle();
    }
    /**
     * <code>PrekeyBundle prekey_bundle = 18;</code>
     */
    public Builder setPrekeyBundle(com.zalnetra.proto.signaling.v1.PrekeyBundle value) {
      copyOnWrite();
      instance.setPrekeyBundle(value);
      return this;
      }
    /**
     * <code>PrekeyBundle prekey_bundle = 18;</code>
     */
    public Builder setPrekeyBundle(
        com.zalnetra.proto.signaling.v1.PrekeyBundle.Builder builderForValue) {
      copyOnWrite();
      instance.setPrekeyBundle(builderForValue.build());
      return this;
    }
    /**
     * <code>PrekeyBundle prekey_bundle = 18;</code>
     */
    public Builder mergePrekeyBundle(com.zalnetra.proto.signaling.v1.PrekeyBundle value) {
      copyOnWrite();
      instance.mergePrekeyBundle(value);
      return this;
    }
    /**
     * <code>PrekeyBundle prekey_bundle = 18;</code>
     */
    public Builder clearPrekeyBundle() {
      copyOnWrite();
      instance.clearPrekeyBundle();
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
        return new com.zalnetra.proto.signaling.v1.ServerMessage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "msg_",
            "msgCase_",
            "serverSeq_",
            com.zalnetra.proto.signaling.v1.HelloAck.class,
            com.zalnetra.proto.signaling.v1.CallProceeding.class,
            com.zalnetra.proto.signaling.v1.CallRinging.class,
            com.zalnetra.proto.signaling.v1.CallAnswered.class,
            com.zalnetra.proto.signaling.v1.IncomingCall.class,
            com.zalnetra.proto.signaling.v1.CallEnded.class,
            com.zalnetra.proto.signaling.v1.IceCandidate.class,
            com.zalnetra.proto.signaling.v1.IceRestartAnswer.class,
            com.zalnetra.proto.signaling.v1.IceServers.class,
            com.zalnetra.proto.signaling.v1.BalanceUpdate.class,
            com.zalnetra.proto.signaling.v1.ServerError.class,
            com.zalnetra.proto.signaling.v1.Pong.class,
            com.zalnetra.proto.signaling.v1.CallEarlyMedia.class,
            com.zalnetra.proto.signaling.v1.ChatDeliver.class,
            com.zalnetra.proto.signaling.v1.ChatReceipt.class,
            com.zalnetra.proto.signaling.v1.KeyStatus.class,
            com.zalnetra.proto.signaling.v1.PrekeyBundle.class,
            com.zalnetra.proto.signaling.v1.ChatRead.class,
          };
          java.lang.String info =
              "\u0000\u0013\u0001\u0000\u0001\u0014\u0013\u0000\u0000\u0000\u0001\u0003\u0002" +
              "<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000\b<\u0000" +
              "\t<\u0000\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000\u0010" +
              "<\u0000\u0011<\u0000\u0012<\u0000\u0014<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.zalnetra.proto.signaling.v1.ServerMessage> parser = PARSER;
        if (parser == null) {
          synchronized (com.zalnetra.proto.signaling.v1.ServerMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.zalnetra.proto.signaling.v1.ServerMessage>(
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


  private static final com.zalnetra.proto.signaling.v1.ServerMessage DEFAULT_INSTANCE;
  static {
    ServerMessage defaultInstance = new ServerMessage();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ServerMessage.class, defaultInstance);
  }

  public static com.zalnetra.proto.signaling.v1.ServerMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ServerMessage> PARSER;

  public static com.google.protobuf.Parser<ServerMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
