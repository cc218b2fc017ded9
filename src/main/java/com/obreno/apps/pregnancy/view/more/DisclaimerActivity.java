/*
 * Extends WebViewActivity with a menu whose continue item moves on to WelcomeActivity, and turns
 * off the up button on the action bar.
 */
package com.obreno.apps.pregnancy.view.more;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.view.WebViewActivity;
import com.obreno.apps.pregnancy.view.registration.WelcomeActivity;

public class DisclaimerActivity extends WebViewActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ActionBar actionBar = getActionBar();
    assert actionBar != null;

    actionBar.setDisplayHomeAsUpEnabled(false);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_disclaimer, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != R.id.continue_item) {
      return super.onOptionsItemSelected(item);
    }

    Intent intent = new Intent(this, WelcomeActivity.class);
    // NEW_TASK together with CLEAR_TASK starts WelcomeActivity in a fresh task and removes this
    // activity, so Back cannot return to the disclaimer.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);

    return false;
  }
}
