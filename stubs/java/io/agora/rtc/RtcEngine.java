package io.agora.rtc;

import android.content.Context;
import android.view.TextureView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Stand-in for the Agora RTC engine. The real engine is native code that can't load on a JVM
 * host; this one keeps the channel joined, the client role and the local audio mute state, and
 * answers every call with success. No media is sent or received, and no engine callback is sent.
 */
public class RtcEngine {
    private String channel;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioMuted;

    private RtcEngine() {
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine();
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int setClientRole(int newRole) {
        role = newRole;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public int getClientRole() {
        return role;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }
}
