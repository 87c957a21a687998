/*
 * Formats the local side's figures, together with the shared Stats fields, into a multi-line text
 * block. Numbers follow the device locale, so an appCpu of 12.34 prints as 12.3 in English and
 * 12,3 in German; %% prints a literal percent sign.
 */
package call.stats;

import java.util.Locale;

public class LocalStats extends Stats {
    public int lastMileDelay;
    public int videoTx;
    public int videoRx;
    public int audioTx;
    public int audioRx;
    public double appCpu;
    public double totalCpu;
    public int lossTx;
    public int lossRx;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "Local(%d)\n\n%dx%d %dfps\nLastMile delay: %d ms\nVideo tx/rx (kbps): %d/%d\nAudio tx/rx (kbps): %d/%d\nCPU: app/total %.1f%%/%.1f%%\nQuality tx/rx: %s/%s\nLoss tx/rx: %d%%/%d%%",
                userId, width, height, fps, lastMileDelay, videoTx, videoRx, audioTx, audioRx, appCpu, totalCpu, txQuality, rxQuality, lossTx, lossRx);
    }
}
