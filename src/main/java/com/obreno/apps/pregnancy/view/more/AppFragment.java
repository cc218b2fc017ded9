/*
 * Shows one promoted app as a pager page: its icon, title and description, each looked up by
 * resource name from the app's keys. The PromoApp travels in the fragment arguments. newInstance
 * writes it and onCreate reads it back, so setupViews can rely on it. Tapping anywhere on the page
 * opens the app's URI and logs an event.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.config.AppContext;
import com.obreno.apps.pregnancy.config.Configuration;
import com.obreno.apps.pregnancy.view.BaseFragment;

public class AppFragment extends BaseFragment {

  private Configuration.PromoApp app;

  /**
   * The app goes into the arguments, not a field set here, because the framework keeps arguments
   * when it recreates the fragment. PromoApp is stored as a Serializable under the key "app".
   */
  static AppFragment newInstance(Configuration.PromoApp app) {
    AppFragment f = new AppFragment();

    Bundle args = new Bundle();
    args.putSerializable("app", app);
    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The key must match the one newInstance writes. onCreate runs before onCreateView, so app is
    // set by the time the views and the click listener use it.
    app = (Configuration.PromoApp) getArguments().getSerializable("app");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_app, container, false);
    setupViews(view);
    return view;
  }

  private void setupViews(View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, app.getUri());
        startActivity(intent);
        // The event is named by the title key and gets the localized title as its second argument.
        AppContext.getInstance().getEventTracker().logEvent(app.getTitleKey(), getStringByName(app.getTitleKey()));
      }
    });

    ((ImageView) view.findViewById(R.id.icon_image_view)).setImageDrawable(getDrawableByName(app.getIconKey()));
    ((TextView) view.findViewById(R.id.title_text_view)).setText(getStringByName(app.getTitleKey()));
    ((TextView) view.findViewById(R.id.desc_text_view)).setText(getStringByName(app.getDescriptionKey()));
  }
}
