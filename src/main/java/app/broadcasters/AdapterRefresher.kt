package app.broadcasters

internal class AdapterRefresher(private val owner: BroadcasterFragment) :
    Runnable {
    override fun run() {
        // Does nothing while the adapter is null. Otherwise all rows are redrawn.
        if (owner.adapter != null) {
            owner.adapter!!.notifyDataSetChanged()
        }
    }

}
