package app.callbacks.agora.rtc

import io.agora.rtc.IRtcEngineEventHandler

/**
 * The engine's event handler: hands each engine callback on to the registered screens.
 */
class AgoraManager : IRtcEngineEventHandler() {

    val listeners = ArrayList<VideoListener>()

    fun addListener(listener: VideoListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: VideoListener) {
        listeners.remove(listener)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        listeners.toList().forEach { it.onJoinChannelSuccess(elapsed, uid) }
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        listeners.toList().forEach { it.onRejoinChannelSuccess(elapsed, uid) }
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        listeners.toList().forEach { it.onLeaveChannel(stats) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        listeners.toList().forEach { it.onUserJoined(uid, elapsed) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        listeners.toList().forEach { it.onConnectionStateChanged(state) }
    }

    override fun onWarning(warn: Int) {
        listeners.toList().forEach { it.onWarning(null, warn, 0) }
    }

    override fun onError(err: Int) {
        listeners.toList().forEach { it.onError(null, err, 0) }
    }
}
