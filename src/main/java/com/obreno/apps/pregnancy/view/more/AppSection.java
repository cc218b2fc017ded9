/*
 * Turns one row dictionary from the More plist into a list row: a localized title, an optional
 * icon name, an event name for tracking, and the Action run on tap. The "type" string picks the
 * action. "segue" opens a raw resource in WebViewActivity, "url" opens a link, and "email" opens a
 * mail chooser. Each action reads its own keys from the same reader.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Context;
import android.content.res.Resources;

import com.dd.plist.NSDictionary;
import com.obreno.apps.pregnancy.common.DictionaryReader;

final class AppSection {

  private String title;
  private String icon;
  private String event;
  private Action action;

  AppSection(Context context, NSDictionary dictionary) {
    DictionaryReader reader = new DictionaryReader(dictionary);

    // The title is resolved to display text here, so getTitle returns text and not a key. For
    // example, "a-b.c" becomes the string resource name "a_b_c".
    title = getLocalizedString(context, toResourceKey(reader.getString("title")));
    icon = reader.getString("icon");
    event = reader.getString("event");

    ActionType type = parseType(reader.getString("type"));
    assert type != null;
    switch (type) {
      case VIEW:
        action = new SegueAction(title, reader);
        break;
      case URL:
        action = new UrlAction(reader);
        break;
      case EMAIL:
        action = new EmailAction(reader);
        break;
    }
  }

  public String getTitle() {
    return title;
  }

  String getIcon() {
    return icon;
  }

  String getEvent() {
    return event;
  }

  Action getAction() {
    return action;
  }

  private ActionType parseType(String type) {
    ActionType result;
    switch (type) {
      case "segue":
        result = ActionType.VIEW;
        break;
      case "url":
        result = ActionType.URL;
        break;
      case "email":
        result = ActionType.EMAIL;
        break;
      default:
        result = null;
        break;
    }
    return result;
  }

  private String getLocalizedString(Context context, String key) {
    assert key != null;
    // getIdentifier returns 0 when no string has that name, and getString then throws. That
    // exception is replaced by one that names the missing key.
    int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
    String result;
    try {
      result = context.getString(id);
    } catch (Exception e) {
      throw new Resources.NotFoundException("Failed to find string for key: " + key);
    }
    return result;
  }

  private String toResourceKey(String string) {
    return string.trim().replace("-", "_").replace(".", "_");
  }

  enum ActionType {
    VIEW,
    URL,
    EMAIL
  }
}
