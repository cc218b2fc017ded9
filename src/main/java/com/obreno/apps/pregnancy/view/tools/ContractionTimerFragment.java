/*
 * Times contractions and keeps a stored list of them, building on TimerFragment for the timer,
 * menu, lock and record list. The records live in ContractionRecord and are saved as a plist XML
 * string under one preference key. onCreate loads them before the adapter is built over that list.
 * startTimer reuses an unfinished record or creates and saves a new one, and stopTimer ends it,
 * refreshes the adapter and saves. onResume picks up an unfinished record, so timing carries on
 * when the screen returns.
 */
package com.obreno.apps.pregnancy.view.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.model.ContractionRecord;
import com.obreno.apps.pregnancy.service.PreferenceService;
import com.obreno.apps.pregnancy.util.TimeFormatter;
import com.obreno.apps.pregnancy.view.ViewHolder;
import com.obreno.apps.pregnancy.view.WebViewActivity;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Fragment for tracking contraction times
 *
 */
public class ContractionTimerFragment extends TimerFragment implements Serializable {

    /**
     * Creates a new fragment instance
     *
     * @return a new fragment instance
     */
    public static ContractionTimerFragment newInstance() {
        return new ContractionTimerFragment();
    }

    /**
     * The record being timed, or null while idle. All records, finished or not, are held by
     * ContractionRecord and stored as a plist under pref_contraction_records.
     */
    private ContractionRecord currentRecord;
    private ContractionRecordAdapter recordAdapter;

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
        // Records must be loaded first, because the adapter is handed the list that
        // ContractionRecord holds at this point.
        loadRecords();
        recordAdapter = new ContractionRecordAdapter(getHostActivity(), ContractionRecord.getRecords());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The menu is cleared before inflating, so only this fragment's items remain. setUpMenu
        // runs after inflation, so it sees those items.
        menu.clear();
        inflater.inflate(R.menu.menu_contraction_timer, menu);

        setUpMenu(menu);

        MenuItem email = menu.findItem(R.id.email);
        assert email != null;
        email.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that send email.
                intent.setType("message/rfc822");

