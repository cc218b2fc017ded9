/*
 * Tests the promo "more" screen opened from the home. This covers its sectioned list with rows
 * hidden, what each row starts, the store fallback for rating, the options menu disclaimer, the
 * promo pager and the about screen. `openMore` runs before each test and sets the three fields, so
 * every test starts from a freshly opened screen.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.Screens;
import com.obreno.apps.pregnancy.view.MainActivity;
import com.obreno.apps.pregnancy.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obreno.apps.pregnancy.Screens.analyticsEvents;
import static com.obreno.apps.pregnancy.Screens.nextStarted;
import static com.obreno.apps.pregnancy.Screens.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

  /**
   * Adapter positions after hidden rows are dropped, headers included. Position 0 is the "This
   * app" header and position 4 is the "Contact" header, which is why no constants exist for 0 and
   * 4.
   */
  private static final int ABOUT = 1;
  private static final int DISCLAIMER = 2;
  private static final int RATE_US = 3;
  private static final int WEBSITE = 5;
  private static final int FEEDBACK = 6;
  private static final int TELL_FRIEND = 7;

  private MainActivity home;
  private PromoMoreFragment more;
  private ListView list;

  @Before
  public void openMore() {
    home = Screens.home().get();
    more = Screens.open(home, Screens.MORE);
    list = view(more, R.id.list_view);
  }

  @Test
  public void listShowsTheSectionsAndTheirVisibleRows() {
    ListAdapter adapter = list.getAdapter();
    List<String> titles = new ArrayList<>();
    for (int position = 0; position < adapter.getCount(); ++position) {
      titles.add(((TextView) adapter.getView(position, null, list).findViewById(R.id.title_text_view)).getText().toString());
    }

    // The hidden rows are dropped, and with them the section that held nothing else.
    assertEquals(Arrays.asList("This app", "About", "Disclaimer", "Rate this app",
        "Contact", "Website", "Send feedback", "Tell a friend"), titles);
    // Section headers are bold and disabled, so tapping them does nothing.
    TextView header = adapter.getView(0, null, list).findViewById(R.id.title_text_view);
    assertEquals(Typeface.DEFAULT_BOLD, header.getTypeface());
    assertFalse(adapter.isEnabled(0));
    assertFalse(adapter.isEnabled(4));
    assertTrue(adapter.isEnabled(ABOUT));
  }

  @Test
  public void rowTapsStartTheirActionsAndLogTheirEvents() {
    Screens.tapRow(list, ABOUT);
    Intent page = nextStarted(home);
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("About", page.getStringExtra("title"));
    assertEquals(R.raw.about_target, page.getIntExtra("resource", 0));

    Screens.tapRow(list, DISCLAIMER);
    assertEquals(R.raw.disclaimer, nextStarted(home).getIntExtra("resource", 0));

    Screens.tapRow(list, RATE_US);
    assertEquals("market://details?id=com.obreno.apps.pregnancy", nextStarted(home).getDataString());

    Screens.tapRow(list, WEBSITE);
    Intent website = nextStarted(home);
    assertEquals(Intent.ACTION_VIEW, website.getAction());
    assertEquals("https://example.org/pregnancy", website.getDataString());

    // Feedback and "tell a friend" are sent through a chooser. The intent that carries the mail or
    // the share text is the one inside `EXTRA_INTENT`.
    Screens.tapRow(list, FEEDBACK);
    Intent feedback = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
    assertArrayEquals(new String[]{"contact@example.org"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("Feedback on the Pregnancy app", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

    Screens.tapRow(list, TELL_FRIEND);
    Intent tellFriend = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, tellFriend.getAction());
    assertTrue(tellFriend.getStringExtra(Intent.EXTRA_TEXT).contains("Have a look at it"));

    assertTrue(analyticsEvents().containsAll(Arrays.asList("more_about", "more_disclaimer", "more_rate_us",
        "more_website", "more_feedback", "more_tell_friend")));
  }

  @Test
  public void rateUsOpensTheWebStorePageWhenNoStoreAppAnswers() {
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "org.example.browser";
    browser.activityInfo.name = "Browser";
    Intent web = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=com.obreno.apps.pregnancy"));
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

    Screens.tapRow(list, RATE_US);

    assertEquals(web.getData(), nextStarted(home).getData());
  }

  @Test
  public void disclaimerItemOpensThePlainWebPage() {
    // The disclaimer from the options menu opens the same web page with the disclaimer resource as
    // the list row does.
    shadowOf(home).getOptionsMenu().performIdentifierAction(R.id.disclaimer_item, 0);

    Intent page = nextStarted(home);
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(R.raw.disclaimer, page.getIntExtra("resource", 0));
  }

  @Test
  public void promoPageTapOpensTheAppAndLogsIt() {
    ViewPager pager = view(more, R.id.pager);
    assertEquals(2, pager.getAdapter().getCount());
    // The first child fragment is the page that the pager created for position 0.
    AppFragment page = (AppFragment) more.getChildFragmentManager().getFragments().get(0);
    assertEquals("Example app one", ((TextView) view(page, R.id.title_text_view)).getText().toString());

    page.getView().performClick();

    assertEquals("https://example.org/apps/one", nextStarted(home).getDataString());
    // A promo event is logged as its key, a colon and the app's title.
    assertTrue(analyticsEvents().contains("promo_example_one_title: Example app one"));
  }

  @Test
  public void aboutShowsItsTitleInTheSharedStyle() {
    // Back first, because the about screen is opened from the home list and the "more" screen is
    // still on top.
    home.onBackPressed();
    AboutFragment about = Screens.open(home, Screens.ABOUT);

    TextView title = view(about, R.id.title_text_view);
    assertEquals("About this app", title.getText().toString());
    assertEquals(Typeface.DEFAULT_BOLD, title.getTypeface());
  }
}
