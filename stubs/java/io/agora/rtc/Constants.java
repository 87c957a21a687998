package io.agora.rtc;

/** Stand-in for the Agora RTC SDK's constants (the native engine can't load on a JVM host). */
public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;
}
