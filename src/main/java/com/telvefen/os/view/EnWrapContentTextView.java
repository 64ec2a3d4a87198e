/*
 * Draws its text with its own line breaking instead of TextView's layout, and with wrap_content it
 * sets its height from the number of lines it made. calWordsPerLine splits the text at each
 * newline, and wherever the running sum of rounded-up character widths passes the content width.
 * It fills lsWordsAndWidth with each line's text and pixel width. onTextChanged, onMeasure and
 * onLayout rebuild that list, while calHeight, getShowLineCount and onDraw only read it. onDraw
 * puts each baseline one line height below the last, aligns each line by the horizontal gravity
 * bits, and stops at the view's bottom edge.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 英文版本
 * 父窗口不设置高度，根据内容高度显示。
 * 只对layout_height为LayoutParams.WRAP_CONTENT时有效。
 */
public class EnWrapContentTextView extends TextView {
    /**
     * 数据线条
     */
    private ArrayList<WordsAndWidth> lsWordsAndWidth = null;

    /**
     * layout_height属性的定义
     */
    private String sLayout_Height = null;

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public EnWrapContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Keeps the raw layout_height string; onMeasure compares it with "-2", the value of
        // LayoutParams.WRAP_CONTENT, to decide whether to size by line count.
        sLayout_Height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        lsWordsAndWidth = new ArrayList<WordsAndWidth>();
    }

    /**
     * @param context
     * @param attrs
     */
    public EnWrapContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sLayout_Height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        lsWordsAndWidth = new ArrayList<WordsAndWidth>();
    }

    /**
     * @param context
     */
    public EnWrapContentTextView(Context context) {
        super(context);
        // With no AttributeSet, sLayout_Height stays null, so onMeasure keeps TextView's own
        // height for views built this way.
        lsWordsAndWidth = new ArrayList<WordsAndWidth>();
    }

    /**
     * 内容改变
     *
     * @param text
     * @param start
     * @param lengthBefore
     * @param lengthAfter
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Line breaking depends on both text and width, so the line list is rebuilt on every text
        // change and every measure and layout pass.
        calWordsPerLine();
    }

    /**
     * 坐标变化
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        calWordsPerLine();
    }

    /**
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The lines are broken at the width just measured, so the first measure counts them too.
        calWordsPerLine();

        // The custom height applies when the height mode is UNSPECIFIED, or AT_MOST with the
        // computed height under the limit.
        int iHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int iHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (sLayout_Height != null && sLayout_Height.compareToIgnoreCase("-2") == 0) {
            int iCalHeight = calHeight();
            // The && binds tighter than ||, so EXACTLY never takes the computed height, and
            // AT_MOST takes it only when it is below the limit.
            if (iHeightMode == MeasureSpec.UNSPECIFIED || iHeightMode == MeasureSpec.AT_MOST && iCalHeight < iHeightSize) {
                this.setMeasuredDimension(this.getMeasuredWidth(), iCalHeight);
            }
        }
    }

    /**
     * 计算空间的高度
     *
     * @return
     */
    private int calHeight() {
        Paint paint = getPaint();
        int iLineHeight = getLineHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // iRealHeight is the font's extra room outside ascent and descent: (bottom - descent) plus
        // (ascent - top), rounded up.
        int iRealHeight = (int) Math.ceil(fm.bottom - fm.descent + fm.ascent - fm.top);
        int iMaxLen = lsWordsAndWidth.size() ;

        // Empty text still reserves one line, so the view keeps room for a single line.
        if(iMaxLen == 0){
            iMaxLen = 1;
        }

        // For example, paddings of 4 and 4, iRealHeight 2, line height 20 and three lines give 8 +
        // 2 + 60 = 70 pixels.
        return getPaddingTop() + getPaddingBottom() + iRealHeight + iLineHeight * iMaxLen;
    }

    /**
     * 显示行数
     * @return
     */
    public int getShowLineCount(){
        Paint paint = getPaint();
        int iMaxLen = lsWordsAndWidth.size();
        int iLineHeight = this.getLineHeight();
        int iControlHeight = this.getHeight();

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Starts from the same first baseline as getStartY and stops on the same y < height test
        // as onDraw, so the count matches the lines onDraw walks over, empty ones included. For
        // example, height 50, line height 20, no padding and ascent equal to top give baselines 20
        // and 40, so the count is 2.
        int y = iLineHeight + getPaddingTop() -  (int) Math.ceil(fm.ascent - fm.top);

        int i = 0;
        int iShowCount = 0;
        while(i < iMaxLen && y < iControlHeight){
            iShowCount++;
            y = y + iLineHeight;
            i ++ ;
        }

        return iShowCount;
    }

    /**
     * 计算每一行字符和宽度
     */
    private void calWordsPerLine() {
        // Before the first measure the width is 0 and no breaking is possible, so the old list is
        // left as it is.
        if (getMeasuredWidth() <= 0) {
            return;
        }
        // The list is cleared before rebuilding, so empty text leaves it empty and calHeight falls
        // back to one line.
        lsWordsAndWidth.clear();
        if (getText().length() > 0) {
            // Width left for text; a line breaks when its rounded-up sum passes this.
            int iWidth = getMeasuredWidth() - this.getPaddingRight() - this.getPaddingLeft();
            String sText = getText().toString();
            int iBegin = 0;
            int iWordWidth;
            int iLineTotal = 0;
            char cWords;
            float[] widths = new float[1];
            Paint p = getPaint();

            for (int i = 0; i < sText.length(); i++) {
                cWords = sText.charAt(i);
                if (cWords == '\n') {
                    // A newline ends the current line and is not stored itself, so the empty
                    // middle line in "a\n\nb" gets width 0.
                    lsWordsAndWidth.add(new WordsAndWidth(sText.substring(iBegin, i), iLineTotal));
                    iBegin = i + 1;
                    iLineTotal = 0;
                    continue;
                }

                // Each character is measured on its own and rounded up, so a line's total is an
                // integer no smaller than the float sum of its characters' widths.
                p.getTextWidths(String.valueOf(cWords), widths);
                iWordWidth = (int) Math.ceil(widths[0]);
                iLineTotal += iWordWidth;
                // 行首字符本身超宽时不再换行，避免死循环
                if (iLineTotal > iWidth && i > iBegin) {
                    // The stored width leaves out the character that overflowed. With content
                    // width 100 and each character 30 wide, "abcd" reaches 120 at "d", so "abc" is
                    // stored at 90 and "d" starts the next line.
                    lsWordsAndWidth.add(new WordsAndWidth(sText.substring(iBegin, i), iLineTotal - iWordWidth));
                    iBegin = i;
                    iLineTotal = 0;
                    // Stepping back makes the loop's i++ come back to the same character, so it is
                    // measured again as the first character of the new line.
                    i--;
                    continue;
                } else if (i == sText.length() - 1) {
                    // The last character closes the final line; when the text ends in a newline
                    // this branch is not reached, because the newline case continues first.
                    lsWordsAndWidth.add(new WordsAndWidth(sText.substring(iBegin, i + 1), iLineTotal));
                }
            }

            // A trailing newline adds an entry of width 0, so calHeight counts one more line while
            // onDraw draws nothing there.
            if (sText.charAt(sText.length() - 1) == '\n') {
                lsWordsAndWidth.add(new WordsAndWidth("\n", 0));
            }
        }
    }

    /**
     * Baseline of the first line: one line height below the top padding, raised by ceil(ascent -
     * top), the font's room above the ascent.
     */
    private int getStartY(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int iRealHeight = (int) Math.ceil(fm.ascent - fm.top);
        return getLineHeight() + getPaddingTop() - iRealHeight;
    }

    /**
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // Uses the color list's default color, so state-specific text colors are not applied by
        // this drawing.
        paint.setColor(getTextColors().getDefaultColor());
        WordsAndWidth words;
        int iMaxLen = lsWordsAndWidth.size();

        int iLineHeight = this.getLineHeight();
        int iControlHeight = this.getHeight();
        int y = this.getStartY(paint);

        int iAlign = this.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

        for (int i = 0; i < iMaxLen && y < iControlHeight; i++, y += (iLineHeight)) {
            words = lsWordsAndWidth.get(i);
            // Zero-width entries, such as empty lines and the trailing-newline marker, are skipped
            // here but still move y down by one line.
            if (words == null || words.iWidth <= 0) {
                continue;
            }

            int iLeftPadding = this.getPaddingLeft();
            // Only the horizontal bits decide: RIGHT, CENTER_HORIZONTAL, else the left padding.
            if (iAlign == Gravity.RIGHT) {
                // Right alignment puts the line's end at the right padding edge. Center places the
                // line midway in the content width: width 200, paddings 10 and 10 and a line of 80
                // give 10 + (200 - 80 - 20) / 2 = 60.
                iLeftPadding = this.getWidth() - words.iWidth - this.getPaddingRight();
            } else if (iAlign == Gravity.CENTER_HORIZONTAL) {
                iLeftPadding = this.getPaddingLeft() + (this.getWidth() - words.iWidth - this.getPaddingLeft() - this.getPaddingRight()) / 2;
            }

            // super.onDraw is not called, so TextView's own text rendering does not appear; only
            // these lines are drawn.
            canvas.drawText(words.sWords, iLeftPadding, y, paint);
        }
    }

    /**
     * 装载字符和宽度
     */
    private class WordsAndWidth {
        /**
         * One broken line: its characters and the summed rounded-up width that onDraw aligns by; a
         * width of zero marks a line with nothing to draw.
         */
        public String sWords;
        public int iWidth;

        public WordsAndWidth(String s, int i) {
            sWords = s;
            iWidth = i;
        }
    }
}
