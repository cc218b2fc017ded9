/*
 * Counts baby kicks in timed sessions, building on TimerFragment's timer, menu and record list.
 * Each tap on the kick button starts a session if none is running, adds a kick, saves every
 * session as a plist under one preference key and updates the count on screen. A session ends at
 * ten kicks with a vibration, or on a timer tick once it reports itself expired. Stopping closes
 * the session, refreshes the list and resets the count to zero. onResume restores an unfinished
 * session together with its count.
 */
package com.obreno.apps.pregnancy.view.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.model.KickSession;
import com.obreno.apps.pregnancy.service.PreferenceService;
import com.obreno.apps.pregnancy.util.TimeFormatter;
import com.obreno.apps.pregnancy.view.ViewHolder;
import com.obreno.apps.pregnancy.view.WebViewActivity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Fragment for counting baby kicks
 *
 */
public class KickCounterFragment extends TimerFragment implements Serializable {

    public static KickCounterFragment newInstance() {
        return new KickCounterFragment();
    }

    /**
     * These formats are created once per class with the default locale, and are shared by every
     * instance and by the adapter.
     */
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private KickSessionAdapter adapter;
    /**
     * Set in setUpView. restoreCurrentSession and stopTimer both write to it, so the view must
     * exist before either of them runs.
     */
    private transient TextView kicksTextView;
    /**
     * The session being counted, or null while idle. It is stored with all sessions as a plist
     * under pref_kick_counter_records.
     */
    private KickSession currentSession;

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
        // The base class's auto-stop flag is set here; the contraction timer does not set it.
        autoStopEnabled = true;
        // Sessions must be loaded first, because the adapter is handed the list that KickSession
        // holds at this point.
        loadSessions();
        adapter = new KickSessionAdapter(getHostActivity(), KickSession.getSessions());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        // Reuses the contraction timer's menu resource, whose email and info items are given
        // kick-specific text and actions below.
        inflater.inflate(R.menu.menu_contraction_timer, menu);

        setUpMenu(menu);

        MenuItem email = menu.findItem(R.id.email);
        assert email != null;
        email.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");

                String subject = getString(R.string.tools_kick_counter_email_subject);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The body lists every stored session, finished or not.
                intent.putExtra(Intent.EXTRA_TEXT, buildEmailBody());

