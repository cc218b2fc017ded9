/*
 * Wraps one plist dictionary and reads its entries by key, giving null for an absent key rather
 * than failing.
 */
package com.obreno.apps.pregnancy.common;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

/**
 * Reads values out of a dictionary parsed from a bundled plist.
 */
public class DictionaryReader {

  private final NSDictionary dictionary;

  public DictionaryReader(NSDictionary dictionary) {
    this.dictionary = dictionary;
  }

  /**
   * The value as text, or null when the key is absent.
   */
  public String getString(String key) {
    NSObject value = dictionary.objectForKey(key);
    return value != null ? value.toString() : null;
  }

  /**
   * The raw plist object, for values that are not plain text; null when the key is absent.
   */
  public NSObject getObject(String key) {
    return dictionary.objectForKey(key);
  }
}
