/*
 * A screen that shows instructions from a raw resource and a button that wipes the user's stored
 * data. resetAllData clears each store in two places: in memory through its reset method, and in
 * preferences by key. It also clears the user profile and the cached data. The action bar is set
 * back to a plain titled bar, as in MoreFragment.
 */
package com.obreno.apps.pregnancy.view.more;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.common.UserState;
import com.obreno.apps.pregnancy.data.Appointments;
import com.obreno.apps.pregnancy.data.CachedData;
import com.obreno.apps.pregnancy.data.ListData;
import com.obreno.apps.pregnancy.data.PregnancyData;
import com.obreno.apps.pregnancy.data.WeightRecords;
import com.obreno.apps.pregnancy.model.ContractionRecord;
import com.obreno.apps.pregnancy.model.KickSession;
import com.obreno.apps.pregnancy.service.PreferenceService;
import com.obreno.apps.pregnancy.view.BaseFragment;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class ResetFragment extends BaseFragment {

  /**
   * Kept as a field so onResume and resetAllData can switch it. It is set in onCreateView, which
   * runs before onResume.
   */
  private Button resetButton;

  @SuppressWarnings("UnusedDeclaration")
  public static ResetFragment newInstance() {
    return new ResetFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);

    View view = inflater.inflate(R.layout.fragment_reset, container, false);
    // This is the same action bar reset as in MoreFragment; it clears tabs and custom views left
    // by another screen.
    ActionBar actionBar = getActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.removeAllTabs();
    actionBar.setDisplayShowCustomEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setCustomView(null);

    bindViews(view);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Re-enabled each time onResume runs, since a finished reset disables the button.
    resetButton.setEnabled(true);
  }

  private void bindViews(View view) {
    ((TextView) view.findViewById(R.id.reset_text_view)).setText(loadInstructions());

    resetButton = view.findViewById(R.id.reset_button);
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        resetAllData();
      }
    });
  }

  private void resetAllData() {
    PreferenceService prefs = PreferenceService.getInstance();

    PregnancyData.reset(getHostActivity(), prefs);
    UserState.getInstance().setProfile(null);

    // Clear the appointments
    Activity activity = getHostActivity();
    // These literal keys have to match the keys the data was saved under, or the old values remain
    // after the reset.
    prefs.remove(activity, "pref_appointments");
    Appointments.reset();
    // Appointment questions are stored under their own key and are cleared along with the
    // appointments.
    prefs.remove(activity, "pref_appointment_questions");

    // Clear the todo list
    prefs.remove(activity, "pref_todo_list");

    // Clear the weight records
    WeightRecords.reset();
    prefs.remove(activity, "pref_weight_records");

    // Clear the kick counter records
    KickSession.reset();
    prefs.remove(activity, "pref_kick_counter_records");

    // Clear the contractions
    ContractionRecord.reset();
    prefs.remove(activity, "pref_contraction_records");

    CachedData.reset();

    // Looping over every Kind means a new Kind has its key removed without any change here.
    for (ListData.Kind kind : ListData.Kind.values()) {
      prefs.remove(activity, kind.getPreferenceKey());
    }

    ListData.reset();

    // Disabled so the reset is not run again before onResume re-enables it.
    resetButton.setEnabled(false);
  }

  /**
   * Returns null when the read fails; the stream is closed in finally either way.
   */
  private String loadInstructions() {
    InputStream stream = getResources().openRawResource(R.raw.reset_instructions);
    String result;
    try {
      result = IOUtils.toString(stream);
    } catch (IOException e) {
      Log.e("View", "Unable to parse reset instructions file", e);
      result = null;
    } finally {
      IOUtils.closeQuietly(stream);
    }
    return result;
  }
}
