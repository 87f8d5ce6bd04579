package com.such_game.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the game engine's platform helper: it keeps the registered SDK, through which the
 * engine's calls go, and receives login results for the game, keeping the last one for a run to
 * read.
 */
public class PlatformHelper {

    private static IQdSDKAbstract sdk = null;
    private static int loginState = -1;
    private static String[] loginValues = null;

    public static void init(IQdSDKAbstract platformSdk, Activity activity) {
        sdk = platformSdk;
        Log.d("PlatformHelper", "init: " + platformSdk.getClass().getName());
    }

    public static IQdSDKAbstract getSdk() {
        return sdk;
    }

    public static void loginResult(int state, String param1, String param2, String param3,
                                   String[] values) {
        loginState = state;
        loginValues = values;
        Log.d("PlatformHelper", "loginResult: state " + state + ", " + values.length + " values");
    }

    public static int getLoginState() {
        return loginState;
    }

    public static String[] getLoginValues() {
        return loginValues;
    }
}
