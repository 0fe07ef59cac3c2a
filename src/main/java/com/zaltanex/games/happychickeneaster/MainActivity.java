/*
 * Runs the game screen: a tap moves the chicken to the touch point, lays an egg there and raises
 * one of two counters, depending on whether that egg rolled coloured. A settings dialog toggles
 * sound and opens the store listing. The sound choice is saved to shared preferences and read back
 * on every resume. onCreate must call bindViews before setupListeners, because the listener and
 * the banner both use the views it finds. A banner ad is added and loaded once per activity
 * instance.
 */
package com.zaltanex.games.happychickeneaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltanex.games.happychickeneaster.a.SharedPrefs;
import com.zaltanex.games.happychickeneaster.b.ChickenAnimator;
import com.zaltanex.games.happychickeneaster.util.DialogFactory;
import com.zaltanex.games.happychickeneaster.util.SoundManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

public class MainActivity extends Activity implements View.OnClickListener {

    ChickenAnimator chickenAnimator;

    TextView eggsText;
    TextView easterEggsText;

    Dialog settingsDialog;

    ViewGroup bannerContainer;
    BannerView bannerView;

    View settingButton;

    /**
     * Counters live only in memory, so each new activity instance starts again at zero.
     */
    int eggCount = 0;
    int easterEggCount = 0;
    /**
     * onResume overwrites this from preferences, so the default holds only until the first resume.
     */
    boolean soundOn = true;

    private void bindViews() {
        // The chicken view must be a ViewGroup that holds the leg, mouth, eye and feet views
        // ChickenAnimator looks up.
        chickenAnimator = new ChickenAnimator(findViewById(R.id.chicken));
        eggsText = findViewById(R.id.tv_eggs);
        easterEggsText = findViewById(R.id.tv_easter_eggs);
        settingButton = findViewById(R.id.btn_setting);
        bannerContainer = findViewById(R.id.banner_container);
    }

    /**
     * load AD component
     */
    private void loadBanner() {
        bannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        bannerView.setRefresh(30);
        // The listener only logs; no callback changes game state.
        bannerView.setADListener(new BannerADListener() {
            @Override
            public void onADReceiv() {
                Log.e("tt", "rec");
            }

            @Override
            public void onADExposure() {
                Log.e("tt", "exp");
            }

            @Override
            public void onADClosed() {
                Log.e("tt", "clo");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(int errorCode) {
                Log.e("tt", "no +" + errorCode);
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADClicked() {
                Log.e("tt", "cli");
            }
        });

        bannerContainer.addView(bannerView);

        bannerView.loadAD();
    }

    private void setupListeners() {
        settingButton.setOnClickListener(this);

        // Banner loading sits here, so it runs once per onCreate, after bindViews has found
        // bannerContainer.
        loadBanner();
    }

    private void updateSoundIcon() {
        // The icon is looked up in the dialog, not the activity layout, so this works only after
        // onClick has built the dialog.
        ImageView soundIcon = settingsDialog.findViewById(R.id.icon_sounds);
        if (soundOn) {
            soundIcon.setImageResource(R.drawable.sounds_on);
        } else {
            soundIcon.setImageResource(R.drawable.sounds_off);
        }
    }

    private void openStore() {
        // Tries the market: scheme first and falls back to the web listing. Each startActivity
        // runs only if resolveActivity finds a handler, and nothing opens when neither resolves.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // if Google Play is not installed
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the settings button and the three dialog buttons, told apart by view
        // id.
        switch (v.getId()) {
            case R.id.btn_setting:
                // A new dialog is built on each tap, so its buttons need this listener again every
                // time.
                settingsDialog = DialogFactory.createSettingDialog(this, true);
                settingsDialog.findViewById(R.id.btn_sounds).setOnClickListener(this);
                settingsDialog.findViewById(R.id.btn_rate_us).setOnClickListener(this);
                settingsDialog.findViewById(R.id.btn_close).setOnClickListener(this);
                updateSoundIcon();
                settingsDialog.show();
                break;
            case R.id.btn_sounds:
                // The toggle is written with a synchronous commit, so the next onResume reads the
                // new value.
                soundOn = !soundOn;
                SharedPrefs.putBoolean("SOUND_ON", soundOn);
                SharedPrefs.commit();
                updateSoundIcon();
                // Applies the new state at once instead of waiting for the next resume.
                SoundManager.getInstance().setEnabled(this, soundOn);
                break;
            case R.id.btn_rate_us:
                openStore();
                // The dialog closes after the store attempt, whether or not an intent resolved.
                settingsDialog.dismiss();
                break;
            case R.id.btn_close:
                settingsDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindViews();

        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (chickenAnimator != null) {
            chickenAnimator.startWalking();
        }

        // Defaults to on when nothing is saved. Because this runs on every resume, setEnabled is
        // called again after onStop has released the sound manager.
        soundOn = SharedPrefs.getBoolean("SOUND_ON", true);
        SoundManager.getInstance().setEnabled(this, soundOn);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // release resources.
        SoundManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner refreshes itself and holds this activity until it is destroyed.
        bannerView.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, so dragging or lifting the finger never lays a second egg.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // hitAt moves the chicken, lays the egg and returns that egg's colour roll, which
                // is true for about 6 taps in 100.
                if (chickenAnimator.hitAt((int) event.getX(), (int) event.getY())) {
                    // found a colored easter egg
                    easterEggCount++;
                    easterEggsText.setText(String.valueOf(easterEggCount));
                    // Set visible on every coloured find, so the counter shows from the first one
                    // on.
                    easterEggsText.setVisibility(View.VISIBLE);
                } else {
                    // just an ordinary egg
                    eggCount++;
                    eggsText.setText(String.valueOf(eggCount));
                }

                // The lay sound plays for both kinds of egg.
                SoundManager.getInstance().playLay();
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
