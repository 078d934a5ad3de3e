/*
 * Keeps one Matrix as the image transform. fitImage resets it to a centered fit whenever the
 * drawable or the view size changes, and each pinch step multiplies it about the pinch point.
 * saveScale tracks the zoom over the fit so that the clamp between MIN_SCALE and MAX_SCALE can be
 * turned into each step's factor. There is no panning: a zoomed image moves only through where the
 * pinches are centered.
 */
package in.norrato.ganeshdarshan.imageutility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the center and zooms it with a pinch, from 1x (fitted) to
 * 4x.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    // Zoom relative to the fitted image.
    private float saveScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Clamps the total zoom, not the step. At saveScale 3.5, a step factor of
                        // 1.5 would give 5.25, so newScale is 4 and the factor applied below is 4
                        // / 3.5 ≈ 1.14.
                        float newScale = Math.max(MIN_SCALE,
                                Math.min(saveScale * detector.getScaleFactor(), MAX_SCALE));
                        // At the minimum the image is refitted rather than scaled, which also
                        // removes any offset left by pinches about different focus points.
                        if (newScale == MIN_SCALE) {
                            fitImage();
                            return true;
                        }
                        // The ratio to the previous zoom is used because postScale multiplies onto
                        // what the matrix already holds.
                        float factor = newScale / saveScale;
                        saveScale = newScale;
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        setImageMatrix(matrix);
                        return true;
                    }
                });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable resets the zoom and is shown fitted at 1x.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are zero until the first layout, so this is usually where the first fit
        // takes effect.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every gesture, so the view receives its later events; super is not
        // called, so clicks and long presses are not reported.
        return true;
    }

    /**
     * Scales the image to fit the view and centers it. ImageView's constructor may set the
     * drawable before init has run, so a missing matrix, drawable or size is skipped.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales uniformly until one side matches the view and centers the other side. For
        // example, a 400x200 image in a 200x200 view becomes 200x100, starting 50 down.
        matrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        saveScale = 1f;
        setImageMatrix(matrix);
    }
}
