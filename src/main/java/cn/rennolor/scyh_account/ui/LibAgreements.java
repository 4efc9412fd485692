/*
 * Shows a title and a body text passed in as intent extras. start packs them under the keys
 * "title" and "content", which onCreate reads back.
 */
package cn.rennolor.scyh_account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;

/**
 * Shows an agreement's text under its title.
 */
public class LibAgreements extends LibBaseActivity {
    public static void start(String title, String content, Context context) {
        // The intent carries no new-task flag, so the context passed here should be an activity.
        context.startActivity(new Intent(context, LibAgreements.class).putExtra("title", title).putExtra("content", content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_agreement);
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
    }
}
