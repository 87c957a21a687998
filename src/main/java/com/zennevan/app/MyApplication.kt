/*
 * Keeps app-wide state: onCreate sets up Fresco and the AgoraManager (pluginRegistry), and one
 * LoaderThread is created lazily by ensureLoaderStarted, initialize or rtcEngine and dropped by
 * reset. That LoaderThread supplies the RtcEngine.
 */
package com.zennevan.app

import android.app.Application
import app.callbacks.agora.rtc.AgoraManager
import app.callbacks.agora.rtc.LoaderThread
import call.stats.StatsHistory
import com.facebook.drawee.backends.pipeline.Fresco
import io.agora.rtc.RtcEngine

/**
 * The app's Application: Fresco, the engine's event handler (pluginRegistry), the engine holder
 * started on demand, and the stream stats store.
 */
open class MyApplication : Application() {

    lateinit var pluginRegistry: AgoraManager

    val sessionStore = StatsHistory()

    private var loader: LoaderThread? = null

    val rtcEngine: RtcEngine
        get() = ensureLoaderStarted().rtcEngine

    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this)
        pluginRegistry = AgoraManager()
    }

    fun loaderThread(): LoaderThread? = loader

    @Synchronized
    fun ensureLoaderStarted(): LoaderThread {
        // Synchronized, so two callers cannot both create a LoaderThread; onCreate must have set
        // pluginRegistry first, or the lateinit read throws.
        if (loader == null) {
            loader = LoaderThread(applicationContext, "", pluginRegistry)
        }
        return loader!!
    }

    fun initialize(): LoaderThread = ensureLoaderStarted()

    @Synchronized
    fun reset() {
        // Exits the thread before dropping it, and clears the stats store, so the next call starts
        // a fresh engine holder.
        loader?.exit()
        loader = null
        sessionStore.clear()
    }

    companion object {
        var inForeground = false
    }
}
