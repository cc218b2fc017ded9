/*
 * Test helpers that drive the app from its home list the way a registered user would. `home`
 * stores a profile and then builds the main activity, and `open` taps a list entry and returns the
 * screen placed in the container. The other helpers act on that screen or on its views. The main
 * looper is paused under Robolectric, so `idle` must run before the effects of a tap can be seen.
 * `nextStarted` and `analyticsEvents` read back what the app sent out: the activities it started
 * and the lines it logged under the "Analytics" tag.
 */
package com.obreno.apps.pregnancy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.obreno.apps.pregnancy.common.UserState;
import com.obreno.apps.pregnancy.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the app's screens as a registered user does, from the home's list.
 */
public final class Screens {

  /**
   * Positions of the entries in the home list. `AppStartTest` checks this order against the screen
   * classes: the promo "more" screen, hospital, contractions, kicks, about, reset.
   */
  public static final int MORE = 0;
  public static final int HOSPITAL = 1;
  public static final int CONTRACTIONS = 2;
  public static final int KICKS = 3;
  public static final int ABOUT = 4;
  public static final int RESET = 5;

  /**
   * The profile is set before the build because a main activity that finds no profile finishes at
   * once and sends the user to the disclaimer. `setup()` runs create, start and resume.
   */
  public static ActivityController<MainActivity> home() {
    UserState.getInstance().setProfile("Anna");
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  /**
   * The entry is passed both as the position and as the id. `idle(Duration.ZERO)` runs the
   * fragment transaction that the tap posted, so the container holds the new screen before it is
   * looked up. A wrong `T` fails with a `ClassCastException` at the caller.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Fragment> T open(MainActivity home, int entry) {
    ((ListView) home.findViewById(R.id.list_view)).performItemClick(null, entry, entry);
    idle(Duration.ZERO);
    return (T) home.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /**
   * This works only after the screen has created its view; before that, `getView()` is null.
   */
  public static <T extends View> T view(Fragment screen, int id) {
    return screen.getView().findViewById(id);
  }

  public static void tap(Fragment screen, int id) {
    view(screen, id).performClick();
  }

  /**
   * Taps a row of a list as a user does, by its position in the list.
   */
  public static void tapRow(ListView list, int position) {
    // Unlike `open`, this passes the id that the adapter gives for the row, so listeners that read
    // the id see the real one.
    list.performItemClick(null, position, list.getItemIdAtPosition(position));
  }

  /**
   * Advances the main looper's clock and runs every task that falls due within the duration. With
   * zero, only tasks that are already due are run.
   */
  public static void idle(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }

  /**
   * Robolectric removes the intent it returns, so each call gives the next started activity. It
   * returns null once none are left.
   */
  public static Intent nextStarted(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * Messages come back in the order they were logged.
   */
  public static List<String> analyticsEvents() {
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
      events.add(item.msg);
    }
    return events;
  }
}
