/*
 * Shows a list of hospital services read from a raw resource picked by the app configuration, and
 * opens the one the user taps. onCreate loads the services and builds the adapter. onCreateView
 * resets the action bar to a plain titled bar, attaches the adapter to the list and logs a screen
 * event. The fragment and its adapter share one services list, so a tapped position indexes the
 * same entry its row was drawn from.
 */
package com.obreno.apps.pregnancy.view.hospital;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.analytics.AnalyticsManager;
import com.obreno.apps.pregnancy.model.HospitalService;
import com.obreno.apps.pregnancy.view.BaseFragment;
import com.obreno.apps.pregnancy.view.ViewHolder;
import com.obreno.apps.pregnancy.view.WebViewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Displays hospital services
 *
 */
public class HospitalServiceFragment extends BaseFragment {

    private HospitalServiceAdapter adapter;

    private List<HospitalService> services;

    /**
     * Creates a new fragment instance
     *
     * @return a new fragment instance
     */
    public static HospitalServiceFragment newInstance() {
        return new HospitalServiceFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The resource id comes from the app configuration, and load must run before getAll reads
        // the services back.
        int hospitalResource = getApp().getConfiguration().getHospitalServicesResource();
        HospitalService.load(getResources().openRawResource(hospitalResource));

        // The same list instance goes to the adapter and stays in the field for the click handler,
        // which keeps row positions and click positions aligned.
        services = HospitalService.getAll();
        adapter = new HospitalServiceAdapter(getHostActivity(), services);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hospital_service, container, false);

        setHasOptionsMenu(true);
        ActionBar actionBar = getActionBar();

        // Clears any tabs and custom view left on the action bar, leaving standard navigation with
        // only the title shown.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setCustomView(null);

        setUpListView(view);

        // This runs each time the view is created, so coming back to this screen logs the event
        // again.
        AnalyticsManager.getInstance().getTracker().logEvent("hospital_support_services");

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Removing every item leaves this screen with no options menu entries.
        menu.clear();
    }

    private void setUpListView(final View view) {
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View itemView, final int position,
                                    final long id) {
                HospitalService service = services.get(position);
                // External links go out through ACTION_VIEW to whatever app handles the URL. All
                // other services load in WebViewActivity, which receives the title and URL as
                // extras.
                if (service.isExternalLink()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(service.getUrl()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
                    intent.putExtra("title", service.getTitle());
                    intent.putExtra("url", service.getUrl());
                    startActivity(intent);
                }

                // Each service supplies its own event name, which is logged after the activity
                // launch is requested.
                AnalyticsManager.getInstance().getTracker().logEvent(service.getAnalyticsEvent());
            }
        });
    }

    /**
     * The context is transient, so it is left out if the adapter is serialized.
     */
    private class HospitalServiceAdapter extends BaseAdapter implements Serializable {
        private final transient Context context;
        private List<HospitalService> services;

        private HospitalServiceAdapter(final Context context, final List<HospitalService> services) {
            this.context = context;
            this.services = services;
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A recycled row is refilled as it is. A new row is inflated only when none is given,
            // and the list view does the attaching.
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_item_hospital_service, parent, false); // attach is done by list view
            }

            HospitalService service = services.get(position);

            TextView title = ViewHolder.get(view, R.id.title_text_view);
            title.setText(service.getTitle());

            TextView details = ViewHolder.get(view, R.id.detail_text_view);
            details.setText(service.getDetail());

            return view;
        }
    }
}
