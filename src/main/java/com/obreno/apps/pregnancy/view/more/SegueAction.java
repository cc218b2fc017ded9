/*
 * Opens a raw resource in WebViewActivity, passing the row's localized title and the resource id
 * as the "title" and "resource" extras.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Context;
import android.content.Intent;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.common.DictionaryReader;
import com.obreno.apps.pregnancy.view.WebViewActivity;

class SegueAction implements Action {

  private String title;
  private int resource;

  SegueAction(String title, DictionaryReader reader) {
    this.title = title;
    resource = resolveResource(reader.getString("segue"));
  }

  @Override
  public void execute(Context context) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("resource", resource);
    context.startActivity(intent);
  }

  /**
   * Maps the row's "segue" name to a raw resource: "about" to about_target and "disclaimer" to
   * disclaimer. Any other name gives 0.
   */
  private int resolveResource(String segue) {
    int result;
    switch (segue) {
      case "about":
        result = R.raw.about_target;
        break;
      case "disclaimer":
        result = R.raw.disclaimer;
        break;
      default:
        result = 0;
        break;
    }
    return result;
  }
}
