/*
 * One helper that shows text as a short toast.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.widget.Toast;

public class LibUtils {
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
