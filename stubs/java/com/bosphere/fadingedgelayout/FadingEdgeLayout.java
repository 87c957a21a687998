package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the FadingEdgeLayout widget (a container that fades its edges), which is not
 * served here: a plain FrameLayout, without the fade.
 */
public class FadingEdgeLayout extends FrameLayout {
    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
