package in.norrato.ganeshdarshan.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts: t shows a short toast, T a long one.
 */
public class L {

    public static void t(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void T(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
