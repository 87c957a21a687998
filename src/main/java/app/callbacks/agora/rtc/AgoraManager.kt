package app.callbacks.agora.rtc

import io.agora.rtc.IRtcEngineEventHandler

/**
 * The engine's event handler: hands the engine callbacks the screens act on (rejoin, user joined,
 * connection state) on to the registered screens.
 */
class AgoraManager : IRtcEngineEventHandler() {

    val listeners = ArrayList<VideoListener>()

    fun addListener(listener: VideoListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: VideoListener) {
        listeners.remove(listener)
    }

    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        listeners.toList().forEach { it.onRejoinChannelSuccess(elapsed, uid) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        listeners.toList().forEach { it.onUserJoined(uid, elapsed) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        listeners.toList().forEach { it.onConnectionStateChanged(state) }
    }
}
