package w.j.c;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Stand-in for the context-compat helper under the obfuscated name the code imports (not served
 * here): a lock object and an executor that posts to a Handler.
 */
public final class a_2 {
    public static final Object a = new Object();

    private a_2() {
    }

    public static final class b implements Executor {
        private final Handler handler;

        public b(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
