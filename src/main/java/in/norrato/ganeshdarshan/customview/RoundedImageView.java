/*
 * Replaces ImageView's drawing with a circle whose diameter is the view's smaller side. A shader
 * scales and centers the bitmap so that it covers the circle, and pixels outside the circle are
 * not drawn.
 */
package in.norrato.ganeshdarshan.customview;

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
 * Draws its bitmap center-cropped into a circle. Any other drawable is drawn as ImageView draws
 * it.
 */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // A zero width or height would give a zero diameter and scale, so that case goes through
        // the plain ImageView path.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
                || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float diameter = Math.min(getWidth(), getHeight());
        // The larger ratio makes the bitmap cover the square. For example, a 200x100 bitmap in a
        // 100x100 view gives max(0.5, 1) = 1, so it is drawn at 200x100 and cropped at the sides.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        Matrix shaderMatrix = new Matrix();
        shaderMatrix.setScale(scale, scale);
        // Centers the scaled bitmap in the view; with the numbers above it moves by (100 - 200) /
        // 2 = -50 across and 0 down.
        shaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Padding, the scale type and the image matrix play no part in this drawing.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, diameter / 2f, paint);
    }
}
