/*
 * Logs each failure passed to it as a debug message with the exception's localized text.
 */
package com.zennevan

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

object ExceptionLogger : OnFailureListener {
 override fun onFailure(e: Exception) {
  Log.d("AppLog == ", "Exception :: ${e.localizedMessage}")
 }
}
