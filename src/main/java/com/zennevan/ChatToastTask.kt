/*
 * Shows a short toast on the chat screen from a posted task. The mode picks how `data` is read: 0
 * expects a `String`, and 1 expects a `JSONObject` with a `message` field. A mismatched type
 * throws `ClassCastException`, and any other mode does nothing.
 */
package com.zennevan

import android.widget.Toast
import org.json.JSONObject

class ChatToastTask(private val mode: Int, private val activity: ChatActivity, private val data: Any) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val msg = data as String
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                val obj = data as JSONObject
                val message = obj.getString("message")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
