/*
 * Builds short text IDs from the current time in milliseconds, written in a 64-symbol alphabet.
 * nextId encodes the clock through encode and compares the result with the last one it handed out.
 * Calls within the same millisecond get a dot and a running counter appended. That shared static
 * state is guarded only by nextId being synchronized.
 */
package app.idgen;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class UniqueIdGenerator {

    public static char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    public static int alphabetLength = alphabet.length;

    public static String lastTimestamp = null;
    public static int counter = 0;
    /**
     * Reverse lookup from a symbol to its digit value, filled once by the static block below.
     */
    public static Map<Character, Integer> charIndex = new HashMap<>(alphabetLength);

    static {
        for (int i = 0; i < alphabetLength; i++) {
            charIndex.put(alphabet[i], i);
        }
    }

    /**
     * Expects a non-negative value and emits digits most-significant first, e.g. 65 gives "11".
     * The do-while makes 0 give "0".
     */
    public static String encode(long i) {
        StringBuilder sb = new StringBuilder();
        do {
            sb.insert(0, alphabet[(int) (i % alphabetLength)]);
            i /= alphabetLength;
        } while (i > 0);
        return sb.toString();
    }

    public static synchronized String nextId() {
        String timestamp = encode(new Date().getTime());
        // A new millisecond restarts the counter, so IDs run "T", "T.0", "T.1" within one tick.
        if (!timestamp.equals(lastTimestamp)) {
            counter = 0;
            lastTimestamp = timestamp;
            return timestamp;
        }
        // use sequential id
        return
                new StringBuilder().append(timestamp).append(".")
                        .append(encode(counter++))
                        .toString();
    }
}
