/*
 * Reloads the popular list with the shared current filter; each step is skipped if popularFragment
 * is null.
 */
package app.broadcasters

class PlayerUpdateRunnable(private val controller: HomeFragment) : Runnable {
    override fun run() {
        controller.popularFragment?.checkLoginReward()
        controller.popularFragment?.resetPaging()
        controller.popularFragment?.loadStreams(HomeFragment.currentFilter)
        controller.popularFragment?.setupInfiniteScroll()
    }
}
