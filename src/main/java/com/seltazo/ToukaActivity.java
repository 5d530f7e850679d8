/*
 * Starts a Unity game behind a guest login and anti-addiction checks, and only lets play begin
 * once both have passed. onCreate sets up NativeTool and Umeng, then calls login. On the UI
 * thread, login lays a nearly invisible mask over the game that consumes input, initialises YSDK,
 * registers the user, anti-addiction and register-window listeners, and requests a guest login. A
 * successful login runs userLoginSuc and then reportData, which after 800 ms initialises AppLog,
 * sends enterGame to the Unity object "__TGTools" and removes the mask. The static flags below
 * carry state between these callbacks.
 */
package com.seltazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class ToukaActivity extends UnityPlayerActivity {
    /**
     * The mask view shared by showGameMask and HideGameMask; null until the first showGameMask
     * call.
     */
    public static FrameLayout contentView = null;
    /**
     * True while an anti-addiction dialog is open; executeInstruction drops further instructions
     * until its button clears it.
     */
    public static boolean mAntiAddictExecuteState = false;
    /**
     * When true, the delayed task in reportData does nothing, so the game is not entered and the
     * mask stays. It is set for flag 3103 and for modal instructions, and cleared by userLoginSuc
     * when the login record reads 0.
     */
    public static boolean isInAnti = false;
    /**
     * Set once the register page case (3103) has been seen; nothing in this class clears it. It
     * gates the two register-success events.
     */
    public static boolean isShowRegisterPage = false;
    /**
     * Set by reportData after AppLog.init; until then initSuccess sends nothing.
     */
    public static boolean isInitSuccess = false;

    /**
     * App key and channel passed to UMConfigure.init in initUmeng.
     */
    public static final String umeng_key = "YOUR_UMENG_APP_KEY";
    public static final String umeng_channel = "faxingren";

    /**
     * App id and channel used to build the AppLog InitConfig in reportData.
     */
    public static final String FaxingrenAppId = "YOUR_APPLOG_APP_ID";
    public static final String FaxingrenChannel = "SELTAZO";
    /**
     * Event names sent through Umeng: show when the register page case occurs, and the two success
     * events only after that case has occurred.
     */
    public static final String umeng_event_register_show = "register_show";
    public static final String umeng_event_register_success = "register_success";
    public static final String umeng_event_register_success_realentergame = "register_success_realentergame";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Unity player must be set up first, so that login can add the mask to the
        // android.R.id.content layout.
        super.onCreate(savedInstanceState);

        NativeTool.GetInstance().Init(
                (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE));
        // Umeng is configured before login runs, because login sends a Umeng event straight away.
        initUmeng();
        ToukaActivity.login(this);
    }

    /**
     * Logs the event name, then forwards it unchanged to MobclickAgent.onEvent.
     */
    public static void umengEvent(Context context, String eventName) {
        Log.i("wuyang", "auth event = " + eventName);
        MobclickAgent.onEvent(context, eventName);
    }

    public void initUmeng() {
        UMConfigure.setLogEnabled(true);

        // Phone device type; the last argument is passed as null.
        UMConfigure.init(this, umeng_key, umeng_channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        Log.d("yangwu", "initUmeng: ");
    }

    public static void showGameMask(Activity activity) {
        // The mask view is kept and reused across calls on the same activity; HideGameMask must
        // run before this is called again, since Android refuses to add a view that already has a
        // parent. A new activity gets a new view, as the old one stays in the old layout.
        if (contentView == null || contentView.getContext() != activity) {
            contentView = new FrameLayout(activity);
        }

        FrameLayout mUnityPlayerLayout = activity.findViewById(android.R.id.content);
        // An alpha of 0.01 keeps the black view almost invisible while it stays in the layout and
        // still takes input.
        contentView.setBackgroundColor(Color.BLACK);
        contentView.setAlpha(0.01f);
        // Returning true marks every key event delivered to the mask as consumed.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // Returning true consumes every touch, so taps on the covered area never reach the Unity
        // view underneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Added as the last child of the content layout, so it is drawn above the game and fills
        // it.
        mUnityPlayerLayout.addView(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Removes the view but keeps the reference, so a later showGameMask on the same activity adds
     * the same view back; it does nothing before the first show.
     */
    public static void HideGameMask(Activity activity) {
        if (contentView != null) {
            FrameLayout mUnityPlayerLayout = activity.findViewById(android.R.id.content);
            mUnityPlayerLayout.removeView(contentView);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one. After 200 ms it asks Unity to show its login screen.
     */
    public static void showLoginView(Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayWindow(context);
            }
        }, 200);
    }

    /**
     * Lets a caller ask for enterGame again once reportData has finished; before that the call is
     * silently ignored.
     */
    public static void initSuccess() {
        if (isInitSuccess) {
            UnityPlayer.UnitySendMessage("__TGTools", "enterGame", "");
        }
    }

    /**
     * The context argument is unused; this only sends "login" with an empty payload to
     * "__TGTools".
     */
    public static void displayWindow(Context context) {
        UnityPlayer.UnitySendMessage("__TGTools", "login", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wuyang", "activity result");
        // Login results from YSDK activities come back through here and must be passed on to
        // YSDKApi.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends enterGame with no payload to the Unity object.
     */
    public static void unityInit() {
        UnityPlayer.UnitySendMessage("__TGTools", "enterGame", "");
    }

    /**
     * The 800 ms delay gives anti-addiction callbacks a chance to set isInAnti first. If one does,
     * no AppLog init or game entry happens. The context must be an Activity, because of the cast
     * in HideGameMask's call.
     */
    public static void reportData(Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isInAnti) {
                    InitConfig config = new InitConfig(FaxingrenAppId, FaxingrenChannel);
                    config.setUriConfig(0);
                    config.setLogger((msg, tr) -> Log.d("ToukaLog", msg, tr));
                    config.setEnablePlay(true);
                    config.setAbEnable(true);
                    // Set on AppLog itself before init, so it applies from the first report.
                    AppLog.setEncryptAndCompress(true);
                    config.setAutoStart(true);
                    AppLog.init(context, config);

                    // The flag is set before unityInit so that later initSuccess calls also send
                    // enterGame.
                    isInitSuccess = true;
                    unityInit();
                    HideGameMask((Activity) context);
                    // This records a real game entry only for users who went through the register
                    // page case earlier in this process.
                    if (isShowRegisterPage) {
                        umengEvent(context, umeng_event_register_success_realentergame);
                    }
                    Log.d("yangwu", "run: reportdata");
                }
            }
        }, 800);
    }

    /**
     * Reads the stored login record into a fresh UserLoginRet. A ret of 0 clears isInAnti and
     * schedules reportData; any other value logs out and starts a new guest login. The two ifs are
     * exclusive.
     */
    public static void userLoginSuc(Context context) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.ret == 0) { //成功
            isInAnti = false;
            if (isShowRegisterPage) {
                umengEvent(context, umeng_event_register_success);
            }
            reportData(context);
        }
        if (ret.ret != 0) {//失败
            userLogout(context);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a valid login record (ret 0) reports the game end, matching the
        // setAntiAddictGameStart call in OnLoginNotify.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.ret == 0) { //成功
            YSDKApi.setAntiAddictGameEnd();
        }
    }

    public static void userLogin() {
        // Login always uses the Guest platform.
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     * Runs on the UI thread because it adds a view and shows dialogs. The order matters: the mask
     * comes first, YSDKApi.init runs before any listener or login call, and userLogin comes last
     * so its result reaches the listeners set here.
     */
    static public void login(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGameMask(context);
                Log.i("wuyang", "login start");
                YSDKApi.init();
                YSDKApi.setUserListener(new UserListener() {
                    @Override
                    public void OnLoginNotify(UserLoginRet ret) {
                        Log.d("YSDK_LOGIN", "YSDKCallback#OnLoginNotify>>>" + ret.toString());
                        Log.d("wuyang", "called");
                        Log.d("wuyang", "ret.flag" + ret.flag);
                        Log.d("wuyang", ret.toString());

                        // Only flag 0 proceeds, and flag 3103 waits. Every other flag, known or
                        // not, calls userLogout, which logs in as guest again. So failures loop
                        // back into a new login and the mask stays in place.
                        switch (ret.flag) {
                            case 0://登录成功
                                userLoginSuc(context);
                                // Game-start reporting is skipped when the login type is 2.
                                if (ret.getLoginType() != 2) {
                                    YSDKApi.setAntiAddictGameStart();
                                }
                                break;
                            case 1001:
                                userLogout(context);
                                break;
                            case 1002:
                                userLogout(context);
                                break;
                            case 1003:
                                userLogout(context);
                                break;
                            case 1004:
                                userLogout(context);
                                break;
                            case 1005:
                                userLogout(context);
                                break;
                            case 2000:
                                userLogout(context);
                                break;
                            case 2001:
                                userLogout(context);
                                break;
                            case 2002:
                                userLogout(context);
                                break;
                            case 2003:
                                userLogout(context);
                                break;
                            case 2004:
                                userLogout(context);
                                break;
                            case 3100:
                                userLogout(context);
                                break;
                            case 3101:
                                userLogout(context);
                                break;
                            case 3103: { // 显示实名注册页
                                // Unlike the other failure cases, this logs out without calling
                                // userLogin, and isInAnti keeps any pending reportData from
                                // entering the game.
                                isInAnti = true;
                                YSDKApi.logout();
                                umengEvent(context, umeng_event_register_show);
                                isShowRegisterPage = true;
                                break;
                            }
                            case 3104:
                                userLogout(context);
                                break;
                            case 3105:
                                userLogout(context);
                                break;
                            default:
                                userLogout(context);
                                break;
                        }
                    }

                    @Override
                    public void OnWakeupNotify(WakeupRet ret) {
                        // Flags 3302 and 3303 are ignored; every other wakeup flag, 3301 included,
                        // triggers a logout and a new guest login.
                        if (3302 == ret.flag || 3303 == ret.flag) {
                            // 这两种情况不做处理
                        } else if (ret.flag == 3301) {
                            userLogout(context);
                        } else {
                            userLogout(context);
                        }
                    }

                    @Override
                    public void OnRelationNotify(UserRelationRet ret) {
                    }
                });

                YSDKApi.setAntiAddictListener(new AntiAddictListener() {
                    @Override
                    public void onLoginLimitNotify(AntiAddictRet ret) {
                        // Only successful results are acted on. The switch cases are all empty, so
                        // every rule family reaches executeInstruction the same way.
                        if (ret.ret == 0) {// 成功
                            switch (ret.ruleFamily) {
                                case "xg_guset":
                                    break;
                                case "xg_work_noplay":
                                    break;
                                case "xg_work_tip":
                                    break;
                                case "xg_holiday_noplay":
                                    break;
                                case "xg_holiday_tip":
                                    break;
                                case "xg_alltime_noplaytime":
                                    break;
                            }

                            executeInstruction(ret, context);

                        }

                    }

                    @Override
                    public void onTimeLimitNotify(AntiAddictRet ret) {
                        // Same handling as onLoginLimitNotify: empty cases, then
                        // executeInstruction on success.
                        if (ret.ret == 0) {// 成功
                            switch (ret.ruleFamily) {
                                case "xg_guset":
                                    break;
                                case "xg_work_noplay":
                                    break;
                                case "xg_work_tip":
                                    break;
                                case "xg_holiday_noplay":
                                    break;
                                case "xg_holiday_tip":
                                    break;
                                case "xg_alltime_noplaytime":
                                    break;
                            }
                            executeInstruction(ret, context);
                        }
                    }
                });

                YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
                    @Override
                    public void onWindowClose() {
                        // Closing the real-name window is only logged; no login or game entry
                        // follows from it.
                        Log.i("wuyang", "实名认证界面关闭");
                    }

                });
                // This show event is sent on every login call, separately from the one sent in the
                // 3103 case.
                MobclickAgent.onEvent(context, umeng_event_register_show);
                Log.i("wuyang", "login end");
                userLogin();
            }
        });
    }


    /**
     * Same as userLogout: sign out, then a new guest login.
     */
    public static void userLoginRetry(Context context) {
        userLogout(context);
    }

    /**
     * This does more than sign out. It starts a new guest login at once, which is how every
     * failure branch retries.
     */
    public static void userLogout(Context context) {
        YSDKApi.logout();
        userLogin();
    }

    /**
     * A modal value of 1 sets isInAnti before the type check, so a pending reportData will skip
     * game entry even for types that show no dialog. Only types 1 and 2 open a dialog. While one
     * is open, new instructions are dropped and not reported. For example, modal 1 with type 1
     * shows the dialog and reports it; tapping the button logs out, finishes the activity and
     * clears the state. Modal 0 with type 2 only clears the state on tap.
     */
    public static void executeInstruction(final AntiAddictRet ret, final Activity activity) {
        final int modal = ret.modal;
        if (modal == 1) {  //强制弹窗
            isInAnti = true;
        }
        if (ret.type == 1 || ret.type == 2) {
            if (!mAntiAddictExecuteState) {
                // 执行指令要单线程处理
                changeExecuteState(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (modal == 1) {
                            YSDKApi.logout();
                            activity.finish();//弹窗的时候必须要立即退出游戏
                        }
                        changeExecuteState(false);
                    }
                });
                // The dialog cannot be cancelled, so only the button clears
                // mAntiAddictExecuteState; otherwise the flag would stay set and block every later
                // instruction.
                builder.setCancelable(false);
                builder.show();
                // The report is sent when the dialog is shown, with the current time in
                // milliseconds, not when the user taps the button.
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
        }
    }

    private static void changeExecuteState(boolean executeState) {
        mAntiAddictExecuteState = executeState;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This only forwards to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics SDKs get resume events here, paired with the pause calls in onPause.
        AppLog.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.onPause(this);
        MobclickAgent.onPause(this);
    }
}
