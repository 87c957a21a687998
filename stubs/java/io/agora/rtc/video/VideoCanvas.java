package io.agora.rtc.video;

import android.view.View;

/** Stand-in for the Agora RTC SDK's render target: a view bound to a user id (no video is drawn here). */
public class VideoCanvas {
    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
