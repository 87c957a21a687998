/*
 * Declares the engine events a registered screen is told of: channel join, rejoin and leave,
 * remote users, connection and network quality, warnings and errors, and local and remote audio
 * and video stats. All fifteen methods are abstract, so an implementer has to supply each one,
 * even those AgoraManager does not call. The parameters are trimmed forms of the engine callbacks;
 * for example, onConnectionStateChanged carries only the state, not the reason.
 */
package app.callbacks.agora.rtc

import io.agora.rtc.IRtcEngineEventHandler

/**
 * The engine callbacks a screen receives once AgoraManager has it registered.
 */
interface VideoListener {
    fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?)
    fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?)
    fun onConnectionStateChanged(state: Int)
    fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int)
    fun onJoinChannelSuccess(channel: Int, uid: Int)
    fun onRejoinChannelSuccess(channel: Int, uid: Int)
    fun onUserJoined(uid: Int, elapsed: Int)
    fun onWarning(message: String?, code: Int, elapsed: Int)
    fun onError(message: String?, code: Int, elapsed: Int)
    fun onLocalVideoStateChanged(localVideoState: Int, error: Int, elapsed: Int)
    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?)
    fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?)
    fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int)
    fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?)
    fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?)
}
