/*
 * Tests the hospital services screen, which lists entries loaded from a file. A row can open an
 * in-app web page or an external link, and each tap logs an analytics event.
 */
package com.obreno.apps.pregnancy.view.hospital;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.apps.pregnancy.R;
import com.obreno.apps.pregnancy.Screens;
import com.obreno.apps.pregnancy.view.MainActivity;
import com.obreno.apps.pregnancy.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.obreno.apps.pregnancy.Screens.nextStarted;
import static com.obreno.apps.pregnancy.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HospitalServiceFragmentTest {

  @Test
  public void listsTheServicesOnceAndOpensEachKindOfLink() {
    MainActivity home = Screens.home().get();
    Screens.open(home, Screens.HOSPITAL);
    // The screen is opened, closed and opened again so that the file is read twice. The count of 3
    // shows its entries were not added a second time.
    home.onBackPressed();
    // Opened a second time, the file is loaded again and still listed once.
    ListView list = view(Screens.open(home, Screens.HOSPITAL), R.id.list_view);
    assertEquals(3, list.getCount());
    // `getView` with a null convert view builds a fresh row, so the detail text comes straight
    // from the adapter's data.
    TextView detail = list.getAdapter().getView(0, null, list).findViewById(R.id.detail_text_view);
    assertEquals("Visiting hours and what to bring", detail.getText().toString());

    // Row 0 opens inside the app through `WebViewActivity`, passing its title and url as extras.
    Screens.tapRow(list, 0);
    Intent page = nextStarted(home);
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("Maternity ward", page.getStringExtra("title"));
    assertEquals("https://example.org/hospital/maternity", page.getStringExtra("url"));

    // Row 2 is handed to another app as a plain `ACTION_VIEW` intent with the link as its data.
    Screens.tapRow(list, 2);
    Intent link = nextStarted(home);
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("https://example.org/hospital/map", link.getDataString());

    assertTrue(Screens.analyticsEvents().containsAll(Arrays.asList("hospital_maternity_ward", "hospital_map")));
  }
}
