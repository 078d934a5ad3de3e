package in.norrato.ganeshdarshan.imageutility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes and scales bitmaps to fit inside a destination size, keeping the aspect ratio.
 */
public class ScalingUtilities {

    public static enum ScalingLogic {
        FIT
    }

    /**
     * Decodes the file with the largest power-of-two sample size that still leaves the fitted
     * side at least as large as the destination.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight,
            ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight,
                dstWidth, dstHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws the bitmap into a new one that fits inside dstWidth x dstHeight, for example 1500x1000
     * into 750x750 gives 750x500.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
            ScalingLogic scalingLogic) {
        Rect srcRect = new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight());
        Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(),
                dstWidth, dstHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth,
            int dstHeight) {
        float ratio;
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            ratio = (float) srcWidth / dstWidth;
        } else {
            ratio = (float) srcHeight / dstHeight;
        }
        int sampleSize = 1;
        while (sampleSize * 2 <= ratio) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth,
            int dstHeight) {
        float srcAspect = (float) srcWidth / (float) srcHeight;
        if (srcAspect > (float) dstWidth / (float) dstHeight) {
            return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
        } else {
            return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
        }
    }
}
