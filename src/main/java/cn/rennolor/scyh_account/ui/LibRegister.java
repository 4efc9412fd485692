/*
 * Drives the registration screen: the user enters a phone, a verification code and a password, and
 * must tick the agreement box. Sending a code goes through verifyCodeClick in LibVerifyCodeCommon.
 * This class overrides startVerify so the phone is first checked with userCheck, and the base
 * verification continues only when that check answers 0. Submitting checks the password and
 * checkbox locally, then calls checkVFSend in the base class, and getListener supplies the
 * registration step. A successful registration returns the phone to the caller under
 * REGISTER_ACCOUNT with result code REGISTER_ACCESS and closes the screen.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;

/**
 * 注册
 */
public class LibRegister extends LibVerifyCodeCommon implements NetTrafficImpl.ITrafficCallback<Integer> {

    /**
     * Intent extra key under which the registered phone is returned to the caller.
     */
    public static final String REGISTER_ACCOUNT = "account";
    /**
     * Result code passed to setResult after a successful registration.
     */
    public static final int REGISTER_ACCESS = 22;
    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;
    private EditText mPasEdit;
    private MaterialCheckBox mCheck;
    private TextView tv_agree_read_and_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_register_request);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();
    }

    @Override
    public void startVerify() {
        // Runs before the base verification. userCheck reports back to this activity's onSuccess
        // or onFailure and uses the phone held by the base class.
        new NetTrafficImpl(instance()).userCheck(this, phone);
    }

    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mRegister = findViewById(R.id.email_sign_in_button);
        mPasEdit = findViewById(R.id.password);
        mCheck = findViewById(R.id.scb_setting_remind_alarm);
        TextView tv_use_provision = findViewById(R.id.use_provision);
        TextView tv_use_statement = findViewById(R.id.use_statement);
        tv_agree_read_and_check = findViewById(R.id.tv_agree_read_and_check);
        mRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The password is only checked for being empty, without trimming, so a password of
                // spaces passes. The phone is not checked in this handler.
                if (mPasEdit.getText().toString().isEmpty()) {
                    ts(getString(R.string.lib_please_input_password));
                    return;
                }
                if (!mCheck.isChecked()) {
                    ts(getString(R.string.lib_please_read_and_agree));
                    return;
                }
                checkVFSend();
            }
        });
        tv_use_provision.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Opens the agreement text cached by LibSpCache. The privacy link below does the
                // same with the policy text.
                LibAgreements.start(getString(R.string.lib_software_usage_agreement),
                        LibSpCache.getInstance(getInstance()).getClause(), getInstance());
            }
        });
        tv_use_statement.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LibAgreements.start(getString(R.string.lib_privacy_policy),
                        LibSpCache.getInstance(getInstance()).getPlicy(), getInstance());
            }
        });
        mGetCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                verifyCodeClick(false);
            }
        });
        // Swaps the text next to the checkbox as it is ticked or unticked.
        mCheck.setOnCheckedChangedListener((buttonView, isChecked) -> {
            if (isChecked) tv_agree_read_and_check.setText(R.string.lib_I_have_read_and_agree_1);
            else tv_agree_read_and_check.setText(getText(R.string.lib_read_it_first));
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
        // Registers with the phone and password as typed, untrimmed. On false the screen stays
        // open and says so. Errors are shown as a toast.
        return () -> new NetTrafficImpl(getInstance()).register(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean) {
                if (bean) {
                    // A true answer returns the phone text as typed, not the base-class phone
                    // field, and then closes the screen.
                    Intent data = new Intent();
                    data.putExtra(REGISTER_ACCOUNT, mPhoneNumEdit.getText().toString());
                    setResult(REGISTER_ACCESS, data);
                    finish();
                } else {
                    LibUtils.toast(getInstance(), getString(R.string.lib_operation_failed));
                }
            }

            @Override
            public void onFailure(String ex) {
                LibUtils.toast(getInstance(), ex);
            }
        }, mPhoneNumEdit.getText().toString(), mPasEdit.getText().toString());
    }

    @Override
    protected boolean checkedAgreement() {
        // Override of the base-class agreement check. When the box is unticked it shows a reminder
        // toast and returns false.
        if (mCheck.isChecked()) return true;
        ts(getString(R.string.lib_please_read_and_check_agreement_first));
        return false;
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    public void onSuccess(Integer result) {
        // Only a result of 0 continues to the base class's startVerify. Any other value ends here
        // with no message.
        if (result == 0) super.startVerify();
    }

    @Override
    public void onFailure(String ex) {
        // A failed check shows the error text, and startVerify is not continued.
        ts(ex);
    }

    @Override
    Activity instance() {
        return this;
    }
}
