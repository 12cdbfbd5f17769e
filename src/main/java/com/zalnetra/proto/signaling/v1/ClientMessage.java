package com.zalnetra.proto.signaling.v1;

/**
 * Protobuf type {@code com.zalnetra.proto.signaling.v1.ClientMessage}
 */
public  final class ClientMessage extends
        com.google.protobuf.GeneratedMessageLite<
                ClientMessage, ClientMessage.Builder> implements
        // @@protoc_insertion_point(message_implements:com.zalnetra.proto.signaling.v1.ClientMessage)
        ClientMessageOrBuilder {
    private Object msg_;
    private int msgCase_ = 0;

    private ClientMessage() {
    }
    /**
     * @return The enum for the field currently set in the {@code msg} oneof, or
     *     {@code MSG_NOT_SET} if none is set.
     */
    @Override
    public MsgCase getMsgCase() {
        return MsgCase.forNumber(
                msgCase_);
    }

    private void clearMsg() {
        msgCase_ = 0;
        msg_ = null;
    }

    public static final int HELLO_FIELD_NUMBER = 1;
    /**
     * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
     * @return whether the hello field is set.
     */
    @Override
    public boolean hasHello() {
        return msgCase_ == 1;
    }
    /**
     * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
     * @return the hello.
     */
    @Override
    public Hello getHello() {
        if (msgCase_ == 1) {
            return (Hello) msg_;
        }
        return Hello.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
     */
    private void setHello(Hello value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 1;
    }
    /**
     * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
     */
    private void mergeHello(
            Hello value) {
        value.getClass();
        if (msgCase_ == 1 &&
                msg_ != Hello.getDefaultInstance()) {
            msg_ = Hello.newBuilder((Hello) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 1;
    }
    /**
     * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
     */
    private void clearHello() {
        if (msgCase_ == 1) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int PLACE_CALL_FIELD_NUMBER = 2;
    /**
     * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
     * @return whether the placeCall field is set.
     */
    @Override
    public boolean hasPlaceCall() {
        return msgCase_ == 2;
    }
    /**
     * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
     * @return the placeCall.
     */
    @Override
    public PlaceCall getPlaceCall() {
        if (msgCase_ == 2) {
            return (PlaceCall) msg_;
        }
        return PlaceCall.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
     */
    private void setPlaceCall(PlaceCall value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 2;
    }
    /**
     * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
     */
    private void mergePlaceCall(
            PlaceCall value) {
        value.getClass();
        if (msgCase_ == 2 &&
                msg_ != PlaceCall.getDefaultInstance()) {
            msg_ = PlaceCall.newBuilder((PlaceCall) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 2;
    }
    /**
     * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
     */
    private void clearPlaceCall() {
        if (msgCase_ == 2) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int INCOMING_ACK_FIELD_NUMBER = 3;
    /**
     * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
     * @return whether the incomingAck field is set.
     */
    @Override
    public boolean hasIncomingAck() {
        return msgCase_ == 3;
    }
    /**
     * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
     * @return the incomingAck.
     */
    @Override
    public IncomingCallAck getIncomingAck() {
        if (msgCase_ == 3) {
            return (IncomingCallAck) msg_;
        }
        return IncomingCallAck.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
     */
    private void setIncomingAck(IncomingCallAck value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 3;
    }
    /**
     * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
     */
    private void mergeIncomingAck(
            IncomingCallAck value) {
        value.getClass();
        if (msgCase_ == 3 &&
                msg_ != IncomingCallAck.getDefaultInstance()) {
            msg_ = IncomingCallAck.newBuilder((IncomingCallAck) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 3;
    }
    /**
     * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
     */
    private void clearIncomingAck() {
        if (msgCase_ == 3) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int ANSWER_CALL_FIELD_NUMBER = 4;
    /**
     * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
     * @return whether the answerCall field is set.
     */
    @Override
    public boolean hasAnswerCall() {
        return msgCase_ == 4;
    }
    /**
     * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
     * @return the answerCall.
     */
    @Override
    public AnswerCall getAnswerCall() {
        if (msgCase_ == 4) {
            return (AnswerCall) msg_;
        }
        return AnswerCall.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
     */
    private void setAnswerCall(AnswerCall value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 4;
    }
    /**
     * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
     */
    private void mergeAnswerCall(
            AnswerCall value) {
        value.getClass();
        if (msgCase_ == 4 &&
                msg_ != AnswerCall.getDefaultInstance()) {
            msg_ = AnswerCall.newBuilder((AnswerCall) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 4;
    }
    /**
     * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
     */
    private void clearAnswerCall() {
        if (msgCase_ == 4) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int REJECT_CALL_FIELD_NUMBER = 5;
    /**
     * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
     * @return whether the rejectCall field is set.
     */
    @Override
    public boolean hasRejectCall() {
        return msgCase_ == 5;
    }
    /**
     * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
     * @return the rejectCall.
     */
    @Override
    public RejectCall getRejectCall() {
        if (msgCase_ == 5) {
            return (RejectCall) msg_;
        }
        return RejectCall.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
     */
    private void setRejectCall(RejectCall value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 5;
    }
    /**
     * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
     */
    private void mergeRejectCall(
            RejectCall value) {
        value.getClass();
        if (msgCase_ == 5 &&
                msg_ != RejectCall.getDefaultInstance()) {
            msg_ = RejectCall.newBuilder((RejectCall) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 5;
    }
    /**
     * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
     */
    private void clearRejectCall() {
        if (msgCase_ == 5) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int END_CALL_FIELD_NUMBER = 6;
    /**
     * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
     * @return whether the endCall field is set.
     */
    @Override
    public boolean hasEndCall() {
        return msgCase_ == 6;
    }
    /**
     * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
     * @return the endCall.
     */
    @Override
    public EndCall getEndCall() {
        if (msgCase_ == 6) {
            return (EndCall) msg_;
        }
        return EndCall.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
     */
    private void setEndCall(EndCall value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 6;
    }
    /**
     * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
     */
    private void mergeEndCall(
            EndCall value) {
        value.getClass();
        if (msgCase_ == 6 &&
                msg_ != EndCall.getDefaultInstance()) {
            msg_ = EndCall.newBuilder((EndCall) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 6;
    }
    /**
     * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
     */
    private void clearEndCall() {
        if (msgCase_ == 6) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int ICE_CANDIDATE_FIELD_NUMBER = 7;
    /**
     * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
     * @return whether the iceCandidate field is set.
     */
    @Override
    public boolean hasIceCandidate() {
        return msgCase_ == 7;
    }
    /**
     * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
     * @return the iceCandidate.
     */
    @Override
    public IceCandidate getIceCandidate() {
        if (msgCase_ == 7) {
            return (IceCandidate) msg_;
        }
        return IceCandidate.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
     */
    private void setIceCandidate(IceCandidate value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 7;
    }
    /**
     * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
     */
    private void mergeIceCandidate(
            IceCandidate value) {
        value.getClass();
        if (msgCase_ == 7 &&
                msg_ != IceCandidate.getDefaultInstance()) {
            msg_ = IceCandidate.newBuilder((IceCandidate) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 7;
    }
    /**
     * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
     */
    private void clearIceCandidate() {
        if (msgCase_ == 7) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int ICE_RESTART_OFFER_FIELD_NUMBER = 8;
    /**
     * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
     * @return whether the iceRestartOffer field is set.
     */
    @Override
    public boolean hasIceRestartOffer() {
        return msgCase_ == 8;
    }
    /**
     * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
     * @return the iceRestartOffer.
     */
    @Override
    public IceRestartOffer getIceRestartOffer() {
        if (msgCase_ == 8) {
            return (IceRestartOffer) msg_;
        }
        return IceRestartOffer.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
     */
    private void setIceRestartOffer(IceRestartOffer value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 8;
    }
    /**
     * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
     */
    private void mergeIceRestartOffer(
            IceRestartOffer value) {
        value.getClass();
        if (msgCase_ == 8 &&
                msg_ != IceRestartOffer.getDefaultInstance()) {
            msg_ = IceRestartOffer.newBuilder((IceRestartOffer) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 8;
    }
    /**
     * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
     */
    private void clearIceRestartOffer() {
        if (msgCase_ == 8) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int DTMF_FIELD_NUMBER = 9;
    /**
     * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
     * @return whether the dtmf field is set.
     */
    @Override
    public boolean hasDtmf() {
        return msgCase_ == 9;
    }
    /**
     * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
     * @return the dtmf.
     */
    @Override
    public Dtmf getDtmf() {
        if (msgCase_ == 9) {
            return (Dtmf) msg_;
        }
        return Dtmf.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
     */
    private void setDtmf(Dtmf value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 9;
    }
    /**
     * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
     */
    private void mergeDtmf(
            Dtmf value) {
        value.getClass();
        if (msgCase_ == 9 &&
                msg_ != Dtmf.getDefaultInstance()) {
            msg_ = Dtmf.newBuilder((Dtmf) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 9;
    }
    /**
     * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
     */
    private void clearDtmf() {
        if (msgCase_ == 9) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int QUALITY_REPORT_FIELD_NUMBER = 10;
    /**
     * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
     * @return whether the qualityReport field is set.
     */
    @Override
    public boolean hasQualityReport() {
        return msgCase_ == 10;
    }
    /**
     * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
     * @return the qualityReport.
     */
    @Override
    public QualityReport getQualityReport() {
        if (msgCase_ == 10) {
            return (QualityReport) msg_;
        }
        return QualityReport.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
     */
    private void setQualityReport(QualityReport value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 10;
    }
    /**
     * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
     */
    private void mergeQualityReport(
            QualityReport value) {
        value.getClass();
        if (msgCase_ == 10 &&
                msg_ != QualityReport.getDefaultInstance()) {
            msg_ = QualityReport.newBuilder((QualityReport) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 10;
    }
    /**
     * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
     */
    private void clearQualityReport() {
        if (msgCase_ == 10) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int CALL_FEEDBACK_FIELD_NUMBER = 11;
    /**
     * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
     * @return whether the callFeedback field is set.
     */
    @Override
    public boolean hasCallFeedback() {
        return msgCase_ == 11;
    }
    /**
     * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
     * @return the callFeedback.
     */
    @Override
    public CallFeedback getCallFeedback() {
        if (msgCase_ == 11) {
            return (CallFeedback) msg_;
        }
        return CallFeedback.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
     */
    private void setCallFeedback(CallFeedback value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 11;
    }
    /**
     * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
     */
    private void mergeCallFeedback(
            CallFeedback value) {
        value.getClass();
        if (msgCase_ == 11 &&
                msg_ != CallFeedback.getDefaultInstance()) {
            msg_ = CallFeedback.newBuilder((CallFeedback) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 11;
    }
    /**
     * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
     */
    private void clearCallFeedback() {
        if (msgCase_ == 11) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int REQUEST_ICE_SERVERS_FIELD_NUMBER = 12;
    /**
     * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
     * @return whether the requestIceServers field is set.
     */
    @Override
    public boolean hasRequestIceServers() {
        return msgCase_ == 12;
    }
    /**
     * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
     * @return the requestIceServers.
     */
    @Override
    public RequestIceServers getRequestIceServers() {
        if (msgCase_ == 12) {
            return (RequestIceServers) msg_;
        }
        return RequestIceServers.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
     */
    private void setRequestIceServers(RequestIceServers value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 12;
    }
    /**
     * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
     */
    private void mergeRequestIceServers(
            RequestIceServers value) {
        value.getClass();
        if (msgCase_ == 12 &&
                msg_ != RequestIceServers.getDefaultInstance()) {
            msg_ = RequestIceServers.newBuilder((RequestIceServers) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 12;
    }
    /**
     * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
     */
    private void clearRequestIceServers() {
        if (msgCase_ == 12) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int PING_FIELD_NUMBER = 13;
    /**
     * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
     * @return whether the ping field is set.
     */
    @Override
    public boolean hasPing() {
        return msgCase_ == 13;
    }
    /**
     * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
     * @return the ping.
     */
    @Override
    public Ping getPing() {
        if (msgCase_ == 13) {
            return (Ping) msg_;
        }
        return Ping.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
     */
    private void setPing(Ping value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 13;
    }
    /**
     * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
     */
    private void mergePing(
            Ping value) {
        value.getClass();
        if (msgCase_ == 13 &&
                msg_ != Ping.getDefaultInstance()) {
            msg_ = Ping.newBuilder((Ping) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 13;
    }
    /**
     * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
     */
    private void clearPing() {
        if (msgCase_ == 13) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int ICE_GATHERING_COMPLETE_FIELD_NUMBER = 14;
    /**
     * <pre>
     * Signals that ICE candidate gathering is complete.
     * </pre>
     *
     * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
     * @return whether the iceGatheringComplete field is set.
     */
    @Override
    public boolean hasIceGatheringComplete() {
        return msgCase_ == 14;
    }
    /**
     * <pre>
     * Signals that ICE candidate gathering is complete.
     * </pre>
     *
     * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
     * @return the iceGatheringComplete.
     */
    @Override
    public IceGatheringComplete getIceGatheringComplete() {
        if (msgCase_ == 14) {
            return (IceGatheringComplete) msg_;
        }
        return IceGatheringComplete.getDefaultInstance();
    }
    /**
     * <pre>
     * Signals that ICE candidate gathering is complete.
     * </pre>
     *
     * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
     */
    private void setIceGatheringComplete(IceGatheringComplete value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 14;
    }
    /**
     * <pre>
     * Signals that ICE candidate gathering is complete.
     * </pre>
     *
     * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
     */
    private void mergeIceGatheringComplete(
            IceGatheringComplete value) {
        value.getClass();
        if (msgCase_ == 14 &&
                msg_ != IceGatheringComplete.getDefaultInstance()) {
            msg_ = IceGatheringComplete.newBuilder((IceGatheringComplete) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 14;
    }
    /**
     * <pre>
     * Signals that ICE candidate gathering is complete.
     * </pre>
     *
     * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
     */
    private void clearIceGatheringComplete() {
        if (msgCase_ == 14) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int CHAT_SEND_FIELD_NUMBER = 15;
    /**
     * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
     * @return whether the chatSend field is set.
     */
    @Override
    public boolean hasChatSend() {
        return msgCase_ == 15;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
     * @return the chatSend.
     */
    @Override
    public ChatSend getChatSend() {
        if (msgCase_ == 15) {
            return (ChatSend) msg_;
        }
        return ChatSend.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
     */
    private void setChatSend(ChatSend value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 15;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
     */
    private void mergeChatSend(
            ChatSend value) {
        value.getClass();
        if (msgCase_ == 15 &&
                msg_ != ChatSend.getDefaultInstance()) {
            msg_ = ChatSend.newBuilder((ChatSend) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 15;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
     */
    private void clearChatSend() {
        if (msgCase_ == 15) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int CHAT_ACK_FIELD_NUMBER = 16;
    /**
     * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
     * @return whether the chatAck field is set.
     */
    @Override
    public boolean hasChatAck() {
        return msgCase_ == 16;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
     * @return the chatAck.
     */
    @Override
    public ChatDeliveredAck getChatAck() {
        if (msgCase_ == 16) {
            return (ChatDeliveredAck) msg_;
        }
        return ChatDeliveredAck.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
     */
    private void setChatAck(ChatDeliveredAck value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 16;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
     */
    private void mergeChatAck(
            ChatDeliveredAck value) {
        value.getClass();
        if (msgCase_ == 16 &&
                msg_ != ChatDeliveredAck.getDefaultInstance()) {
            msg_ = ChatDeliveredAck.newBuilder((ChatDeliveredAck) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 16;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
     */
    private void clearChatAck() {
        if (msgCase_ == 16) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int PUBLISH_KEYS_FIELD_NUMBER = 17;
    /**
     * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
     * @return whether the publishKeys field is set.
     */
    @Override
    public boolean hasPublishKeys() {
        return msgCase_ == 17;
    }
    /**
     * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
     * @return the publishKeys.
     */
    @Override
    public PublishKeys getPublishKeys() {
        if (msgCase_ == 17) {
            return (PublishKeys) msg_;
        }
        return PublishKeys.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
     */
    private void setPublishKeys(PublishKeys value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 17;
    }
    /**
     * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
     */
    private void mergePublishKeys(
            PublishKeys value) {
        value.getClass();
        if (msgCase_ == 17 &&
                msg_ != PublishKeys.getDefaultInstance()) {
            msg_ = PublishKeys.newBuilder((PublishKeys) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 17;
    }
    /**
     * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
     */
    private void clearPublishKeys() {
        if (msgCase_ == 17) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int PREKEY_BUNDLE_REQUEST_FIELD_NUMBER = 18;
    /**
     * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
     * @return whether the prekeyBundleRequest field is set.
     */
    @Override
    public boolean hasPrekeyBundleRequest() {
        return msgCase_ == 18;
    }
    /**
     * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
     * @return the prekeyBundleRequest.
     */
    @Override
    public PrekeyBundleRequest getPrekeyBundleRequest() {
        if (msgCase_ == 18) {
            return (PrekeyBundleRequest) msg_;
        }
        return PrekeyBundleRequest.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
     */
    private void setPrekeyBundleRequest(PrekeyBundleRequest value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 18;
    }
    /**
     * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
     */
    private void mergePrekeyBundleRequest(
            PrekeyBundleRequest value) {
        value.getClass();
        if (msgCase_ == 18 &&
                msg_ != PrekeyBundleRequest.getDefaultInstance()) {
            msg_ = PrekeyBundleRequest.newBuilder((PrekeyBundleRequest) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 18;
    }
    /**
     * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
     */
    private void clearPrekeyBundleRequest() {
        if (msgCase_ == 18) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static final int CHAT_READ_FIELD_NUMBER = 19;
    /**
     * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
     * @return whether the chatRead field is set.
     */
    @Override
    public boolean hasChatRead() {
        return msgCase_ == 19;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
     * @return the chatRead.
     */
    @Override
    public ChatReadReceipt getChatRead() {
        if (msgCase_ == 19) {
            return (ChatReadReceipt) msg_;
        }
        return ChatReadReceipt.getDefaultInstance();
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
     */
    private void setChatRead(ChatReadReceipt value) {
        value.getClass();
        msg_ = value;
        msgCase_ = 19;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
     */
    private void mergeChatRead(
            ChatReadReceipt value) {
        value.getClass();
        if (msgCase_ == 19 &&
                msg_ != ChatReadReceipt.getDefaultInstance()) {
            msg_ = ChatReadReceipt.newBuilder((ChatReadReceipt) msg_)
                    .mergeFrom(value).buildPartial();
        } else {
            msg_ = value;
        }
        msgCase_ = 19;
    }
    /**
     * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
     */
    private void clearChatRead() {
        if (msgCase_ == 19) {
            msgCase_ = 0;
            msg_ = null;
        }
    }

    public static ClientMessage parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ClientMessage parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClientMessage parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ClientMessage parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClientMessage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ClientMessage parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClientMessage parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ClientMessage parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ClientMessage parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ClientMessage parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ClientMessage parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ClientMessage parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ClientMessage prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code com.zalnetra.proto.signaling.v1.ClientMessage}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ClientMessage, Builder> implements
            // @@protoc_insertion_point(builder_implements:com.zalnetra.proto.signaling.v1.ClientMessage)
            ClientMessageOrBuilder {
        // Construct using com.zalnetra.proto.signaling.v1.ClientMessage.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @return The enum for the field currently set in the {@code msg} oneof, or
         *     {@code MSG_NOT_SET} if none is set.
         */
        @Override
        public MsgCase getMsgCase() {
            return instance.getMsgCase();
        }

        public Builder clearMsg() {
            copyOnWrite();
            instance.clearMsg();
            return this;
        }


        /**
         * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
         * @return whether the hello field is set.
         */
        @Override
        public boolean hasHello() {
            return instance.hasHello();
        }
        /**
         * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
         * @return the hello.
         */
        @Override
        public Hello getHello() {
            return instance.getHello();
        }
        /**
         * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
         */
        public Builder setHello(Hello value) {
            copyOnWrite();
            instance.setHello(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
         */
        public Builder setHello(
                Hello.Builder builderForValue) {
            copyOnWrite();
            instance.setHello(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
         */
        public Builder mergeHello(Hello value) {
            copyOnWrite();
            instance.mergeHello(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Hello hello = 1;</code>
         */
        public Builder clearHello() {
            copyOnWrite();
            instance.clearHello();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
         * @return whether the placeCall field is set.
         */
        @Override
        public boolean hasPlaceCall() {
            return instance.hasPlaceCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
         * @return the placeCall.
         */
        @Override
        public PlaceCall getPlaceCall() {
            return instance.getPlaceCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
         */
        public Builder setPlaceCall(PlaceCall value) {
            copyOnWrite();
            instance.setPlaceCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
         */
        public Builder setPlaceCall(
                PlaceCall.Builder builderForValue) {
            copyOnWrite();
            instance.setPlaceCall(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
         */
        public Builder mergePlaceCall(PlaceCall value) {
            copyOnWrite();
            instance.mergePlaceCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PlaceCall place_call = 2;</code>
         */
        public Builder clearPlaceCall() {
            copyOnWrite();
            instance.clearPlaceCall();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
         * @return whether the incomingAck field is set.
         */
        @Override
        public boolean hasIncomingAck() {
            return instance.hasIncomingAck();
        }
        /**
         * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
         * @return the incomingAck.
         */
        @Override
        public IncomingCallAck getIncomingAck() {
            return instance.getIncomingAck();
        }
        /**
         * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
         */
        public Builder setIncomingAck(IncomingCallAck value) {
            copyOnWrite();
            instance.setIncomingAck(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
         */
        public Builder setIncomingAck(
                IncomingCallAck.Builder builderForValue) {
            copyOnWrite();
            instance.setIncomingAck(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
         */
        public Builder mergeIncomingAck(IncomingCallAck value) {
            copyOnWrite();
            instance.mergeIncomingAck(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IncomingCallAck incoming_ack = 3;</code>
         */
        public Builder clearIncomingAck() {
            copyOnWrite();
            instance.clearIncomingAck();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
         * @return whether the answerCall field is set.
         */
        @Override
        public boolean hasAnswerCall() {
            return instance.hasAnswerCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
         * @return the answerCall.
         */
        @Override
        public AnswerCall getAnswerCall() {
            return instance.getAnswerCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
         */
        public Builder setAnswerCall(AnswerCall value) {
            copyOnWrite();
            instance.setAnswerCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
         */
        public Builder setAnswerCall(
                AnswerCall.Builder builderForValue) {
            copyOnWrite();
            instance.setAnswerCall(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
         */
        public Builder mergeAnswerCall(AnswerCall value) {
            copyOnWrite();
            instance.mergeAnswerCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.AnswerCall answer_call = 4;</code>
         */
        public Builder clearAnswerCall() {
            copyOnWrite();
            instance.clearAnswerCall();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
         * @return whether the rejectCall field is set.
         */
        @Override
        public boolean hasRejectCall() {
            return instance.hasRejectCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
         * @return the rejectCall.
         */
        @Override
        public RejectCall getRejectCall() {
            return instance.getRejectCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
         */
        public Builder setRejectCall(RejectCall value) {
            copyOnWrite();
            instance.setRejectCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
         */
        public Builder setRejectCall(
                RejectCall.Builder builderForValue) {
            copyOnWrite();
            instance.setRejectCall(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
         */
        public Builder mergeRejectCall(RejectCall value) {
            copyOnWrite();
            instance.mergeRejectCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.RejectCall reject_call = 5;</code>
         */
        public Builder clearRejectCall() {
            copyOnWrite();
            instance.clearRejectCall();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
         * @return whether the endCall field is set.
         */
        @Override
        public boolean hasEndCall() {
            return instance.hasEndCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
         * @return the endCall.
         */
        @Override
        public EndCall getEndCall() {
            return instance.getEndCall();
        }
        /**
         * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
         */
        public Builder setEndCall(EndCall value) {
            copyOnWrite();
            instance.setEndCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
         */
        public Builder setEndCall(
                EndCall.Builder builderForValue) {
            copyOnWrite();
            instance.setEndCall(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
         */
        public Builder mergeEndCall(EndCall value) {
            copyOnWrite();
            instance.mergeEndCall(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.EndCall end_call = 6;</code>
         */
        public Builder clearEndCall() {
            copyOnWrite();
            instance.clearEndCall();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
         * @return whether the iceCandidate field is set.
         */
        @Override
        public boolean hasIceCandidate() {
            return instance.hasIceCandidate();
        }
        /**
         * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
         * @return the iceCandidate.
         */
        @Override
        public IceCandidate getIceCandidate() {
            return instance.getIceCandidate();
        }
        /**
         * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
         */
        public Builder setIceCandidate(IceCandidate value) {
            copyOnWrite();
            instance.setIceCandidate(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
         */
        public Builder setIceCandidate(
                IceCandidate.Builder builderForValue) {
            copyOnWrite();
            instance.setIceCandidate(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
         */
        public Builder mergeIceCandidate(IceCandidate value) {
            copyOnWrite();
            instance.mergeIceCandidate(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IceCandidate ice_candidate = 7;</code>
         */
        public Builder clearIceCandidate() {
            copyOnWrite();
            instance.clearIceCandidate();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
         * @return whether the iceRestartOffer field is set.
         */
        @Override
        public boolean hasIceRestartOffer() {
            return instance.hasIceRestartOffer();
        }
        /**
         * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
         * @return the iceRestartOffer.
         */
        @Override
        public IceRestartOffer getIceRestartOffer() {
            return instance.getIceRestartOffer();
        }
        /**
         * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
         */
        public Builder setIceRestartOffer(IceRestartOffer value) {
            copyOnWrite();
            instance.setIceRestartOffer(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
         */
        public Builder setIceRestartOffer(
                IceRestartOffer.Builder builderForValue) {
            copyOnWrite();
            instance.setIceRestartOffer(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
         */
        public Builder mergeIceRestartOffer(IceRestartOffer value) {
            copyOnWrite();
            instance.mergeIceRestartOffer(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.IceRestartOffer ice_restart_offer = 8;</code>
         */
        public Builder clearIceRestartOffer() {
            copyOnWrite();
            instance.clearIceRestartOffer();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
         * @return whether the dtmf field is set.
         */
        @Override
        public boolean hasDtmf() {
            return instance.hasDtmf();
        }
        /**
         * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
         * @return the dtmf.
         */
        @Override
        public Dtmf getDtmf() {
            return instance.getDtmf();
        }
        /**
         * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
         */
        public Builder setDtmf(Dtmf value) {
            copyOnWrite();
            instance.setDtmf(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
         */
        public Builder setDtmf(
                Dtmf.Builder builderForValue) {
            copyOnWrite();
            instance.setDtmf(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
         */
        public Builder mergeDtmf(Dtmf value) {
            copyOnWrite();
            instance.mergeDtmf(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Dtmf dtmf = 9;</code>
         */
        public Builder clearDtmf() {
            copyOnWrite();
            instance.clearDtmf();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
         * @return whether the qualityReport field is set.
         */
        @Override
        public boolean hasQualityReport() {
            return instance.hasQualityReport();
        }
        /**
         * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
         * @return the qualityReport.
         */
        @Override
        public QualityReport getQualityReport() {
            return instance.getQualityReport();
        }
        /**
         * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
         */
        public Builder setQualityReport(QualityReport value) {
            copyOnWrite();
            instance.setQualityReport(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
         */
        public Builder setQualityReport(
                QualityReport.Builder builderForValue) {
            copyOnWrite();
            instance.setQualityReport(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
         */
        public Builder mergeQualityReport(QualityReport value) {
            copyOnWrite();
            instance.mergeQualityReport(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.QualityReport quality_report = 10;</code>
         */
        public Builder clearQualityReport() {
            copyOnWrite();
            instance.clearQualityReport();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
         * @return whether the callFeedback field is set.
         */
        @Override
        public boolean hasCallFeedback() {
            return instance.hasCallFeedback();
        }
        /**
         * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
         * @return the callFeedback.
         */
        @Override
        public CallFeedback getCallFeedback() {
            return instance.getCallFeedback();
        }
        /**
         * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
         */
        public Builder setCallFeedback(CallFeedback value) {
            copyOnWrite();
            instance.setCallFeedback(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
         */
        public Builder setCallFeedback(
                CallFeedback.Builder builderForValue) {
            copyOnWrite();
            instance.setCallFeedback(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
         */
        public Builder mergeCallFeedback(CallFeedback value) {
            copyOnWrite();
            instance.mergeCallFeedback(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.CallFeedback call_feedback = 11;</code>
         */
        public Builder clearCallFeedback() {
            copyOnWrite();
            instance.clearCallFeedback();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
         * @return whether the requestIceServers field is set.
         */
        @Override
        public boolean hasRequestIceServers() {
            return instance.hasRequestIceServers();
        }
        /**
         * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
         * @return the requestIceServers.
         */
        @Override
        public RequestIceServers getRequestIceServers() {
            return instance.getRequestIceServers();
        }
        /**
         * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
         */
        public Builder setRequestIceServers(RequestIceServers value) {
            copyOnWrite();
            instance.setRequestIceServers(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
         */
        public Builder setRequestIceServers(
                RequestIceServers.Builder builderForValue) {
            copyOnWrite();
            instance.setRequestIceServers(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
         */
        public Builder mergeRequestIceServers(RequestIceServers value) {
            copyOnWrite();
            instance.mergeRequestIceServers(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.RequestIceServers request_ice_servers = 12;</code>
         */
        public Builder clearRequestIceServers() {
            copyOnWrite();
            instance.clearRequestIceServers();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
         * @return whether the ping field is set.
         */
        @Override
        public boolean hasPing() {
            return instance.hasPing();
        }
        /**
         * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
         * @return the ping.
         */
        @Override
        public Ping getPing() {
            return instance.getPing();
        }
        /**
         * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
         */
        public Builder setPing(Ping value) {
            copyOnWrite();
            instance.setPing(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
         */
        public Builder setPing(
                Ping.Builder builderForValue) {
            copyOnWrite();
            instance.setPing(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
         */
        public Builder mergePing(Ping value) {
            copyOnWrite();
            instance.mergePing(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.Ping ping = 13;</code>
         */
        public Builder clearPing() {
            copyOnWrite();
            instance.clearPing();
            return this;
        }

        /**
         * <pre>
         * Signals that ICE candidate gathering is complete.
         * </pre>
         *
         * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
         * @return whether the iceGatheringComplete field is set.
         */
        @Override
        public boolean hasIceGatheringComplete() {
            return instance.hasIceGatheringComplete();
        }
        /**
         * <pre>
         * Signals that ICE candidate gathering is complete.
         * </pre>
         *
         * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
         * @return the iceGatheringComplete.
         */
        @Override
        public IceGatheringComplete getIceGatheringComplete() {
            return instance.getIceGatheringComplete();
        }
        /**
         * <pre>
         * Signals that ICE candidate gathering is complete.
         * </pre>
         *
         * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
         */
        public Builder setIceGatheringComplete(IceGatheringComplete value) {
            copyOnWrite();
            instance.setIceGatheringComplete(value);
            return this;
        }
        /**
         * <pre>
         * Signals that ICE candidate gathering is complete.
         * </pre>
         *
         * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
         */
        public Builder setIceGatheringComplete(
                IceGatheringComplete.Builder builderForValue) {
            copyOnWrite();
            instance.setIceGatheringComplete(builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * Signals that ICE candidate gathering is complete.
         * </pre>
         *
         * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
         */
        public Builder mergeIceGatheringComplete(IceGatheringComplete value) {
            copyOnWrite();
            instance.mergeIceGatheringComplete(value);
            return this;
        }
        /**
         * <pre>
         * Signals that ICE candidate gathering is complete.
         * </pre>
         *
         * <code>.zalnetra.signaling.v1.IceGatheringComplete ice_gathering_complete = 14;</code>
         */
        public Builder clearIceGatheringComplete() {
            copyOnWrite();
            instance.clearIceGatheringComplete();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
         * @return whether the chatSend field is set.
         */
        @Override
        public boolean hasChatSend() {
            return instance.hasChatSend();
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
         * @return the chatSend.
         */
        @Override
        public ChatSend getChatSend() {
            return instance.getChatSend();
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
         */
        public Builder setChatSend(ChatSend value) {
            copyOnWrite();
            instance.setChatSend(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
         */
        public Builder setChatSend(
                ChatSend.Builder builderForValue) {
            copyOnWrite();
            instance.setChatSend(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
         */
        public Builder mergeChatSend(ChatSend value) {
            copyOnWrite();
            instance.mergeChatSend(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatSend chat_send = 15;</code>
         */
        public Builder clearChatSend() {
            copyOnWrite();
            instance.clearChatSend();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
         * @return whether the chatAck field is set.
         */
        @Override
        public boolean hasChatAck() {
            return instance.hasChatAck();
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
         * @return the chatAck.
         */
        @Override
        public ChatDeliveredAck getChatAck() {
            return instance.getChatAck();
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
         */
        public Builder setChatAck(ChatDeliveredAck value) {
            copyOnWrite();
            instance.setChatAck(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
         */
        public Builder setChatAck(
                ChatDeliveredAck.Builder builderForValue) {
            copyOnWrite();
            instance.setChatAck(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
         */
        public Builder mergeChatAck(ChatDeliveredAck value) {
            copyOnWrite();
            instance.mergeChatAck(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatDeliveredAck chat_ack = 16;</code>
         */
        public Builder clearChatAck() {
            copyOnWrite();
            instance.clearChatAck();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
         * @return whether the publishKeys field is set.
         */
        @Override
        public boolean hasPublishKeys() {
            return instance.hasPublishKeys();
        }
        /**
         * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
         * @return the publishKeys.
         */
        @Override
        public PublishKeys getPublishKeys() {
            return instance.getPublishKeys();
        }
        /**
         * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
         */
        public Builder setPublishKeys(PublishKeys value) {
            copyOnWrite();
            instance.setPublishKeys(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
         */
        public Builder setPublishKeys(
                PublishKeys.Builder builderForValue) {
            copyOnWrite();
            instance.setPublishKeys(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
         */
        public Builder mergePublishKeys(PublishKeys value) {
            copyOnWrite();
            instance.mergePublishKeys(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PublishKeys publish_keys = 17;</code>
         */
        public Builder clearPublishKeys() {
            copyOnWrite();
            instance.clearPublishKeys();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
         * @return whether the prekeyBundleRequest field is set.
         */
        @Override
        public boolean hasPrekeyBundleRequest() {
            return instance.hasPrekeyBundleRequest();
        }
        /**
         * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
         * @return the prekeyBundleRequest.
         */
        @Override
        public PrekeyBundleRequest getPrekeyBundleRequest() {
            return instance.getPrekeyBundleRequest();
        }
        /**
         * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
         */
        public Builder setPrekeyBundleRequest(PrekeyBundleRequest value) {
            copyOnWrite();
            instance.setPrekeyBundleRequest(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
         */
        public Builder setPrekeyBundleRequest(
                PrekeyBundleRequest.Builder builderForValue) {
            copyOnWrite();
            instance.setPrekeyBundleRequest(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
         */
        public Builder mergePrekeyBundleRequest(PrekeyBundleRequest value) {
            copyOnWrite();
            instance.mergePrekeyBundleRequest(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.PrekeyBundleRequest prekey_bundle_request = 18;</code>
         */
        public Builder clearPrekeyBundleRequest() {
            copyOnWrite();
            instance.clearPrekeyBundleRequest();
            return this;
        }

        /**
         * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
         * @return whether the chatRead field is set.
         */
        @Override
        public boolean hasChatRead() {
            return instance.hasChatRead();
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
         * @return the chatRead.
         */
        @Override
        public ChatReadReceipt getChatRead() {
            return instance.getChatRead();
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
         */
        public Builder setChatRead(ChatReadReceipt value) {
            copyOnWrite();
            instance.setChatRead(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
         */
        public Builder setChatRead(
                ChatReadReceipt.Builder builderForValue) {
            copyOnWrite();
            instance.setChatRead(builderForValue.build());
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
         */
        public Builder mergeChatRead(ChatReadReceipt value) {
            copyOnWrite();
            instance.mergeChatRead(value);
            return this;
        }
        /**
         * <code>.zalnetra.signaling.v1.ChatReadReceipt chat_read = 19;</code>
         */
        public Builder clearChatRead() {
            copyOnWrite();
            instance.clearChatRead();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.zalnetra.proto.signaling.v1.ClientMessage)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ClientMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "msg_",
                        "msgCase_",
                        Hello.class,
                        PlaceCall.class,
                        IncomingCallAck.class,
                        AnswerCall.class,
                        RejectCall.class,
                        EndCall.class,
                        IceCandidate.class,
                        IceRestartOffer.class,
                        Dtmf.class,
                        QualityReport.class,
                        CallFeedback.class,
                        RequestIceServers.class,
                        Ping.class,
                        IceGatheringComplete.class,
                        ChatSend.class,
                        ChatDeliveredAck.class,
                        PublishKeys.class,
                        PrekeyBundleRequest.class,
                        ChatReadReceipt.class,
                };
                String info =
                        "\u0000\u0013\u0001\u0000\u0001\u0013\u0013\u0000\u0000\u0000\u0001<\u0000\u0002<" +
                                "\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000\b<\u0000" +
                                "\t<\u0000\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000\u0010" +
                                "<\u0000\u0011<\u0000\u0012<\u0000\u0013<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ClientMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ClientMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ClientMessage>(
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


    // @@protoc_insertion_point(class_scope:com.zalnetra.proto.signaling.v1.ClientMessage)
    private static final ClientMessage DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new ClientMessage();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ClientMessage.class, DEFAULT_INSTANCE);
    }

    public static ClientMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ClientMessage> PARSER;

    public static com.google.protobuf.Parser<ClientMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Enum of fields set in the oneof field {@code msg}
     */
    public enum MsgCase {
        HELLO(1),
        PLACE_CALL(2),
        INCOMING_ACK(3),
        ANSWER_CALL(4),
        REJECT_CALL(5),
        END_CALL(6),
        ICE_CANDIDATE(7),
        ICE_RESTART_OFFER(8),
        DTMF(9),
        QUALITY_REPORT(10),
        CALL_FEEDBACK(11),
        REQUEST_ICE_SERVERS(12),
        PING(13),
        ICE_GATHERING_COMPLETE(14),
        CHAT_SEND(15),
        CHAT_ACK(16),
        PUBLISH_KEYS(17),
        PREKEY_BUNDLE_REQUEST(18),
        CHAT_READ(19),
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
        @Deprecated
        public static MsgCase valueOf(int value) {
            return forNumber(value);
        }

        public static MsgCase forNumber(int value) {
            switch (value) {
                case 1: return HELLO;
                case 2: return PLACE_CALL;
                case 3: return INCOMING_ACK;
                case 4: return ANSWER_CALL;
                case 5: return REJECT_CALL;
                case 6: return END_CALL;
                case 7: return ICE_CANDIDATE;
                case 8: return ICE_RESTART_OFFER;
                case 9: return DTMF;
                case 10: return QUALITY_REPORT;
                case 11: return CALL_FEEDBACK;
                case 12: return REQUEST_ICE_SERVERS;
                case 13: return PING;
                case 14: return ICE_GATHERING_COMPLETE;
                case 15: return CHAT_SEND;
                case 16: return CHAT_ACK;
                case 17: return PUBLISH_KEYS;
                case 18: return PREKEY_BUNDLE_REQUEST;
                case 19: return CHAT_READ;
                case 0: return MSG_NOT_SET;
                default: return null;
            }
        }
        public int getNumber() {
            return this.value;
        }
    }

}
