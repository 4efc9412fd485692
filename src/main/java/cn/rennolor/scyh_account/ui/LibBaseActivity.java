/*
 * Base for the module's screens. Each one registers with LibAppManager in onCreate and unregisters
 * in onDestroy, so the manager's list holds those created and not yet destroyed. It also makes the
 * action bar's home item finish the screen. It gives subclasses ts for toasts and getInstance for
 * reaching the activity from anonymous classes, where this means the inner object.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * The module's screens: tracked by LibAppManager while open; the toolbar's up arrow closes them.
 */
public abstract class LibBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibAppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        LibAppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the id of the up arrow turned on by setDisplayHomeAsUpEnabled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void ts(String text) {
        LibUtils.toast(this, text);
    }

    public Activity getInstance() {
        return this;
    }
}
