/*
 * Shows the More screen: a list built from the raw plist "more", with section headers followed by
 * their rows, and a menu with a disclaimer item. onCreate loads the plist through Section and
 * takes its flat list. The adapter and the click listener share that list, so a list position is
 * also an index into items. Tapping a row runs its AppSection's Action with the host activity,
 * then logs the row's event. initViews is protected so PromoMoreFragment can add a promo pager to
 * the same layout.
 */
package com.obreno.apps.pregnancy.view.more;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.config.AppContext;
import com.obreno.apps.pregnancy.view.BaseFragment;
import com.obreno.apps.pregnancy.view.ViewHolder;
import com.obreno.apps.pregnancy.view.WebViewActivity;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

public class MoreFragment extends BaseFragment {

  private List<Object> items;
  private SectionAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    InputStream stream = getResources().openRawResource(R.raw.more);
    // Section keeps what it parses in static fields and skips parsing once loaded, so returning to
    // this screen reuses the first result.
    Section.load(getHostActivity(), stream);

    // This is the same list object Section built, not a copy. Headers in it are Section objects
    // and rows are AppSection objects.
    this.items = Section.flatItems;
    this.adapter = new SectionAdapter(getHostActivity(), items);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without this call, the framework does not invoke this fragment's onCreateOptionsMenu.
    setHasOptionsMenu(true);

    View view = inflater.inflate(R.layout.fragment_more, container, false);
    ActionBar actionBar = getActionBar();
    // Another screen may have left tabs or a custom view in the shared action bar; these calls
    // return it to a plain titled bar.
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.removeAllTabs();
    actionBar.setDisplayShowCustomEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setCustomView(null);

    initViews(view);

    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Cleared first so items added to the menu by the activity or an earlier screen do not stay
    // next to this screen's items.
    menu.clear();
    inflater.inflate(R.menu.menu_more, menu);
    setUpMenu(menu);

    MenuItem disclaimer = menu.findItem(R.id.disclaimer_item);
    assert disclaimer != null;

    disclaimer.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
        intent.putExtra("title", getString(R.string.more_disclaimer_page_title));
        // These are the same title and resource extras that SegueAction sends to WebViewActivity.
        intent.putExtra("resource", R.raw.disclaimer);
        startActivity(intent);
        // Returning false leaves the item to the normal onOptionsItemSelected dispatch as well.
        return false;
      }
    });
  }

  protected void initViews(View view) {
    ListView listView = view.findViewById(R.id.list_view);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The cast holds because isEnabled keeps header positions from reaching this listener. The
        // index is used directly as a position in items.
        AppSection section = (AppSection) items.get(index);
        section.getAction().execute(getHostActivity());

        AppContext.getInstance().getEventTracker().logEvent(section.getEvent());
      }
    });
  }

  /**
   * Draws the flat items list with two kinds of row, chosen by Section.isSectionHeader. Header
   * rows show the translated section title; other rows show an AppSection's title and optional
   * icon.
   */
  private class SectionAdapter extends BaseAdapter implements Serializable {

    /**
     * Transient, so the context is left out of the serialized form.
     */
    private final transient Context context;
    private List<Object> items;

    private SectionAdapter(Context context, List<Object> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public boolean hasStableIds() {
      // Ids are positions, which stay stable because the item list is built once and then kept.
      return true;
    }

    @Override
    public int getViewTypeCount() {
      // The type reported for each position makes the list recycle a header view only into a
      // header position. That is why getView can reuse convertView without checking its layout.
      return 2;
    }

    @Override
    public int getItemViewType(int position) {
      return Section.isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
      // Headers are not rows, so the list does not hand them to the click listener.
      return !Section.isSectionHeader(position);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int i) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      boolean isSection = Section.isSectionHeader(position);

      if (convertView == null) {
        if (isSection) {
          convertView = LayoutInflater.from(context).inflate(R.layout.list_item_section, parent, false);
        } else {
          convertView = LayoutInflater.from(context).inflate(R.layout.list_item_more_row, parent, false);
        }
      }

      if (isSection) {
        Section item = (Section) items.get(position);

        TextView textView = ViewHolder.get(convertView, R.id.title_text_view);
        applyTitleStyle(textView);

        // Section titles are raw keys and are turned into resource names here, while row titles
        // were already localized in AppSection.
        textView.setText(getStringByName(toResourceKey(item.getTitle())));
      } else {
        AppSection item = (AppSection) items.get(position);

        TextView titleTextView = ViewHolder.get(convertView, R.id.title_text_view);
        titleTextView.setText(item.getTitle());

        ImageView imageView = ViewHolder.get(convertView, R.id.icon_image_view);
        String icon = item.getIcon();
        // Visibility is set in both branches because a recycled row view may come from a row in
        // the other state.
        if (icon != null) {
          imageView.setVisibility(View.VISIBLE);
          imageView.setImageDrawable(getDrawableByName(toResourceKey(icon)));
        } else {
          imageView.setVisibility(View.GONE);
        }
      }

      return convertView;
    }

    private String toResourceKey(String string) {
      return string.trim().replace("-", "_").replace(".", "_");
    }
  }
}
