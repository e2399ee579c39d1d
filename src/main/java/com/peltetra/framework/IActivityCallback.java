/*
 * Each of the fourteen methods repeats the name and parameters of an Activity callback, so a host
 * Activity can forward its lifecycle calls unchanged.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * <p>描述：插件接收游戏 Activity 生命周期的回调</p>
 */
public interface IActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    /**
     * requestCode and grantResults can be handed to PermissionsChecker.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
