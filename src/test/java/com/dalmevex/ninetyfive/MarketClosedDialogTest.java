/*
 * Robolectric tests for MarketClosedDialog: each test builds a market record named "Kalyan"
 * through MarketAdapterTest.market, shows a dialog for it on a bare Activity, then reads its
 * TextViews or clicks its buttons. A listener shared by all dialogs in a test appends "ok" or
 * "other" to clicks, so the order of presses can be checked at the end.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketClosedDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Calling show before returning lets text() and the click tests find the dialog's views.
     */
    private MarketClosedDialog show(String active, String isOpen, String isClose) throws JSONException {
        MarketClosedDialog dialog = new MarketClosedDialog(activity,
                MarketAdapterTest.market("Kalyan", active, isOpen, isClose),
                new MarketClosedDialog.OnDialogActionListener() {
                    @Override
                    public void onOkClicked() {
                        clicks.add("ok");
                    }

                    @Override
                    public void onViewOtherClicked() {
                        clicks.add("other");
                    }
                });
        dialog.show();
        return dialog;
    }

    /**
     * Throws ClassCastException or NullPointerException if the id is not a TextView in the dialog.
     */
    private static String text(MarketClosedDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void holidayTakesPrecedenceOverClosedAndTheFieldsComeFromTheRecord() throws JSONException {
        // With isOpen and isClose both "0", the padded upper-case " NO " must still yield HOLIDAY
        // rather than CLOSED.
        MarketClosedDialog holiday = show(" NO ", "0", "0");
        assertEquals("HOLIDAY", text(holiday, R.id.dialog_status_badge));
        assertEquals("Market is on Holiday", text(holiday, R.id.dialog_title));
        assertEquals("Kalyan", text(holiday, R.id.dialog_market_name));
        assertEquals("10:00 AM", text(holiday, R.id.dialog_open_time));
        assertEquals("11:00 AM", text(holiday, R.id.dialog_close_time));
        assertEquals("10:00 AM", text(holiday, R.id.dialog_bid_open_time));
        assertEquals("11:00 AM", text(holiday, R.id.dialog_bid_close_time));
        // Dismissed so the next dialog is the only one showing.
        holiday.dismiss();

        // Same flags with active "yes" give CLOSED, isolating the active value as what decides
        // holiday.
        MarketClosedDialog closed = show("yes", "0", "0");
        assertEquals("CLOSED", text(closed, R.id.dialog_status_badge));
        assertEquals("Market is Closed", text(closed, R.id.dialog_title));
    }

    @Test
    public void bothButtonsCallTheListenerAndDismiss() throws JSONException {
        MarketClosedDialog dialog = show("yes", "0", "0");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        dialog = show("yes", "0", "0");
        dialog.findViewById(R.id.btn_view_other).performClick();
        assertFalse(dialog.isShowing());
        // One entry per click, in click order.
        assertEquals(List.of("ok", "other"), clicks);
    }
}
