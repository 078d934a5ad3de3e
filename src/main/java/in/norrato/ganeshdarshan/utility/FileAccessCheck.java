/*
 * Stores JSON objects as UTF-8 text files, named by the caller, in getCacheDir(), and reads them
 * back. Errors are swallowed, so a failed write leaves no sign and a failed read returns null. The
 * system may clear the cache directory, so readers must cope with a missing file.
 */
package in.norrato.ganeshdarshan.utility;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * JSON cache files in the app's cache directory, and the external storage check.
 */
public class FileAccessCheck {

    public static void writeJSONToCache(Context context, JSONObject json, String name) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so each write replaces the whole entry.
            out = new FileOutputStream(new File(context.getCacheDir(), name));
            out.write(json.toString().getBytes("UTF-8"));
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns null when the file is missing or does not hold a JSON object.
     */
    public static JSONObject getJSONFromCache(Context context, String name) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(context.getCacheDir(), name));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // buffer reads is still decoded correctly.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean CheckFileExistInCache(Context context, String name) {
        // Checks existence only: an empty or half-written file still counts, and getJSONFromCache
        // may still return null for it.
        return new File(context.getCacheDir(), name).exists();
    }

    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
