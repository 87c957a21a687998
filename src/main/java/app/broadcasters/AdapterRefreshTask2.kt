/*
 * Refreshes the owner fragment's adapter, if one is set, when run.
 */
package app.broadcasters

class AdapterRefreshTask2(
    parent: BroadcasterFragment
) : Runnable {
    val owner: BroadcasterFragment = parent
    override fun run() {
        if (owner.adapter != null) {
            owner.adapter?.notifyDataSetChanged()
        }
    }
}
