/*
 * Image view that draws its picture clipped to a circle centred in the view, with a diameter equal
 * to the shorter side. Any image change or size change sets bReload. The next onDraw then turns
 * the current drawable into a bitmap, builds a scaled BitmapShader in setup(), and paints a circle
 * with that shader. onMeasure forces the view square, using the measured width as the side.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 支持圆边（适合显示头像），以较短边为半径。
 */
public class CircleImageView extends ImageView {

    /**
     * Side in pixels of the bitmap made for a ColorDrawable; one pixel suffices because the
     * clamped shader spreads its single colour over the whole circle.
     */
    private static final int COLORDRAWABLE_DIMENSION = 1;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private BitmapShader mBitmapShader = null;
    /**
     * Starts true so the first draw builds the shader; set again by each image setter and by size
     * changes, and cleared in onDraw.
     */
    private boolean bReload = true;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader's scale and offset depend on the view's width and height, so a new size needs
        // a rebuild.
        bReload = true;

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bReload = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bReload = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bReload = true;
    }

    /**
     * Every mode yields the spec size, so an UNSPECIFIED spec of size 0 gives 0 and onMeasure then
     * keeps the original specs.
     */
    public int measure(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The child can be as large as it wants up to the specified size.
            result = specSize;
        } else {
            // The parent has not imposed any constraint on the child.
            result = specSize;
        }
        result = Math.min(result, specSize);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measure(widthMeasureSpec);
        if (widthSize != 0) {
            // Forces a square view of side widthSize, both specs made EXACTLY so the super call
            // keeps it; when the width is 0 the original specs are kept.
            this.setMeasuredDimension(widthSize, widthSize);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean bDraw = mBitmapShader != null;
        if (bReload) {
            bReload = false;
            Drawable drawable = getDrawable();
            // If no bitmap can be made on reload, the previous shader is dropped, so nothing is
            // drawn until an image that can be drawn is set.
            bDraw = false;
            mBitmapShader = null;
            if (drawable != null) {
                Bitmap bitmap = getBitmapFromDrawable(drawable);
                if (bitmap != null) {
                    setup(bitmap);
                    bDraw = true;
                }
            }
        }

        if (bDraw) {
            // The radius is half the shorter side; e.g. a 200x150 view draws a circle of radius 75
            // centred at (100, 75).
            int w = Math.min(this.getWidth(), this.getHeight());
            int x = this.getWidth() / 2;
            int y = this.getHeight() / 2;
            canvas.drawCircle(x, y, w / 2, mBitmapPaint);
        }
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned directly.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION,
                        BITMAP_CONFIG);
            } else {
                if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                } else {
                    return null;
                }
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup(Bitmap bitmap) {
        // scale
        final int bitmapHeight = bitmap.getHeight();
        final int bitmapWidth = bitmap.getWidth();
        // Compares aspect ratios by cross-multiplying: bitmapWidth/bitmapHeight >
        // viewWidth/viewHeight means the bitmap is relatively wider, so it is scaled to the view
        // height and cropped at the sides.
        final int bitmapSquareWidth = bitmapWidth * getHeight();
        final int bitmapSquareHeight = bitmapHeight * getWidth();
        float scale;
        float dx = 0;
        float dy = 0;

        if (bitmapSquareWidth > bitmapSquareHeight)// scale by height
        {
            scale = (float) this.getHeight() / (float) bitmapHeight;
            // Centres horizontally. E.g. a 400x200 bitmap in a 100x100 view scales by 0.5 to
            // 200x100, and dx = (100 - 200) * 0.5 = -50 shifts it left by half the excess.
            dx = (this.getWidth() - bitmapWidth * scale) * 0.5f;
        } else // scale by width
        {
            scale = (float) this.getWidth() / (float) bitmapWidth;
            // Only a tenth of the vertical excess is shifted, so a tall bitmap shows mostly its
            // upper part; e.g. 100x400 in a 100x100 view gives scale 1 and dy = -30.
            dy = (this.getHeight() - bitmapHeight * scale) * 0.1f;
        }

        // Resets to identity first so no transform from an earlier setup carries over.
        mShaderMatrix.set(null);
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        // CLAMP repeats the edge pixels wherever the scaled bitmap does not cover the circle.
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);
    }
}
