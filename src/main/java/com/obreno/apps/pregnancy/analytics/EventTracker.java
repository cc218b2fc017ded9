/*
 * Writes analytics events to the Android info log, one line per event.
 */
package com.obreno.apps.pregnancy.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not here: each event is written to the Android log
 * under the tag "Analytics".
 */
public class EventTracker {

  private static final String TAG = "Analytics";

  public void logEvent(String event) {
    Log.i(TAG, event);
  }

  /**
   * The line reads "event: value", for example "opened: more".
   */
  public void logEvent(String event, String value) {
    Log.i(TAG, event + ": " + value);
  }
}
