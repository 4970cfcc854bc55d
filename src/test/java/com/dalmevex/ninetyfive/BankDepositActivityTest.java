/*
 * Tests the bank deposit screen against a local TestBackend. The search box narrows the bank list,
 * and submitting sends a payment request that carries the stored login. The reply's msg, or an
 * error's message, is shown as a toast, and a missing bank or amount stops the request. Each test
 * builds a fresh backend and activity, and the list is laid out first so its rows exist as
 * children that can be clicked.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BankDepositActivityTest {
    private TestBackend backend;
    private BankDepositActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws IOException {
        backend = new TestBackend();
        activity = Robolectric.buildActivity(BankDepositActivity.class).setup().get();
        // The request's user field and X-Session-Token header are expected to carry this session
        // and user id.
        AuthManager.getInstance(activity).saveLogin("session-123456", "42", null);
        list = activity.findViewById(R.id.bank_list);
        BankListAdapterTest.layOut(list);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * A negative row skips choosing a bank, so the bank check can be tested; rows are child
     * indexes in the laid-out list.
     */
    private void submit(int bankRow, String amount) {
        if (bankRow >= 0) {
            list.getChildAt(bankRow).performClick();
        }
        ((EditText) activity.findViewById(R.id.deposit_amount)).setText(amount);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void typingInSearchFiltersTheList() {
        ((EditText) activity.findViewById(R.id.bank_search)).setText("icici");
        // Of the five banks the screen lists, only one matches "icici", and clearing the query
        // shows all five again.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.bank_search)).setText("");
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void submitSendsThePaymentRequestAndShowsTheReplyMsg() throws JSONException {
        backend.answer("create-payment-request", 200,
                "{\"status\":true,\"msg\":\"Payment request created\"}");
        submit(1, "500");

        TestBackend.Call call = backend.awaitCall(1);
        assertEquals("/api2/create-payment-request", call.path);
        // Row 1 is the HDFC entry, which is sent as deposit_mode, and the typed "500" arrives as
        // the number 500.0.
        assertEquals("HDFC", call.body.getString("deposit_mode"));
        assertEquals("42", call.body.getString("user"));
        assertEquals(500.0, call.body.getDouble("amount"), 0);
        assertEquals("session-123456", call.headers.getFirst("X-Session-Token"));
        TestBackend.idleUntil(() -> "Payment request created".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anErrorReplyShowsItsText() {
        // The error body uses the message key rather than msg, and its text is still shown for a
        // 422 status.
        backend.answer("create-payment-request", 422, "{\"message\":\"Minimum deposit is 100\"}");
        submit(0, "50");

        TestBackend.idleUntil(() -> "Minimum deposit is 100".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void submitWithoutABankOrAnAmountSaysWhichAndSendsNothing() {
        // First the bank is missing while an amount is given, then a bank is chosen with an empty
        // amount. Each toast is read straight after its click, since these checks send nothing.
        submit(-1, "500");
        assertEquals("Please choose a bank", ShadowToast.getTextOfLatestToast());
        submit(2, "");
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        // Running pending main-looper work before the check shows that no request was sent later
        // either.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.calls.isEmpty());
    }
}
