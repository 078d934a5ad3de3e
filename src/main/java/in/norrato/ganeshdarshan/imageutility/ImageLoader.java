package in.norrato.ganeshdarshan.imageutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs. Bitmaps are kept in a memory cache shared by all loaders; a miss is
 * downloaded on a background thread and set on the view on the UI thread.
 */
public class ImageLoader {

    // Sized in kilobytes, an eighth of the heap.
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The last url asked for each view, read on the UI thread only. A recycled view keeps just
     * the url of its current row, so an older download finishing later is not shown on it.
     */
    private final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the image of the row this view showed before it was recycled.
        imageView.setImageDrawable(null);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloaded = downloadBitmap(url);
                if (downloaded != null) {
                    memoryCache.put(url, downloaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(downloaded);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception ex) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
