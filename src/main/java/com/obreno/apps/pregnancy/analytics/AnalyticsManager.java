/*
 * Gives callers one shared entry point to the event tracker, which it fetches from AppContext on
 * every call rather than keeping a reference itself.
 */
package com.obreno.apps.pregnancy.analytics;

import com.obreno.apps.pregnancy.config.AppContext;

/**
 * Hands on the app's one event tracker, which AppContext holds.
 */
public final class AnalyticsManager {

  private static final AnalyticsManager INSTANCE = new AnalyticsManager();

  public static AnalyticsManager getInstance() {
    return INSTANCE;
  }

  public EventTracker getTracker() {
    return AppContext.getInstance().getEventTracker();
  }
}
