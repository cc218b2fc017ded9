/*
 * Holds list items in a static field that reset sets to null, and defines how each list kind names
 * its preference key.
 */
package com.obreno.apps.pregnancy.data;

import java.util.List;

/**
 * The user's lists held in memory, one for each kind. No screen of this version loads any; the
 * reset is what calls it.
 */
public final class ListData {

  private static List<Object> items;

  public static void reset() {
    items = null;
  }

  /**
   * The kinds of list, each stored under its own preference key. This version's screens keep no
   * list, so there is none here.
   */
  public enum Kind {
    ;

    public String getPreferenceKey() {
      // A constant named FOO would map to "pref_list_foo".
      return "pref_list_" + name().toLowerCase();
    }
  }
}
