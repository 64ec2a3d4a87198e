/*
 * Cuts its own text on each layout down to the part that fits in its visible height. getLineNum
 * finds the layout line that sits one line height above the bottom of the content area.
 * getCharCount turns that line into the character offset where it ends, and onLayout replaces the
 * text with the prefix up to that offset. Both helpers rely on getLayout(), which exists only once
 * the text has been laid out.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 续读TextView
 * 根据预览状态显示宽度，设置ReadView.setText（），会根据显示字符个数判断显示位置。
 * xxx.setText(xxx .subSequence(0, 显示长度.);)
 */
public class ReadView extends TextView {

    public ReadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.setText(getText().subSequence(0, this.getCharCount()));
    }

    /**
     * 续读位置
     *
     * @return
     */
    public int getCharCount() {
        return getLayout().getLineEnd(this.getLineNum());
    }

    /**
     * 续读行号
     *
     * @return
     */
    protected int getLineNum() {
        // 控件Y值
        int y = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - this.getLineHeight();
        // 得到行
        return getLayout().getLineForVertical(y);
    }
}
