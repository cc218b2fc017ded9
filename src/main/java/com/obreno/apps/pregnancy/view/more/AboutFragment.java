/*
 * Shows a static about screen by inflating its layout and giving the title view the shared title
 * style from BaseFragment.
 */
package com.obreno.apps.pregnancy.view.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.view.BaseFragment;

public class AboutFragment extends BaseFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_about, container, false);
    initViews(view);
    return view;
  }

  /**
   * The title is the only view styled in code; everything else on the screen is set by the layout.
   */
  private void initViews(View view) {
    applyTitleStyle(view.findViewById(R.id.title_text_view));
  }
}
