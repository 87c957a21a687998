/*
 * A RecyclerView whose height can be capped by a styled attribute. The constructor reads the cap
 * once, and onMeasure applies it on each measure pass.
 */
package com.zennevan.Utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zennevan.R;

public class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeight = 0;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // A value of 0, or a negative value such as match_parent, turns the cap off because of the
        // check below.
        maxHeight = styledAttrs.getLayoutDimension(0, maxHeight);
        styledAttrs.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {

        int heightSpecModified = heightSpec;

        if (maxHeight > 0) {
            // Replaces the parent's spec entirely. With a cap of 300px and an exact 500px spec,
            // the view measures at most 300px.
            heightSpecModified = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, heightSpecModified);
    }
}
