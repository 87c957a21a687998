package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK's engine callbacks: those the app's handler overrides, and the
 * stats types its screens' callbacks take. RtcEngine (the stand-in) sends none of them.
 */
public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
    }

    public static class LocalVideoStats {
    }

    public static class RemoteVideoStats {
    }

    public static class RemoteAudioStats {
    }

    public static class LastmileProbeResult {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }
}
