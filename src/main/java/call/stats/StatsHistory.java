/*
 * Keeps a list of user ids and a map from id to Stats, and turns numeric quality levels into short
 * labels.
 */
package call.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsHistory {
    public List<Integer> ids = new ArrayList<>();
    public Map<Integer, Stats> statsById = new HashMap<>();

    public void clear() {
        ids.clear();
        statsById.clear();
    }

    /**
     * A Stats entry is returned only when the id is in both ids and statsById; if either is
     * missing, the result is null. The contains check scans the list linearly.
     */
    public Stats getStats(int uid) {
        if (!ids.contains(uid))
            return null;
        if (!statsById.containsKey(uid))
            return null;
        return statsById.get(uid);
    }

    /**
     * Levels 1 to 6 each get a label; any other value, such as 0 or a negative number, gives Unk.
     */
    public String qualityName(int quality) {
        switch (quality) {
            case 1:
                return "Exc";
            case 2:
                return "Good";
            case 3:
                return "Poor";
            case 4:
                return "Bad";
            case 5:
                return "VBad";
            case 6:
                return "Down";
            default:
                return "Unk";
        }
    }
}
