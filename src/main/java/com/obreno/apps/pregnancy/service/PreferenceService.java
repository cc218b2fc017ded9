/*
 * Reads and writes text values in one private SharedPreferences file named "pregnancy", so every
 * caller shares the same store.
 */
package com.obreno.apps.pregnancy.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and records, as text under preference keys.
 */
public final class PreferenceService {

  private static final PreferenceService INSTANCE = new PreferenceService();

  public static PreferenceService getInstance() {
    return INSTANCE;
  }

  public String getString(Context context, String key, String defaultValue) {
    return preferences(context).getString(key, defaultValue);
  }

  public void putString(Context context, String key, String value) {
    // apply writes to disk in the background, but reads see the new value at once.
    preferences(context).edit().putString(key, value).apply();
  }

  public void remove(Context context, String key) {
    preferences(context).edit().remove(key).apply();
  }

  private SharedPreferences preferences(Context context) {
    // Looked up on every call from the context passed in.
    return context.getSharedPreferences("pregnancy", Context.MODE_PRIVATE);
  }
}
