/*
 * Builds a WebView as its whole content and titles it from the "title" extra. It loads either the
 * "url" extra or a raw HTML resource read as UTF-8 text, and the up button closes it.
 */
package com.obreno.apps.pregnancy.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows a web page: the "url" extra, or else the bundled HTML of the raw "resource" extra, under
 * the "title" extra.
 */
public class WebViewActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView webView = new WebView(this);
    setContentView(webView);
    setTitle(getIntent().getStringExtra("title"));
    getActionBar().setDisplayHomeAsUpEnabled(true);

    String url = getIntent().getStringExtra("url");
    // A url takes precedence, and the resource extra is read only when the url is absent; with
    // neither extra, resource 0 makes openRawResource throw Resources.NotFoundException.
    if (url != null) {
      webView.loadUrl(url);
    } else {
      webView.loadDataWithBaseURL(null, readResource(getIntent().getIntExtra("resource", 0)), "text/html", "UTF-8", null);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private String readResource(int resource) {
    InputStream stream = getResources().openRawResource(resource);
    try {
      return IOUtils.toString(stream, StandardCharsets.UTF_8);
    } catch (IOException e) {
      Log.e("View", "Unable to read page resource", e);
      // After the error is logged, the page loads with null data.
      return null;
    } finally {
      IOUtils.closeQuietly(stream);
    }
  }
}