                String subject = getString(R.string.tools_contraction_timer_email_subject);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, buildEmailBody());

                startActivity(Intent.createChooser(intent, subject));
                // Returning false leaves the click unconsumed, so the menu's usual handling still
                // runs.
                return false;
            }
        });

        MenuItem info = menu.findItem(R.id.info);
        assert info != null;
        info.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
                intent.putExtra("title", getString(R.string.tools_info_contractiontimer_title));
                // The page is given as a raw resource id in the resource extra, not as a URL.
                intent.putExtra("resource", R.raw.contraction_timer_info);

                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contraction_timer, container, false);

        setUpView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a record that was left unfinished gets its timer started
        // again.
        restoreActiveRecord();
    }

    @Override
    protected View createHeaderView() {
        // The header is inflated without a parent, so the layout params on the layout's root are
        // not applied. The lint warning about this is suppressed.
        @SuppressLint("InflateParams")
        View header = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_contraction_header, null);
        return header;
    }

    @Override
    protected ListAdapter getRecordsAdapter() {
        return recordAdapter;
    }

    @Override
    protected Long getCurrentDuration() {
        // Returns null while idle, so callers can tell that no contraction is running.
        return currentRecord != null ? currentRecord.getDuration() : null;
    }

    @Override
    protected Long getLastDuration() {
        // When no records exist, the last record is null and null is returned.
        ContractionRecord lastRecord = ContractionRecord.getLastRecord();
        return lastRecord != null ? lastRecord.getDuration() : null;
    }

    @Override
    protected void startTimer() {
        // The base start runs before the lock check, so a locked timer still reaches it but never
        // gets a record.
        super.startTimer();

        if (isLocked()) {
            return;
        }

        // If we don't have an active record, reuse the existing, incomplete one or create a new one
        if (currentRecord == null) {
            // getActiveRecord returns an unfinished stored record if there is one. A new record is
            // saved at once, so it is stored even before it ends.
            currentRecord = ContractionRecord.getActiveRecord();
            if (currentRecord == null) {
                currentRecord = new ContractionRecord();
                ContractionRecord.addRecord(currentRecord);
                saveRecords();
            }
        }
    }

    @Override
    protected void stopTimer() {
        // If there's a record in progress, end it and save off the data
        if (currentRecord != null) {
            // The record is ended before the adapter refresh so the list shows its end time and
            // duration. The field is cleared before saving, and the base stop runs last.
            currentRecord.end();
            recordAdapter.setRecords(ContractionRecord.getRecords());

            currentRecord = null;

            saveRecords();
        }

        super.stopTimer();
    }

    @Override
    protected void deleteItems(final long[] ids) {
        // An empty selection saves nothing and redraws nothing.
        if (ids.length == 0) {
            return;
        }

        List<ContractionRecord> records = ContractionRecord.getRecords();

        // Each id is a list position, since getItemId returns the position. It is cast to int to
        // pick a record from the list read before the loop.
        for (long id : ids) {
            ContractionRecord.removeRecord(records.get((int) id));
        }

        saveRecords();
        recordAdapter.setRecords(ContractionRecord.getRecords());
    }

    private void loadRecords() {
        PreferenceService pref = PreferenceService.getInstance();
        // When the key is absent, null is passed on to load.
        String plist = pref.getString(getHostActivity(), "pref_contraction_records", null);
        ContractionRecord.load(plist);
    }

    private void restoreActiveRecord() {
        currentRecord = ContractionRecord.getActiveRecord();
        if (currentRecord != null) {
            // Calls the base start directly, because the record already exists and the override's
            // lookup or creation is not needed.
            super.startTimer();
        }
    }

    private void saveRecords() {
        NSArray records = ContractionRecord.toPlistArray();
        PreferenceService pref = PreferenceService.getInstance();
        // With nothing to store, the key is removed rather than left holding an older list.
        if (records.count() > 0) {
            String plist = records.toXMLPropertyList();
            pref.putString(getHostActivity(), "pref_contraction_records", plist);
        } else {
            pref.remove(getHostActivity(), "pref_contraction_records");
        }
    }

    private String buildEmailBody() {
        StringBuilder builder = new StringBuilder();

        // Each record becomes one line: "- " followed by the item format filled with start time,
        // end time, duration and frequency, then the platform line separator. With no records the
        // body is empty.
        for (ContractionRecord record : ContractionRecord.getRecords()) {
            String itemFormat = getString(R.string.tools_contraction_timer_email_item_format);
            // A null frequency becomes the text "null" through String.valueOf, and
            // NumberUtils.toLong returns 0 for that text, so such a record is emailed with a zero
            // frequency.
            String item = String.format(itemFormat,
                    timeFormat.format(record.getStartTime()),
                    timeFormat.format(record.getEndTime()),
                    TimeFormatter.formatDuration(getHostActivity(), record.getDuration(), 1),
                    TimeFormatter.formatDuration(getHostActivity(),
                            NumberUtils.toLong(String.valueOf(record.getFrequency())), 1));
            builder.append("- ").append(item).append(System.getProperty("line.separator"));
        }

        return builder.toString();
    }

    /**
     * setRecords swaps in a new list and notifies the list view to redraw. The context is
     * transient, so it is left out if the adapter is serialized.
     */
    private class ContractionRecordAdapter extends BaseAdapter implements Serializable {
        private final transient Context context;
        private List<ContractionRecord> records;

        private ContractionRecordAdapter(final Context context, final List<ContractionRecord> records) {
            this.context = context;
            this.records = records;
        }

        void setRecords(final List<ContractionRecord> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(final int position) {
            return records.get(position);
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
            View view = convertView;

            // A view is inflated only when convertView is null; recycled rows are refilled in
            // place.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_item_contraction_record, parent, false); // attach is done by list view
            }

            ContractionRecord record = records.get(position);

            TextView startTimeText = ViewHolder.get(view, R.id.start_time_text_view);
            startTimeText.setText(timeFormat.format(record.getStartTime()));

            TextView endTimeText = ViewHolder.get(view, R.id.end_time_text_view);
            endTimeText.setText(timeFormat.format(record.getEndTime()));

            TextView durationText = ViewHolder.get(view, R.id.duration_text_view);
            durationText.setText(TimeFormatter.formatWithStyle(
                    ContractionTimerFragment.this.getHostActivity(),
                    record.getDuration(),
                    1,
                    TimeFormatter.DurationStyle.CONTRACTION_DURATION));

            TextView frequencyText = ViewHolder.get(view, R.id.frequency_text_view);
            Long frequency = record.getFrequency();
            // A record without a frequency is shown as zero.
            frequency = frequency == null ? 0L : frequency;
            frequencyText.setText(TimeFormatter.formatWithStyle(
                    ContractionTimerFragment.this.getHostActivity(),
                    frequency,
                    1,
                    TimeFormatter.DurationStyle.CONTRACTION_FREQUENCY));

            return view;
        }
    }
}
