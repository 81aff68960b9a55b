package com.melsanor.commonlib.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.PageNavigator;
import unnamed.RouterManager;

/**
 * Base page of the app. Each page is on the app's page stack from onCreate to onDestroy, and the
 * router fills its routed parameters before the subclass reads them.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageNavigator.push(this);
        RouterManager.getInstance().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageNavigator.pop(this);
    }
}
