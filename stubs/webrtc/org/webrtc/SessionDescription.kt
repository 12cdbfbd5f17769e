package org.webrtc

// Stands in for the WebRTC library's SessionDescription.
class SessionDescription(val type: Type, val description: String) {
    enum class Type { OFFER, ANSWER }
}

// Stands in for the WebRTC library's SdpObserver.
interface SdpObserver {
    fun onCreateSuccess(desc: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(error: String?)
    fun onSetFailure(error: String?)
}

// Stands in for the WebRTC library's IceCandidate.
class IceCandidate(val sdpMid: String?, val sdpMLineIndex: Int, val sdp: String)

// Stands in for the WebRTC library's RTCStatsReport.
class RTCStatsReport(val statsMap: Map<String, RTCStats>)

// Stands in for the WebRTC library's RTCStats.
class RTCStats(val id: String, val type: String, val members: Map<String, Any>)

// Stands in for the WebRTC library's RTCStatsCollectorCallback.
fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}
