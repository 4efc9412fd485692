/*
 * Shows the signed-in account and opens the screens that change it. onCreate wires the up arrow
 * and four rows: three open LibResetPhone, LibResetPassword and LibAbout, and the logout row
 * clears the account through ScyhAccountLib. The account and phone texts are read in onResume
 * rather than onCreate, so they show new values when a change screen closes and this one comes
 * back.
 */
package cn.rennolor.scyh_account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;

/**
 * The signed-in account: its account and phone, and the ways to change them or sign out.
 */
public class LibAccount extends LibBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_account);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, hence this
        // order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.change_phone).setOnClickListener(v -> startActivity(new Intent(this, LibResetPhone.class)));
        findViewById(R.id.reset_password).setOnClickListener(v -> startActivity(new Intent(this, LibResetPassword.class)));
        findViewById(R.id.about).setOnClickListener(v -> startActivity(new Intent(this, LibAbout.class)));
        // Passing null as the account is how this screen signs out.
        findViewById(R.id.logout).setOnClickListener(v -> ScyhAccountLib.getInstance().setAccount(this, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_account)).setText(ScyhAccountLib.getInstance().getAccountField("account"));
        ((TextView) findViewById(R.id.tv_phone)).setText(ScyhAccountLib.getInstance().getAccountField("phone"));
    }
}
