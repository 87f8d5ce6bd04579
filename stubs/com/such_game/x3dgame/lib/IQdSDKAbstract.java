/*
 * Since the base _QddoSdkQuit ignores its Runnable, a subclass whose _QdisSdkQuit returns true
 * must override it, or X3DGameActivity's back key never finishes the activity.
 */
package com.such_game.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Stand-in for the game engine's platform interface: the _Qd… methods that the game calls on the
 * channel's SDK. The lifecycle hooks and the quit hook do nothing unless overridden.
 */
public abstract class IQdSDKAbstract {

    public abstract void _Qdinit(Activity context);

    public abstract boolean _QdisSdkQuit();

    public void _QddoSdkQuit(Runnable run) {
    }

    public abstract void _Qdexit();

    public void _QdonStart() {
    }

    public void _QdonRestart() {
    }

    public void _QdonPause() {
    }

    public void _QdonResume() {
    }

    public void _QdonStop() {
    }

    public void _QdonDestory() {
    }

    public void _QdonNewIntent(Intent intent) {
    }

    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void _QdonConfigurationChanged(Configuration newConfig) {
    }

    public abstract void _QdopenLogin();

    public abstract void _Qdlogin(String username, String password, String login, Object args);

    public abstract void _Qdlogout(String username);

    public abstract int _QdgetLoginState(String username);

    public abstract String _QdgetError(String username);

    public abstract String _QdgetChannelId();

    public abstract String _QdgetPlatformAppId();

    public abstract void _QdopenUserPanel();

    public abstract void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid,
                                    String platformUserId, String platformUserName, String serverName,
                                    String moneyName, float exchange, String roleName, String extra,
                                    String ext1, String ext2, String ext3);

    public abstract void _QdplayAnimation();

    public abstract void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId,
                                        String platformUserName, String serverName, String roleName,
                                        int roleLevel, String extraInfo);

    public abstract void _QdSendStatistic(int type, String data);

    public abstract void _QdshowDialog(String title, String msg);
}
