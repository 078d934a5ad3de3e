/*
 * Hands out one lazily created instance. Its isOnline asks ConnectivityManager for the active
 * network, and a static method looks up the device's IPv4 address across all network interfaces.
 */
package in.norrato.ganeshdarshan.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state helpers, shared as one instance.
 */
public class NetworkStatusCheck {

    private static NetworkStatusCheck instance;

    /**
     * The context is not stored, and the instance holds no state.
     */
    public static NetworkStatusCheck getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStatusCheck();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The first non-loopback IPv4 address of this device, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are tried in the order the system lists them and the first
            // match wins; IPv6 addresses are skipped.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }
}
