/*
 * Launch splash that plays numbered PNG frames from assets as a one-shot animation, then forwards
 * to the game's main activity named in this activity's manifest meta-data. onCreate loads the
 * frames, resolves the main class name and posts onSplashTimeOut for after the animation. That
 * hook calls onTimeout, which starts either the book splash or the main activity and finishes.
 * Subclasses can override forbidShow and onSplashTimeOut to change this flow.
 */
package com.evdelix.dl_assembly;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.union.b_common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BaseSplashActivity extends Activity {
    /**
     * The instance that currently owns the splash; set in onCreate and cleared in onDestroy only
     * by that same instance.
     */
    private static Activity sActivity;
    private static final String MAIN_ACTIVITY_KEY = "evdelix_union_main_activity"; // 真实的启动画面, 必须项
    private String mMainActivity;

    private ArrayList<Drawable> mListImages;
    private ArrayList<Integer> mListDurations;

    /**
     * Returns the total show time in milliseconds: each frame gets 2000 ms, so three asset images
     * give 6000. Zero means no frames were found, or a load error other than IOException occurred.
     */
    private int initFromAsset() {
        mListImages = new ArrayList<>();
        mListDurations = new ArrayList<>();

        int duration = 2000;
        int index = 0;
        try {
            // Frames are read from index 0 upward with no gaps; the first missing file makes open
            // throw an IOException, which ends the loop and is the normal exit.
            while (true) {
                String fn = String.format("dlhm_chameleon/chameleon_splashscreen_%d.png", index);
                InputStream stream = getAssets().open(fn);

                mListImages.add(Drawable.createFromStream(stream, null));
                stream.close();
                mListDurations.add(duration);

                ++index;
            }
        } catch (IOException e) {
            return duration * index;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Fail to load splash screen: " + e.getMessage());
            return 0;
        }
    }

    private void startRealMainAndKillSelf() {
        Intent intent = new Intent();
        try {
            // When the USE_NOVEL flag is on and book_active is not set, the book splash opens
            // instead and receives the real main class name in the extra main.
            if (XmlUtils.getBooleanValue(this, "USE_NOVEL") && !PreferenceUtil.getBoolean(this, "book_active")) {
                intent.putExtra("main", mMainActivity);
                intent.setClass(getApplicationContext(), Class.forName("com.evdelix.plugin_core.book.BookSplashActivity"));
            } else {
                intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Fail to get the main activity of the game " + mMainActivity);
        }
        startActivity(intent);
        finish();
    }

    protected void onTimeout() {
        LogUtil.d("SplashScreenActivity on timeout");
        startRealMainAndKillSelf();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While one splash lives, another instance finishes at once; onDestroy clears sActivity.
        if (BaseSplashActivity.sActivity != null && !BaseSplashActivity.sActivity.equals(this)) {
            finish();
            return;
        }

        BaseSplashActivity.sActivity = this;
        int duration = initFromAsset(); // 读取启动画面的图片
        ScreenUtils.adapterCutFullScreen(this);
        PackageManager pm = this.getPackageManager();
        try {
            ComponentName componentName = getComponentName();
            // The meta-data of this activity's own manifest entry holds the main activity class
            // name.
            ActivityInfo ai = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (ai.metaData != null) {
                mMainActivity = ai.metaData.getString(MAIN_ACTIVITY_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }

        // The manifest meta-data evdelix_union_main_activity is required; without it launch crashes
        // here.
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }
        // A subclass that forbids showing returns here with no timer posted, so this class never
        // moves on to the main activity.
        if(forbidShow()){
            return;
        }
        // A positive duration means at least one frame was loaded, since it equals 2000 times the
        // frame count.
        if (duration > 0) {
            LogUtil.d("after setting the splash activity");

            if (mListImages.size() > 0) {
                AnimationDrawable ad = new AnimationDrawable();
                ad.setOneShot(true);
                for (int i = 0; i < mListImages.size(); ++i) {
                    int frameDuration = mListDurations.get(i);
                    ad.addFrame(mListImages.get(i), frameDuration);
                }

                if (ad.getNumberOfFrames() > 0) {
                    ImageView iv = new ImageView(this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    setContentView(iv);
                    iv.setImageDrawable(ad);
                    iv.getRootView().setBackgroundColor(getResources().getColor(android.R.color.white));
                    ad.start();
                }
                // The delay runs one millisecond past the summed frame durations, e.g. 6001 ms for
                // three frames.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSplashTimeOut();
                    }
                }, duration + 1);
            }
        } else {
            // With no frames the timeout is still posted rather than called directly, so it runs
            // after onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSplashTimeOut();
                }
            }, 0);
        }
    }

    /**
     * Hook for subclasses; returning true skips both the animation and the timeout.
     */
    protected boolean forbidShow() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (BaseSplashActivity.sActivity == this) {
            BaseSplashActivity.sActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Back is ignored, so the splash cannot be left before it forwards.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called when the splash time ends; subclasses can replace what happens before onTimeout.
     */
    protected void onSplashTimeOut() {
        onTimeout();
    }
}
