/*
 * Shared helpers for the app's fragments, all reached through the host activity, so the fragment
 * must be attached: the application, the action bar, a title style, resources looked up by name,
 * and dp-to-pixel conversion.
 */
package com.obreno.apps.pregnancy.view;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.widget.TextView;

import com.obreno.apps.pregnancy.config.AppContext;

/**
 * Base of the app's screens: what they share of the host activity and its resources.
 */
public class BaseFragment extends Fragment {

  public AppContext getApp() {
    return (AppContext) getHostActivity().getApplication();
  }

  public FragmentActivity getHostActivity() {
    return getActivity();
  }

  public ActionBar getActionBar() {
    // This is the platform action bar, which is null when the activity's theme has none.
    return getHostActivity().getActionBar();
  }

  /**
   * The one title style of the app's screens and list headers.
   */
  public void applyTitleStyle(TextView textView) {
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    textView.setAllCaps(true);
  }

  public String getStringByName(String name) {
    // getIdentifier returns 0 for an unknown name, and looking up resource 0 throws
    // Resources.NotFoundException.
    return getString(getResourceId(name, "string"));
  }

  public Drawable getDrawableByName(String name) {
    return ContextCompat.getDrawable(getHostActivity(), getResourceId(name, "drawable"));
  }

  /**
   * Joins the items that every screen shares to a menu the screen has inflated; screens share
   * none, and a screen with items of its own overrides this.
   */
  protected void setUpMenu(Menu menu) {
  }

  public int dpToPx(float dp) {
    // Rounds to the nearest pixel, so 16 dp at density 1.5 gives 24 px.
    return Math.round(dp * getResources().getDisplayMetrics().density);
  }

  private int getResourceId(String name, String type) {
    return getResources().getIdentifier(name, type, getHostActivity().getPackageName());
  }
}
