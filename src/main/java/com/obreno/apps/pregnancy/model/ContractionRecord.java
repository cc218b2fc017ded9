/*
 * Keeps all contractions in one static list, oldest first, filled either by load from stored plist
 * text or by addRecord as the user times them. addRecord works out each new record's frequency
 * from the record added just before it. toPlistArray turns the whole list, the active record
 * included, back into plist form for storage.
 */
package com.obreno.apps.pregnancy.model;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * One timed contraction. The frequency is the time from the previous contraction's start to this
 * one's; the first has none. The class holds the in-memory list of all records.
 */
public class ContractionRecord extends TimedRecord {

    private static List<ContractionRecord> records = new ArrayList<>();

    private Long frequency;

    public ContractionRecord() {
    }

    private ContractionRecord(final NSDictionary dictionary) {
        super(dictionary);
        frequency = readLong(dictionary, "frequency");
    }

    public Long getFrequency() {
        return frequency;
    }

    /**
     * Replaces the list with the one stored as text; null leaves it empty.
     */
    public static void load(final String text) {
        // Starts a fresh list, so records from an earlier load are dropped rather than merged.
        records = new ArrayList<>();
        for (NSDictionary dictionary : parse(text)) {
            records.add(new ContractionRecord(dictionary));
        }
    }

    /**
     * The ended records, oldest first.
     */
    public static List<ContractionRecord> getRecords() {
        return ended(records);
    }

    public static ContractionRecord getLastRecord() {
        List<ContractionRecord> ended = getRecords();
        return ended.isEmpty() ? null : ended.get(ended.size() - 1);
    }

    /**
     * The record not yet ended, or null.
     */
    public static ContractionRecord getActiveRecord() {
        return active(records);
    }

    public static void addRecord(final ContractionRecord record) {
        if (!records.isEmpty()) {
            // Compares with the last record in the list, whether ended or not; for example, a
            // previous start of 1,000,000 ms and a new start of 1,300,000 ms give a frequency of
            // 300,000 ms, which is five minutes.
            record.frequency = record.startTime - records.get(records.size() - 1).startTime;
        }
        records.add(record);
    }

    public static void removeRecord(final ContractionRecord record) {
        records.remove(record);
    }

    public static NSArray toPlistArray() {
        return toArray(records);
    }

    public static void reset() {
        records = new ArrayList<>();
    }

    @Override
    NSDictionary toDictionary() {
        NSDictionary dictionary = super.toDictionary();
        // Left out for the first record, so load reads it back as null.
        if (frequency != null) {
            dictionary.put("frequency", frequency);
        }
        return dictionary;
    }
}
