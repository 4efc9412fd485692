/*
 * Keeps title, message and button text in fields and writes them into the views during show, after
 * super.show has built the layout; texts set while showing appear only at the next show. Taps are
 * only passed to the listener: the dialog never dismisses itself.
 */
package cn.rennolor.module_ad.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.rennolor.module_ad.R;

/**
 * A confirmation dialog: title, message, a positive button and a cancel button.
 */
public class AdDialog extends Dialog {
    private String title;
    private String message;
    private String positive;
    private OnClickBottomListener onClickBottomListener;

    public AdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_dialog);
        findViewById(R.id.positive).setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onPositiveClick();
        });
        findViewById(R.id.negative).setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onNegativeClick();
        });
    }

    @Override
    public void show() {
        // The first show runs onCreate, so the views below exist only after this call.
        super.show();
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.message)).setText(message);
        ((TextView) findViewById(R.id.positive)).setText(positive);
    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog.setTitle and only stores the
     * text shown in the layout's title view.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
