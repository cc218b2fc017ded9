/*
 * Clears the pregnancy details in memory and also in storage, where it removes the stored
 * preference through the given service and context.
 */
package com.obreno.apps.pregnancy.data;

import android.content.Context;

import com.obreno.apps.pregnancy.service.PreferenceService;

/**
 * The pregnancy's details held in memory and stored under pref_pregnancy_data. No screen of this
 * version loads them; the reset is what calls it.
 */
public final class PregnancyData {

  private static Object data;

  public static void reset(Context context, PreferenceService preferences) {
    data = null;
    preferences.remove(context, "pref_pregnancy_data");
  }
}
