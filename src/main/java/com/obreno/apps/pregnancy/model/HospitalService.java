/*
 * Loads hospital services from a plist whose root is an array of dictionaries into a static list,
 * which screens read through getAll. Each dictionary supplies a title, a detail, a URL, an
 * external link flag and an analytics event name, all read as text.
 */
package com.obreno.apps.pregnancy.model;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.obreno.apps.pregnancy.common.DictionaryReader;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A hospital service read from the bundled plist: a page shown in the app, or an external link.
 */
public class HospitalService {

    private static List<HospitalService> services = new ArrayList<>();

    private final String title;
    private final String detail;
    private final String url;
    private final boolean externalLink;
    private final String analyticsEvent;

    private HospitalService(final DictionaryReader reader) {
        title = reader.getString("title");
        detail = reader.getString("detail");
        url = reader.getString("url");
        // Only the text "true", in any letter case, sets the flag; an absent key gives null, which
        // reads as false.
        externalLink = Boolean.parseBoolean(reader.getString("externalLink"));
        analyticsEvent = reader.getString("event");
    }

    /**
     * Replaces the loaded services with the file's, so loading again lists nothing twice, and
     * closes the stream.
     */
    public static void load(final InputStream stream) {
        List<HospitalService> result = new ArrayList<>();
        try {
            NSArray array = (NSArray) PropertyListParser.parse(stream);
            for (int n = 0; n < array.count(); ++n) {
                result.add(new HospitalService(new DictionaryReader((NSDictionary) array.objectAtIndex(n))));
            }
        } catch (Exception e) {
            Log.e("Model", "Failed to load hospital services", e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
        services = result;
    }

    public static List<HospitalService> getAll() {
        // Returns the list itself, not a copy.
        return services;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExternalLink() {
        return externalLink;
    }

    public String getAnalyticsEvent() {
        return analyticsEvent;
    }
}
