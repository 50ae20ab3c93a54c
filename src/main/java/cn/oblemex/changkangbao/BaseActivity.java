package cn.oblemex.changkangbao;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;

public class BaseActivity extends Activity {

    /**
     * Sets the action bar's title; showBack shows its back arrow, which closes the screen.
     */
    public void setTitle(String title, boolean showBack) {
        setTitle(title);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
