/*
 * Stores the registered name under one preference key through PreferenceService, and MainActivity
 * takes its presence to mean the user has registered.
 */
package com.obreno.apps.pregnancy.common;

import com.obreno.apps.pregnancy.config.AppContext;
import com.obreno.apps.pregnancy.service.PreferenceService;

/**
 * The user's profile, which is the name given at registration. It is kept in preferences, so it
 * survives a restart.
 */
public final class UserState {

  private static final String PROFILE_KEY = "pref_profile";
  private static final UserState INSTANCE = new UserState();

  public static UserState getInstance() {
    return INSTANCE;
  }

  /**
   * Null until the user has registered.
   */
  public String getProfile() {
    // Needs AppContext.onCreate to have run, because AppContext's instance is the context the
    // preferences are read through.
    return PreferenceService.getInstance().getString(AppContext.getInstance(), PROFILE_KEY, null);
  }

  /**
   * Null clears the profile.
   */
  public void setProfile(String profile) {
    // The key is removed rather than written as null, so getProfile falls back to its null
    // default.
    if (profile == null) {
      PreferenceService.getInstance().remove(AppContext.getInstance(), PROFILE_KEY);
    } else {
      PreferenceService.getInstance().putString(AppContext.getInstance(), PROFILE_KEY, profile);
    }
  }
}