                startActivity(Intent.createChooser(intent, subject));
                return false;
            }
        });

        MenuItem info = menu.findItem(R.id.info);
        assert info != null;
        info.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
                intent.putExtra("title", getString(R.string.tools_info_kickcounter_title));
                // The info page is passed as a raw resource id, not as a URL.
                intent.putExtra("resource", R.raw.kick_counter_info);

                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kick_counter, container, false);

        setUpView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a session that was left unfinished is picked up with its
        // kick count.
        restoreCurrentSession();
    }

    @Override
    protected void setUpView(final View view) {
        // The base setup runs first. The count then shows zero until onResume restores an active
        // session.
        super.setUpView(view);

        kicksTextView = view.findViewById(R.id.kicks_text_view);
        kicksTextView.setText(numberFormat.format(0));

        Button kickButton = view.findViewById(R.id.kick_button);

        kickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View button) {
                // While locked, a tap only shows the locked message and records nothing.
                if (isLocked()) {
                    showLockedMessage();
                } else {
                    // The first kick starts the timer, which reuses an unfinished session or
                    // creates one, so currentSession is set before addKick is called.
                    if (currentSession == null) {
                        startTimer();
                    }

                    currentSession.addKick();

                    // Every kick is saved at once, so the count is stored while the session is
                    // still running.
                    saveSessions();
                    kicksTextView.setText(numberFormat.format(currentSession.getKickCount()));

                    // Ten kicks end the session
                    if (currentSession.getKickCount() == 10) {
                        // stopTimer ends and saves the session and resets the displayed count to
                        // zero. The phone then vibrates for 500 milliseconds.
                        stopTimer();

                        Vibrator vibrator = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);

                        assert vibrator != null;
                        vibrator.vibrate(500);
                    }
                }
            }
        });
    }

    @Override
    protected View createHeaderView() {
        // The header is inflated without a parent, so the layout params on the layout's root are
        // not applied. The lint warning about this is suppressed.
        @SuppressLint("InflateParams")
        View header = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_kick_counter_header, null);
        return header;
    }

    @Override
    protected Long getCurrentDuration() {
        // Returns null while no session is running.
        return currentSession != null ? currentSession.getDuration() : null;
    }

    @Override
    protected Long getLastDuration() {
        // No last duration is reported for kick sessions.
        return null;
    }

    @Override
    protected void startTimer() {
        // The base start runs before the lock check, so a locked timer still reaches it but never
        // gets a session.
        super.startTimer();

        if (isLocked()) {
            return;
        }

        // If we don't have an active record, reuse the existing, incomplete one or create a new one
        if (currentSession == null) {
            // getActiveSession returns an unfinished stored session if there is one. A new session
            // is saved at once, so it is stored before its first kick is added.
            currentSession = KickSession.getActiveSession();
            if (currentSession == null) {
                currentSession = new KickSession();
                KickSession.addSession(currentSession);
                saveSessions();
            }
        }
    }

    @Override
    protected void stopTimer() {
        if (currentSession != null) {
            // The session is ended before the adapter refresh so the list shows its final
            // duration. The field is cleared before saving, so the next kick starts a fresh
            // session.
            currentSession.end();
            adapter.setSessions(KickSession.getSessions());

            currentSession = null;
            saveSessions();

            kicksTextView.setText(numberFormat.format(0));
        }

        super.stopTimer();
    }

    @Override
    protected void onTimerTick() {
        // Checked on every tick. An expired session is marked as expired before stopTimer ends and
        // saves it.
        super.onTimerTick();

        // End a session that has expired
        if (currentSession != null && currentSession.isExpired()) {
            currentSession.expire();
            stopTimer();
        }
    }

    @Override
    protected ListAdapter getRecordsAdapter() {
        return adapter;
    }

    @Override
    protected void deleteItems(final long[] ids) {
        // An empty selection saves nothing and redraws nothing.
        if (ids.length == 0) {
            return;
        }

        List<KickSession> records = KickSession.getSessions();

        for (long id : ids) {
            // Each id is a list position, since getItemId returns the position. It is cast to int
            // to pick a session from the list read before the loop.
            KickSession.removeSession(records.get((int) id));
        }

        saveSessions();
        adapter.setSessions(KickSession.getSessions());
    }

    private void loadSessions() {
        PreferenceService pref = PreferenceService.getInstance();
        // When the key is absent, null is passed on to load.
        String plist = pref.getString(getHostActivity(), "pref_kick_counter_records", null);
        KickSession.load(plist);
    }

    private void restoreCurrentSession() {
        currentSession = KickSession.getActiveSession();
        if (currentSession != null) {
            // Calls the base start directly because the session already exists. The display is
            // then set from the stored count, so a session left at 4 kicks shows 4.
            super.startTimer();
            kicksTextView.setText(numberFormat.format(currentSession.getKickCount()));
        }
    }

    private void saveSessions() {
        NSArray sessions = KickSession.toPlistArray();
        PreferenceService pref = PreferenceService.getInstance();
        // With nothing to store, the key is removed rather than left holding an older list.
        if (sessions.count() > 0) {
            String plist = sessions.toXMLPropertyList();
            pref.putString(getHostActivity(), "pref_kick_counter_records", plist);
        } else {
            pref.remove(getHostActivity(), "pref_kick_counter_records");
        }
    }

    private String buildEmailBody() {
        StringBuilder builder = new StringBuilder();

        // Each session becomes one line: "- " followed by the item format filled with start date
        // and time, duration and kick count, then the platform line separator. With no sessions
        // the body is empty.
        for (KickSession session : KickSession.getSessions()) {
            String itemFormat = getString(R.string.tools_kick_counter_email_item_format);
            String item = String.format(itemFormat,
                    dateTimeFormat.format(session.getStartTime()),
                    TimeFormatter.formatDuration(getHostActivity(), session.getDuration(), 1),
                    session.getKickCount());
            builder.append("- ").append(item).append(System.getProperty("line.separator"));
        }

        return builder.toString();
    }

    /**
     * setSessions swaps in a new list and notifies the list view to redraw. The context is
     * transient, so it is left out if the adapter is serialized.
     */
    private class KickSessionAdapter extends BaseAdapter implements Serializable {
        private final transient Context context;
        private List<KickSession> sessions;

        private KickSessionAdapter(final Context context, final List<KickSession> sessions) {
            this.context = context;
            this.sessions = sessions;
        }

        void setSessions(final List<KickSession> sessions) {
            this.sessions = sessions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(final int position) {
            return sessions.get(position);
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
                view = inflater.inflate(R.layout.list_item_kick_counter_record, parent, false); // attach is done by list view
            }

            KickSession session = sessions.get(position);

            // The start date and the start time are both taken from the session's start time,
            // through the shared date format and the base time format.
            TextView startDateText = ViewHolder.get(view, R.id.start_date_text_view);
            startDateText.setText(dateFormat.format(session.getStartTime()));

            TextView startTimeText = ViewHolder.get(view, R.id.start_time_text_view);
            startTimeText.setText(timeFormat.format(session.getStartTime()));

            TextView durationText = ViewHolder.get(view, R.id.duration_text_view);
            durationText.setText(TimeFormatter.formatDuration(
                    KickCounterFragment.this.getHostActivity(),
                    session.getDuration(),
                    1));

            TextView kicksText = ViewHolder.get(view, R.id.kicks_text_view);
            kicksText.setText(numberFormat.format(session.getKickCount()));

            return view;
        }
    }
}
