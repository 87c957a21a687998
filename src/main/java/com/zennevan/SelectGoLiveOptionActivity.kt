/*
 * Prepares a live stream by showing a camera preview, fetching the device location and letting the
 * user pick a cover image. On Go Live it freezes the controls and starts a four-second
 * GoLiveCountdown carrying the chosen options. The startStreaming answer either stores
 * streamingData or, on failure, cancels the countdown and restores the controls. Results for the
 * image picker and location reach their helpers through onActivityResult and
 * onRequestPermissionsResult. onDestroy stops the countdown and frees the tick sound.
 */
package com.zennevan

import android.content.Intent
import android.location.Location
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.callbacks.BaseActivity
import app.callbacks.GoLiveCountdown
import app.callbacks.LocationSuccessListener
import app.callbacks.LocationUpdateCallback
import app.util.CameraViewState
import app.util.ImagePickerHelper
import app.util.LocationHelper
import app.util.PreviewSetupTask
import app.util.SharedPreferenceUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.location.LocationCallback
import com.google.gson.Gson
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.StreamingDataUserModel
import com.zennevan.Utility.AutoFitTextureView
import org.json.JSONObject

/**
 * Go-live screen: camera preview, title, single or multi-guest mode, video or podcast (audio).
 * "Go Live" runs a countdown (GoLiveCountdown), which sends startStreaming for video and then
 * opens the stream screen.
 */
class SelectGoLiveOptionActivity : BaseActivity(), ImagePickerHelper.PickerCallback {

    /**
     * Set only by a successful startStreaming answer.
     */
    var streamingData: StreamingDataUserModel? = null
    var cameraPreview: CameraViewState? = null
    var mediaPlayer: MediaPlayer? = null
    var isTakingPhoto = false
    /**
     * While this is null, goLive sends 0.0 for both coordinates.
     */
    var currentLocation: Location? = null
    var locationHelper: LocationHelper? = null
    var locationCallback: LocationCallback? = null
    var countdown: GoLiveCountdown? = null
    var imagePickerHelper: ImagePickerHelper? = null
    var loginUser: LoginResponse? = null
    var streamImagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_go_live_option)
        // loginUser is null when no "userData" is stored, hence the safe calls on it.
        loginUser = Gson().fromJson(SharedPreferenceUtils.getInstance(this).getString("userData", ""), LoginResponse::class.java)
        findViewById<SimpleDraweeView>(R.id.imgRoundProfile).setImageURI(loginUser?.thumbProfilePicture)
        // The countdown's tick (GoLiveCountdown.onTick plays it).
        mediaPlayer = MediaPlayer.create(this, R.raw.countdown_tick)

        locationHelper = LocationHelper(this)
        locationCallback = LocationUpdateCallback(this)
        // The location is requested at start; LocationSuccessListener receives the result.
        locationHelper?.fetchLocation(LocationSuccessListener(this))

        startCameraPreview()

        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.switchPodcast).setOnClickListener {
            // The view's selected state is the podcast flag; goLive reads it to pick audio or
            // video.
            it.isSelected = !it.isSelected
        }
        findViewById<SimpleDraweeView>(R.id.imgRoundProfile).setOnClickListener {
            // A new helper is made on each tap, and onActivityResult forwards results to the
            // latest one.
            imagePickerHelper = ImagePickerHelper(this, this)
            imagePickerHelper?.showPickerChoice()
        }
        findViewById<AppCompatButton>(R.id.goLiveNow).setOnClickListener { goLive() }
    }

    fun startCameraPreview() {
        val textureView = findViewById<AutoFitTextureView>(R.id.textureView)
        cameraPreview = CameraViewState(this, textureView)
        // The setup is posted so it runs after the TextureView is attached.
        textureView.post(PreviewSetupTask(cameraPreview!!))
    }

    /**
     * The stream data every stream screen starts from; mode "1" single, "2" multi-guest; type "1"
     * video, "2" audio.
     */
    fun goLive() {
        // Without a network, nothing is disabled and no countdown starts.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet_available), Toast.LENGTH_SHORT).show()
            return
        }
        val isAudio = findViewById<ImageView>(R.id.switchPodcast).isSelected
        val streamData = JSONObject()
        streamData.put("streaming_title", findViewById<AppCompatEditText>(R.id.streamTitle).text.toString().trim())
        // Anything other than single mode, i.e. multicatmode, is sent as "2".
        streamData.put("streaming_mode_type", if (findViewById<RadioButton>(R.id.singlemode).isChecked) "1" else "2")
        streamData.put("streaming_type", if (isAudio) "2" else "1")
        streamData.put("latitude", currentLocation?.latitude ?: 0.0)
        streamData.put("longitude", currentLocation?.longitude ?: 0.0)
        // The controls are frozen so the options can't change while the countdown runs.
        setControlsEnabled(false)
        findViewById<TextView>(R.id.tvTimer).visibility = View.VISIBLE
        // 4000 ms in total with a tick every 1000 ms.
        countdown = GoLiveCountdown(this, streamData, 4000, 1000)
        countdown?.start()
    }

    fun setControlsEnabled(enabled: Boolean) {
        for (id in intArrayOf(R.id.goLiveNow, R.id.singlemode, R.id.multicatmode, R.id.imgRoundProfile,
                R.id.back_icon, R.id.streamTitle, R.id.switchPodcast)) {
            // Both flags are set so the views neither take clicks nor look active.
            findViewById<View>(id).isClickable = enabled
            findViewById<View>(id).isEnabled = enabled
        }
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        val json = JSONObject(response)
        // Answers with any other method_name are ignored.
        if (json.getString("method_name") == "startStreaming") {
            runOnUiThread {
                if (json.getInt("code") == 1) {
                    streamingData = Gson().fromJson(json.getJSONObject("data").toString(), StreamingDataUserModel::class.java)
                } else {
                    // Undoes everything goLive changed: the countdown, the timer text and the
                    // disabled controls.
                    countdown?.cancel()
                    findViewById<TextView>(R.id.tvTimer).visibility = View.GONE
                    setControlsEnabled(true)
                    Toast.makeText(this, json.getString("message"), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onSuccess(list: List<ChosenImage>) {
        isTakingPhoto = false
        if (list.isNotEmpty()) {
            // Only the first chosen image is used; its path becomes the stream image.
            streamImagePath = list[0].originalPath
            findViewById<SimpleDraweeView>(R.id.imgRoundProfile).setImageURI("file://" + streamImagePath)
        }
        // The preview is set up again after every successful pick, even an empty one, but not
        // after onError.
        startCameraPreview()
    }

    override fun onError(error: String?) {
        isTakingPhoto = false
        // A null error shows as the text "null".
        Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePickerHelper?.handleActivityResult(requestCode, resultCode, data)
        // The location helper sees every activity result and decides by requestCode.
        locationHelper?.retryAfterResult(requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        imagePickerHelper?.handlePermissionResult(requestCode, permissions, grantResults)
        locationHelper?.handleLocationPermissionResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // The countdown is cancelled before the player is released, so no tick plays on a released
        // player.
        countdown?.cancel()
        mediaPlayer?.release()
        super.onDestroy()
    }
}
