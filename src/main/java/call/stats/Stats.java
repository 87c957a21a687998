/*
 * Fields shared by LocalStats and RemoteStats and printed in both of their texts.
 */
package call.stats;

public class Stats {
    public long userId;
    public int width;
    public int height;
    public int fps;
    public String rxQuality;
    public String txQuality;
}
