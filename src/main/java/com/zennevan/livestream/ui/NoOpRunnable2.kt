/*
 * Singleton Runnable whose run does nothing, for calls that require one.
 */
package com.zennevan.livestream.ui

object NoOpRunnable2 : Runnable {
    override fun run() { }
}
