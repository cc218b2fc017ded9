/*
 * Runs the link rows. A "rateUs" row opens this app's store page, and any other row opens its
 * "url" with ACTION_VIEW. The store page is tried first through the market scheme, then through
 * the web address if no app handles that scheme.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.obreno.apps.pregnancy.common.DictionaryReader;

import org.apache.commons.lang3.StringUtils;

class UrlAction implements Action {

  private UrlType type;
  private String url;

  UrlAction(DictionaryReader reader) {
    type = parseUrlType(reader.getString("urlType"));
    // url is read for every row, but only the NONE type uses it.
    url = reader.getString("url");
  }

  @Override
  public void execute(Context context) {
    switch (type) {
      case RATE_US:
        rateUs(context);
        break;
      case NONE:
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        break;
    }
  }

  private UrlType parseUrlType(String string) {
    UrlType result;
    // Anything other than "rateUs", a blank value included, maps to NONE, which opens url
    // unchanged.
    if (StringUtils.isBlank(string)) {
      result = UrlType.NONE;
    } else {
      switch (string) {
        case "rateUs":
          result = UrlType.RATE_US;
          break;
        default:
          result = UrlType.NONE;
          break;
      }
    }
    return result;
  }

  private void rateUs(Context context) {
    try {
      // startActivity throws ActivityNotFoundException when no installed app handles market links,
      // which sends control to the web fallback.
      context.startActivity(buildMarketIntent(context, "market://details"));
    } catch (ActivityNotFoundException e) {
      context.startActivity(buildMarketIntent(context, "https://play.google.com/store/apps/details"));
    }
  }

  private Intent buildMarketIntent(Context context, String url) {
    Intent result = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.getPackageName())));
    // NO_HISTORY keeps the store page out of the back stack. From Lollipop on, NEW_DOCUMENT takes
    // the place of the deprecated CLEAR_WHEN_TASK_RESET.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
          | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    } else {
      result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
          | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }
    return result;
  }

  enum UrlType {
    NONE,
    RATE_US
  }
}
