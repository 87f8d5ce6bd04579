/*
 * Robolectric tests that start MainActivity, take the PlatformSdk it registered with
 * PlatformHelper, and call its _Qd methods as the game engine would. They play the channel's side
 * by invoking QuickSDK notifiers directly. Results are read from three shared sinks: lines logged
 * under the QuickSDK tag, the script calls collected by PlatformInterfaceManager, and
 * PlatformHelper's login state and values. Counts rely on @Before clearing the log and the call
 * list after setup. A QuickSDK setting changed by a test must be restored, because every test
 * reaches the same getInstance object.
 */
package com.jalbedex.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import com.jalbedex.x3dgame.MainActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.such_game.x3dgame.lib.PlatformHelper;
import com.such_game.x3dgame.lib.PlatformInterfaceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts MainActivity and calls the SDK that it registered as the engine would, answering as the
 * channel would through the stand-in's notifiers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PlatformSdk sdk;
    /**
     * The test clears this list and later reads calls made after the clear, so it relies on
     * getCalls returning the manager's live list.
     */
    private List<String> scriptCalls;

    @Before
    public void start() {
        // The permission request is not what these tests are about.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jalbedex.x3dgame_preference",
                Context.MODE_PRIVATE).edit().putBoolean("is_check_permssion", true).commit();
        // setup() runs create, start and resume, so the SDK is registered, and the launch's own
        // log lines exist before they are cleared below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        sdk = (PlatformSdk) PlatformHelper.getSdk();
        scriptCalls = PlatformInterfaceManager.Instance().getCalls();
        scriptCalls.clear();
        // Clearing after setup keeps launch-time lines, such as the init line, out of every count.
        ShadowLog.clear();
    }

    /** The channel stand-in's log lines that start with prefix. */
    private static List<String> channelLog(String prefix) {
        List<String> lines = new ArrayList<String>();
        // Prefix matching is loose: "on" in the lifecycle test catches any channel line starting
        // with those letters.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static UserInfo user(String uid, String token) {
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setUserName("name-" + uid);
        user.setToken(token);
        return user;
    }

    private void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
    }

    private static void click(int button) {
        // The latest dialog is the last one shown; idling the main looper runs whatever the click
        // posted before the test asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSendsTheChannelAccountToTheGame() {
        sdk._QdopenLogin();
        // Each _QdopenLogin that reaches the channel logs exactly one "login" line.
        assertEquals(1, channelLog("login").size());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user("u1", "t1"));

        // After a channel success the login state is 2, and the values alternate key and value:
        // token, then product code, then uid.
        assertEquals(2, PlatformHelper.getLoginState());
        assertArrayEquals(new String[]{"access_token", "t1", "product_code", "product_code_here",
                "uid", "u1"}, PlatformHelper.getLoginValues());
    }

    @Test
    public void loginFailureReopensLoginAndOnlyAFirstCancelOffersExit() {
        sdk._QdopenLogin();
        // A failure reopens the channel login, so a second "login" line appears.
        QuickSDK.getInstance().getLoginNotifier().onFailed("failed", "");
        assertEquals(2, channelLog("login").size());

        QuickSDK.getInstance().getLoginNotifier().onCancel();
        // A cancel before any successful login shows a dialog; it is dismissed so the later check
        // can tell whether a new one appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        QuickSDK.getInstance().getLoginNotifier().onSuccess(user("u1", "t1"));
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        // If no new dialog is shown, the latest is still the dismissed one, so false here means
        // the cancel after a success showed nothing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void accountSwitchResendsTheNewAccountOnTheNextLogin() {
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user("u1", "t1"));
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user("u2", "t2"));
        // A switch after a login calls the script once, with exactly "10000:".
        assertEquals(Collections.singletonList("10000:"), scriptCalls);

        sdk._QdopenLogin();
        // The first login request after a switch doesn't reach the channel; it hands the game the
        // switched account, t2 and u2.
        assertEquals(0, channelLog("login").size());
        assertArrayEquals(new String[]{"access_token", "t2", "product_code", "product_code_here",
                "uid", "u2"}, PlatformHelper.getLoginValues());

        sdk._QdopenLogin();
        // Only that first request is served from the switch; the next one goes to the channel
        // again.
        assertEquals(1, channelLog("login").size());
    }

    @Test
    public void onlyALogoutThatTheChannelStartsCallsTheScript() {
        sdk._Qdlogout("");
        assertEquals(1, channelLog("logout").size());
        // A logout the game starts reaches the channel but makes no script call.
        assertTrue(scriptCalls.isEmpty());

        sdk._QdopenLogin();
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        // After a login request, the channel's own logout success calls the script with "10000:".
        assertEquals(Collections.singletonList("10000:"), scriptCalls);
    }

    @Test
    public void payGivesTheChannelTheOrderAndRoleAndIsAnsweredUnpaid() {
        sdk._QdSendStatistic(1, "500");
        sdk._QdSendStatistic(2, "7");
        // Statistics 1 and 2 are cached and reappear in the pay line as gameBalance=500 and
        // vipLevel=7.
        sdk._QdsetUserInfo(1, 2, 3, "pu", "pn", "s1", "r1", 40, "enter_game");
        sdk._QdopenPay(1, 680, 68, 1, 2, 3, "pu", "pn", "s1", "元宝", 10f, "r1", "order-1", "",
                "0", "");

        // count=680 comes from the second pay argument and amount=68 from the third. goodsID=3
        // follows from ext "0" with 680, and extrasParams repeats the order id. gameUserLevel=40
        // exists only in the earlier _QdsetUserInfo call, so the pay line carries that role info
        // over. With no statistics 3 or 11 sent, partyName is a default and roleCreateTime is
        // null.
        assertEquals(Collections.singletonList("pay: cpOrderID=order-1 goodsName=元宝 count=680"
                + " amount=68 goodsID=3 extrasParams=order-1 role: serverID=2 serverName=s1"
                + " gameRoleName=r1 gameRoleID=3 gameUserLevel=40 vipLevel=7 gameBalance=500"
                + " partyName=无 roleCreateTime=null"), channelLog("pay"));
        // The pay answer is the last line logged under the game's tag.
        assertEquals("支付失败unpaid", ShadowLog.getLogsForTag("g2_yhxj")
                .get(ShadowLog.getLogsForTag("g2_yhxj").size() - 1).msg);
    }

    @Test
    public void goodsIdFollowsExt2ThenTheAmount() {
        // Each case is the fifteenth pay argument, the second pay argument and the expected goods
        // id. Values 5 and 6 give 14 and 15 directly; 0 picks by the second argument: 60 gives 1,
        // 681 gives 13 and 100000 gives 12.
        String[][] cases = {{"5", "680", "14"}, {"6", "60", "15"}, {"0", "60", "1"},
                {"0", "100000", "12"}, {"0", "681", "13"}};
        for (String[] c : cases) {
            // Clearing per case makes get(0) this case's own pay line.
            ShadowLog.clear();
            sdk._QdopenPay(1, Integer.parseInt(c[1]), 1, 1, 2, 3, "pu", "pn", "s1", "元宝", 10f,
                    "r1", "o", "", c[0], "");
            // The case names the failure; the surrounding spaces stop 1 from matching inside 14 or
            // 15.
            assertTrue(Arrays.toString(c), channelLog("pay").get(0).contains(" goodsID=" + c[2] + " "));
        }
    }

    @Test
    public void roleInfoCarriesTheCachedStatisticsForTheThreeEvents() {
        sdk._QdSendStatistic(1, "500");
        sdk._QdSendStatistic(2, "7");
        sdk._QdSendStatistic(3, "guild");
        // Statistics 1, 2, 3 and 11 supply the balance, VIP level, party name and role creation
        // time for later role lines.
        sdk._QdSendStatistic(11, "1700000000");
        sdk._QdsetUserInfo(1, 2, 3, "pu", "pn", "s1", "r1", 40, "create_role");
        sdk._QdsetUserInfo(1, 2, 3, "pu", "pn", "s1", "r1", 41, "role_upgrade");
        sdk._QdsetUserInfo(1, 2, 3, "pu", "pn", "s1", "r1", 41, "enter_game");
        sdk._QdsetUserInfo(1, 2, 3, "pu", "pn", "s1", "r1", 41, "other");

        String role = "setGameRoleInfo: serverID=2 serverName=s1 gameRoleName=r1 gameRoleID=3"
                + " gameUserLevel=%d vipLevel=7 gameBalance=500 partyName=guild"
                + " roleCreateTime=1700000000 isCreate=%b";
        // Only three lines appear, so the "other" event sends nothing. isCreate is true only for
        // create_role, and gameUserLevel follows each call's eighth argument.
        assertEquals(Arrays.asList(String.format(role, 40, true), String.format(role, 41, false),
                String.format(role, 41, false)), channelLog("setGameRoleInfo"));
    }

    @Test
    public void backKeyAsksAndConfirmExitsThroughTheChannel() {
        pressBack();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("退出", dialog.getTitle());
        // With no channel exit dialog, the back key shows the game's own dialog with this title
        // and message.
        assertEquals("是否退出游戏?", dialog.getMessage());

        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, channelLog("exit").size());
        // Confirming calls the channel's exit once and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingExitReopensLoginOnlyWhenTheGameAskedForIt() {
        sdk._QddoSdkQuit(null);
        click(AlertDialog.BUTTON_NEGATIVE);
        // A quit the game asks for, once cancelled, doesn't reopen login.
        assertEquals(0, channelLog("login").size());

        sdk._QdopenLogin();
        pressBack();
        click(AlertDialog.BUTTON_NEGATIVE);
        // One line comes from _QdopenLogin and one from the reopen after the back key was
        // cancelled; the activity keeps running.
        assertEquals(2, channelLog("login").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theChannelsOwnExitDialogTakesExitAtOnce() {
        QuickSDK.getInstance().setShowExitDialog(true);
        try {
            // With the channel's exit dialog on, the back key goes straight to exit; finally
            // switches it off again for later tests.
            pressBack();
        } finally {
            QuickSDK.getInstance().setShowExitDialog(false);
        }
        // Null shows that no AlertDialog was shown at all during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        controller.pause().resume().pause().stop().destroy();
        // setup already resumed the activity, and @Before cleared those lines, so only these five
        // forwarded callbacks appear, in order.
        assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onStop", "onDestroy"),
                channelLog("on"));
    }
}
