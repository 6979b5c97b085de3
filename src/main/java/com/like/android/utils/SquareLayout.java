/*
 * A RelativeLayout that always measures itself square by reusing its width constraint as the
 * height constraint. The four constructors just forward to the matching RelativeLayout
 * constructors so that XML inflation with any style arguments still works.
 */
package com.like.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

class SquareLayout extends RelativeLayout {

    @SuppressWarnings("unused")
    public SquareLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    @SuppressWarnings("unused")
    public SquareLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec twice means an exact width of 300px also yields an exact height
        // of 300px, and the real height constraint is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
