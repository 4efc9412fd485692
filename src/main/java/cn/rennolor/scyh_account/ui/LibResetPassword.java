/*
 * Drives the password reset screen: the user enters a phone, a verification code and a new
 * password. Requesting a code goes through verifyCodeClick(false) in the base class. Submitting
 * checks that the phone and password are not blank before calling checkVFSend. getListener
 * supplies the reset call. On success the typed phone is returned to the caller under
 * RESET_ACCOUNT with result code RESET_ACCESS.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * 重置密码
 */
public class LibResetPassword extends LibVerifyCodeCommon {
    /**
     * Intent extra key for the phone returned after a successful reset.
     */
    public static final String RESET_ACCOUNT = "reset_account";
    /**
     * Result code set after a successful reset.
     */
    public static final int RESET_ACCESS = 19;
    private AutoCompleteTextView mPhoneNumEdit;
    private EditText mPasEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;

    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mRegister = findViewById(R.id.email_sign_in_button);
        mPasEdit = findViewById(R.id.password);
        mRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both checks trim first, so input of only spaces is rejected. The password sent
                // later is still the untrimmed text.
                if (mPhoneNumEdit.getText().toString().trim().isEmpty()) {
                    ts(getString(R.string.lib_account_cannot_empty));
                    return;
                }
                if (mPasEdit.getText().toString().trim().isEmpty()) {
                    ts(getString(R.string.lib_please_input_password));
                    return;
                }
                checkVFSend();
            }
        });
        mGetCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                verifyCodeClick(false);
            }
        });
    }

    @Override
    Button getVerifyButton() {
        return mGetCode;
    }

    @Override
    AutoCompleteTextView getPhoneEdit() {
        return mPhoneNumEdit;
    }

    @Override
    OnOperationListener getListener() {
        // The request uses the base-class phone field with the untrimmed password, while the
        // result extra carries the phone text as currently typed.
        return () -> new NetTrafficImpl(getInstance()).resetPassword(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean) {
                // On false the screen stays open and says so.
                if (bean) {
                    Intent data = new Intent();
                    data.putExtra(RESET_ACCOUNT, mPhoneNumEdit.getText().toString());
                    setResult(RESET_ACCESS, data);
                    finish();
                } else {
                    LibUtils.toast(getInstance(), getString(R.string.lib_operation_failed));
                }
            }

            @Override
            public void onFailure(String ex) {
                // Errors arrive as text and are shown as a toast, and the screen stays open.
                LibUtils.toast(getInstance(), ex);
            }
        }, phone, mPasEdit.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_password);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    protected boolean checkedAgreement() {
        // This screen has no agreement box, so the base-class check always passes.
        return true;
    }

    @Override
    Activity instance() {
        return this;
    }
}
