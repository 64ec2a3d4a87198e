/*
 * Manages at most one PopupWindow at a time. Each show() first dismisses any popup it still holds,
 * then builds a new focusable popup around the given view with a transparent background that
 * closes on a touch outside. The first show() places it at a gravity and offset in the window. The
 * second fills the parent and drops it below an anchor view.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class EnPopWindow {
	private PopupWindow mWindow = null;
	
	public void show(View view,int gravity ,final int x,final int y){
		this.dismiss();
		mWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Colour 0 makes the popup background fully transparent.
		ColorDrawable dw = new ColorDrawable(0);
		mWindow.setBackgroundDrawable(dw);
        mWindow.update();
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		mWindow.showAtLocation(view, gravity ,x, y);
		// On ACTION_OUTSIDE the popup is closed through dismiss(), which also clears mWindow so a
		// later show() starts fresh.
		mWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {  
	            if (event.getAction() ==MotionEvent.ACTION_OUTSIDE ) {  
	            	dismiss(); 
	            	return true;
	            }  
	            return false;
			}
		});  
	}
	
    public void show(Context ctx, View view,View anchor)
    {
        this.dismiss();
        mWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0);
        mWindow.setBackgroundDrawable(dw);
        mWindow.update();
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() ==MotionEvent.ACTION_OUTSIDE ) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        mWindow.showAsDropDown(anchor);
    }

	public void dismiss(){
		if(mWindow != null){
			mWindow.dismiss();
			mWindow = null;
		}
	}

    /**
     * Also true when a held popup was closed some other way than dismiss() here, since mWindow
     * then stays non-null but is no longer showing.
     */
    public boolean isDismiss()
    {
        if (mWindow != null && mWindow.isShowing())
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
