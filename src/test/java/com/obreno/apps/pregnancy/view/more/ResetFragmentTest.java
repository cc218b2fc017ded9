/*
 * Fills the contraction and kick stores through their screens, then checks that reset empties
 * every store and the profile. The check covers the preferences, the in-memory models and the next
 * start of the app. The reset button stays disabled after use until the activity resumes.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.Screens;
import com.obreno.apps.pregnancy.model.ContractionRecord;
import com.obreno.apps.pregnancy.model.KickSession;
import com.obreno.apps.pregnancy.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.obreno.apps.pregnancy.Screens.tap;
import static com.obreno.apps.pregnancy.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetFragmentTest {

  @Test
  public void resetClearsEveryStoreAndTheProfile() {
    ActivityController<MainActivity> controller = Screens.home();
    MainActivity home = controller.get();
    // 30 s between the two taps records one ended contraction. One kick starts an active kick
    // session.
    Fragment timer = Screens.open(home, Screens.CONTRACTIONS);
    tap(timer, R.id.start_stop_button);
    Screens.idle(Duration.ofSeconds(30));
    tap(timer, R.id.start_stop_button);
    home.onBackPressed();
    tap(Screens.open(home, Screens.KICKS), R.id.kick_button);
    home.onBackPressed();

    Fragment reset = Screens.open(home, Screens.RESET);
    assertTrue(((TextView) view(reset, R.id.reset_text_view)).getText().toString().startsWith("Resetting erases"));
    tap(reset, R.id.reset_button);

    // Everything the app keeps is in the "pregnancy" preferences, so an empty file means nothing
    // survives a restart.
    assertTrue(home.getSharedPreferences("pregnancy", Context.MODE_PRIVATE).getAll().isEmpty());
    assertTrue(ContractionRecord.getRecords().isEmpty());
    assertNull(KickSession.getActiveSession());
    // The button is disabled right after a reset and enabled again on the next resume.
    assertFalse(view(reset, R.id.reset_button).isEnabled());
    controller.pause().resume();
    assertTrue(view(reset, R.id.reset_button).isEnabled());

    home.onBackPressed();
    // The contraction list shows one row more than there are records, so a count of 1 means no
    // records are left.
    assertEquals(1, ((ListView) view(Screens.open(home, Screens.CONTRACTIONS), R.id.list_view)).getCount());
    // With the profile gone, the next start shows the disclaimer again.
    assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
  }
}
