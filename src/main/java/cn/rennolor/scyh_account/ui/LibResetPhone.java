/*
 * Drives the change-phone screen for the logged-in account: the user enters a new phone and the
 * code sent to it, and submitting goes through checkVFSend in the base class. getListener sends
 * the login account id and the trimmed new phone to modifyPhone. On a true answer, the cached
 * account name, the cached phone and the stored user name are all set to the base class's phone
 * field. The screen is then closed through LibAppManager.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;

public class LibResetPhone extends LibVerifyCodeCommon {
    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;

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
        return () -> new NetTrafficImpl(instance()).modifyPhone(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean) {
                // A false answer changes nothing here and leaves the screen open.
                if (!bean) {
                    ts(getString(R.string.lib_operation_failed));
                    return;
                }
                ts(getString(R.string.lib_phone_has_modified));
                // The "account" and "phone" entries and the cached user name all get the same
                // number. They use the base-class phone field, not the trimmed text sent in the
                // request.
                ScyhAccountLib.getInstance().refreshAccount("account", phone);
                ScyhAccountLib.getInstance().refreshAccount("phone", phone);
                LibSpCache.getInstance(instance()).setUserName(phone);
                LibAppManager.getAppManager().finishActivity(instance());
            }

            @Override
            public void onFailure(String ex) {
                // Request errors are toasted, and the screen stays open.
                ts(ex);
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId(), mPhoneNumEdit.getText().toString().trim());
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_phone);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mRegister = findViewById(R.id.email_sign_in_button);
        // These are plain click listeners, not OnMultiClickListener as on the other screens. The
        // code button passes true to verifyCodeClick, where the others pass false.
        mRegister.setOnClickListener(v -> checkVFSend());
        mGetCode.setOnClickListener(v -> verifyCodeClick(true));
    }

    @Override
    protected boolean checkedAgreement() {
        // This screen has no agreement box, so the check always passes.
        return true;
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @Override
    Activity instance() {
        return this;
    }
}
