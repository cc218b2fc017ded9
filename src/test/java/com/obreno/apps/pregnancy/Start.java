/*
 * Runs the app's start under Robolectric and prints the visible text of whatever screen the user
 * ends up on. It can be run as a program through `main` or as an ordinary JUnit test.
 */
package com.obreno.apps.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, under Robolectric, its host here: the activity that the
 * manifest's launcher intent names, then any activity that it hands the user on to while it
 * finishes. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  /**
   * Runs the test outside a build tool. The exit code is 0 when the test passes and 1 when it
   * fails, and each failure's trace goes to stderr.
   */
  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(Start.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // The intent is limited to this package, so only the app's own launcher activity can match.
    // The first match is used, and `get(0)` throws when none matches.
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
    ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
    intent.setClassName(context, launcher.activityInfo.name);
    Activity activity;
    // An activity that finishes during setup and starts another is followed to the next one. For
    // example, a main activity with no stored profile finishes and starts the disclaimer. The loop
    // stops at an activity that stays open, or at one that finishes without starting anything.
    do {
      System.out.println("Started " + intent.getComponent().getClassName());
      activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
      intent = shadowOf(activity).getNextStartedActivity();
    } while (activity.isFinishing() && intent != null);
    print(activity.getWindow().getDecorView());
  }

  /**
   * Hidden subtrees are skipped whole. `WebView` and `AdapterView` are both `ViewGroup`s, so they
   * are tested first; otherwise their children would be walked instead of printing their contents.
   * A `TextView` with empty text prints nothing.
   */
  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof WebView) {
      String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
      // The regex removes every tag and keeps only the text between tags.
      System.out.println(html.replaceAll("<[^>]*>", "").trim());
    } else if (view instanceof AdapterView) {
      AdapterView<?> list = (AdapterView<?>) view;
      for (int n = 0; n < list.getCount(); ++n) {
        System.out.println("- " + list.getItemAtPosition(n));
      }
    } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int n = 0; n < ((ViewGroup) view).getChildCount(); ++n) {
        print(((ViewGroup) view).getChildAt(n));
      }
    }
  }
}
