package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the channel SDK's billing: nothing is charged here, so every order is answered
 * unpaid. Only a test's own call on the PayNotifier may answer a success.
 */
public class Payment {

    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        Log.d(Sdk.TAG, "pay: " + order + " role: " + roleInfo);
        QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "unpaid",
                "no billing here");
    }
}
