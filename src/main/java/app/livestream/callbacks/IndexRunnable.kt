/*
 * Runnable carrying one integer index, fixed at construction and readable afterwards.
 */
package app.livestream.callbacks

class IndexRunnable(val index: Int) : Runnable {
    override fun run() {
    }
}
