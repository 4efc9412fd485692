/*
 * A dialog whose only content is a ProgressBar built in code; cancelable decides whether the back
 * key can close it.
 */
package cn.rennolor.module_ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A waiting dialog: a spinner and nothing else.
 */
public class WaitAdDialog extends Dialog {
    public WaitAdDialog(Activity activity, boolean cancelable) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(activity));
        setCancelable(cancelable);
    }
}
