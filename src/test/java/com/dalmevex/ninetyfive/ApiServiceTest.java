/*
 * Robolectric tests that send each ApiService call to a TestBackend and check the request it
 * makes: the path, the exact set of body keys with their values and types, and the X-Session-Token
 * and Accept headers where those matter. Calls go through run or send, which pass an Outcome as
 * the callback and return once it holds a reply or an error; send also requires a reply with
 * status true and exactly one new request at the backend. Other tests script backend answers to
 * check error paths, such as no network, an expired session, a TLS failure, validation lists and
 * server faults, along with values filled in from the stored login and config. Each test gets a
 * fresh backend, which is closed afterwards.
 */
package com.dalmevex.ninetyfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    /**
     * The same token is expected in request bodies and in the X-Session-Token header.
     */
    private static final String SESSION = "session-0123456789";

    private TestBackend backend;
    private ApiService api;

    @Before
    public void setUp() throws IOException {
        // A new backend per test keeps its recorded calls and scripted answers from leaking into
        // the next test.
        backend = new TestBackend();
        api = ApiService.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** What one call reported through its callback. */
    private static final class Outcome implements ApiService.ApiCallback {
        /**
         * volatile makes a write from another thread visible to the check in run, which polls both
         * fields.
         */
        volatile JSONObject response;
        volatile String error;

        @Override
        public void onSuccess(JSONObject response) {
            this.response = response;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    private Outcome run(Consumer<ApiService.ApiCallback> call) {
        Outcome outcome = new Outcome();
        // run asserts nothing itself; it returns as soon as either callback has stored its value,
        // so both success and error paths can use it.
        call.accept(outcome);
        TestBackend.idleUntil(() -> outcome.response != null || outcome.error != null);
        return outcome;
    }

    /** Runs a call that has to reach onSuccess with the backend's reply; returns its request. */
    private TestBackend.Call send(Consumer<ApiService.ApiCallback> call) {
        // The count before the call locates the new request even when earlier sends in the same
        // test left entries. For example, on a test's third send, before is 2, the list must grow
        // to 3, and calls.get(2) is returned.
        int before = backend.calls.size();
        Outcome outcome = run(call);
        assertNull(outcome.error);
        // optBoolean gives false for a missing or non-boolean status, so a reply without status
        // true fails here.
        assertTrue(outcome.response.optBoolean("status"));
        assertEquals(before + 1, backend.calls.size());
        return backend.calls.get(before);
    }

    /** Checks the path and that the body holds exactly these keys, with these values and types. */
    private static void assertRequest(TestBackend.Call call, String path, Object... keysAndValues) {
        assertEquals(path, call.path);
        Set<String> expectedKeys = new HashSet<>();
        // Arguments come in key/value pairs; an odd count would throw at i + 1 when the last key
        // has no value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object expected = keysAndValues[i + 1];
            Object actual = call.body.opt(key);
            expectedKeys.add(key);
            // Numbers are compared as doubles, so an expected 7 matches 7, 7L or 7.0. The actual
            // value must still be a Number, though, so the string "7" fails.
            if (expected instanceof Number) {
                assertTrue(path + " " + key + " is a number", actual instanceof Number);
                assertEquals(path + " " + key, ((Number) expected).doubleValue(), ((Number) actual).doubleValue(), 0);
            } else {
                // Non-numbers use equals, which makes the type count: the string "1" does not
                // match the number 1.
                assertEquals(path + " " + key, expected, actual);
            }
        }
        Set<String> actualKeys = new HashSet<>();
        call.body.keys().forEachRemaining(actualKeys::add);
        // Comparing key sets makes any extra or missing body key fail, not just a wrong value.
        assertEquals(path, expectedKeys, actualKeys);
    }

    private static void assertSessionHeader(TestBackend.Call call) {
        assertEquals(call.path, SESSION, call.headers.getFirst("X-Session-Token"));
    }

    private static void assertAcceptsJson(TestBackend.Call call) {
        assertEquals(call.path, "application/json", call.headers.getFirst("Accept"));
    }

    @Test
    public void accountCalls() {
        TestBackend.Call login = send(cb -> api.login("9876543210", "secret", "dev-1", "Pixel", cb));
        // The login body holds exactly these four fields, and the check below requires no session
        // header on this call.
        assertRequest(login, "/api2/login", "mobile", "9876543210", "password", "secret",
                "deviceid", "dev-1", "device_info", "Pixel");
        assertNull(login.headers.getFirst("X-Session-Token"));

        // An empty referral code is still expected as a key holding "".
        TestBackend.Call register = send(cb -> api.register("Asha", "asha@example.com", "9876543210",
                "secret", "", "dev-1", "Pixel", cb));
        assertRequest(register, "/api2/register", "name", "Asha", "email", "asha@example.com",
                "mobile", "9876543210", "password", "secret", "referral_code", "",
                "deviceid", "dev-1", "device_info", "Pixel");
    }

    @Test
    public void otpAndPasswordCalls() {
        assertRequest(send(cb -> api.sendOtp("9876543210", "register", cb)),
                "/api2/sendOTP", "mobile", "9876543210", "type", "register");
        assertRequest(send(cb -> api.verifyOtp("9876543210", "4321", "register", cb)),
                "/api2/verifyOTP", "mobile", "9876543210", "otp", "4321", "type", "register");
        assertRequest(send(cb -> api.sendForgotOtp("9876543210", cb)),
                "/api2/forgotOTP", "mobile", "9876543210");
        assertRequest(send(cb -> api.verifyForgotOtp("9876543210", "4321", cb)),
                "/api2/verifyForgotOTP", "mobile", "9876543210", "otp", "4321");
        TestBackend.Call update = send(cb -> api.updatePassword("newpass", SESSION, "4321", cb));
        assertRequest(update, "/api2/updatePassword", "password", "newpass", "session", SESSION, "otp", "4321");
        assertAcceptsJson(update);
        // The withdraw-details OTP shares the sendOTP path with the other OTP sends; only its type
        // differs.
        assertRequest(send(cb -> api.sendWithdrawDetailsOtp("9876543210", cb)),
                "/api2/sendOTP", "mobile", "9876543210", "type", "update_bank");
    }

    @Test
    public void homeCalls() {
        assertRequest(send(cb -> api.getHomeData(SESSION, cb)), "/api2/home", "session", SESSION);
        // The wallet 50.5 and notification flag 1 are checked as numbers, not strings.
        TestBackend.Call home = send(cb -> api.getHome(SESSION, "1234", 1, 50.5, cb));
        assertRequest(home, "/api2/home", "session", SESSION, "new_notification", 1, "wallet", 50.5,
                "mpin", "1234");
        assertSessionHeader(home);
        // new_notification is expected as the number 0 even though the call is given no such
        // argument.
        TestBackend.Call home2 = send(cb -> api.getHome2Data(SESSION, "1234", "hash-1", cb));
        assertRequest(home2, "/api2/home2", "session", SESSION, "new_notification", 0, "mpin", "1234",
                "hash", "hash-1");
        assertSessionHeader(home2);
    }

    @Test
    public void manualPaymentCalls() {
        // user is a string here; the deposit, passbook and withdraw calls below pass it as the
        // number 7, and the type check holds them to that.
        TestBackend.Call forUser = send(cb -> api.getPaymentRequestsForUser(SESSION, "7", cb));
        assertRequest(forUser, "/api2/payment-requests", "session", SESSION, "user", "7");
        assertSessionHeader(forUser);
        assertAcceptsJson(forUser);
        assertRequest(send(cb -> api.getPaymentRequests(SESSION, cb)), "/api2/payment-requests", "session", SESSION);
        TestBackend.Call details = send(cb -> api.getManualPaymentDetails(SESSION, "7", cb));
        assertRequest(details, "/api2/manual-payment-details", "session", SESSION, "user", "7");
        assertAcceptsJson(details);
        assertRequest(send(cb -> api.getManualPaymentInfo(SESSION, cb)),
                "/api2/manual-payment-details", "session", SESSION);
        // With no stored user id in this test, user is expected to carry the session value itself;
        // storedLoginAndConfigFillInWhatACallLeavesOut shows the stored id used instead.
        TestBackend.Call create = send(cb -> api.createPaymentRequest(SESSION, 100, "UPI", "TX1",
                "data:image/png;base64,AAAA", "first deposit", cb));
        assertRequest(create, "/api2/create-payment-request", "session", SESSION, "user", SESSION,
                "amount", 100, "deposit_mode", "UPI", "transaction_id", "TX1",
                "image", "data:image/png;base64,AAAA", "note", "first deposit");
        TestBackend.Call cancel = send(cb -> api.cancelPayment(SESSION, "55", cb));
        // The cancel body holds only payment_id; the session travels only in the header.
        assertRequest(cancel, "/api2/update-payment/cancel", "payment_id", "55");
        assertSessionHeader(cancel);
    }

    @Test
    public void depositCalls() {
        assertRequest(send(cb -> api.getDepositInfo(SESSION, 7, cb)), "/api2/deposit-info",
                "session", SESSION, "user", 7);
        TestBackend.Call history = send(cb -> api.getDepositHistory(SESSION, 7, cb));
        assertRequest(history, "/api2/deposit-history", "session", SESSION, "user", 7);
        assertSessionHeader(history);
        assertRequest(send(cb -> api.getDepositHistory2(SESSION, 7, cb)), "/api2/deposit-history2",
                "session", SESSION, "user", 7);
        assertRequest(send(cb -> api.getDepositHistory3(SESSION, 7, "upi", cb)), "/api2/deposit-history3",
                "session", SESSION, "user", 7, "type", "upi");
    }

    @Test
    public void passbookCalls() {
        TestBackend.Call passbook = send(cb -> api.getPassbook(SESSION, 7, 2, "credit", cb));
        assertRequest(passbook, "/api2/passbook", "session", SESSION, "user", 7, "current_page", 2,
                "type", "credit");
        assertSessionHeader(passbook);
        assertRequest(send(cb -> api.getPassbook2(SESSION, 7, 2, 25, "credit", cb)), "/api2/passbook2",
                "session", SESSION, "user", 7, "current_page", 2, "per_page", 25, "type", "credit");
    }

    @Test
    public void betHistoryCalls() {
        TestBackend.Call bets = send(cb -> api.getBetHistory(SESSION, 7, 1, 10, "main", cb));
        assertRequest(bets, "/api2/bet-history", "session", SESSION, "user", 7, "current_page", 1,
                "per_page", 10, "type", "main");
        assertSessionHeader(bets);
        assertRequest(send(cb -> api.getWinBetHistory(SESSION, 7, 1, 10, cb)), "/api2/win-bet-history",
                "session", SESSION, "user", 7, "current_page", 1, "per_page", 10);
        assertRequest(send(cb -> api.getJackpotBetHistory(SESSION, 7, 1, 10, "jackpot", cb)),
                "/api2/jackpot-bet-history", "session", SESSION, "user", 7, "current_page", 1,
                "per_page", 10, "type", "jackpot");
        assertRequest(send(cb -> api.getJackpotWinBetHistory(SESSION, 7, 1, 10, cb)),
                "/api2/jackpot-win-bet-history", "session", SESSION, "user", 7, "current_page", 1,
                "per_page", 10);
        // The padded game list is expected trimmed to "4,5", and per_page to be 20 although no
        // page size is passed. Only three of the boolean flags appear, each as the string "1",
        // beside FRESH_DATA as the number 1.
        assertRequest(send(cb -> api.getJackpotBidHistory(SESSION, 7, 3, " 4,5 ", true, false, true,
                false, true, true, cb)), "/api2/jackpot-bet-history", "session", SESSION, "user", 7,
                "current_page", 3, "per_page", 20, "selected_games", "4,5", "win", "1", "pending", "1",
                "close", "1", "FRESH_DATA", 1);
        // A blank game list leaves selected_games out entirely. Of the flags, only loss appears,
        // and type is fixed to starline with the page under the key page.
        assertRequest(send(cb -> api.getStarlineBidHistory(SESSION, 7, 2, "  ", false, true, false,
                false, cb)), "/api2/games", "session", SESSION, "user", 7, "type", "starline", "page", 2,
                "loss", "1");
        assertRequest(send(cb -> api.getStarlineWinHistory(SESSION, 7, 1, "9", cb)), "/api2/games",
                "session", SESSION, "user", 7, "type", "starline", "win", "1", "page", 1,
                "selected_games", "9");
    }

    @Test
    public void resultAndRateCalls() {
        assertRequest(send(cb -> api.getResultHistory(SESSION, "2026-12-16", "main", cb)),
                "/api2/result-history", "session", SESSION, "date", "2026-12-16", "type", "main");
        TestBackend.Call rate = send(cb -> api.getRate(SESSION, cb));
        assertRequest(rate, "/api2/rate", "session", SESSION);
        assertSessionHeader(rate);
    }

    @Test
    public void marketCalls() {
        TestBackend.Call starline = send(cb -> api.getStarline(SESSION, cb));
        assertRequest(starline, "/api2/starline", "session", SESSION);
        // Unlike getMarketList below, getStarline is expected to send no session header.
        assertNull(starline.headers.getFirst("X-Session-Token"));
        assertAcceptsJson(starline);
        assertRequest(send(cb -> api.getJackpot(SESSION, cb)), "/api2/jackpot", "session", SESSION);
        TestBackend.Call markets = send(cb -> api.getMarketList(SESSION, cb));
        assertRequest(markets, "/api2/market-list", "session", SESSION);
        assertSessionHeader(markets);
        assertRequest(send(cb -> api.getGameRules(SESSION, cb)), "/api2/game-rules", "session", SESSION);
    }

    @Test
    public void withdrawCalls() {
        assertRequest(send(cb -> api.getWithdrawInfo(SESSION, 7, cb)), "/api2/withdraw-info",
                "session", SESSION, "user", 7);
        assertRequest(send(cb -> api.getWithdrawDetails(SESSION, 7, cb)), "/api2/withdraw-details-get",
                "session", SESSION, "user", 7);
        TestBackend.Call withdraw = send(cb -> api.createWithdrawRequest(SESSION, 7, 250.5, cb));
        assertRequest(withdraw, "/api2/withdraw", "session", SESSION, "user", 7, "amount", 250.5);
        assertSessionHeader(withdraw);
        assertRequest(send(cb -> api.getWithdrawHistory(SESSION, 7, cb)), "/api2/withdraw-requests",
                "session", SESSION, "user", 7);
        // The null account number is expected as acno "", and all twelve detail keys are present
        // even when empty.
        assertRequest(send(cb -> api.updateWithdrawDetails(SESSION, 7, "4321", "asha@upi", null, "Asha",
                "", "", "", "", "", "", cb)), "/api2/withdraw-details-update", "session", SESSION,
                "user", 7, "otp", "4321", "upi", "asha@upi", "acno", "", "name", "Asha", "branch", "",
                "ifsc", "", "bank", "", "phonepe", "", "paytm", "", "gpay", "");
        // This overload takes QR data and a flag. With the flag false, qr_code is sent, and the
        // null OTP leaves the otp key out.
        TestBackend.Call withQr = send(cb -> api.updateWithdrawDetails(SESSION, 7, null, "", "123", "",
                "", "", "", "", "", "", "QRDATA", false, cb));
        assertEquals("QRDATA", withQr.body.opt("qr_code"));
        assertFalse(withQr.body.has("otp"));
    }

    @Test
    public void gatewayCalls() {
        TestBackend.Call limit = send(cb -> api.getGatewayLimit(SESSION, cb));
        assertRequest(limit, "/api2/gateway-limit", "session", SESSION);
        assertSessionHeader(limit);
        assertRequest(send(cb -> api.getGatewayLimits(SESSION, cb)), "/api2/gateway-limit", "session", SESSION);
        TestBackend.Call gateway = send(cb -> api.callGateway(SESSION, "upi", 100, cb));
        // The gateway type becomes the path segment, and the body holds only the amount.
        assertRequest(gateway, "/gateway/upi", "amount", 100);
        assertSessionHeader(gateway);
        TestBackend.Call start = send(cb -> api.startGatewayPayment(SESSION, "7", 100, "imb", cb));
        assertRequest(start, "/gateway/imb", "session", SESSION, "user", "7", "amount", 100, "type", "imb");
        assertAcceptsJson(start);
        TestBackend.Call verify = send(cb -> api.verifyImbPayment(SESSION, "ORD1", cb));
        assertRequest(verify, "/api2/payment/callback/imb", "session", SESSION, "order_id", "ORD1");
        // The order id is also expected in the query string, not only in the body.
        assertEquals("order_id=ORD1", verify.query);
    }

    @Test
    public void upiCalls() {
        TestBackend.Call request = send(cb -> api.startDirectUpiRequest(SESSION, "hk", 100, "upi", cb));
        assertRequest(request, "/api2/start_direct_upi", "hash_key", "hk", "session", SESSION,
                "amount", 100, "type", "upi");
        assertSessionHeader(request);
        assertRequest(send(cb -> api.startDirectUpi(SESSION, "7", 100, "upi", "hk", cb)),
                "/api2/start_direct_upi", "session", SESSION, "user", "7", "amount", 100, "type", "upi",
                "hash_key", "hk");
        // The empty ref_id is left out of the body, and no session key is expected here, unlike in
        // verifyDirectUpi.
        assertRequest(send(cb -> api.verifyDirectUpiHash(SESSION, "h1", "r1", "", "img", cb)),
                "/api2/verify_direct_upi", "hash", "h1", "ref_no", "r1", "image", "img");
        TestBackend.Call verify = send(cb -> api.verifyDirectUpi(SESSION, "h1", "r1", "i1",
                "data:image/jpeg;base64,AAAA", cb));
        assertRequest(verify, "/api2/verify_direct_upi", "session", SESSION, "hash", "h1", "ref_no", "r1",
                "ref_id", "i1", "image", "data:image/jpeg;base64,AAAA");
        assertAcceptsJson(verify);
    }

    @Test
    public void referralCalls() {
        TestBackend.Call referral = send(cb -> api.getReferral(SESSION, cb));
        assertRequest(referral, "/api2/getReferral", "session", SESSION);
        assertSessionHeader(referral);
        assertRequest(send(cb -> api.getReferralStats(SESSION, cb)), "/api2/getReferralStats", "session", SESSION);
        // This call takes only the callback, and its body is expected to hold no keys at all.
        assertRequest(send(api::checkReferralStatus), "/api2/checkReferralStatus");
        TestBackend.Call apply = send(cb -> api.applyReferralCode(SESSION, "ab12", cb));
        // The lower-case code is expected upper-cased, turning "ab12" into "AB12".
        assertRequest(apply, "/api2/applyReferralCode", "session", SESSION, "referral_code", "AB12");
        assertAcceptsJson(apply);
        assertRequest(send(cb -> api.validateReferralCode("ab12", cb)), "/api2/validateReferralCode",
                "referral_code", "AB12");
    }

    @Test
    public void mpinCalls() {
        TestBackend.Call verify = send(cb -> api.verifyMpin(SESSION, "1234", cb));
        assertRequest(verify, "/api2/verify_mpin", "session", SESSION, "mpin", "1234");
        assertSessionHeader(verify);
        assertRequest(send(cb -> api.setMpin(SESSION, "1234", cb)), "/api2/set_mpin",
                "session", SESSION, "mpin", "1234");
        assertRequest(send(cb -> api.updateMpin(SESSION, "1234", "5678", cb)), "/api2/update_mpin",
                "session", SESSION, "current_mpin", "1234", "new_mpin", "5678");
        // Here new_notification is the string "0", unlike the number 0 that getHome2Data sends.
        assertRequest(send(cb -> api.updateMpinViaHome(SESSION, "1234", "", cb)), "/api2/home",
                "session", SESSION, "mpin", "1234", "new_notification", "0");
        assertRequest(send(cb -> api.getMpinStatus(SESSION, cb)), "/api2/mpin_status", "session", SESSION);
    }

    @Test
    public void remainingCalls() {
        TestBackend.Call config = send(cb -> api.getConfig(12, "hash-1", cb));
        assertRequest(config, "/api2/get_config", "app_version", 12, "hash", "hash-1");
        assertAcceptsJson(config);
        // device_type is added to the body even though the caller never passes it.
        assertRequest(send(cb -> api.registerFCMToken(SESSION, "token-1", cb)), "/api2/register-fcm-token",
                "session", SESSION, "fcm_token", "token-1", "device_type", "android");
        TestBackend.Call profile = send(cb -> api.updateProfile(SESSION, "Asha", "asha@example.com", cb));
        assertRequest(profile, "/api2/update-profile", "name", "Asha", "email", "asha@example.com");
        assertSessionHeader(profile);
        assertRequest(send(cb -> api.submitIdea(SESSION, "Dark mode", cb)), "/api2/submit-idea", "idea", "Dark mode");
        assertRequest(send(cb -> api.getBellNotifications(SESSION, cb)), "/api2/bell-notifications",
                "session", SESSION);
        TestBackend.Call bet = send(cb -> api.placeBet("12", "10", "Day Express", SESSION, "single", "open", cb));
        assertRequest(bet, "/api2/place-bet", "number", "12", "amount", "10", "market", "Day Express",
                "session", SESSION, "types", "single", "timing", "open");
        assertSessionHeader(bet);
    }

    @Test
    public void offlineCallsSendNothingAndShowTheNoInternetDialog() {
        // setup() drives the activity to resumed, so MyApplication reports it as the activity in
        // front, on which the dialog can show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkConnectivityHelper.isConnected returns false.
        shadowOf(cm).setActiveNetworkInfo(null);

        Outcome outcome = run(cb -> api.getMarketList(SESSION, cb));

        assertEquals("No internet connection. Please check your network settings.", outcome.error);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        // Idling the main looper lets anything posted there run before the check that the backend
        // saw no request.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void anExpiredSessionReachesOnErrorAndLogsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A stored login is in place so the test can tell it was cleared.
        AuthManager.getInstance(activity).saveLogin(SESSION, "7", "1234");
        // The reply is HTTP 200, yet auth false with an error must still reach onError, clear the
        // stored session and show the message as a toast.
        backend.answer("home", 200, "{\"auth\":false,\"error\":\"Session expired, please log in\"}");

        Outcome outcome = run(cb -> api.getHomeData(SESSION, cb));

        assertEquals("Session expired, please log in", outcome.error);
        assertNull(outcome.response);
        assertNull(AuthManager.getInstance(activity).getSession());
        assertEquals("Session expired, please log in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handleApiErrorTellsSslFailuresAndServerMessagesFromTheDefault() throws IOException {
        // A JSON error body's message reaches onError unchanged.
        backend.answer("login", 401, "{\"message\":\"Invalid credentials\"}");
        assertEquals("Invalid credentials", run(cb -> api.login("98", "x", "d", "m", cb)).error);

        backend.answer("login", 500, "<html>oops</html>");
        // A non-JSON error body yields the call's own default text rather than the raw body.
        assertEquals("Login failed", run(cb -> api.login("98", "x", "d", "m", cb)).error);

        // A server that answers in plain text at once, so a TLS handshake with it always fails.
        try (ServerSocket plain = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                // accept throws once the socket is closed, and the loop then ends on isClosed.
                while (!plain.isClosed()) {
                    try (Socket socket = plain.accept()) {
                        socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes());
                    } catch (IOException e) {
                        // closed at the end of the test
                    }
                }
            });
            server.start();
            // VolleySSLHelper reads this property on each request, so the next login is sent over
            // https to the plain-text server and the handshake fails.
            System.setProperty(VolleySSLHelper.HOST_ROOT_PROPERTY, "https://127.0.0.1:" + plain.getLocalPort());
            assertEquals("Connection security error. Please check your internet connection and try again.",
                    run(cb -> api.login("98", "x", "d", "m", cb)).error);
        }
    }

    @Test
    public void manualPaymentErrorsJoinValidationListsAndRewriteServerFaults() {
        backend.answer("manual-payment-details", 422,
                "{\"message\":\"Invalid\",\"errors\":{\"amount\":[\"Too low\"],\"mode\":[\"Required\"]}}");
        // The field lists under errors are expected joined with a newline in body order, amount
        // then mode, and the top-level "Invalid" is not shown.
        assertEquals("Too low\nRequired", run(cb -> api.getManualPaymentDetails(SESSION, "7", cb)).error);

        backend.answer("manual-payment-details", 500, "{\"message\":\"Undefined variable $user\"}");
        // A 500 whose message names an undefined variable is expected to be replaced by a fixed
        // support message.
        assertEquals("Server configuration error. Please contact support or try again later.",
                run(cb -> api.getManualPaymentDetails(SESSION, "7", cb)).error);
    }

    @Test
    public void storedLoginAndConfigFillInWhatACallLeavesOut() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored user id "77" and MPIN "4321" are the values the calls below expect to be
        // filled in.
        AuthManager.getInstance(context).saveLogin(SESSION, "77", "4321");

        // A null MPIN is expected to be replaced by the stored one.
        assertEquals("4321", send(cb -> api.getHome(SESSION, null, 0, 0, cb)).body.opt("mpin"));
        // With a stored user id, user carries "77" instead of the session.
        assertEquals("77", send(cb -> api.createPaymentRequest(SESSION, 100, "UPI", null, null, null, cb))
                .body.opt("user"));
        backend.answer("home", 200, "{\"status\":true,\"wallet\":125.5}");
        send(cb -> api.updateMpinViaHome(SESSION, "4321", null, cb));
        // AppConfig.setWallet stores the wallet with String.valueOf, so 125.5 is read back as
        // "125.5".
        assertEquals("125.5", context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
                .getString("wallet", null));
    }

    @Test
    public void bodyRulesThatDifferFromTheirSiblings() {
        TestBackend.Call bet = send(cb -> api.placeBet("5", "10", "Night", SESSION, "", null, cb));
        // Both the empty types and the null timing are expected as keys holding JSON null, not
        // left out.
        assertTrue(bet.body.has("types") && bet.body.isNull("types"));
        assertTrue(bet.body.has("timing") && bet.body.isNull("timing"));

        TestBackend.Call removeQr = send(cb -> api.updateWithdrawDetails(SESSION, 7, "1", "", "", "", "",
                "", "", "", "", "", "QRDATA", true, cb));
        // With the remove flag true, remove_qr is sent as 1 and the QR data is dropped.
        assertEquals(1, removeQr.body.opt("remove_qr"));
        assertFalse(removeQr.body.has("qr_code"));

        // A bare base64 image is expected with the PNG data-URL prefix added.
        assertEquals("data:image/png;base64,AAAA",
                send(cb -> api.verifyDirectUpi(SESSION, "h", null, null, "AAAA", cb)).body.opt("image"));

        // The order id is percent-encoded in the query: the space becomes %20, the slash %2F and
        // the ampersand %26.
        assertEquals("order_id=ORD%201%2F2%26x", send(cb -> api.verifyImbPayment(SESSION, "ORD 1/2&x", cb)).query);
    }

    @Test
    public void aShortSessionIsStillSent() {
        // send requires success, so an empty or three-character session must still be sent rather
        // than refused before the request.
        send(cb -> api.getHome2Data("", "1234", null, cb));
        send(cb -> api.getRate("abc", cb));
        send(cb -> api.getStarline("abc", cb));
        send(cb -> api.getJackpot("abc", cb));
        send(cb -> api.getReferral("abc", cb));
        assertEquals("abc", send(cb -> api.placeBet("5", "10", "Night", "abc", "single", null, cb))
                .body.opt("session"));
    }

    @Test
    public void domainAndHostRootComeFromTheBaseUrl() {
        // getDomain is the host alone, and getHostRoot adds the https scheme; the latter is the
        // prefix VolleySSLHelper rewrites.
        assertEquals("games.example", ApiService.getDomain());
        assertEquals("https://games.example", ApiService.getHostRoot());
    }
}
