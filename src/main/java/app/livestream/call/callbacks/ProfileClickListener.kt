package app.livestream.call.callbacks

import android.view.View
import app.livestream.stream.StreamLifecycleListener
import com.zennevan.Model.BroadCasterModel

/**
 * A tap on a grid tile's picture opens that broadcaster through the listener.
 */
class ProfileClickListener(private val listener: StreamLifecycleListener, private val model: BroadCasterModel) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        listener.onBroadcasterClicked(model)
    }
}
