/*
 * Overrides forward to the SDK held by PlatformHelper, which must be registered before onStart.
 * Back is consumed only when _QdisSdkQuit is true; finishing waits until the SDK runs the
 * Runnable.
 */
package com.such_game.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.such_game.x3dgame.lib.IQdSDKAbstract;
import com.such_game.x3dgame.lib.PlatformHelper;

/**
 * Stand-in for the game engine's activity, which renders nothing here. It forwards the activity's
 * lifecycle to the SDK registered with PlatformHelper, and the back key to the SDK's quit flow.
 */
public class X3DGameActivity extends Activity {

    private IQdSDKAbstract sdk() {
        return PlatformHelper.getSdk();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk()._QdonStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk()._QdonRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk()._QdonPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk()._QdonResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk()._QdonStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk()._QdonDestory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk()._QdonNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk()._QdonActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk()._QdonConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && sdk()._QdisSdkQuit()) {
            sdk()._QddoSdkQuit(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
