/*
 * Drives the shared timer screen. Subclasses supply the header, the records adapter, the current
 * and last durations and the deletion, and they call setUpView once the layout exists. The
 * start/stop button toggles a running flag and a main-thread handler tick that redraws the current
 * duration every second, and stopping shows the last duration. The lock menu item flips a flag
 * that makes the button show a message instead. Long-pressing rows starts a multi-choice mode
 * whose delete action passes the checked ids to deleteItems.
 */
package com.obreno.apps.pregnancy.view.tools;

import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.util.TimeFormatter;
import com.obreno.apps.pregnancy.view.BaseFragment;

import java.text.DateFormat;

/**
 * Base of the timer screens: a start/stop button, the running and the last duration, the list of
 * records whose selected rows can be deleted, a one-second tick while timing, and a lock that
 * refuses taps.
 */
public abstract class TimerFragment extends BaseFragment {

    private static final long TICK_MILLIS = 1000;

    /**
     * Short time style of the default locale, for subclasses to show record times.
     */
    protected DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Set by timers whose sessions end by themselves; they get no start/stop button.
     */
    protected boolean autoStopEnabled;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posts itself again after each run while running is true, so a single chain of ticks lasts
     * until stopTimer or onPause removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTimerTick();
            if (running) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private boolean running;
    private boolean locked;

    private Button startStopButton;
    private TextView currentDurationText;
    private TextView lastDurationText;

    protected abstract View createHeaderView();

    protected abstract ListAdapter getRecordsAdapter();

    /**
     * The running timer's duration, or null when none runs.
     */
    protected abstract Long getCurrentDuration();

    protected abstract Long getLastDuration();

    protected abstract void deleteItems(long[] ids);

    protected void setUpView(final View view) {
        startStopButton = view.findViewById(R.id.start_stop_button);
        // The flag is read here, so subclasses must set it before calling setUpView.
        startStopButton.setVisibility(autoStopEnabled ? View.GONE : View.VISIBLE);
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                if (isLocked()) {
                    showLockedMessage();
                } else if (running) {
                    stopTimer();
                } else {
                    startTimer();
                }
            }
        });

        currentDurationText = view.findViewById(R.id.current_duration_text_view);
        lastDurationText = view.findViewById(R.id.last_duration_text_view);
        // Called after both text views are found, because it writes to lastDurationText.
        showLastDuration();

        final ListView listView = view.findViewById(R.id.list_view);
        // Added before setAdapter, which older Android versions require, and marked as not
        // selectable so that tapping it does nothing.
        listView.addHeaderView(createHeaderView(), null, false);
        listView.setAdapter(getRecordsAdapter());
        // Long-pressing a row starts the action mode, and after that, taps toggle rows.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
                menu.add(R.string.tools_delete);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                // The ids are the records adapter's, which the header does not shift.
                deleteItems(listView.getCheckedItemIds());
                mode.finish();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                // Returning false means the menu stays as onCreateActionMode built it.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id,
                                                  final boolean checked) {
            }

            @Override
            public void onDestroyActionMode(final ActionMode mode) {
            }
        });
    }

    @Override
    protected void setUpMenu(final Menu menu) {
        super.setUpMenu(menu);

        // The menu must contain an item with the id lock, or this is null and the next line
        // throws.
        MenuItem lock = menu.findItem(R.id.lock);
        lock.setChecked(locked);
        lock.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // The flag lives only in the fragment, so it goes back to false when the fragment
                // is created anew.
                locked = !locked;
                item.setChecked(locked);
                return true;
            }
        });
    }

    protected boolean isLocked() {
        return locked;
    }

    protected void showLockedMessage() {
        Toast.makeText(getHostActivity(), R.string.tools_locked_message, Toast.LENGTH_SHORT).show();
    }

    protected void startTimer() {
        running = true;
        startStopButton.setText(R.string.tools_stop);
        // Removing first keeps a second start from adding a second chain, which would tick twice a
        // second.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    protected void stopTimer() {
        running = false;
        startStopButton.setText(R.string.tools_start);
        // Removes any pending tick so the text is not written again after it is cleared.
        handler.removeCallbacks(tick);
        currentDurationText.setText(null);
        showLastDuration();
    }

    protected void onTimerTick() {
        Long duration = getCurrentDuration();
        // Formatted in one-second steps, and cleared when no timer is running.
        currentDurationText.setText(duration != null ? TimeFormatter.formatDuration(getHostActivity(), duration, 1) : null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The record stays active; the screen's onResume picks it up and starts ticking again.
        handler.removeCallbacks(tick);
    }

    private void showLastDuration() {
        Long duration = getLastDuration();
        // Cleared when there is no last duration.
        lastDurationText.setText(duration != null
                ? getString(R.string.tools_last_duration, TimeFormatter.formatDuration(getHostActivity(), duration, 1))
                : null);
    }
}
