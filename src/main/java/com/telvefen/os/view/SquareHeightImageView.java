/*
 * An ImageView that measures itself as a square whose side is the size in the height spec.
 * ViewAction.measure returns that size for every spec mode. When the size is non-zero, both specs
 * are rewritten as EXACTLY that size before ImageView measures. A size of 0, for example from
 * UNSPECIFIED with no size, leaves ImageView's normal measuring in place.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 *  图片显示容器
 */
public class SquareHeightImageView extends ImageView {

    public SquareHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iHeightSize = ViewAction.measure(heightMeasureSpec);

        if (iHeightSize != 0) {
            // Width is taken from the height, so any width the parent offered is ignored.
            this.setMeasuredDimension(iHeightSize, iHeightSize);
            // Both specs are made EXACTLY so ImageView's own measuring keeps the square.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(iHeightSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(iHeightSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
