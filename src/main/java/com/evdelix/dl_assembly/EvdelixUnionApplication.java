/*
 * Same lifecycle wiring as BaseUnionApplication, built on SdkHostApplication instead: the wrapper
 * is created after that parent's attachBaseContext, and its events fire before and after the
 * parent's onCreate.
 */
package com.evdelix.dl_assembly;

import android.content.Context;

import com.seldalor.sdk.SdkHostApplication;

public class EvdelixUnionApplication extends SdkHostApplication {

    private ApplicationWrapper mAppWrapper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mAppWrapper = new ApplicationWrapper(this);
        mAppWrapper.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        mAppWrapper.onCreateBefore();
        super.onCreate();
        mAppWrapper.onCreate();
    }
}
