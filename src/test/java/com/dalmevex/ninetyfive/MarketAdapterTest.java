/*
 * Tests how the market adapter shows each JSON market record and what a tap on its row does.
 * Records come from market(), whose active, is_open and is_close values decide the status text and
 * whether a player count appears. They also decide whether a tap starts the panel list or shows
 * the closed dialog. show() lays the list out tall enough that every row is a child, so a child
 * index equals the record's position.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketAdapterTest {

    /**
     * The result and times are fixed, and the returned object can take further put calls for extra
     * keys.
     */
    static JSONObject market(String name, String active, String isOpen, String isClose)
            throws JSONException {
        return new JSONObject().put("market", name).put("result", "123-45-678")
                .put("open_time", "10:00 AM").put("close_time", "11:00 AM")
                .put("active", active).put("is_open", isOpen).put("is_close", isClose);
    }

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity to start
     * intents from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView show(JSONObject... markets) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new MarketAdapter(new JSONArray(java.util.Arrays.asList(markets))));
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void eachStatusShowsItsOwnText() throws JSONException {
        // With active yes, the is_open and is_close pairs map as follows: 1,1 gives RUNNING, 0,1
        // gives RUNNING CLOSE, 0,0 gives CLOSED and 1,0 gives PENDING. An active of " No ", with
        // spaces and a capital, still means Holiday whatever the flags are.
        RecyclerView list = show(
                market("Kalyan", "yes", "1", "1"),
                market("Milan", "yes", "0", "1"),
                market("Time", "yes", "0", "0"),
                market("Sridevi", "yes", "1", "0"),
                market("Rajdhani", " No ", "1", "1"));

        assertEquals("RUNNING", text(list, 0, R.id.market_status));
        assertEquals("RUNNING CLOSE", text(list, 1, R.id.market_status));
        assertEquals("CLOSED", text(list, 2, R.id.market_status));
        assertEquals("PENDING", text(list, 3, R.id.market_status));
        assertEquals("Holiday", text(list, 4, R.id.market_status));
        assertEquals("Kalyan", text(list, 0, R.id.market_name));
        assertEquals("10:00 AM - 11:00 AM", text(list, 0, R.id.market_time));
    }

    @Test
    public void playerCountShowsOnlyAPositiveCountOfTheFirstKeyPresent() throws JSONException {
        // B has a non-numeric fake_players, so its players count of 40 is not used. C's count of 0
        // is not positive, and D is not active, so its 25 stays hidden.
        RecyclerView list = show(
                market("A", "yes", "1", "1").put("fake_players", 25),
                market("B", "yes", "1", "1").put("fake_players", "n/a").put("players", 40),
                market("C", "yes", "1", "1").put("players", 0),
                market("D", "no", "1", "1").put("fake_players", 25));

        View first = list.getChildAt(0).findViewById(R.id.fake_users);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("25 Playing", ((TextView) first).getText().toString());
        for (int row = 1; row < 4; row++) {
            assertEquals(View.GONE, list.getChildAt(row).findViewById(R.id.fake_users).getVisibility());
        }
    }

    @Test
    public void tapOnAPlayableMarketOpensItsPanelList() throws JSONException {
        // A RUNNING CLOSE market, with is_open 0, still counts as playable.
        RecyclerView list = show(market("Milan", "yes", "0", "1"));

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanelListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Milan", started.getStringExtra("market_name"));
        // game_type is "main" for this market, and the flags and times are passed on as the record
        // holds them.
        assertEquals("main", started.getStringExtra("game_type"));
        assertEquals("0", started.getStringExtra("is_open"));
        assertEquals("1", started.getStringExtra("is_close"));
        assertEquals("10:00 AM", started.getStringExtra("open_time"));
        assertEquals("11:00 AM", started.getStringExtra("close_time"));
    }

    @Test
    public void tapOnAMarketMissingAKeyOpensThePanelListUnderAFallbackName() throws JSONException {
        JSONObject record = market("Milan", "yes", "1", "1");
        // With close_time gone, the name falls back to "Market" and open_time is not passed, even
        // though both are in the record.
        record.remove("close_time");
        RecyclerView list = show(record);

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("Market", started.getStringExtra("market_name"));
        assertEquals(null, started.getStringExtra("open_time"));
    }

    @Test
    public void tapOnAClosedOrHolidayMarketShowsTheClosedDialog() throws JSONException {
        // A CLOSED market and a Holiday one, each expected to open the closed dialog.
        RecyclerView list = show(market("Time", "yes", "0", "0"), market("Rajdhani", "no", "1", "1"));

        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof MarketClosedDialog);
            assertTrue(dialog.isShowing());
            // Dismissing the dialog makes sure the latest dialog checked after the next tap is
            // that tap's own.
            dialog.dismiss();
        }
        // Neither tap started an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
