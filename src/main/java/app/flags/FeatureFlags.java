/*
 * Holds one public, mutable on/off flag that starts as true.
 */
package app.flags;

public class FeatureFlags {

    public boolean enabled = true;
}
