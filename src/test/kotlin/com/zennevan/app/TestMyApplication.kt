package com.zennevan.app

import app.callbacks.BaseActivity
import app.util.SharedPreferenceUtils

/**
 * Robolectric uses this in place of MyApplication in tests (Test + the application's name): each
 * test gets a new Application, so the process-wide singletons that hold the previous test's context
 * (the prefs singleton, the shared socket) are let go first, and no chat screen is open, as in a
 * new process (ChatActivity.isPaused).
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        SharedPreferenceUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BaseActivity.socketManager?.disconnect()
        BaseActivity.socketManager = null
        com.zennevan.ChatActivity.isPaused = true
        super.onCreate()
    }
}
