/*
 * Base of the timer records: each holds a start in epoch milliseconds and a nullable end, and a
 * null end marks the record as active. Subclasses keep static lists and use the static helpers
 * here to turn stored plist text into dictionaries, to build those dictionaries back into a plist
 * array, and to pick out the ended records or the active one.
 */
package com.obreno.apps.pregnancy.model;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A timed record that starts when it is made and is active until it is ended. Lists of records are
 * stored as the text form of a plist array of dictionaries.
 */
abstract class TimedRecord {

    long startTime;
    Long endTime;

    TimedRecord() {
        startTime = System.currentTimeMillis();
    }

    TimedRecord(final NSDictionary dictionary) {
        // Every stored dictionary needs a "start" number; without one, unboxing the null throws
        // NullPointerException.
        startTime = readLong(dictionary, "start");
        endTime = readLong(dictionary, "end");
    }

    public Date getStartTime() {
        return new Date(startTime);
    }

    public Date getEndTime() {
        return endTime != null ? new Date(endTime) : null;
    }

    /**
     * Time from the start to the end, or to now while the record is active.
     */
    public Long getDuration() {
        // For example, a start of 10,000 ms and an end of 70,000 ms give 60,000 ms.
        return (endTime != null ? endTime : System.currentTimeMillis()) - startTime;
    }

    /**
     * Ends the record now, unless it has already been given an end.
     */
    public void end() {
        if (endTime == null) {
            endTime = System.currentTimeMillis();
        }
    }

    NSDictionary toDictionary() {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("start", startTime);
        if (endTime != null) {
            dictionary.put("end", endTime);
        }
        return dictionary;
    }

    static Long readLong(final NSDictionary dictionary, final String key) {
        NSObject value = dictionary.objectForKey(key);
        // Null when the key is absent; a value that is not a number throws ClassCastException.
        return value != null ? ((NSNumber) value).longValue() : null;
    }

    /**
     * The dictionaries of a stored list; none when nothing is stored or the text cannot be read.
     */
    static List<NSDictionary> parse(final String text) {
        List<NSDictionary> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        try {
            // The text is parsed as UTF-8 bytes, and the root must be an array whose items are all
            // dictionaries.
            NSArray array = (NSArray) PropertyListParser.parse(text.getBytes(StandardCharsets.UTF_8));
            for (NSObject item : array.getArray()) {
                result.add((NSDictionary) item);
            }
        } catch (Exception e) {
            // Dictionaries cast before the failure stay in the result, so an array of two
            // dictionaries followed by a string yields those two.
            Log.e("Model", "Failed to load records", e);
        }
        return result;
    }

    static NSArray toArray(final List<? extends TimedRecord> records) {
        NSArray array = new NSArray(records.size());
        for (int n = 0; n < records.size(); ++n) {
            // Keeps list order, so the stored array is oldest first whenever the list is.
            array.setValue(n, records.get(n).toDictionary());
        }
        return array;
    }

    /**
     * A copy of the ended records, so that callers may remove records while going through it.
     */
    static <T extends TimedRecord> List<T> ended(final List<T> records) {
        List<T> result = new ArrayList<>();
        for (T record : records) {
            if (record.endTime != null) {
                result.add(record);
            }
        }
        return result;
    }

    static <T extends TimedRecord> T active(final List<T> records) {
        for (T record : records) {
            if (record.endTime == null) {
                // Returns the first active record in list order.
                return record;
            }
        }
        return null;
    }
}
