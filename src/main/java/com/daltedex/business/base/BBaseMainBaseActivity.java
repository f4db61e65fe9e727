package com.daltedex.business.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.FPushUtil;

/**
 * Base of the main screen: it opens what a tapped push carries (a link or a store page) and,
 * some time after start, loads the exit material so it is ready when the user leaves.
 */
public abstract class BBaseMainBaseActivity extends BBaseActivity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mLoadExitMaterial = new Runnable() {
        @Override
        public void run() {
            AccountConfig.MaterialBean exit = exitMaterial();
            if (AccountConfig.isMaterialCanUse(exit)) {
                bbase.hades().requestMaterialBySourceName(exit.getDavinciId());
            }
        }
    };

    protected abstract boolean isExitMaterialEnable();

    protected abstract AccountConfig.MaterialBean exitMaterial();

    protected abstract int exitMaterialDelayLoadtime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FPushUtil.handleIntent(this, getIntent());
        if (isExitMaterialEnable()) {
            mHandler.postDelayed(mLoadExitMaterial, exitMaterialDelayLoadtime());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FPushUtil.handleIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mLoadExitMaterial);
        super.onDestroy();
    }
}
