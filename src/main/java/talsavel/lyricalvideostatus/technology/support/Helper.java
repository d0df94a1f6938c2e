/*
 * Lazily creates one shared instance with small UI helpers: a connectivity check that also shows a
 * toast when offline, a long toast, and debug logging under a fixed tag prefix.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Helper {
    private static volatile Helper instance = null;

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * null test inside the lock stops two threads from both constructing. If construction throws,
     * the error is printed and null is returned.
     */
    public static Helper getInstance() {
        if (instance == null) {
            synchronized (Helper.class) {
                try {
                    if (instance == null) {
                        instance = new Helper();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Connected only when an active network exists and reports connected; no active network
        // counts as offline and triggers the toast.
        Boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            customeToast(context, "No Network Present!!");
        }
        return isConnected;
    }

    public void customeToast(Context context, String message) {
        // Concatenating with an empty string shows a null message as the text "null" instead of
        // passing null to makeText.
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public void customeLog(String tag, String message) {
        // The tag is prefixed, so tag "Net" logs as "OMSHANTINet".
        Log.d("OMSHANTI" + tag, message);
    }
}
