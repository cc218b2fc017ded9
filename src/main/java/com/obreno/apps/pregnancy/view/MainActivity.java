/*
 * Routes the user at launch: without a stored profile it opens the disclaimer page and closes
 * itself, and otherwise it shows the home list. Choosing an item hides the list, sets the title
 * and puts the chosen screen in the container on the back stack. A back stack listener brings back
 * the list and the app title once the stack is empty.
 */
package com.obreno.apps.pregnancy.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.common.UserState;
import com.obreno.apps.pregnancy.view.hospital.HospitalServiceFragment;
import com.obreno.apps.pregnancy.view.more.AboutFragment;
import com.obreno.apps.pregnancy.view.more.DisclaimerActivity;
import com.obreno.apps.pregnancy.view.more.PromoMoreFragment;
import com.obreno.apps.pregnancy.view.more.ResetFragment;
import com.obreno.apps.pregnancy.view.tools.ContractionTimerFragment;
import com.obreno.apps.pregnancy.view.tools.KickCounterFragment;

/**
 * The launcher: a new user is sent to the disclaimer; a registered one sees the list of the app's
 * screens, each opening over the list until back is pressed.
 */
public class MainActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (UserState.getInstance().getProfile() == null) {
      Intent intent = new Intent(this, DisclaimerActivity.class);
      intent.putExtra("title", getString(R.string.more_disclaimer_page_title));
      // The disclaimer receives the raw page resource and its title as extras.
      intent.putExtra("resource", R.raw.disclaimer);
      startActivity(intent);
      // Finished before any layout is set, so pressing back from the disclaimer leaves the app
      // instead of coming back here.
      finish();
      return;
    }

    setContentView(R.layout.activity_main);
    final String[] screens = getResources().getStringArray(R.array.home_screens);
    final ListView listView = findViewById(R.id.list_view);
    listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, screens));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list stays in the layout while a screen is shown, so it is hidden here and shown
        // again by the back stack listener.
        listView.setVisibility(View.GONE);
        setTitle(screens[position]);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, createScreen(position))
            .addToBackStack(null)
            .commit();
      }
    });

    getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        // Only an empty stack means the list is on top again; each item adds one entry, so one
        // back press from a screen brings the count to zero.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
          listView.setVisibility(View.VISIBLE);
          setTitle(R.string.app_name);
        }
      }
    });
  }

  /**
   * In the order of R.array.home_screens.
   */
  private Fragment createScreen(int position) {
    // Position 5 and every higher position give the reset screen.
    switch (position) {
      case 0:
        return PromoMoreFragment.newInstance();
      case 1:
        return HospitalServiceFragment.newInstance();
      case 2:
        return ContractionTimerFragment.newInstance();
      case 3:
        return KickCounterFragment.newInstance();
      case 4:
        return new AboutFragment();
      default:
        return ResetFragment.newInstance();
    }
  }
}
