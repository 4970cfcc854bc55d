/*
 * Tests the main screen's login and market list against a local TestBackend, which answers each
 * endpoint with a set status and body. A successful login stores the session and user id, then
 * loads the markets with that session. A stored session skips the form and loads the markets at
 * once. A failed market list or a refused login leaves the form showing, with the server's message
 * or a network message.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Two markets, so a filled list has exactly two rows.
     */
    private static final String MARKETS = "{\"status\":true,\"data\":["
            + "{\"market\":\"Day Express\",\"result\":\"--\",\"open_time\":\"1 PM\",\"close_time\":\"3 PM\","
            + "\"is_open\":\"0\",\"is_close\":\"1\"},"
            + "{\"market\":\"Night Market\",\"result\":\"--\",\"open_time\":\"9 PM\",\"close_time\":\"11 PM\","
            + "\"is_open\":\"1\",\"is_close\":\"1\"}]}";

    private TestBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = new TestBackend();
        // This is the default reply for every test; a later answer for the same endpoint replaces
        // it.
        backend.answer("market-list", 200, MARKETS);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private MainActivity loginWith(String reply) {
        // The login reply is registered before the activity is built and the fields are filled, so
        // it is in place when the click sends the request.
        backend.answer("login", 200, reply);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static int marketCount(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.market_list)).getAdapter().getItemCount();
    }

    @Test
    public void loginStoresTheSessionAndFillsTheMarketList() throws JSONException {
        MainActivity activity = loginWith("{\"status\":true,\"session\":\"abcdef123456\",\"user_id\":7}");

        // The login is the first recorded request; the second, checked below, is the market list.
        TestBackend.Call login = backend.awaitCall(1);
        assertEquals("/api2/login", login.path);
        assertEquals("9876543210", login.body.getString("mobile"));
        assertEquals("secret", login.body.getString("password"));
        TestBackend.idleUntil(() -> marketCount(activity) == 2);
        assertEquals("abcdef123456", backend.calls.get(1).body.getString("session"));
        AuthManager auth = AuthManager.getInstance(activity);
        assertEquals("abcdef123456", auth.getSession());
        // The numeric user_id 7 is kept as the string "7".
        assertEquals("7", auth.getUserId());
        assertEquals(View.GONE, activity.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void aStoredSessionLoadsTheMarketsAtOnce() throws JSONException {
        // The login is saved before the activity is built, so startup finds the session and
        // requests the market list without any login.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveLogin("stored-session-1", "3", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("stored-session-1", backend.awaitCall(1).body.getString("session"));
        assertEquals("/api2/market-list", backend.calls.get(0).path);
        TestBackend.idleUntil(() -> marketCount(activity) == 2);
    }

    @Test
    public void aMarketListThatFailsBringsTheLoginFormBack() {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveLogin("expired-session", "3", null);
        // An auth false reply shows its error text; below, a 500 with an empty body shows a
        // generic network message. In both cases the form is visible again.
        backend.answer("market-list", 200, "{\"auth\":false,\"error\":\"Session expired\"}");
        MainActivity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idleUntil(() -> "Session expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.login_form).getVisibility());

        backend.answer("market-list", 500, "");
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idleUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void aRefusedLoginShowsTheReplyMsgAndStoresNothing() {
        MainActivity activity = loginWith("{\"status\":false,\"msg\":\"Wrong password\"}");

        TestBackend.idleUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AuthManager.getInstance(activity).getSession());
        // Only the login was sent, because a refused login requests no market list.
        assertEquals(1, backend.calls.size());
    }
}
