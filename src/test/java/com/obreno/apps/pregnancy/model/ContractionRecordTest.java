/*
 * Tests the contraction record model through its static store. The store lives for the whole
 * process, so each test first sets its state with `load` or `addRecord`. `ShadowSystemClock` moves
 * the clock that records read their start and end times from.
 */
package com.obreno.apps.pregnancy.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContractionRecordTest {

  @Test
  public void frequencyCountsFromThePreviousStartAndOnlyEndedRecordsAreListed() {
    // Loading null clears the records that earlier tests left in the static store.
    ContractionRecord.load(null);
    ContractionRecord first = new ContractionRecord();
    ContractionRecord.addRecord(first);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
    first.end();
    ShadowSystemClock.advanceBy(Duration.ofSeconds(200));
    ContractionRecord second = new ContractionRecord();
    ContractionRecord.addRecord(second);

    // The first record has no earlier record to count from, so its frequency is null.
    assertNull(first.getFrequency());
    // 240000 ms is the 40 s of the first contraction plus the 200 s gap: frequency is measured
    // from the previous record's start to this one's start.
    assertEquals(Long.valueOf(240000), second.getFrequency());
    assertSame(second, ContractionRecord.getActiveRecord());
    // The second record is still active, since it was never ended, so only the first is listed.
    assertEquals(1, ContractionRecord.getRecords().size());
    assertSame(first, ContractionRecord.getLastRecord());
  }

  @Test
  public void unreadableStoredTextLoadsNoRecords() {
    ContractionRecord.addRecord(new ContractionRecord());
    // Text that cannot be read also drops the record that was added before, including the active
    // one.
    ContractionRecord.load("not a list");

    assertTrue(ContractionRecord.getRecords().isEmpty());
    assertNull(ContractionRecord.getActiveRecord());
  }
}
