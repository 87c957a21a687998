/*
 * Takes a snapshot of the activity's localSurface and compresses it to JPEG. The bytes are stored
 * in imageData and a timestamped file name in pendingText, both on the activity. They are then
 * emitted as uploadStreamingPicture through the shared socket manager, together with the streaming
 * id and channel name. A surface with no bitmap produces no upload, and any exception from
 * compression or emit is logged and goes no further.
 */
package app.livestream.callbacks

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.util.Log
import app.callbacks.BaseActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class LocalSurfaceSnapshotRunnable(private val activity : LiveVideoStreamActivity) : Runnable{
    override fun run() {
        val bmp = activity.localSurface.bitmap
        if (bmp != null) {
            try {
                Log.d("StreamApp == ", "bitmap : $bmp")
                val stream = ByteArrayOutputStream()
                // Quality 25 on the 0 to 100 JPEG scale keeps the uploaded payload small.
                bmp.compress(Bitmap.CompressFormat.JPEG, 25, stream)
                activity.imageData = stream.toByteArray()
                val date = Date()
                // The pattern gives day, short month name, four-digit year, then 24-hour hours,
                // minutes and seconds with no separators; the month name follows the default
                // locale.
                @SuppressLint("SimpleDateFormat") val dateFormatter = SimpleDateFormat("ddMMMyyyyHHmmss")
                val time = dateFormatter.format(date)
                activity.pendingText = "streamingImage$time.jpeg"
                if (activity.imageData != null) {
                    val requestJSONObject = JSONObject()
                    requestJSONObject.put("streaming_id", activity.streamingId)
                    requestJSONObject.put("streaming_channel_name", activity.channelName)
                    requestJSONObject.put("image_name", activity.pendingText)
                    requestJSONObject.put("image_data", activity.imageData)
                    BaseActivity.socketManager?.emit(
                        "uploadStreamingPicture",
                        "response",
                        requestJSONObject,
                        false,
                        false,
                        activity
                    )
                }
            } catch (e: Exception) {
                Log.d(
                    "StreamApp == ",
                    "Error while load localSurface Image : ${e.message}"
                )
            }
        }
    }
}
