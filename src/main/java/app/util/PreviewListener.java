/*
 * Holds the setup task that creates and registers it; adds no methods of its own.
 */
package app.util;

import w.d.b.j2;

public final class PreviewListener implements j2.d {
    public final PreviewSetupTask task;

    public PreviewListener(PreviewSetupTask task) {
        this.task = task;
    }
}
