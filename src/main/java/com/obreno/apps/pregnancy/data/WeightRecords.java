/*
 * Holds weight records in a static list, which reset clears by setting it to null.
 */
package com.obreno.apps.pregnancy.data;

import java.util.List;

/**
 * The weight records held in memory. No screen of this version loads any; the reset is what calls it.
 */
public final class WeightRecords {

  private static List<Object> items;

  public static void reset() {
    items = null;
  }
}
