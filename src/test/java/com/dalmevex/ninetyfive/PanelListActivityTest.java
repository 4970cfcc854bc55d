/*
 * Robolectric test that launches PanelListActivity with an Intent carrying market_name, open_time
 * and close_time extras. It checks that the name becomes the activity title and that each time is
 * shown with an "Open: " or "Close: " prefix.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanelListActivityTest {
    @Test
    public void showsTheMarketNameAndTheTimesItWasGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanelListActivity.class)
                .putExtra("market_name", "Milan Day")
                .putExtra("open_time", "10:00 AM")
                .putExtra("close_time", "11:00 AM");
        // setup() drives the activity through create, start and resume, so the views read below
        // are filled.
        PanelListActivity activity = Robolectric.buildActivity(PanelListActivity.class, intent).setup().get();

        assertEquals("Milan Day", activity.getTitle().toString());
        assertEquals("Open: 10:00 AM", ((TextView) activity.findViewById(R.id.panel_open_time)).getText().toString());
        assertEquals("Close: 11:00 AM", ((TextView) activity.findViewById(R.id.panel_close_time)).getText().toString());
    }
}
