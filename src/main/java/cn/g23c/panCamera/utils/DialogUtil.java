/*
 * Builds and shows a loading dialog with a spinning image and a message, and closes one without
 * letting errors escape.
 */
package cn.g23c.panCamera.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.g23c.panCamera.R;

public class DialogUtil {
    public static Dialog showDialog(Context context, String showText, boolean isTranBg,boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.thridlogin_dialog_loading, null);// 得到加载view
        RelativeLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        final ImageView imgIv = v.findViewById(R.id.img);
        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        // 加载进度条动画
        Animation tipAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
        // 使用ImageView显示动画
        imgIv.startAnimation(tipAnim);
        // dialog框中文字
        tipTextView.setText(showText);

        Dialog loadingDialog = new Dialog(context,isTranBg?R.style.TransDialogStyle : R.style.WhiteDialogStyle); // 创建自定义样式dialog
        loadingDialog.setContentView(layout);
        loadingDialog.setCancelable(cancelable);
        // Touches outside never close it, but when cancelable is true the back key still can.
        loadingDialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window spans the screen's width and is only as tall as its content, centred by the
        // gravity set below.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        // The dialog is already showing when returned, and the caller keeps the reference to pass
        // to closeDialog.
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Dismisses only a showing dialog, and any exception, including one from a null argument, is
     * swallowed.
     */
    public static void closeDialog(Dialog mDialog) {
        try {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
