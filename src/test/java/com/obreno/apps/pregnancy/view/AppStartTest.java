/*
 * Tests the app's start path and its navigation. A new user goes to the disclaimer, the disclaimer
 * leads to registration, and registration stores the name and opens the home. From the home list
 * each screen opens, and back returns to the list. The shared user state and the stored profile
 * decide which path `MainActivity` takes, so the tests that register a user and the ones that do
 * not give different results.
 */
package com.obreno.apps.pregnancy.view;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.Screens;
import com.obreno.apps.pregnancy.common.UserState;
import com.obreno.apps.pregnancy.view.hospital.HospitalServiceFragment;
import com.obreno.apps.pregnancy.view.more.AboutFragment;
import com.obreno.apps.pregnancy.view.more.DisclaimerActivity;
import com.obreno.apps.pregnancy.view.more.PromoMoreFragment;
import com.obreno.apps.pregnancy.view.more.ResetFragment;
import com.obreno.apps.pregnancy.view.registration.WelcomeActivity;
import com.obreno.apps.pregnancy.view.tools.ContractionTimerFragment;
import com.obreno.apps.pregnancy.view.tools.KickCounterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.obreno.apps.pregnancy.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void newUserIsShownTheDisclaimer() {
    // No profile is set here, unlike in `Screens.home()`, so the main activity takes the new-user
    // path.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    Intent next = nextStarted(main);
    assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(R.raw.disclaimer, next.getIntExtra("resource", 0));
    assertEquals("Disclaimer", next.getStringExtra("title"));
    assertTrue(main.isFinishing());
  }

  @Test
  public void disclaimerContinuesToRegistrationWithTheTaskCleared() {
    DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class,
        new Intent().putExtra("resource", R.raw.disclaimer)).setup().get();
    // The disclaimer opened at start shows no up arrow; its only way forward is the continue item.
    assertEquals(0, disclaimer.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

    shadowOf(disclaimer).clickMenuItem(R.id.continue_item);

    Intent next = nextStarted(disclaimer);
    assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    // The flags must equal exactly new task plus clear task. This clears the task, so back from
    // registration cannot return to the disclaimer.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
  }

  @Test
  public void registrationKeepsTheNameAndOpensTheHome() {
    WelcomeActivity welcome = register("Anna");

    assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    assertEquals("Anna", UserState.getInstance().getProfile());
    // The next start finds the stored profile and shows the home.
    assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
  }

  @Test
  public void registrationRefusesAnEmptyName() {
    // A name made only of spaces counts as empty: a toast is shown, nothing is started and no
    // profile is stored.
    WelcomeActivity welcome = register("  ");

    assertEquals(welcome.getString(R.string.welcome_name_required), ShadowToast.getTextOfLatestToast());
    assertNull(nextStarted(welcome));
    assertNull(UserState.getInstance().getProfile());
  }

  @Test
  public void homeOpensEachScreenAndBackReturnsToTheList() {
    MainActivity home = Screens.home().get();
    View list = home.findViewById(R.id.list_view);
    Class<?>[] screens = {PromoMoreFragment.class, HospitalServiceFragment.class, ContractionTimerFragment.class,
        KickCounterFragment.class, AboutFragment.class, ResetFragment.class};

    // The loop index doubles as the home list position, so the array must keep the order of the
    // `Screens` constants.
    for (int entry = 0; entry < screens.length; ++entry) {
      assertEquals(screens[entry], Screens.open(home, entry).getClass());
      assertEquals(View.GONE, list.getVisibility());

      home.onBackPressed();
      // The back-stack pop triggered by `onBackPressed` is posted, so the looper runs before the
      // container is checked.
      Screens.idle(Duration.ZERO);
      assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container));
      assertEquals(View.VISIBLE, list.getVisibility());
    }
  }

  @Test
  public void webPageShowsTheBundledResourceOrTheUrl() {
    // With a `resource` extra, the page loads the bundled raw file as data and shows the `title`
    // extra as the activity title.
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
        new Intent().putExtra("title", "About").putExtra("resource", R.raw.about_target)).setup().get();
    assertEquals("About", page.getTitle());
    assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("<h1>About</h1>"));

    // The home (up) item finishes the page.
    shadowOf(page).clickMenuItem(android.R.id.home);
    assertTrue(page.isFinishing());

    // With a `url` extra, the page loads the address directly instead of loading data.
    page = Robolectric.buildActivity(WebViewActivity.class,
        new Intent().putExtra("url", "https://example.org/page")).setup().get();
    assertEquals("https://example.org/page", shadowOf(webView(page)).getLastLoadedUrl());
  }

  /**
   * Types the name into the registration form and taps continue; the caller checks what followed.
   */
  private static WelcomeActivity register(String name) {
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    ((EditText) welcome.findViewById(R.id.name_edit_text)).setText(name);
    welcome.findViewById(R.id.continue_button).performClick();
    return welcome;
  }

  private static WebView webView(WebViewActivity page) {
    // The `WebView` is taken as the first child of the activity's content view.
    return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
  }
}
