package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;

/**
 * The screens that confirm a phone with a verification code. The code button asks the server to
 * send a code to the phone; checkVFSend goes on to getListener() once the server confirms the code.
 */
public abstract class LibVerifyCodeCommon extends LibBaseActivity {
    private static final long COUNTDOWN = 60_000;
    /**
     * The phone as typed, trimmed, when the code button was last pressed.
     */
    protected String phone;
    /**
     * The phone a code was sent to.
     */
    private String codePhone;

    abstract Button getVerifyButton();

    abstract AutoCompleteTextView getPhoneEdit();

    abstract AutoCompleteTextView getVerifyEdit();

    abstract OnOperationListener getListener();

    abstract Activity instance();

    protected abstract boolean checkedAgreement();

    /**
     * @param isNewPhone true where the phone must not have an account yet: the code is sent only
     *                   when the server's userCheck says so.
     */
    void verifyCodeClick(boolean isNewPhone) {
        phone = getPhoneEdit().getText().toString().trim();
        if (phone.isEmpty()) {
            ts(getString(R.string.lib_phone_cannot_empty));
            return;
        }
        if (!isNewPhone) {
            startVerify();
            return;
        }
        new NetTrafficImpl(instance()).userCheck(new NetTrafficImpl.ITrafficCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result == 0) startVerify();
                else ts(getString(R.string.lib_phone_registered));
            }

            @Override
            public void onFailure(String ex) {
                ts(ex);
            }
        }, phone);
    }

    /**
     * Asks for a code for phone; the button then counts down and stays disabled until the count ends.
     */
    public void startVerify() {
        String target = phone;
        new NetTrafficImpl(instance()).sendCode(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                codePhone = target;
                Button button = getVerifyButton();
                button.setEnabled(false);
                new CountDownTimer(COUNTDOWN, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        button.setText((millisUntilFinished + 999) / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        button.setEnabled(true);
                        button.setText(R.string.lib_get_code);
                    }
                }.start();
            }

            @Override
            public void onFailure(String ex) {
                ts(ex);
            }
        }, target);
    }

    /**
     * Needs the agreement, a code sent to the phone now typed, and the server's word that the typed
     * code is that code.
     */
    void checkVFSend() {
        if (!checkedAgreement()) return;
        String typed = getPhoneEdit().getText().toString().trim();
        if (codePhone == null || !codePhone.equals(typed)) {
            ts(getString(R.string.lib_get_code_first));
            return;
        }
        new NetTrafficImpl(instance()).checkCode(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean confirmed) {
                if (confirmed) getListener().onOperation();
                else ts(getString(R.string.lib_code_error));
            }

            @Override
            public void onFailure(String ex) {
                ts(ex);
            }
        }, typed, getVerifyEdit().getText().toString().trim());
    }

    public interface OnOperationListener {
        void onOperation();
    }
}
