/*
 * Robolectric tests that drive the account screens through the Screens helpers, reading and
 * changing the inherited server's data and SMS codes. They check that logging in by phone number
 * opens each role's home and that wrong or short passwords are refused. They also cover the
 * remembered-account list, the update dialog that comes before home, the privacy, FAQ and service
 * pages, password reset by SMS and change from Mine, switching and removing accounts, logging out
 * from each home, and that a cancelled account can no longer log in. tryLogin, mineItem and
 * confirmedMineItem gather the taps that repeat across tests.
 */
package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obmetra.activity.ChangeLoginNumAct;
import com.obmetra.activity.ForgetPasswordActivity;
import com.obmetra.activity.LoginActivity;
import com.obmetra.activity.MainActivity;
import com.obmetra.activity.R;
import com.obmetra.activity.ServiceWebViewActivity;
import com.obmetra.activity.SettingActivity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.AppUpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 1–9: log in by role, update prompt, privacy page, reset and change password, switch, log out, cancel, FAQ, version. */
public class AccountJobsTest extends JobTest {

    /**
     * The password each seeded account logs in with; tests that reset or change it log in
     * afterwards with the new one.
     */
    private static final String PASSWORD = "abc12345";

    @Test
    public void loginOpensEachRolesHome() throws Exception {
        // Each pair is a phone number and the simple class name of the home that login must start;
        // 06 and 16 both open ManagerActivity, and 20 and 21 both open WaterMainActivity.
        String[][] homes = {{"13800000001", "MainActivity"}, {"13800000002", "WaterFactoryActivity"},
                {"13800000003", "WaterSiteActivity"}, {"13800000004", "CarMainActivity"},
                {"13800000006", "ManagerActivity"}, {"13800000016", "ManagerActivity"},
                {"13800000020", "WaterMainActivity"}, {"13800000021", "WaterMainActivity"}};
        for (String[] home : homes) {
            Intent next = Screens.login(home[0], PASSWORD);
            // The phone number is the assertion message, so a failure names the account.
            assertEquals(home[0], "com.obmetra.activity." + home[1], next.getComponent().getClassName());
        }
        // Number 05 is checked by its extras and the session rather than by class: isTg and isTgzs
        // are both "1", the role type is "5", and the session holds the phone.
        Intent manager = Screens.login("13800000005", PASSWORD);
        assertEquals("1", manager.getStringExtra("isTg"));
        assertEquals("1", manager.getStringExtra("isTgzs"));
        assertEquals("5", UserSession.getInstance().getRoleType());
        assertEquals("13800000005", UserSession.getInstance().getUserMp());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndShortOneIsRefused() throws Exception {
        // A refused login shows the server's message in a dialog and starts no screen.
        LoginActivity login = tryLogin("13800000001", "wrong-password");
        assertEquals("手机号或密码错误", Screens.dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Five characters is below the six-to-eighteen range, so the login is refused with a toast
        // instead.
        tryLogin("13800000001", "12345");
        assertEquals("密码长度必须在6到18位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedAccountsFillTheDropDown() throws Exception {
        // The account logged in last is prefilled, and both remembered accounts are listed once
        // show_phone opens the drop-down.
        Screens.login("13800000001", PASSWORD);
        Screens.login("13800000002", PASSWORD);
        LoginActivity login = Screens.openLogin();
        assertEquals("13800000002", ((TextView) login.findViewById(R.id.login_useridEdittext)).getText().toString());
        login.findViewById(R.id.show_phone).performClick();
        RecyclerView accounts = login.findViewById(R.id.recyclerView);
        assertEquals(2, accounts.getAdapter().getItemCount());
    }

    @Test
    public void anUpdateIsOfferedBeforeTheHomeScreen() throws Exception {
        // Setting versionInfo's verssion to 1.1.0, above the 1.0.0 the settings screen shows,
        // makes login show AppUpdateDialog first; home starts only after the later button is
        // tapped.
        server.data.getAsJsonObject("versionInfo").addProperty("verssion", "1.1.0");
        LoginActivity login = tryLogin("13800000001", PASSWORD);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        assertNull(shadowOf(login).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.updateLaterBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPageOpensFromLoginAndMine() throws Exception {
        LoginActivity login = Screens.openLogin();
        login.findViewById(R.id.tv_protocol).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(ServiceWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.agreementUrl, page.getStringExtra("url"));

        MainActivity main = Screens.open(Screens.login("13800000001", PASSWORD));
        assertEquals(AppConfig.agreementUrl, mineItem(main, R.id.ll_personal_yinsi).getStringExtra("url"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPasswordActivity forget = Screens.open(new Intent(Screens.openLogin(), ForgetPasswordActivity.class));
        Screens.type(forget, R.id.forgetpassword_mobileverify_mobileinput, "13800000001");
        forget.findViewById(R.id.forgetpassword_mobileverify_nextbt).performClick();
        // Entering a phone and tapping next reveals the set-password view; the test waits for it
        // before typing.
        Screens.waitFor(() -> forget.findViewById(R.id.forgetpassword_setpasswordview).getVisibility() == View.VISIBLE);

        // A wrong code is refused by the server.
        String code = server.smsCode("13800000001");
        Screens.type(forget, R.id.forgetpassword_setpassword__mobileinput, "newpass99");
        // Picks a code certain to differ from the one sent: 111111 if the sent one is 000000, else
        // 000000.
        Screens.type(forget, R.id.forgetpassword_setpassword_smgcode, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.forgetpassword_setpassword_submit).performClick();
        assertEquals("验证码错误", Screens.dialogMessage());

        Screens.type(forget, R.id.forgetpassword_setpassword_smgcode, code);
        forget.findViewById(R.id.forgetpassword_setpassword_submit).performClick();
        // Success both finishes the screen and shows a toast; waiting for both keeps the test from
        // racing the request.
        Screens.waitFor(() -> forget.isFinishing() && "密码重置成功，请重新登录!".equals(ShadowToast.getTextOfLatestToast()));

        // After the reset the old password fails and the new one opens MainActivity.
        tryLogin("13800000001", PASSWORD);
        assertEquals("手机号或密码错误", Screens.dialogMessage());
        assertEquals(MainActivity.class.getName(), Screens.login("13800000001", "newpass99").getComponent().getClassName());
    }

    @Test
    public void passwordIsChangedFromMine() throws Exception {
        MainActivity main = Screens.open(Screens.login("13800000001", PASSWORD));
        ForgetPasswordActivity change = Screens.open(mineItem(main, R.id.ll_editpass));
        assertEquals("13800000001", ((TextView) change.findViewById(R.id.tv_phone)).getText().toString());
        // The change screen sends the code to the prefilled phone itself; the test waits until the
        // server has recorded one before reading it.
        change.findViewById(R.id.forgetpassword_setpassword_sendcode).performClick();
        Screens.waitFor(() -> server.smsCode("13800000001") != null);
        Screens.type(change, R.id.forgetpassword_setpassword__mobileinput, "changed77");
        Screens.type(change, R.id.forgetpassword_setpassword_smgcode, server.smsCode("13800000001"));
        change.findViewById(R.id.forgetpassword_setpassword_submit).performClick();
        Screens.waitFor(change::isFinishing);
        // The changed password is proved by a fresh login reaching MainActivity.
        assertEquals(MainActivity.class.getName(), Screens.login("13800000001", "changed77").getComponent().getClassName());
    }

    @Test
    public void accountIsSwitchedRemovedAndAdded() throws Exception {
        // Logging in as 20 first leaves two remembered accounts, so the switch list from 01 holds
        // exactly one row.
        Screens.login("13800000020", PASSWORD);
        MainActivity main = Screens.open(Screens.login("13800000001", PASSWORD));
        ChangeLoginNumAct change = Screens.open(confirmedMineItem(main, R.id.tv_changeNum));
        assertEquals("13800000001", ((TextView) change.findViewById(R.id.login_useridEdittext)).getText().toString());

        // The other remembered account (the current one is not listed) logs in and opens its home.
        RecyclerView accounts = change.findViewById(R.id.recyclerView);
        assertEquals(1, accounts.getAdapter().getItemCount());
        accounts.getChildAt(0).performClick();
        assertEquals("com.obmetra.activity.WaterMainActivity", Screens.waitForStart(change).getComponent().getClassName());
        // The session now carries the switched account's role.
        assertEquals("20", UserSession.getInstance().getRoleType());

        // Remove one remembered account; "+" goes back to the login screen.
        ChangeLoginNumAct again = Screens.open(new Intent(main, ChangeLoginNumAct.class));
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // Deleting the only listed row asks for confirmation and then empties the list.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Screens.confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        again.findViewById(R.id.login_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyHomeLogsOutToLogin() throws Exception {
        MainActivity main = Screens.open(Screens.login("13800000001", PASSWORD));
        // Logging out also clears the session token to an empty string.
        assertEquals(LoginActivity.class.getName(), confirmedMineItem(main, R.id.mineTextViewExit).getComponent().getClassName());
        assertEquals("", UserSession.getInstance().getToken());

        // These homes have the exit control on the screen itself; each asks for confirmation
        // before going back to login.
        for (String phone : new String[]{"13800000002", "13800000003", "13800000004", "13800000007"}) {
            Activity home = Screens.open(Screens.login(phone, PASSWORD));
            home.findViewById(R.id.tv_exit).performClick();
            Screens.confirm();
            assertEquals(phone, LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // Number 21's water home keeps its exit in the Mine tab, so that tab is opened first.
        Activity water = Screens.open(Screens.login("13800000021", PASSWORD));
        water.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        water.findViewById(R.id.mineTextViewExit).performClick();
        Screens.confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(water).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        MainActivity main = Screens.open(Screens.login("13800000001", PASSWORD));
        SettingActivity settings = Screens.open(mineItem(main, R.id.iv_setting));
        // The settings screen also shows the app version, 1.0.0.
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.ll_cancleAccount).performClick();
        Screens.confirm();
        assertEquals(LoginActivity.class.getName(), Screens.waitForStart(settings).getComponent().getClassName());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());

        // After cancelling, the same credentials are refused like a wrong password.
        tryLogin("13800000001", PASSWORD);
        assertEquals("手机号或密码错误", Screens.dialogMessage());
    }

    @Test
    public void faqAndServicePagesOpenFromMineAndWaterMine() throws Exception {
        MainActivity main = Screens.open(Screens.login("13800000001", PASSWORD));
        main.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        // Waits until the name field has text before tapping the Mine entries.
        Screens.waitFor(() -> ((TextView) main.findViewById(R.id.myInfoTextViewName)).length() > 0);
        // Only the end of each URL is checked, so the test holds whatever the base address is.
        assertTrue(mineItem(main, R.id.ll_personal_qa).getStringExtra("url").endsWith("/qa.html"));
        assertTrue(mineItem(main, R.id.ll_myService).getStringExtra("url").endsWith("/hotline.html"));

        Activity water = Screens.open(Screens.login("13800000020", PASSWORD));
        water.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        // The water home's Mine tab is checked the same way once its name field is filled.
        Screens.waitFor(() -> ((TextView) water.findViewById(R.id.myInfoTextViewName)).length() > 0);
        water.findViewById(R.id.ll_personal_qa).performClick();
        Intent page = shadowOf(water).getNextStartedActivity();
        assertEquals(ServiceWebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    /**
     * Types the credentials and taps login without waiting; callers check the dialog, the toast or
     * the next started activity themselves.
     */
    private static LoginActivity tryLogin(String phone, String password) throws Exception {
        LoginActivity login = Screens.openLogin();
        Screens.type(login, R.id.login_useridEdittext, phone);
        Screens.type(login, R.id.login_passwordEdittext, password);
        login.findViewById(R.id.login_loginbt).performClick();
        return login;
    }

    /** Opens the Mine tab and taps an entry; returns the screen it starts. */
    private static Intent mineItem(MainActivity main, int id) {
        main.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** As mineItem, for entries that ask for confirmation first. */
    private static Intent confirmedMineItem(MainActivity main, int id) {
        main.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        main.findViewById(id).performClick();
        // The confirmation has to be accepted before the screen is started, so it comes before the
        // started intent is read.
        Screens.confirm();
        return shadowOf(main).getNextStartedActivity();
    }
}
