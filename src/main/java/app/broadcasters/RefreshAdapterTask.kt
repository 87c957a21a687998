package app.broadcasters

/**
 * Redraws the popular list, and does nothing while no adapter exists.
 */
class RefreshAdapterTask(private val owner: BroadcasterFragment2) : Runnable {
    override fun run() {
        owner.broadcasterAdapter?.notifyDataSetChanged()
    }
}
