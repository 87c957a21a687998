package app.adapters

import android.view.View
import com.zennevan.Model.ChatUserModel

class ChatUserClickListener(
    private val adapter: ChatAdapter,
    private val user: ChatUserModel,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // user is forwarded unchanged, along with the position captured at bind time.
        adapter.listener?.onItemDataClick(view, position, user)
    }
}
