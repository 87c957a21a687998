/*
 * Forwards a bank row's click to the adapter's listener along with that row's entry from banks.
 * When listener is null, the safe call skips the arguments too, so banks is never read.
 */
package app.adapters

import android.view.View

class BankItemClickListener(
    private val adapter: BankAccountAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener?.onItemDataClick(view, position, adapter.banks?.get(position) ?: throw NullPointerException())
    }
}
