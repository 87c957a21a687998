/*
 * Reruns owner.fetchLocation with its stored listener, so an earlier fetchLocation call is
 * required.
 */
package app.util

class LocationRetryTask(private val owner: LocationHelper) : Runnable {
    override fun run() {
        owner.fetchLocation(owner.locationListener!!)
    }
}
