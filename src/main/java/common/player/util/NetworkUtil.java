/*
 * Returns true only when the system reports an active network that is connected; with no active
 * network it returns false.
 */
package common.player.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {
    public static boolean isNetworkConnected(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((connMgr.getActiveNetworkInfo()!=null)&&connMgr.getActiveNetworkInfo().isConnected());
    };
}
