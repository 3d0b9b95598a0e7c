/*
 * Draws the view's drawable as a circle. onDraw scales the drawable to cover the padded area,
 * centers it, and paints a circle through a BitmapShader. It does not call super, so the plain
 * image is never drawn. The circle's diameter is the shorter side of the padded area.
 */
package com.telnonix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片居中裁剪后画成圆
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        // Drawables that are not bitmaps are rendered into a new bitmap first, since a
        // BitmapShader needs a Bitmap.
        Bitmap bitmap = toBitmap(drawable, w, h);
        if (bitmap == null) {
            return;
        }
        //居中裁剪
        float scale = Math.max(w * 1f / bitmap.getWidth(), h * 1f / bitmap.getHeight());
        // Taking the larger scale covers the whole area. A 200x100 bitmap in a 100x100 view gets
        // scale 1 and dx -50, so its middle 100 pixels show.
        float dx = getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(dx, dy);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, mPaint);
    }

    private Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, which report zero or less, are rendered at the view's
        // padded size instead.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        return bitmap;
    }
}
