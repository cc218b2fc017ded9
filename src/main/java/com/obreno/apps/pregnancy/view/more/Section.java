/*
 * Parses the More plist, an array of section dictionaries each with a "title" and a "rows" array,
 * into static state shared by MoreFragment and its adapter. Rows flagged "hideInAndroid" are
 * skipped and sections left with no rows are dropped. flatItems then lists each section followed
 * by its rows. isSectionHeader walks the sections to tell header positions in that flat list from
 * row positions, so load must run first.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Context;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.obreno.apps.pregnancy.common.DictionaryReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class Section {

  private static List<Section> sections;
  static List<Object> flatItems;

  /**
   * Example: sections of 2 and 3 rows give [S0, r, r, S1, r, r, r]. For position 3, current goes
   * from 0 to 3, which is not greater than 3, so the next pass sees current == 3 and returns true.
   * Position 2 returns false once current reaches 3.
   */
  static boolean isSectionHeader(int position) {
    int current = 0;
    for (Section section : sections) {
      if (current == position) {
        return true;
      }

      // We add 1 to the row size, to compensate for the header
      current += section.rows.size() + 1;
      if (current > position) {
        return false;
      }
    }
    return false;
  }

  private static void flattenSections() {
    flatItems = new ArrayList<>();
    for (Section section : sections) {
      flatItems.add(section);
      flatItems.addAll(section.rows);
    }
  }

  private String title;
  private List<AppSection> rows;

  private Section(Context context, NSDictionary dictionary) {
    DictionaryReader reader = new DictionaryReader(dictionary);

    title = reader.getString("title");

    NSArray rows = (NSArray) reader.getObject("rows");
    this.rows = new ArrayList<>(rows.count());
    for (int n = 0; n < rows.count(); ++n) {
      NSDictionary row = (NSDictionary) rows.objectAtIndex(n);
      // Only the presence of the key counts, not its value.
      if (!row.containsKey("hideInAndroid")) {
        this.rows.add(new AppSection(context, row));
      }
    }
  }

  public static void load(Context context, InputStream stream) {
    // Loaded once per process; later calls return at once and leave the given stream unread.
    if (sections != null) {
      return;
    }

    try {
      NSArray array = (NSArray) PropertyListParser.parse(stream);
      for (int n = 0; n < array.count(); ++n) {
        NSDictionary dictionary = (NSDictionary) array.objectAtIndex(n);
        Section section = new Section(context, dictionary);
        if (sections == null) {
          sections = new ArrayList<>();
        }

        if (section.rows.size() > 0) {
          sections.add(section);
        }
      }

      flattenSections();
    } catch (Exception e) {
      Log.e("Model", "Failed to load sections", e);
    }
  }

  String getTitle() {
    return title;
  }
}
