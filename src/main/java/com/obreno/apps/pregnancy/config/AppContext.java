/*
 * Android creates it once per process, and onCreate publishes it as a static instance so that code
 * without a Context can reach the shared configuration and event tracker.
 */
package com.obreno.apps.pregnancy.config;

import android.app.Application;

import com.obreno.apps.pregnancy.analytics.EventTracker;

/**
 * The app's Application: holds the one configuration and the one event tracker.
 */
public class AppContext extends Application {

  private static AppContext instance;

  private final Configuration configuration = new Configuration();
  private final EventTracker eventTracker = new EventTracker();

  public static AppContext getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Until this runs getInstance returns null, so AnalyticsManager and UserState cannot be used
    // before it.
    instance = this;
  }

  public Configuration getConfiguration() {
    return configuration;
  }

  public EventTracker getEventTracker() {
    return eventTracker;
  }
}
