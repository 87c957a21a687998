package tyrantgit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the HeartLayout widget (floating hearts), which is not served here. It counts the
 * hearts asked for; no animation is drawn.
 */
public class HeartLayout extends RelativeLayout {
    private int heartCount;

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart(int color) {
        heartCount++;
    }

    public int getHeartCount() {
        return heartCount;
    }
}
