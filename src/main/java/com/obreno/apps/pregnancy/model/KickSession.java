/*
 * Keeps all kick sessions in one static list, loaded from stored plist text and written back
 * through toPlistArray; each session counts kicks and runs under a fixed two-hour limit.
 */
package com.obreno.apps.pregnancy.model;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * One kick counting session, which has two hours to reach its kicks. The class holds the in-memory
 * list of all sessions.
 */
public class KickSession extends TimedRecord {

    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private static final long TIME_LIMIT = 2 * 60 * 60 * 1000L;

    private static List<KickSession> sessions = new ArrayList<>();

    private int kicks;

    public KickSession() {
    }

    private KickSession(final NSDictionary dictionary) {
        super(dictionary);
        // Every stored session must have a "kicks" number, or unboxing the null throws
        // NullPointerException.
        kicks = readLong(dictionary, "kicks").intValue();
    }

    public void addKick() {
        kicks++;
    }

    public int getKickCount() {
        return kicks;
    }

    public boolean isExpired() {
        // For an active session the duration grows with the clock, so this becomes true once more
        // than two hours have passed since the start.
        return getDuration() > TIME_LIMIT;
    }

    /**
     * Ends the session where its time ran out.
     */
    public void expire() {
        // A session started at 0 ms ends at 7,200,000 ms however late this is called, and a later
        // call to end() keeps that end.
        endTime = startTime + TIME_LIMIT;
    }

    /**
     * Replaces the list with the one stored as text; null leaves it empty.
     */
    public static void load(final String text) {
        sessions = new ArrayList<>();
        for (NSDictionary dictionary : parse(text)) {
            sessions.add(new KickSession(dictionary));
        }
    }

    /**
     * The ended sessions, oldest first.
     */
    public static List<KickSession> getSessions() {
        return ended(sessions);
    }

    /**
     * The session not yet ended, or null.
     */
    public static KickSession getActiveSession() {
        return active(sessions);
    }

    public static void addSession(final KickSession session) {
        // Appended without checking for an existing active session; getActiveSession returns the
        // first active one in list order.
        sessions.add(session);
    }

    public static void removeSession(final KickSession session) {
        sessions.remove(session);
    }

    public static NSArray toPlistArray() {
        return toArray(sessions);
    }

    public static void reset() {
        sessions = new ArrayList<>();
    }

    @Override
    NSDictionary toDictionary() {
        NSDictionary dictionary = super.toDictionary();
        dictionary.put("kicks", kicks);
        return dictionary;
    }
}
