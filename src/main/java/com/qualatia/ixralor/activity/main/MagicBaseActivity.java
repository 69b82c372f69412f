/*
 * Base activity that prepares AppConfig and the look of the status and navigation bars before the
 * platform onCreate runs. It can also switch the window's translucency through hidden Activity
 * methods.
 */
package com.qualatia.ixralor.activity.main;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.qualatia.ixralor.activity.common.AppConfig;
import com.qualatia.ixralor.activity.util.StatusBarUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MagicBaseActivity extends AppCompatActivity {

    protected ArrayList<String> pendingPermissions = new ArrayList<>();

    private String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so values such as AppConfig.maxCellContentHeight are ready
        // before subclasses inflate their views.
        AppConfig.init(this);
        convertActivityTranslucent(false);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.setTranslucentNavigation(this, false);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }

    public void convertActivityTranslucent(boolean translucent) {
        Log.d("MagicBaseActivity", "convertActivityTranslucent isTranslucent: "+translucent);
        // The methods are looked up by name through reflection and made accessible; if the lookup
        // or the call fails, the exception is only logged.
        try
        {
            if(translucent) {
                Method m = Activity.class.getDeclaredMethod("convertToTranslucent");
                m.setAccessible(true);
                m.invoke(this);
            } else {
                Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
                m.setAccessible(true);
                m.invoke(this);
            }
        }
        catch(Throwable t)
        {
            Log.e("MagicBaseActivity", "convertActivityTranslucent exception");
        }
    }
}
