/*
 * Runnable that does nothing for what 0 or 1; other values throw.
 */
package com.zennevan.livestream.ui

class NoOpRunnable(val what: Int, val token: Int) : Runnable {
  override fun run() {
    when (what) {
      0 -> {
      }
      1 -> {
      }
      else -> throw NullPointerException()
    }
  }
}
