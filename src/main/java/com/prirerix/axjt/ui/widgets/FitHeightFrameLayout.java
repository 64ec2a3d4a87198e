/*
 * Sizes itself to a 4:1 box: the height is a quarter of the measured width, and children are
 * measured against that exact height.
 */
package com.prirerix.axjt.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telvefen.os.view.ViewAction;

public class FitHeightFrameLayout extends FrameLayout
{
	public FitHeightFrameLayout(Context context, AttributeSet attr)
	{
		super(context, attr);
	}
	
	public FitHeightFrameLayout(Context context)
	{
		super(context);
	}

	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width  = ViewAction.measure(widthMeasureSpec);
		// With a width of 0 the normal FrameLayout measuring is used unchanged.
		if( width != 0)
		{
			// Integer division, so a width of 810 gives a height of 202.
			int height = width/4;
			this.setMeasuredDimension(width, height);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
