/*
 * Forces a square: the measured width is reused as the exact height, so children are laid out in a
 * width-by-width box.
 */
package com.prirerix.axjt.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telvefen.os.view.ViewAction;

/**
 * 高度自适配
 */
public class FitHeightLinearLayout extends LinearLayout
{
	public FitHeightLinearLayout(Context context, AttributeSet attr) 
	{
		super(context, attr);
	}

	public FitHeightLinearLayout(Context context) 
	{
		super(context);
	}

	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width  = ViewAction.measure(widthMeasureSpec);
		// A zero width skips the override and measures normally.
		if( width != 0)
		{
			this.setMeasuredDimension(width, width);
			// Passing the height as EXACTLY makes LinearLayout measure its children within the
			// square; a width of 600 gives a height of 600.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
