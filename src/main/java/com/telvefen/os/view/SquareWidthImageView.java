/*
 * An ImageView that is measured as a square whose side is the size in its width spec, whatever
 * height the parent offers. ViewAction.measure gives that size in every spec mode. When it is
 * non-zero, both specs become EXACTLY that size before ImageView measures. When it is zero, as
 * under UNSPECIFIED with no size, ImageView sizes itself as usual.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方向ImageView，尺寸根据宽度计算
 */
public class SquareWidthImageView extends ImageView {

    public SquareWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareWidthImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iWidthSize = ViewAction.measure(widthMeasureSpec);

        // Zero means no usable width, so both original specs go to ImageView untouched.
        if (iWidthSize != 0) {
            this.setMeasuredDimension(iWidthSize, iWidthSize);
            // Both specs are made EXACTLY so the super call keeps the square instead of sizing
            // to the image.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(iWidthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(iWidthSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
