/*
 * An ImageView whose measured width and height both equal the size in its height spec.
 * ViewAction.measure gives that size whatever the spec mode. A non-zero size replaces both specs
 * before the super call, so ImageView ends up square. A zero size, as under UNSPECIFIED with no
 * size, lets ImageView measure as usual from its drawable.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方向ImageView，尺寸根据高度计算
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iHeightSize = ViewAction.measure(heightMeasureSpec);
        // Zero means no usable height, so the parent's specs pass through unchanged.
        if (iHeightSize != 0) {
            this.setMeasuredDimension(iHeightSize, iHeightSize);
            // ImageView's onMeasure then sees an exact width and height, both the height's size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(iHeightSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(iHeightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
