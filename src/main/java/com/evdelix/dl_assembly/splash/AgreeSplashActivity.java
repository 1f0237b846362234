package com.evdelix.dl_assembly.splash;

import android.content.Context;
import android.content.Intent;

/**
 * The launcher: splash frames, then the user agreement, then the game.
 */
public class AgreeSplashActivity extends BaseAgreeSplashActivity {

    @Override
    protected void jumpToBrowser(Context context, String url) {
        Intent intent = new Intent(context, BaseAgreeWebActivity.class);
        intent.putExtra(BaseAgreeWebActivity.URL_ACTION_KEY, url);
        context.startActivity(intent);
    }
}
