/*
 * Prefills the account field with the last user name from LibSpCache, checks that both fields are
 * filled, and sends the login. On success it stores the typed account as the new last user name
 * and hands the returned account JSON to ScyhAccountLib. Register and reset password are opened
 * for a result with request code 1, and whichever account they send back replaces the field's
 * text.
 */
package cn.rennolor.scyh_account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibSpCache;

/**
 * 登录
 */
public class LibLogin extends LibBaseActivity {
    private EditText mAccountEdit;
    private EditText mPasEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_login);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAccountEdit = findViewById(R.id.email);
        mPasEdit = findViewById(R.id.password);
        mAccountEdit.setText(LibSpCache.getInstance(this).getUserName());
        // OnMultiClickListener drops a tap arriving within 500 ms of the last one it passed, so a
        // quick double tap sends one login.
        findViewById(R.id.email_sign_in_button).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The account is trimmed, but the password is sent as typed, so spaces in it
                // count.
                String account = mAccountEdit.getText().toString().trim();
                if (account.isEmpty()) {
                    ts(getString(R.string.lib_account_cannot_empty));
                    return;
                }
                if (mPasEdit.getText().toString().isEmpty()) {
                    ts(getString(R.string.lib_please_input_password));
                    return;
                }
                new NetTrafficImpl(getInstance()).login(new NetTrafficImpl.ITrafficCallback<String>() {
                    @Override
                    public void onSuccess(String bean) {
                        // account is the trimmed text captured at the tap, not whatever the field
                        // holds when the answer arrives.
                        LibSpCache.getInstance(getInstance()).setUserName(account);
                        ScyhAccountLib.getInstance().setAccount(getInstance(), bean);
                    }

                    @Override
                    public void onFailure(String ex) {
                        // ex is either the server's message or the network error text.
                        ts(ex);
                    }
                }, account, mPasEdit.getText().toString());
            }
        });
        // Both screens use request code 1, and onActivityResult tells them apart by result code
        // instead.
        findViewById(R.id.register).setOnClickListener(v -> startActivityForResult(new Intent(this, LibRegister.class), 1));
        findViewById(R.id.reset_password).setOnClickListener(v -> startActivityForResult(new Intent(this, LibResetPassword.class), 1));
    }

    /**
     * Register and reset password give back the account they were done for.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data means the screen was left without an answer, so the field keeps its text.
        if (data == null) return;
        // REGISTER_ACCESS as the result code means the register screen answered. Any other code is
        // read with the reset screen's key.
        String account = data.getStringExtra(resultCode == LibRegister.REGISTER_ACCESS
                ? LibRegister.REGISTER_ACCOUNT : LibResetPassword.RESET_ACCOUNT);
        if (account != null) mAccountEdit.setText(account);
    }
}
