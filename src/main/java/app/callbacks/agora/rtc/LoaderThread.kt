package app.callbacks.agora.rtc

import android.content.Context
import io.agora.rtc.RtcEngine

/**
 * Holds the engine, created on start with AgoraManager as its event handler, and the session's
 * FragmentRegistry.
 */
class LoaderThread(context: Context, appId: String, handler: AgoraManager) {

    val fragmentRegistry = FragmentRegistry()

    val rtcEngine: RtcEngine = RtcEngine.create(context, appId, handler)

    fun exit() {
        rtcEngine.leaveChannel()
        fragmentRegistry.fragments.clear()
    }
}
