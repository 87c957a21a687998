/*
 * Formats the remote side's figures into a multi-line block in the device locale; audioQuality and
 * the quality strings are printed with %s, so a null one shows as the text null.
 */
package call.stats;

import java.util.Locale;

public class RemoteStats extends Stats {
    public int videoDelay;
    public int audioNetDelay;
    public int audioJitter;
    public int audioLoss;
    public String audioQuality;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "Remote(%d)\n\n%dx%d %dfps\nQuality tx/rx: %s/%s\nVideo delay: %d ms\nAudio net delay/jitter: %dms/%dms\nAudio loss/quality: %d%%/%s",
                userId, width, height, fps, txQuality, rxQuality, videoDelay, audioNetDelay, audioJitter, audioLoss, audioQuality);
    }
}
