/*
 * Connects the game's platform base class to QuickSDK. The constructor reads the product code and
 * key from manifest metadata, registers the SDK notifiers, then initialises the SDK, and each
 * lifecycle hook forwards its event to Sdk. A login starts at _QdopenLogin; on success the
 * LoginNotifier fills mBundle with token, product code and uid, and _QdSdkLoginSuccCallback hands
 * them to PlatformHelper.loginResult as a sorted key/value array. An account switch stores the new
 * credentials in mBundle and sets isSwitch, so the next _QdopenLogin replays them without opening
 * the SDK login again. Role values reported through _QdSendStatistic are cached in fields and
 * reused by _QdsetUserInfo and _QdopenPay, while the flags isSwitch, isOpenLogin, isOutlogin and
 * mLoginState coordinate the SDK callbacks with the game's calls.
 */
package com.jalbedex.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.such_game.x3dgame.lib.IQdSDKAbstract;
import com.such_game.x3dgame.lib.PlatformHelper;
import com.such_game.x3dgame.lib.PlatformInterfaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PlatformSdk extends IQdSDKAbstract {

    /**
     * Filled from manifest metadata in _Qdinit; they stay empty if that lookup throws, and become
     * null if the metadata lacks the key.
     */
    String productCode = "";
    String productKey = "";

    private Activity mContext = null;

    private Bundle mBundle = null;
    /**
     * 0 until something logs in, 2 after a LoginNotifier success, 1 after _QdsetUserInfo; it is
     * the first argument of loginResult, and 0 is what lets a login cancel or the dialog's cancel
     * button act.
     */
    private int mLoginState = 0;
    /**
     * Read only by _Qdinit, which runs inside the constructor, so the SDK gets this field's
     * initial value.
     */
    boolean isLandscape = false;

    /**
     * Set by _QdsetUserInfo and sent as the user level in later payment orders.
     */
    private String RoleLevel = "";

    /**
     * Gates every LogUtils message.
     */
    private boolean isDebug = true;

    /**
     * Set by a successful account switch; while true, _QdopenLogin replays mBundle instead of
     * opening the SDK login and _Qdlogout does nothing, and the replay clears it.
     */
    private boolean isSwitch = false;
    /**
     * True once the game has asked for login and false again after a switch; only when true does
     * the exit dialog's cancel button reopen the SDK login.
     */
    private boolean isOpenLogin = false;
    /**
     * True from a game-requested logout until the next _QdopenLogin, so the LogoutNotifier skips
     * its script call and _Qdlogout is not repeated.
     */
    private boolean isOutlogin = false;

    /**
     * Filled by _QdSendStatistic types 11, 2, 1 and 3; empty until the game reports them.
     */
    private String create_time = "";
    private String vip_level = "";
    private String gold = "";
    private String party_name = "";


    /**
     * The activity is stored before _Qdinit because init and every later SDK call use mContext.
     */
    public PlatformSdk(Activity context) {
        mContext = context;
        _Qdinit(context);
    }

    /**
     * Must run before Sdk.init, as _Qdinit orders it, so the SDK has notifiers when its first
     * results arrive.
     */
    private void initQkNotifiers() {
        // 初始化通知
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                LogUtils("初始化成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                LogUtils("初始化失败");
            }
        })
                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        if (result != null) {
                            LogUtils("登陆成功" + "\n\r" + "UserID:  "
                                    + result.getUID() + "\n\r" + "UserName:  "
                                    + result.getUserName());
                            // The state is set before LoginLogic so that loginResult reports 2 for
                            // a fresh SDK login.
                            mLoginState = 2;
                            LoginLogic(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils("登录取消");
                        // A cancel before any login state exists leads to the exit dialog; once
                        // the state is nonzero, a cancel is only logged.
                        if (mLoginState == 0) {
                            showExitDialog();
                        }
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        // A failed login is retried at once through _QdopenLogin, which reopens
                        // the SDK login unless a switch is pending.
                        _QdopenLogin();
                        LogUtils("登录失败: " + trace);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        LogUtils("注销成功 - 1");
                        // Logouts the game asked for through _Qdlogout are skipped here; any other
                        // logout reaches the script as call 10000 with an empty argument.
                        if (!isOutlogin) {
                            LogUtils("注销成功 -2 ");
                            PlatformInterfaceManager.Instance().CallScriptFunc(10000, "");
                        }
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        LogUtils("注销失败");
                    }
                }).setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(final UserInfo result) {
                if (result != null) {
                    LogUtils("切换账号成功");
                    // The script gets the same call 10000 as on a logout, and isOpenLogin is
                    // cleared so the exit dialog's cancel button will not start a new SDK login.
                    isSwitch = true;
                    isOpenLogin = false;
                    PlatformInterfaceManager.Instance().CallScriptFunc(10000, "");
                    // Reuses the mBundle created by an earlier LoginLogic, with the same keys,
                    // and the next _QdopenLogin sends the switched account.
                    mBundle.clear();
                    mBundle.putString("access_token", result.getToken());
                    mBundle.putString("product_code", productCode);
                    mBundle.putString("uid", result.getUID());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                LogUtils("切换账号失败");
            }

            @Override
            public void onCancel() {
                LogUtils("切换账号取消");
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                LogUtils("支付成功");
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                LogUtils("支付失败" + message);
            }

            @Override
            public void onCancel(String cpOrderId) {
                LogUtils("支付取消");
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Only a successful SDK exit closes the activity.
                LogUtils("退出成功");
                mContext.finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                LogUtils("退出失败");
            }
        });
    }

    @Override
    public void _Qdinit(Activity context) {

        try {
            // Metadata is fetched separately for each key; a null metaData throws inside the try,
            // which only prints the trace and keeps the earlier values.
            productCode = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("PRODUCT_CODE");


            productKey = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("PRODUCT_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils("product_code : " + productCode);
        LogUtils("product_key : " + productKey);

        // Orientation and notifiers are set before Sdk.init, and onCreate is forwarded right after
        // init.
        QuickSDK.getInstance().setIsLandScape(isLandscape);
        initQkNotifiers();
        Sdk.getInstance().init(mContext,productCode,productKey);
        Sdk.getInstance().onCreate(mContext);
    }

    @Override
    public boolean _QdisSdkQuit() {
        // Always true, whatever the state.
        return true;
    }

    @Override
    public void _QddoSdkQuit(Runnable run) {

        // The base handling runs first, and then the exit dialog path; the runnable is only passed
        // to the base.
        super._QddoSdkQuit(run);
        LogUtils("_QddoSdkQuit()");
        showExitDialog();
    }

    /**
     * Runs on the UI thread, because the dialog must be built there. If the channel shows its own
     * exit UI, the SDK exit is used directly; otherwise a local confirm dialog calls Sdk.exit on
     * OK, and the ExitNotifier finishes the activity. Cancel reopens the SDK login only when
     * nobody is logged in and the game had asked for login, which covers a dialog raised by a
     * login cancel.
     */
    private void showExitDialog(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(mContext);
                    LogUtils("使用渠道退出");
                } else {
                    new AlertDialog.Builder(mContext)
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Sdk.getInstance().exit(mContext);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mLoginState == 0 && isOpenLogin) {
                                User.getInstance().login(mContext);
                            }
                        }
                    }).show();
                    LogUtils("使用本身的退出");
                }
            }
        });

    }

    @Override
    public void _Qdexit() {
    }

    /**
     * Each lifecycle hook below calls the base method first and then forwards the same event to
     * Sdk with the stored activity; configuration changes go only to the base.
     */
    @Override
    public void _QdonStart() {
        super._QdonStart();
        Sdk.getInstance().onStart(mContext);
    }

    @Override
    public void _QdonRestart() {
        super._QdonRestart();
        Sdk.getInstance().onRestart(mContext);
    }

    @Override
    public void _QdonPause() {
        LogUtils("_QdonPause()");
        super._QdonPause();
        Sdk.getInstance().onPause(mContext);
    }

    @Override
    public void _QdonResume() {
        LogUtils("_QdonResume()");
        super._QdonResume();
        Sdk.getInstance().onResume(mContext);
    }

    @Override
    public void _QdonStop() {
        super._QdonStop();
        Sdk.getInstance().onStop(mContext);
    }

    @Override
    public void _QdonDestory() {
        super._QdonDestory();
        Sdk.getInstance().onDestroy(mContext);
    }

    @Override
    public void _QdonNewIntent(Intent intent) {
        super._QdonNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        super._QdonActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void _QdonConfigurationChanged(Configuration newConfig) {
        super._QdonConfigurationChanged(newConfig);

    }

    @Override
    public void _QdopenLogin() {
        // Set at once on the calling thread, before either posted runnable runs.
        isOpenLogin = true;
        if (isSwitch) {
            // The switch path reports the bundle stored by the SwitchAccountNotifier.
            // runOnUiThread runs its work at once when already on the UI thread, so loginResult is
            // called before isSwitch and isOutlogin are cleared.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _QdSdkLoginSuccCallback();
                    isSwitch = false;
                    isOutlogin = false;
                }
            });
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result comes back through the LoginNotifier, not through this call.
                    User.getInstance().login(mContext);
                    isOutlogin = false;
                }
            });
        }
    }

    /**
     * Creates the bundle on first use and clears it each time, so only the three keys of the
     * current account are sent.
     */
    private void LoginLogic(final UserInfo result) {
        if (mBundle == null)
            mBundle = new Bundle();
        mBundle.clear();
        mBundle.putString("access_token", result.getToken());
        mBundle.putString("product_code", productCode);
        mBundle.putString("uid", result.getUID());
        _QdSdkLoginSuccCallback();
    }


    /**
     * Flattens mBundle into alternating key and value strings in key order, then calls loginResult
     * with the current mLoginState and three empty strings. For example, token T, code P and uid U
     * give {"access_token","T","product_code","P","uid","U"}. The String cast holds because every
     * value is stored with putString.
     */
    private void _QdSdkLoginSuccCallback() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String key = null;
                String value = null;
                List<String> list = new ArrayList<String>();
                List<String> list1 = new ArrayList<String>();
                Set<String> keys = mBundle.keySet();
                for (String val : keys) {
                    list.add(val);
                }

                // Bundle key order is not fixed, so sorting keeps the array layout stable between
                // logins.
                Collections.sort(list);
                StringBuilder paramsLog = new StringBuilder();
                paramsLog.append("Login send params:\n");
                for (int i = 0; i < list.size(); i++) {
                    key = list.get(i);
                    value = (String) mBundle.get(key);
                    list1.add(key);
                    list1.add(value);
                    // only the key is logged, values may hold the login token
                    paramsLog.append(String.format("[%s]\n", key));
                }

                LogUtils(paramsLog.toString());

                // The array is presized so that toArray fills it in place.
                String[] loginValue = new String[list1.size()];
                loginValue = list1.toArray(loginValue);

                PlatformHelper.loginResult(mLoginState, "", "", "",
                        loginValue);
            }
        });
    }

    @Override
    public void _Qdlogin(String username, String password, String login,
                         Object args) {
        LogUtils("_Qdlogin()");
    }

    @Override
    public void _Qdlogout(String username) {
        LogUtils("_Qdlogout() - 1");
        // Does nothing while a switch is pending or a logout is already under way; isOutlogin is
        // set on the UI thread just before the SDK logout, so the LogoutNotifier sees it.
        if (!isSwitch && !isOutlogin) {
            LogUtils("_Qdlogout() - 2");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isOutlogin = true;
                    User.getInstance().logout(mContext);
                }
            });
        }
    }

    @Override
    public int _QdgetLoginState(String username) {
        // Always 0 for any username.
        return 0;
    }

    @Override
    public String _QdgetError(String username) {
        return null;

    }

    @Override
    public String _QdgetChannelId() {
        return "";
    }

    @Override
    public String _QdgetPlatformAppId() {
        return "";
    }

    @Override
    public void _QdopenUserPanel() {

    }

    @Override
    public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid,
                           String platformUserId, String platformUserName, String serverName, String moneyName,
                           float exchange, String roleName, String extra, String ext1, String ext2, String ext3) {

        // The goods ID is chosen as follows: ext2 "5" gives 14 and ext2 "6" gives 15; otherwise
        // amount picks 1 to 12 for the listed tiers from 60 to 100000, and any other amount gives
        // 13. For example, ext2 "0" with amount 980 gives "4". The goods name is the same string
        // in every branch.
        String goods_name = "元宝";
        String goods_id = "13";

        if (ext2.equals("5")) {
            goods_name = "元宝";
            goods_id = "14";
        } else if (ext2.equals("6")) {
            goods_name = "元宝";
            goods_id = "15";
        } else {

            switch (amount) {
                case 60:
                    goods_name = "元宝";
                    goods_id = "1";
                    break;
                case 300:
                    goods_name = "元宝";
                    goods_id = "2";
                    break;
                case 680:
                    goods_name = "元宝";
                    goods_id = "3";
                    break;
                case 980:
                    goods_name = "元宝";
                    goods_id = "4";
                    break;

                case 1280:
                    goods_name = "元宝";
                    goods_id = "5";
                    break;

                case 1980:
                    goods_name = "元宝";
                    goods_id = "6";
                    break;

                case 3280:
                    goods_name = "元宝";
                    goods_id = "7";
                    break;

                case 6480:
                    goods_name = "元宝";
                    goods_id = "8";
                    break;

                case 10000:
                    goods_name = "元宝";
                    goods_id = "9";
                    break;

                case 20000:
                    goods_name = "元宝";
                    goods_id = "10";
                    break;

                case 50000:
                    goods_name = "元宝";
                    goods_id = "11";
                    break;
                case 100000:
                    goods_name = "元宝";
                    goods_id = "12";
                    break;
                default:
                    goods_name = "元宝";
                    goods_id = "13";
                    break;
            }
        }

        // Uses the cached RoleLevel, vip_level and gold, but a fixed party name, unlike
        // _QdsetUserInfo, which sends party_name.
        final GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(sid + "");
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(roleName);
        gameRoleInfo.setGameRoleID(rid + "");
        gameRoleInfo.setGameUserLevel(RoleLevel);
        gameRoleInfo.setVipLevel(vip_level);
        gameRoleInfo.setGameBalance(gold);
        gameRoleInfo.setPartyName("无");

        final OrderInfo order = new OrderInfo();
        // extra becomes both the CP order ID and the extras params; PayNotifier results are only
        // logged.
        order.setCpOrderID(extra);
        order.setGoodsName(goods_name);
        order.setCount(amount);//请求的元宝数量
        order.setAmount(price);//费用 单位元
        order.setGoodsID(goods_id);//商品ID,
        order.setExtrasParams(extra);
        // The payment is started on the UI thread with the order and role built above.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(mContext, order, gameRoleInfo);
            }
        });
    }

    @Override
    public void _QdplayAnimation() {

    }

    @Override
    public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
                               String serverName, String roleName, int roleLevel, final String extraInfo) {

        // Any nonzero state stops a later login cancel from opening the exit dialog, and a switch
        // replay reports whatever value is current.
        mLoginState = 1;
        // Stored so that payment orders can carry the level.
        RoleLevel = roleLevel + "";

        final GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(sid + "");
        gameRoleInfo.setRoleCreateTime(create_time);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(roleName);
        gameRoleInfo.setGameRoleID(rid + "");
        gameRoleInfo.setGameUserLevel(roleLevel + "");
        gameRoleInfo.setVipLevel(vip_level);
        gameRoleInfo.setGameBalance(this.gold);
        gameRoleInfo.setPartyName(party_name);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only these three extraInfo values report the role; create_role passes true as
                // the flag, and the other two pass false. Any other value sends nothing.
                if (extraInfo.equals("enter_game")) {
                    // 角色进入游戏
                    LogUtils("enter game");
                    User.getInstance().setGameRoleInfo(mContext, gameRoleInfo, false);
                } else if (extraInfo.equals("create_role")) {
                    // 创建角色
                    LogUtils("create role");
                    User.getInstance().setGameRoleInfo(mContext, gameRoleInfo, true);
                } else if (extraInfo.equals("role_upgrade")) {
                    // 角色升级
                    LogUtils("role upgrade");
                    User.getInstance().setGameRoleInfo(mContext, gameRoleInfo, false);
                }
            }
        });
    }

    @Override
    public void _QdSendStatistic(int type, String data) {
        LogUtils("aiwan_sydl -" + type + " : " + data);
        switch (type) {
            case 1: {
                gold = data;
            }
            break;
            case 2: {
                vip_level = data;
            }
            break;
            case 3: {
                party_name = data;
            }
            break;
            case 11: {
                create_time = data;
            }
            break;

            default:
        }
    }

    @Override
    public void _QdshowDialog(String title, String msg) {

    }


    /**
     * Posts the toast to the UI thread, so any thread can call it.
     */
    public void showToast(final String msg) {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Writes to the debug log under a fixed tag, only while isDebug is true.
     */
    public void LogUtils(String msg) {

        if (isDebug) {
            Log.d("g2_yhxj", msg);
        }
    }
}
