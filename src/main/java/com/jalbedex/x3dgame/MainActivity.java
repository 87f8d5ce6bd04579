/*
 * Starts the game activity, sets up the preference store and platform helper, and on API 23 and
 * later asks for storage and phone-state permissions unless a stored flag says the request was
 * already handled. The permission result sets that flag. If storage write access is still denied,
 * it clears the flag and closes the activity, so the next launch asks again.
 */
package com.jalbedex.x3dgame;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.such_game.x3dgame.X3DGameActivity;
import com.such_game.x3dgame.lib.PlatformHelper;
import com.jalbedex.platform.PlatformSdk;
import com.jalbedex.platform.SPUtil;

public class MainActivity extends X3DGameActivity {

    /**
     * Preference key for the handled-request flag; changing this string makes earlier saved flags
     * unreadable, so the request would repeat.
     */
    private final static String IS_CHECK_PERMISSION = "is_check_permssion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPUtil.init(this);
        PlatformHelper.init(new PlatformSdk(this), this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!SPUtil.getInstance().getBoolean(IS_CHECK_PERMISSION)) {
                // The request runs on a separate thread after a one-second pause; an interruption
                // only prints its stack trace, and the request still goes ahead.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        addPermisson();
                    }
                }.start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1203 matches the request code sent by addPermisson; results with any other code skip the
        // log and the flag but still reach the storage check below.
        if(requestCode == 1203 && grantResults.length > 0){
            for (int i=0; i<grantResults.length; ++i) {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    Log.d("such_game", "onRequestPermissionsResult: " + permissions[i]);
                }
            }
            SPUtil.getInstance().putBoolean(MainActivity.IS_CHECK_PERMISSION, true);
        }
        // Checked for every request code, not only 1203, so a denied storage write permission
        // closes the activity whenever any permission result arrives.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "请给予外部存储的权限，否则无法正常游戏", Toast.LENGTH_SHORT).show();
            SPUtil.getInstance().putBoolean(IS_CHECK_PERMISSION, false);
            finish();
        }
    }

    public void addPermisson(){
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1203
        );
    }

}
