package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Stand-in for the channel SDK's account calls. No one signs in here: login only logs that the
 * channel's login page would open, and its result comes from whoever plays the user, through the
 * LoginNotifier. Logout succeeds at once.
 */
public class User {

    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Log.d(Sdk.TAG, "login: the channel's login page opens");
    }

    public void logout(Activity activity) {
        Log.d(Sdk.TAG, "logout");
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        Log.d(Sdk.TAG, "setGameRoleInfo: " + info + " isCreate=" + isCreate);
    }
}
