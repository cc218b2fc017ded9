/*
 * Holds fixed values that the screens read: the raw resource listing hospital services, a contact
 * email, and the apps the promo pager shows, whose resource names are built from a key.
 */
package com.obreno.apps.pregnancy.config;

import android.net.Uri;

import com.obreno.apps.pregnancy.R;

/**
 * The app's fixed settings: its data files, contact address and promoted apps.
 */
public class Configuration {

  private final ContactInfo contactInfo = new ContactInfo("contact@example.org");

  public int getHospitalServicesResource() {
    return R.raw.hospital_services;
  }

  public ContactInfo getContactInfo() {
    return contactInfo;
  }

  public static class ContactInfo {

    private final String email;

    /**
     * Package-private, so only code in this package can build contact info.
     */
    ContactInfo(String email) {
      this.email = email;
    }

    public String getEmail() {
      return email;
    }
  }

  /**
   * Apps shown on the More screen's promo pager. Each key names a string or drawable resource.
   */
  public enum PromoApp {
    EXAMPLE_ONE("promo_example_one", "https://example.org/apps/one"),
    EXAMPLE_TWO("promo_example_two", "https://example.org/apps/two");

    private final String key;
    private final String uri;

    PromoApp(String key, String uri) {
      this.key = key;
      this.uri = uri;
    }

    /**
     * The position is the pager page; with two constants, any position other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static PromoApp get(int position) {
      return values()[position];
    }

    public static PromoApp[] getAll() {
      return values();
    }

    /**
     * Parsed again on every call.
     */
    public Uri getUri() {
      return Uri.parse(uri);
    }

    /**
     * For EXAMPLE_ONE this gives "promo_example_one_title", which BaseFragment.getStringByName
     * resolves to a string resource.
     */
    public String getTitleKey() {
      return key + "_title";
    }

    public String getIconKey() {
      return key + "_icon";
    }

    public String getDescriptionKey() {
      return key + "_description";
    }
  }
}
