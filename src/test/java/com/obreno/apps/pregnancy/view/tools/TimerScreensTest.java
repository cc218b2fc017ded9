/*
 * Tests the contraction timer and the kick counter through their screens. The main looper's clock
 * drives the tap timings. `ContractionRecord.reset()` and `KickSession.reset()` clear memory so
 * that only stored preferences remain, as after a restart. The helpers tap start and stop, delete
 * rows through the list's selection action mode, and read the options menu, stored strings and row
 * texts.
 */
package com.obreno.apps.pregnancy.view.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.Screens;
import com.obreno.apps.pregnancy.model.ContractionRecord;
import com.obreno.apps.pregnancy.model.KickSession;
import com.obreno.apps.pregnancy.service.PreferenceService;
import com.obreno.apps.pregnancy.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.obreno.apps.pregnancy.Screens.idle;
import static com.obreno.apps.pregnancy.Screens.nextStarted;
import static com.obreno.apps.pregnancy.Screens.tap;
import static com.obreno.apps.pregnancy.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerScreensTest {

  private MainActivity home;

  @Before
  public void openHome() {
    home = Screens.home().get();
  }

  @Test
  public void contractionsAreTimedStoredAndShownAfterARestart() {
    Fragment timer = Screens.open(home, Screens.CONTRACTIONS);
    // 45 s of contraction, then 255 s idle before the next start: the second starts 300 s after
    // the first, shown as "every 5:00".
    time(timer, 45);
    idle(Duration.ofSeconds(255));
    time(timer, 30);
    assertEquals("Last: 0:30", text(timer, R.id.last_duration_text_view));

    // A new process has only what was stored.
    ContractionRecord.reset();
    timer = Screens.open(Screens.home().get(), Screens.CONTRACTIONS);

    ListView list = view(timer, R.id.list_view);
    // The list has one row ahead of the records, and the records follow oldest first. The first
    // record, with no earlier one, shows "every 0:00".
    assertEquals(3, list.getCount());
    assertEquals("every 0:00", rowText(list, 1, R.id.frequency_text_view));
    assertEquals("lasting 0:30", rowText(list, 2, R.id.duration_text_view));
    assertEquals("every 5:00", rowText(list, 2, R.id.frequency_text_view));
  }

  @Test
  public void unfinishedContractionIsPickedUpOnResume() {
    // The contraction is left running after 10 s, and the screen is closed with it still active.
    tap(Screens.open(home, Screens.CONTRACTIONS), R.id.start_stop_button);
    idle(Duration.ofSeconds(10));
    home.onBackPressed();

    Fragment timer = Screens.open(home, Screens.CONTRACTIONS);
    idle(Duration.ofMillis(5500));
    // 10 s plus 5.5 s is 15.5 s, shown as "0:15", so part seconds are dropped. The reopened screen
    // keeps counting from the stored start.
    assertEquals("0:15", text(timer, R.id.current_duration_text_view));
    tap(timer, R.id.start_stop_button);

    ListView list = view(timer, R.id.list_view);
    assertEquals(2, list.getCount());
    assertEquals("lasting 0:15", rowText(list, 1, R.id.duration_text_view));
  }

  @Test
  public void selectedContractionsAreDeleted() {
    Fragment timer = Screens.open(home, Screens.CONTRACTIONS);
    time(timer, 10);
    time(timer, 20);
    time(timer, 30);

    ListView list = view(timer, R.id.list_view);
    // Deleting rows 1 and 3 removes the 10 s and 30 s records and leaves the 20 s one. Reloading
    // the stored text shows that the deletion was saved too.
    deleteRows(list, 1, 3);

    assertEquals(2, list.getCount());
    assertEquals("lasting 0:20", rowText(list, 1, R.id.duration_text_view));
    ContractionRecord.load(stored("pref_contraction_records"));
    assertEquals(1, ContractionRecord.getRecords().size());
  }

  @Test
  public void contractionMenuEmailsTheRecordsAndOpensTheInfoPage() {
    Fragment timer = Screens.open(home, Screens.CONTRACTIONS);
    time(timer, 45);
    idle(Duration.ofSeconds(255));
    time(timer, 50);

    menu().performIdentifierAction(R.id.email, 0);
    String body = ((Intent) nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    // One line per record. The second record started 45 + 255 = 300 s after the first, hence "5:00
    // after the previous one".
    assertEquals(2, body.split("\n").length);
    assertTrue(body.contains("lasting 0:50, 5:00 after the previous one"));

    menu().performIdentifierAction(R.id.info, 0);
    assertEquals(R.raw.contraction_timer_info, nextStarted(home).getIntExtra("resource", 0));
  }

  @Test
  public void lockedTimersRefuseTaps() {
    Fragment timer = Screens.open(home, Screens.CONTRACTIONS);
    // A locked timer shows a toast on a tap and stores nothing.
    menu().performIdentifierAction(R.id.lock, 0);
    tap(timer, R.id.start_stop_button);
    assertEquals(home.getString(R.string.tools_locked_message), ShadowToast.getTextOfLatestToast());
    assertNull(stored("pref_contraction_records"));

    home.onBackPressed();
    Fragment counter = Screens.open(home, Screens.KICKS);
    // The contraction timer's lock does not carry over. The counter is locked by its own menu tap,
    // and the toast count of 2 counts one toast from each screen.
    menu().performIdentifierAction(R.id.lock, 0);
    tap(counter, R.id.kick_button);
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals("0", text(counter, R.id.kicks_text_view));

    // Choosing lock again unlocks, so the next kick counts.
    menu().performIdentifierAction(R.id.lock, 0);
    tap(counter, R.id.kick_button);
    assertEquals("1", text(counter, R.id.kicks_text_view));
  }

  @Test
  public void tenthKickEndsTheSessionWithAVibrationAndItIsKept() {
    Fragment counter = Screens.open(home, Screens.KICKS);
    for (int kick = 1; kick < 10; ++kick) {
      tap(counter, R.id.kick_button);
    }
    assertEquals("9", text(counter, R.id.kicks_text_view));
    // The tenth kick ends the session at once: the count goes back to 0 and the phone vibrates for
    // 500 ms.
    tap(counter, R.id.kick_button);

    assertEquals("0", text(counter, R.id.kicks_text_view));
    Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
    assertEquals(500, shadowOf(vibrator).getMilliseconds());

    // After clearing memory, the reopened counter lists the ended 10-kick session loaded from
    // storage.
    KickSession.reset();
    counter = Screens.open(Screens.home().get(), Screens.KICKS);
    ListView list = view(counter, R.id.list_view);
    assertEquals(2, list.getCount());
    assertEquals("10", rowText(list, 1, R.id.kicks_text_view));
  }

  @Test
  public void expiredKickSessionEndsOnTheNextTick() {
    Fragment counter = Screens.open(home, Screens.KICKS);
    tap(counter, R.id.kick_button);
    // A session expires after two hours. One second more lets the next tick end it, and its
    // duration is recorded as exactly "2:00:00".
    idle(Duration.ofHours(2).plusSeconds(1));

    assertEquals("0", text(counter, R.id.kicks_text_view));
    ListView list = view(counter, R.id.list_view);
    assertEquals(2, list.getCount());
    assertEquals("2:00:00", rowText(list, 1, R.id.duration_text_view));
  }

  @Test
  public void kickSessionsAreEmailedAndDeleted() {
    Fragment counter = Screens.open(home, Screens.KICKS);
    for (int kick = 0; kick < 10; ++kick) {
      tap(counter, R.id.kick_button);
    }

    menu().performIdentifierAction(R.id.email, 0);
    String body = ((Intent) nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    // The ten taps run with no idle between them, so the session lasted "0:00".
    assertTrue(body.contains(": 10 kicks in 0:00"));
    menu().performIdentifierAction(R.id.info, 0);
    assertEquals(R.raw.kick_counter_info, nextStarted(home).getIntExtra("resource", 0));

    ListView list = view(counter, R.id.list_view);
    // Removing the only session leaves just the extra row, and the preference key is removed
    // instead of being saved empty.
    deleteRows(list, 1);
    assertEquals(1, list.getCount());
    assertNull(stored("pref_kick_counter_records"));
  }

  private void time(Fragment timer, int seconds) {
    tap(timer, R.id.start_stop_button);
    idle(Duration.ofSeconds(seconds));
    tap(timer, R.id.start_stop_button);
  }

  /**
   * Selects the rows, then taps the delete action that the selection brings up.
   */
  private static void deleteRows(ListView list, int... positions) {
    // Checking rows starts the list's selection action mode.
    for (int position : positions) {
      list.setItemChecked(position, true);
    }
    // The action mode is read from `AbsListView`'s `mChoiceActionMode` field, and its first item
    // is taken as delete.
    Menu actions = ReflectionHelpers.<ActionMode>getField(list, "mChoiceActionMode").getMenu();
    actions.performIdentifierAction(actions.getItem(0).getItemId(), 0);
  }

  private Menu menu() {
    return shadowOf(home).getOptionsMenu();
  }

  /**
   * Reads the raw stored string for the key, or null when the key is absent.
   */
  private String stored(String key) {
    return PreferenceService.getInstance().getString(home, key, null);
  }

  private static String text(Fragment screen, int id) {
    return ((TextView) view(screen, id)).getText().toString();
  }

  /**
   * Builds a fresh row view from the adapter, so the text reflects the adapter's current data.
   */
  private static String rowText(ListView list, int position, int id) {
    return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
  }
}
