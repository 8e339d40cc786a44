/*
 * Abstract base screen that logs each lifecycle and state callback through LogEx under one tag,
 * prefixed with the simple name of the running subclass.
 */
package com.fenraren.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenraren.common.LogEx;

public abstract class BaseLogActivity extends Activity {
    private String TAG = "LogAct";
    /**
     * Built at field initialisation with getClass(), so it holds the subclass name, e.g. a
     * subclass FooActivity logs "FooActivity:onPause".
     */
    private String msg = this.getClass().getSimpleName() + ":";

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each override calls super first and logs afterwards, so a line marks a callback whose
        // platform part has already completed.
        LogEx.d(TAG, msg + "onRestart");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogEx.d(TAG, msg + "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogEx.d(TAG, msg + "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogEx.d(TAG, msg + "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogEx.d(TAG, msg + "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogEx.d(TAG, msg + "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogEx.d(TAG, msg + "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Logged after super has filled outState, so subclasses overriding this still see the
        // bundle filled before their own code.
        LogEx.d(TAG, msg + "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogEx.d(TAG, msg + "onRestoreInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogEx.d(TAG, msg + "onActivityResult");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogEx.d(TAG, msg + "onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogEx.d(TAG, msg + "onConfigurationChanged");
    }
}
