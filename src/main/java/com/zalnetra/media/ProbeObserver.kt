/*
 * Supplies empty bodies for the peer connection's signaling, ICE, stream, data-channel, track and
 * connection-state callbacks, so an event reaches nothing unless a subclass of this abstract class
 * overrides its method.
 */
package com.zalnetra.media

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver

/** A `PeerConnection.Observer` that does nothing — subclass overrides only what it needs. */
internal abstract class ProbeObserver : PeerConnection.Observer {
    override fun onSignalingChange(state: PeerConnection.SignalingState) {}
    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {}
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
    /**
     * Unless overridden, each locally gathered candidate is dropped here and not passed on.
     */
    override fun onIceCandidate(candidate: IceCandidate) {}
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
    override fun onAddStream(stream: MediaStream) {}
    override fun onRemoveStream(stream: MediaStream) {}
    override fun onDataChannel(channel: DataChannel) {}
    /**
     * Left empty, so no new offer follows a renegotiation request unless a subclass adds one.
     */
    override fun onRenegotiationNeeded() {}
    override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {}
    override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {}
}
