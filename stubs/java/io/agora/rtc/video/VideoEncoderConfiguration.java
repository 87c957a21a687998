package io.agora.rtc.video;

/** Stand-in for the Agora RTC SDK's video encoder settings (no video is encoded here). */
public class VideoEncoderConfiguration {
    public static class VideoDimensions {
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public static final VideoDimensions VD_640x480 = new VideoDimensions();

    public int mirrorMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
    }
}
