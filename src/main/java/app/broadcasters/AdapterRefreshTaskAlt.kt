/*
 * Runnable that, when run, refreshes the owner's adapter if one is set.
 */
package app.broadcasters

class AdapterRefreshTaskAlt(val owner: HomeContentController) : Runnable {
    override fun run() {
        if (owner.adapter != null) {
            owner.adapter?.notifyDataSetChanged()
        }
    }
}
