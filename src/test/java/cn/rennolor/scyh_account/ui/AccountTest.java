/*
 * Runs the account screens under Robolectric against an in-memory AccountServer that each test
 * starts on a free loopback port and names in the scyh.server system property. System.out is
 * captured so that the verification codes the server prints can be read back and typed into the
 * screens. The main test walks one account through a fixed order: register, sign in, change phone,
 * reset password, the about screen, sign out, then sign in with the old and new passwords and once
 * more with the server stopped. Rows saved before and after sign-in are used to check which row
 * each session sees. The second test checks how OnMultiClickListener spaces out clicks.
 */
package cn.rennolor.scyh_account.ui;

import static cn.g23c.panCamera.TestUtil.aSecondLater;
import static cn.g23c.panCamera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.Start;
import cn.g23c.panCamera.TestUtil;
import cn.g23c.panCamera.ui.MainActivity;
import cn.g23c.panCamera.ui.adapter.HistoryAdapter;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Holds everything printed while a test runs; code() scans it for the lines the server prints
     * with each new verification code.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Kept so tearDown can put the real System.out back.
     */
    private final PrintStream out = System.out;
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the JDK choose a free port, and port() reads back the one actually bound.
        server = new AccountServer(0);
        // The test later points this property at other servers and expects the app's calls to
        // follow it, so it is read again for each call rather than once.
        System.setProperty("scyh.server", "http://localhost:" + server.port() + "/");
        System.setOut(new PrintStream(console, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.clearProperty("scyh.server");
        server.stop();
    }

    /** The last code the server printed for the phone. */
    private String code(String phone) {
        // Matches the server's line, e.g. "verification code for 13800000001: 042517" gives
        // "042517"; the loop keeps the last match, so the newest code for that phone wins, and
        // null means none was printed.
        Matcher matcher = Pattern.compile("verification code for " + phone + ": (\\d+)").matcher(console.toString());
        String code = null;
        while (matcher.find()) code = matcher.group(1);
        return code;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * aSecondLater runs before every click; aSecondClickTooSoonIsIgnored expects the same call to
     * let an OnMultiClickListener accept its next click.
     */
    private static void click(Activity activity, int id) {
        aSecondLater();
        activity.findViewById(id).performClick();
    }

    /**
     * The expected text is the receiver of equals, so a null latest toast counts as not yet shown
     * instead of throwing.
     */
    private static void clickUntil(Activity activity, int id, String toast) {
        click(activity, id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * T is taken from the caller's variable, so a screen of another type fails with a
     * ClassCastException at the assignment, not here.
     */
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        click(from, id);
        return TestUtil.next(from);
    }

    /**
     * Fires the bottom bar's user item without a click delay; the test expects it to open LibLogin
     * when signed out and LibAccount when signed in.
     */
    private static <T extends Activity> T userItem(MainActivity main) throws Exception {
        ((Toolbar) main.findViewById(R.id.bottom_app_bar)).getMenu().performIdentifierAction(R.id.action_user, 0);
        return TestUtil.next(main);
    }

    /** Gets a code for the phone typed and types it in. */
    private void verify(LibVerifyCodeCommon screen, String phone) {
        // These screens take the phone number in the field with id email.
        type(screen, R.id.email, phone);
        // Without the reset, an older code for the same phone would satisfy the wait below before
        // the new request is answered.
        console.reset();
        click(screen, R.id.get_verifycode);
        // Both conditions are needed: the printed code shows that the server answered, and the
        // disabled button shows that the screen has handled that answer.
        waitFor(() -> code(phone) != null && !screen.findViewById(R.id.get_verifycode).isEnabled());
        type(screen, R.id.code, code(phone));
    }

    private static MainActivity restarted(Activity from) throws Exception {
        // Robolectric only records the started intent; the checks require a cleared-task
        // ACTION_MAIN launch, and then a new MainActivity is started by hand.
        Intent launch = shadowOf(from).getNextStartedActivity();
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        return (MainActivity) Start.startApp(true);
    }

    private static String firstRowName(MainActivity main) {
        HistoryAdapter adapter = (HistoryAdapter) ((RecyclerView) main.findViewById(R.id.list)).getAdapter();
        // Waits for exactly one row, so a session that also saw another account's row would time
        // out here.
        waitFor(() -> adapter.snapshot().size() == 1);
        return adapter.snapshot().get(0).getName();
    }

    @Test
    public void registerSignInChangePhoneResetPasswordAboutAndSignOut() throws Exception {
        MainActivity main = (MainActivity) Start.startApp(true);
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Saved while signed out; it must come back after sign-out and must not appear to the
        // signed-in account.
        TestUtil.saveRow(main, "guest.jpg", "2026-01-01 10:00:00", null);
        LibLogin login = userItem(main);
        click(login, R.id.register);
        // The register screen was started for a result, which Robolectric does not deliver, so it
        // is launched from the captured intent and its result is fed back by hand further on.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        LibRegister register = Start.launch(request.intent);
        // The screen's checks are met one at a time in this order: password, then the agreement
        // box, then a code.
        clickUntil(register, R.id.email_sign_in_button, register.getString(R.string.lib_please_input_password));
        type(register, R.id.password, "pw1");
        clickUntil(register, R.id.email_sign_in_button, register.getString(R.string.lib_please_read_and_agree));
        ((CheckBox) register.findViewById(R.id.scb_setting_remind_alarm)).setChecked(true);
        assertEquals(register.getString(R.string.lib_I_have_read_and_agree_1),
                ((TextView) register.findViewById(R.id.tv_agree_read_and_check)).getText().toString());
        clickUntil(register, R.id.email_sign_in_button, register.getString(R.string.lib_get_code_first));
        verify(register, "13800000001");
        // The server's checkCode only removes a code when it matches, so after this wrong code the
        // printed one still works.
        type(register, R.id.code, "wrong");
        clickUntil(register, R.id.email_sign_in_button, register.getString(R.string.lib_code_error));
        type(register, R.id.code, code("13800000001"));
        click(register, R.id.email_sign_in_button);
        waitFor(register::isFinishing);
        shadowOf(login).receiveResult(request.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // The register result puts the new phone into the login screen's phone field.
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.email)).getText().toString());

        type(login, R.id.password, "pw1");
        click(login, R.id.email_sign_in_button);
        waitFor(() -> ScyhAccountLib.getInstance().getLoginAccountId() != null);
        MainActivity signedIn = restarted(login);
        waitFor(() -> signedIn.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        TestUtil.saveRow(signedIn, "mine.jpg", "2026-01-01 10:00:00", null);
        assertEquals("mine.jpg", firstRowName(signedIn));

        LibAccount account = userItem(signedIn);
        LibResetPhone resetPhone = open(account, R.id.change_phone);
        // Answers every path with status 200 and the five-byte body "false", so the phone change
        // is refused: the failure toast shows, the screen stays open and the phone is unchanged.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("false".getBytes());
            exchange.close();
        });
        refusing.start();
        System.setProperty("scyh.server", "http://localhost:" + refusing.getAddress().getPort() + "/");
        // Calls the screen's operation directly, skipping the field and code steps, so only the
        // server's answer decides the outcome.
        resetPhone.getListener().onOperation();
        waitFor(() -> resetPhone.getString(R.string.lib_operation_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(resetPhone.isFinishing());
        assertEquals("13800000001", ScyhAccountLib.getInstance().getAccountField("phone"));
        refusing.stop(0);
        System.setProperty("scyh.server", "http://localhost:" + server.port() + "/");
        type(resetPhone, R.id.email, "13800000001");
        // The account's own current phone is already registered, so asking for a code for it is
        // refused before any code is sent.
        clickUntil(resetPhone, R.id.get_verifycode, resetPhone.getString(R.string.lib_phone_registered));
        verify(resetPhone, "13800000002");
        clickUntil(resetPhone, R.id.email_sign_in_button, resetPhone.getString(R.string.lib_phone_has_modified));
        assertEquals("13800000002", ScyhAccountLib.getInstance().getAccountField("phone"));
        assertTrue(resetPhone.isFinishing());

        LibResetPassword resetPassword = open(account, R.id.reset_password);
        verify(resetPassword, "13800000002");
        type(resetPassword, R.id.password, "pw2");
        click(resetPassword, R.id.email_sign_in_button);
        waitFor(resetPassword::isFinishing);
        assertEquals(LibResetPassword.RESET_ACCESS, shadowOf(resetPassword).getResultCode());

        LibAbout about = open(account, R.id.about);
        // Six spaced clicks show no version toast and the seventh shows it, so the count of seven
        // is what is checked.
        for (int i = 0; i < 6; i++) click(about, R.id.lib_btn_update);
        assertFalse(ShadowToast.showedToast("USER:1.0.0 || AD:1.0.0"));
        click(about, R.id.lib_btn_update);
        assertTrue(ShadowToast.showedToast("USER:1.0.0 || AD:1.0.0"));

        click(account, R.id.logout);
        // Checked right after the click, so sign-out has to clear the account id at once.
        assertNull(ScyhAccountLib.getInstance().getLoginAccountId());
        MainActivity signedOut = restarted(account);
        assertEquals("guest.jpg", firstRowName(signedOut));

        login = userItem(signedOut);
        type(login, R.id.email, "13800000002");
        type(login, R.id.password, "pw1");
        // The server refuses the old password with status 400 and this exact message, which
        // reaches the toast.
        clickUntil(login, R.id.email_sign_in_button, "账号或密码错误");
        type(login, R.id.password, "pw2");
        click(login, R.id.email_sign_in_button);
        waitFor(() -> ScyhAccountLib.getInstance().getLoginAccountId() != null);

        server.stop();
        // Formatted with an empty argument this gives only the fixed part of the message, so the
        // toast below is matched by prefix; String.valueOf turns a missing toast into "null"
        // instead of throwing.
        String unreachable = login.getString(R.string.lib_net_error, "");
        click(login, R.id.email_sign_in_button);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(unreachable));
    }

    @Test
    public void aSecondClickTooSoonIsIgnored() {
        // An array lets the anonymous listener change the count, since a captured local must be
        // effectively final.
        int[] clicks = {0};
        OnMultiClickListener listener = new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clicks[0]++;
            }
        };
        // The view is null; the counting override never reads it.
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        aSecondLater();
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }
}
