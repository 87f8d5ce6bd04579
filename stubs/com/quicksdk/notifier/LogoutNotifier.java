package com.quicksdk.notifier;

/** Stand-in for the channel SDK's notifier of the same name: the channel answers through it. */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
