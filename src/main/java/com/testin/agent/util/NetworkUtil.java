/*
 * Builds collection-server URLs by joining the static server address and a path, and checks for an
 * active, connected network.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** The collection server's address, such as http://host:port; there is no built-in host. */
    private static String serverAddress = "";

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    public static String buildUrl(String path) {
        return serverAddress + path;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns null, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
