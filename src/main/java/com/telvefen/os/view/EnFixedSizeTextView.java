/*
 * Text view that lays out its own text. setText(String) breaks the string into lines that fit the
 * padded width, stopping once the lines reach the view's height. onDraw paints those lines one
 * line height apart, aligned left, right or centred. The line list is built by setText and read by
 * onDraw, so setText only lays out text once the view has a size. Its return value tells the
 * caller how many characters fit, so the rest can be shown elsewhere.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

public class EnFixedSizeTextView extends TextView {

    public EnFixedSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EnFixedSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnFixedSizeTextView(Context context) {
        super(context);
    }

    /**
     * Lines built by setText(String), each with the summed pixel width of its characters, drawn in
     * order by onDraw.
     */
    private ArrayList<WordsAndWidth> lsWordsAndWidth = new ArrayList<WordsAndWidth>();

    /**
     * Returns the index just past the last character placed. It returns 0, and leaves the list
     * unchanged, when the view has no size yet or the text is null or empty.
     */
    public int setText(String sText) {
        int iUseLen = 0; // 已经使用的文字长度
        int iWidth = getWidth();
        int iHeight = getHeight();
        if (iWidth > 0 && iHeight > 0 && sText != null && sText.length() > 0) {
            lsWordsAndWidth.clear();

            int iLineHeight = getLineHeight();
            int iY = iHeight;

            int iLastX = 0;
            int iTempWidth = 0;
            float[] fWidth = new float[1];
            Paint paint = this.getPaint();
            // iY tracks the baseline of the line being filled, so the loop condition iY < iHeight
            // stops adding lines once the next baseline would fall below the view.
            iY = getStartY(paint);
            iWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            for (int i = iUseLen; i < sText.length() && iY < iHeight; i++) {
                char cValue = sText.charAt(i);
                if ('\n' == cValue) {
                    // The newline itself is left out of the line; an empty line gets width 0.
                    lsWordsAndWidth.add(new WordsAndWidth(sText.substring(iUseLen, i), iTempWidth));
                    iLastX = i + 1;
                    iY += iLineHeight;
                    iUseLen = iLastX; // 下一次处理的开始位置
                    iTempWidth = 0;
                } else {

                    // Each character is measured on its own and rounded up, so a line's stored
                    // width can be slightly more than drawing the whole string takes.
                    paint.getTextWidths(String.valueOf(cValue), fWidth); // 当前字符占用的宽度
                    int iOneWidth = (int) Math.ceil(fWidth[0]); // 当前一个字的宽度
                    iTempWidth += iOneWidth; // 累计宽度
                    if (iTempWidth > iWidth && i > iUseLen) // 超出了一行单元格的宽度，行首字符本身超宽时不换行
                    {
                        // E.g. with a usable width of 100 and 30 px characters, the fourth
                        // character makes 120, so the first three form a line of width 90 and i--
                        // re-measures the fourth as the start of the next line.
                        lsWordsAndWidth.add(new WordsAndWidth(sText.substring(iUseLen, i), iTempWidth - iOneWidth));
                        iLastX = i;
                        iUseLen = iLastX; // 下一次处理的开始位置
                        iTempWidth = 0;
                        iY += iLineHeight;
                        i--;// 上一个要重新计算
                    } else {
                        // The last character closes the pending line, since no newline or overflow
                        // will.
                        if (i == sText.length() - 1) {
                            lsWordsAndWidth.add(new WordsAndWidth(sText.substring(iUseLen, i + 1), iTempWidth));
                            iLastX = i + 1;
                            iUseLen = iLastX; // 下一次处理的开始位置
                            iY += iLineHeight;
                        }
                    }
                }
                invalidate(); // 每处理一个字符都刷新
            }
        }
        return iUseLen;
    }

    private int getStartY(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline of the first line: one line height below the top padding, raised by the gap
        // between the font's top and ascent.
        return getLineHeight() + this.getPaddingTop() - (int) Math.ceil(fm.ascent - fm.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lsWordsAndWidth.size() > 0) {
            Paint paint = this.getPaint();
            // Uses the colour list's default colour, so state-specific text colours are not
            // applied.
            paint.setColor(this.getTextColors().getDefaultColor());

            int iYInc = getLineHeight();
            int iY = getStartY(paint);
            int iX = getPaddingLeft();

            int iDrawGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            WordsAndWidth tempOne;
            for (int i = 0; i < lsWordsAndWidth.size(); i++) {
                tempOne = lsWordsAndWidth.get(i);
                if (tempOne != null && tempOne.iWidth > 0) {
                    // Only the horizontal bits decide: RIGHT, CENTER_HORIZONTAL, else the left
                    // padding.
                    if (iDrawGravity == Gravity.RIGHT) {
                        iX = this.getWidth() - tempOne.iWidth - getPaddingRight();
                    } else {
                        if (iDrawGravity == Gravity.CENTER_HORIZONTAL) {
                            iX = ((this.getWidth() - tempOne.iWidth - getPaddingLeft() - getPaddingRight()) / 2) + getPaddingLeft();
                        }
                    }
                    canvas.drawText(tempOne.sWords, iX, iY, paint);
                }
                // Steps down even for skipped zero-width lines, so blank lines keep their space.
                iY += iYInc;
            }
        }
    }

    private class WordsAndWidth {

        public String sWords; // 当前字符
        public int iWidth; // 字符宽度

        public WordsAndWidth(String _sWords, int _iWidth) {
            sWords = _sWords;
            iWidth = _iWidth;
        }
    }
}
