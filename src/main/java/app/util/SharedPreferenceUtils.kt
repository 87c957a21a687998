/*
 * Process-wide singleton around one private SharedPreferences file. getInstance creates it lazily
 * under a lock and keeps only the application context, so holding it does not pin an activity.
 * Reads pass straight through with the caller's default. Writes share one editor and commit
 * synchronously, so each put is stored before it returns.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceUtils private constructor(private var context: Context) {
    private val preferences: SharedPreferences
    val editor: SharedPreferences.Editor


    fun getBoolean(keyFlag: String, updated: Boolean): Boolean {
        return preferences.getBoolean(keyFlag, updated)
    }


    fun getString(key: String, defaultValue: String): String? {
        return preferences.getString(key, defaultValue)
    }

    fun putString(key: String, value: String) {
        editor.putString(key, value)
        editor.commit()
    }

    fun putBoolean(key: String, value: Boolean ) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    companion object {

        private var instance: SharedPreferenceUtils? = null

        @Synchronized
        fun getInstance(
            context: Context
        ): SharedPreferenceUtils {
            if (instance == null) {
                instance = SharedPreferenceUtils(context.applicationContext)
            }
            return instance as SharedPreferenceUtils
        }
    }

    init {
        this.preferences =
            this.context.getSharedPreferences("LineBullyPreferences", Context.MODE_PRIVATE)
        this.editor = preferences.edit()
    }
}
