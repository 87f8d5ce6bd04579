package com.quicksdk.notifier;

/** Stand-in for the channel SDK's notifier of the same name: the channel answers through it. */
public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onFailed(String cpOrderId, String message, String trace);

    void onCancel(String cpOrderId);
}
