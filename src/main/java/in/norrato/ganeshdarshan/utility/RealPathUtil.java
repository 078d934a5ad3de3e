/*
 * Both public methods run the same query, so callers get the same result whichever API level they
 * branch on.
 */
package in.norrato.ganeshdarshan.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths of gallery content URIs, read from MediaStore.Images.Media.DATA.
 */
public class RealPathUtil {

    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        return queryDataColumn(context, contentUri);
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        return queryDataColumn(context, contentUri);
    }

    private static String queryDataColumn(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // query can return null; that case yields null as well.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read. getColumnIndexOrThrow throws if the provider returns
                // no DATA column, and the value itself may be null.
                result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return result;
    }
}
