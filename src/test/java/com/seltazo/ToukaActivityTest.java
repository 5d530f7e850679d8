/*
 * Tests ToukaActivity by calling the listeners it registered with YSDKApi, so each test decides
 * the login and anti-addiction results the activity receives. Outcomes are read from the log: YSDK
 * calls under "YSDK", messages to the game under "UnityPlayer" and AppLog lines under "ToukaLog".
 * Umeng calls are read through ShadowMobclickAgent. The activity's flags and the login record are
 * static, so resetStatics sets them back before every test. A test launches, then calls idle to
 * run what was posted to the paused main looper, such as the queued guest login answer.
 */
package com.seltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.ToukaApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The stand-in in stubs/ plays YSDK's side: each test delivers through the listeners it was handed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ToukaActivityTest {
    /**
     * Set by launch and replaced by each later launch; a test that launches twice acts on the
     * newest activity afterwards.
     */
    private ActivityController<ToukaActivity> controller;
    private ToukaActivity activity;

    /**
     * These statics would otherwise keep what an earlier test left in them, so each one goes back
     * to null or false.
     */
    @Before
    public void resetStatics() {
        ToukaActivity.contentView = null;
        ToukaActivity.mAntiAddictExecuteState = false;
        ToukaActivity.isInAnti = false;
        ToukaActivity.isShowRegisterPage = false;
        ToukaActivity.isInitSuccess = false;
        // Clears the recorded login platform, so loggedIn starts false until YSDKApi.login runs
        // again.
        YSDKApi.logout();
        ShadowMobclickAgent.calls.clear();
    }

    private void launch() {
        // setup runs create, start, postCreate, resume and visible; anything the activity posts
        // still waits for idle.
        controller = Robolectric.buildActivity(ToukaActivity.class).setup();
        activity = controller.get();
    }

    private static void idle(long millis) {
        // idle(0) runs only the tasks already due; larger values also run tasks delayed up to that
        // many milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long count(String tag, String msg) {
        // Prefix match, so "login" counts YSDKApi.login lines but not "logout" ones.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(msg)).count();
    }

    private static long entered() {
        // Counts calls to __TGTools.enterGame that the UnityPlayer class logs as
        // "__TGTools.enterGame(...)".
        return count("UnityPlayer", "__TGTools.enterGame");
    }

    private boolean masked() {
        // False when contentView is null or not attached directly to the activity's
        // android.R.id.content frame.
        return ToukaActivity.contentView != null
                && ToukaActivity.contentView.getParent() == activity.findViewById(android.R.id.content);
    }

    private static boolean loggedIn() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // Against YSDKApi here, ret is 0 only between a YSDKApi.login call and the next logout.
        return record.ret == 0;
    }

    /**
     * Calls the activity's listener synchronously and bypasses YSDKApi.login, so it records no
     * login platform and writes no "login" line.
     */
    private static void login(int flag, int loginType) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.loginType = loginType;
        YSDKApi.userListener.OnLoginNotify(ret);
    }

    private static void wakeup(int flag) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        YSDKApi.userListener.OnWakeupNotify(ret);
    }

    /**
     * The tests vary only ret, type and modal: ret 1 shows nothing, and ret 0 shows a dialog. The
     * fixed title and content are checked against that dialog.
     */
    private static AntiAddictRet instruction(int ret, int type, int modal) {
        AntiAddictRet instruction = new AntiAddictRet();
        instruction.ret = ret;
        instruction.ruleFamily = "xg_work_tip";
        instruction.type = type;
        instruction.modal = modal;
        instruction.title = "健康游戏提示";
        instruction.content = "今日游戏时间已用完";
        return instruction;
    }

    @Test
    public void guestLoginEntersGameAndLiftsMask() {
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ToukaApplication);
        // The guest login answer is still queued, so the mask is up and the game has not been
        // entered.
        assertTrue(masked());
        assertEquals(0, entered());

        // One second lets the posted answer (ret 0, flag 0) run; the game must then be entered
        // once and the mask removed.
        idle(1000);
        assertEquals(1, entered());
        assertFalse(masked());
    }

    @Test
    public void failedLoginsAndWakeupsLogInAgain() {
        launch();
        idle(1000);
        // Each case must lead to exactly one more enterGame within a second. The cases are login
        // flags 1001 and 4242, a flag-0 login while no record exists, and wakeup flags 3301 and
        // 4242.
        Runnable[] failures = {
            () -> login(1001, 0),
            () -> login(4242, 0),
            () -> { YSDKApi.logout(); login(0, 0); },
            () -> wakeup(3301),
            () -> wakeup(4242),
        };
        for (Runnable failure : failures) {
            long before = entered();
            failure.run();
            idle(1000);
            assertEquals(before + 1, entered());
        }
        // Wakeup flags 3302 and 3303 must not call YSDKApi.login again, so the "login" count is
        // unchanged.
        long logins = count("YSDK", "login");
        wakeup(3302);
        wakeup(3303);
        idle(1000);
        assertEquals(logins, count("YSDK", "login"));
    }

    @Test
    public void realNamePageHoldsTheGameUntilALaterLogin() {
        launch();
        // Drops the Umeng calls made during launch, so the checks below see only this flow.
        ShadowMobclickAgent.calls.clear();
        // Flag 3103 arrives before the queued guest answer. After idle, the record must be empty,
        // the only "login" line must be launch's own and the game must stay masked.
        login(3103, 0);
        idle(1000);
        assertFalse(loggedIn());
        assertEquals(1, count("YSDK", "login"));
        assertEquals(0, entered());
        assertTrue(masked());
        assertTrue(ShadowMobclickAgent.calls.contains("register_show"));

        // A later retry must enter the game once, lift the mask and report both register events.
        ToukaActivity.userLoginRetry(activity);
        idle(1000);
        assertEquals(1, entered());
        assertFalse(masked());
        assertTrue(ShadowMobclickAgent.calls.containsAll(
                List.of("register_success", "register_success_realentergame")));
    }

    @Test
    public void gameStartIsReportedExceptForLoginType2() {
        launch();
        // No idle in this test, so the queued guest answer never runs and only the direct logins
        // count: loginType 2 adds no report, loginType 1 adds one.
        assertEquals(1, count("YSDK", "setAntiAddictGameStart"));
        login(0, 2);
        assertEquals(1, count("YSDK", "setAntiAddictGameStart"));
        login(0, 1);
        assertEquals(2, count("YSDK", "setAntiAddictGameStart"));
    }

    @Test
    public void instructionShowsOneDialogAtATime() {
        launch();
        idle(1000);
        // An instruction with ret 1 must show no dialog.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 1, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // ret 0 shows a dialog that cannot be cancelled, carries the instruction's title and
        // content, and reports the execution once.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(0, 1, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏提示", shadowOf(dialog).getTitle());
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1, count("YSDK", "reportAntiAddictExecute"));

        // While a dialog is showing, a new instruction must neither replace it nor send another
        // report.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(0, 2, 0));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, count("YSDK", "reportAntiAddictExecute"));

        // With modal 0 the click closes the dialog without finishing the activity; idle(0) runs
        // what the click posted. The next instruction then gets a new dialog and a second report.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(0, 2, 0));
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, count("YSDK", "reportAntiAddictExecute"));
    }

    @Test
    public void forcedInstructionClosesTheGameBeforeItEnters() {
        launch();
        // Delivered before the guest answer runs, a modal 1 instruction offers "知道了". Clicking it
        // must finish the activity, and the answer that follows must neither leave a record nor
        // enter the game.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(0, 2, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(activity.isFinishing());
        assertFalse(loggedIn());
        assertEquals(0, entered());

        // No resetStatics runs between the two launches, so whatever the closed activity left in
        // the statics must not stop a normal start.
        launch();
        assertTrue(masked());
        idle(1000);
        assertEquals(1, entered());
        assertFalse(masked());
    }

    @Test
    public void callsFromTheUnityGame() {
        // Before any login, initSuccess must not enter the game. After login, each further call
        // sends one enterGame at once, without idle.
        ToukaActivity.initSuccess();
        launch();
        idle(1000);
        assertEquals(1, entered());
        ToukaActivity.initSuccess();
        assertEquals(2, entered());

        ToukaActivity.showLoginView(activity);
        // The login message is expected exactly 200 ms after showLoginView: none at 199 ms, one at
        // 200 ms.
        idle(199);
        assertEquals(0, count("UnityPlayer", "__TGTools.login"));
        idle(1);
        assertEquals(1, count("UnityPlayer", "__TGTools.login"));

        ToukaActivity.showGameMask(activity);
        assertTrue(masked());
        long now = SystemClock.uptimeMillis();
        View mask = ToukaActivity.contentView;
        // A down event at (1, 1) must be consumed by the mask: dispatchTouchEvent returns true.
        assertTrue(mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        ToukaActivity.HideGameMask(activity);
        assertFalse(masked());

        ToukaActivity.userLoginRetry(activity);
        idle(1000);
        assertEquals(3, entered());

        ToukaActivity.umengEvent(activity, "level_up");
        // The event id must reach MobclickAgent.onEvent unchanged, as the latest recorded call.
        assertEquals("level_up", ShadowMobclickAgent.calls.get(ShadowMobclickAgent.calls.size() - 1));
    }

    @Test
    public void lifecycleReachesAppLogUmengAndYsdk() {
        launch();
        idle(1000);
        // The "play time" wording appears only when enablePlay is set in the config passed to
        // AppLog.init.
        controller.pause();
        assertEquals(1, count("ToukaLog", "session end, play time"));
        // AppLog logs "session start" only when no session is open, so two lines mean exactly one
        // from launch and one from this resume.
        controller.resume();
        assertEquals(2, count("ToukaLog", "session start"));
        assertEquals(List.of("onResume", "onPause", "onResume"),
                ShadowMobclickAgent.calls.stream().filter(call -> call.startsWith("on")).toList());

        // Request 7 with result -1 (RESULT_OK) must be forwarded to YSDKApi.onActivityResult.
        shadowOf(activity).callOnActivityResult(7, -1, null);
        assertEquals(1, count("YSDK", "onActivityResult 7 -1"));

        // Destroy reports game end only while a login is recorded; after logout a second destroy
        // adds nothing, so the count stays 1.
        controller.pause().stop().destroy();
        assertEquals(1, count("YSDK", "setAntiAddictGameEnd"));
        launch();
        YSDKApi.logout();
        controller.pause().stop().destroy();
        assertEquals(1, count("YSDK", "setAntiAddictGameEnd"));
    }
}
