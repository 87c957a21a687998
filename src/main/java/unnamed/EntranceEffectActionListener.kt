package unnamed

import android.view.View
import app.callbacks.EntranceEffectAdapter
import com.zennevan.Model.EntranceEffectModel

/**
 * An entrance effect row's button (action 0 renew, 1 buy): hands the clicked view, the row and its
 * effect to the adapter's listener, which tells the two apart by the view id.
 */
class EntranceEffectActionListener(
    private val action: Int,
    private val position: Int,
    private val adapter: EntranceEffectAdapter,
    private val model: EntranceEffectModel,
    private val holder: EntranceEffectAdapter.EntranceEffectViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener?.onItemDataClick(view, position, model)
    }
}
