/*
 * A check box whose listener receives it as a MaterialCheckBox instead of a plain CompoundButton.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class MaterialCheckBox extends AppCompatCheckBox {
    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        // Each call replaces the earlier listener, since setOnCheckedChangeListener keeps only
        // one.
        setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(MaterialCheckBox checkBox, boolean isChecked);
    }
}
