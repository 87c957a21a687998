package app.livestream.stream

import com.zennevan.Model.BroadCasterModel

/**
 * What a tile of the video grid hands back to its screen: the request tile, the close button
 * (remove a co-host, or stop for the main broadcaster), the microphone button, and a tap on a
 * broadcaster's name or picture.
 */
interface StreamLifecycleListener {
    fun onRequestTileClicked()
    fun onCloseClicked(model: BroadCasterModel)
    fun onAudioToggleClicked(model: BroadCasterModel)
    fun onBroadcasterClicked(model: BroadCasterModel)
}
