/*
 * A MoreFragment variant that also fills a pager with one AppFragment for each promoted app from
 * Configuration.PromoApp, and hides the promo image button.
 */
package com.obreno.apps.pregnancy.view.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.config.Configuration;

public class PromoMoreFragment extends MoreFragment {

  @SuppressWarnings("UnusedDeclaration")
  public static MoreFragment newInstance() {
    return new PromoMoreFragment();
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);

    view.findViewById(R.id.promo_image_button).setVisibility(View.GONE);

    ViewPager pager = view.findViewById(R.id.pager);
    // 12dp is converted to pixels for the gap between pages.
    pager.setPageMargin(dpToPx(12f));
    // The child fragment manager is used because the pages are fragments nested inside this one.
    pager.setAdapter(new PromoPagerAdapter(getChildFragmentManager()));
  }

  private class PromoPagerAdapter extends FragmentPagerAdapter {

    PromoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return AppFragment.newInstance(Configuration.PromoApp.get(position));
    }

    @Override
    public int getCount() {
      // getItem is called with positions from 0 to this count minus one, so PromoApp.get must
      // accept each of them.
      return Configuration.PromoApp.getAll().length;
    }

    @Override
    public float getPageWidth(int position) {
      // Each page takes 90% of the pager width, so part of the next page shows at the edge.
      return 0.9f;
    }
  }
}
