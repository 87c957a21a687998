package io.agora.rtc.video;

import android.view.View;

/** Stand-in for the Agora RTC SDK's render target: a view bound to a user id. */
public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
