package com.zennevan.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link TextureView} that takes the full size given by its measure specs.
 */
public class AutoFitTextureView extends TextureView {



    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }



    /**
     * Ignores the spec modes and always takes the full spec size, even under AT_MOST or
     * UNSPECIFIED, where that size may be 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
