/*
 * Drives the whole app under Robolectric: each test launches the manifest's launcher activity,
 * then taps, clicks and advances the main looper to check eggs, chickens, sounds, settings and the
 * banner. The helpers share the controller and activity fields that launch() sets, so launch()
 * must run first in every test. Time moves only through idle() and direct looper calls, because
 * frames are paused before each test. Private app and framework state, such as the sound pool, is
 * read by reflection and through Robolectric shadows.
 */
package com.zaltanex.games.happychickeneaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.banner.BannerView;
import com.zaltanex.games.happychickeneaster.b.Chicken;
import com.zaltanex.games.happychickeneaster.util.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The game's jobs, with the app started from its manifest as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Three colored variants each of egg, broken shell and chick body; the tests check only
     * membership in these lists, never which variant or that the lists line up by index.
     */
    private static final List<Integer> COLORED_EGGS =
            Arrays.asList(R.drawable.color_egg, R.drawable.color_egg2, R.drawable.color_egg3);
    private static final List<Integer> COLORED_BROKEN = Arrays.asList(R.drawable.color_egg_broken,
            R.drawable.color_egg2_broken, R.drawable.color_egg3_broken);
    private static final List<Integer> COLORED_BODIES =
            Arrays.asList(R.drawable.color_body, R.drawable.color_body2, R.drawable.color_body3);

    /**
     * Set by launch() and replaced when a test launches again, so the helpers always act on the
     * newest activity.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void pauseFrames() {
        // The legs walk for ever: frames must only run when the test advances the clock.
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the launcher activity that the manifest names, the way the launcher does. */
    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher entry from the package's manifest, so the test follows whatever
        // activity the manifest declares instead of naming one.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and makes it visible, so the
        // views and the banner exist when launch() returns.
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
    }

    private static void idle(long millis) {
        // Advances in 16 ms frames so animations and posted work run step by step; the loop rounds
        // up to a multiple of 16, so idle(200) runs 13 steps, 208 ms, and idle(600) runs 608 ms.
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private void tap(float x, float y) {
        // Both events carry the same point, with the up 50 ms after the down in event time, so the
        // app sees a tap; the looper clock itself does not move.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static int drawn(ImageView image) {
        // Gives the resource id that the shown drawable was loaded from, through Robolectric's
        // drawable shadow.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static SoundPool pool() {
        // Reads the private soundPool field of the SoundManager singleton, so renaming that field
        // breaks these tests; each call reads it anew, which lets tests see when the pool is
        // replaced.
        return ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
    }

    private static boolean released(SoundPool pool) {
        // mState is non-public framework state read by reflection; a pool counts as released only
        // when it holds the released player state.
        int state = ReflectionHelpers.getField(pool, "mState");
        return state == AudioPlaybackConfiguration.PLAYER_STATE_RELEASED;
    }

    private static FrameLayout.LayoutParams margins(View v) {
        // The cast assumes the view sits in a FrameLayout; the first test checks this for the
        // chicken.
        return (FrameLayout.LayoutParams) v.getLayoutParams();
    }

    private Dialog openSettings() {
        // The click must show the dialog at once, since the latest dialog is taken straight after
        // it; each later call returns the newly opened dialog.
        view(R.id.btn_setting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsWalkingChickenCountersAndBanner() throws Exception {
        launch();
        assertTrue(activity.getApplication() instanceof HappyChickenApp);
        assertTrue(activity instanceof MainActivity);

        ViewGroup chicken = view(R.id.chicken);
        assertTrue(chicken.getParent() instanceof FrameLayout);
        View leftLeg = chicken.findViewById(R.id.iv_left_leg);
        assertEquals(View.VISIBLE, leftLeg.getVisibility());
        assertEquals(View.GONE, chicken.findViewById(R.id.feet_jump).getVisibility());
        assertNotNull(chicken.findViewById(R.id.iv_mouth));
        assertNotNull(chicken.findViewById(R.id.iv_eye));
        // The legs loop: each 150 ms step hands over to the next one.
        Object step = leftLeg.getAnimation();
        assertNotNull(step);
        // 208 ms of frames pass, more than one 150 ms step, so a new animation object must have
        // replaced the first.
        idle(200);
        assertNotSame(step, leftLeg.getAnimation());
        assertNotNull(leftLeg.getAnimation());

        assertEquals(View.VISIBLE, view(R.id.tv_eggs).getVisibility());
        assertNotEquals(View.VISIBLE, view(R.id.tv_easter_eggs).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_setting).getVisibility());
        ViewGroup banner = view(R.id.banner_container);
        // The container holds exactly one view, the SDK banner.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof BannerView);

        // With no ad to show, the banner asks again every 30 s, until the screen is destroyed.
        assertEquals(1, noAdReports());
        // The first report came from the load at launch; 30 s later the reposted reload reports
        // again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(2, noAdReports());
        // Destroying the screen must remove the pending reload, so a further 60 s, two refresh
        // periods, adds no report.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(2, noAdReports());
    }

    /**
     * Counts the log lines under tag tt that start with the no-ad prefix; ShadowLog keeps every
     * line of the test, so the count runs from launch.
     */
    private static int noAdReports() {
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tt")) {
            reports += item.msg.startsWith("no +") ? 1 : 0;
        }
        return reports;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tapLaysEggThereAndChickenJumpsCrowsAndWalksOn() throws Exception {
        launch();
        ViewGroup chicken = view(R.id.chicken);
        ViewGroup eggs = view(R.id.bg_egg);
        tap(500, 800);

        // The chicken moves to the tap: 110 x 120 dp at density 2, centred, 80% down.
        assertEquals(390, margins(chicken).leftMargin);
        // At density 2: left 500 - 110 × 2 / 2 = 390; top 800 - 0.8 × 240 px = 608, so the tap
        // lies 80% of the way down the chicken.
        assertEquals(608, margins(chicken).topMargin);
        // The egg, 58 dp square, is centred on the tap with its top 20 dp above it.
        assertEquals(1, eggs.getChildCount());
        ImageView egg = (ImageView) eggs.getChildAt(0);
        // The egg is 116 px wide: left 500 - 58 = 442, top 800 - 20 dp × 2 = 760.
        assertEquals(442, margins(egg).leftMargin);
        assertEquals(760, margins(egg).topMargin);
        TextView plain = view(R.id.tv_eggs);
        TextView colored = view(R.id.tv_easter_eggs);
        // The egg's kind is chosen when it is laid, so both branches stay valid: a colored egg
        // raises and shows the colored counter, a plain one raises the plain counter.
        if (COLORED_EGGS.contains(drawn(egg))) {
            assertEquals("1", colored.getText().toString());
            assertEquals(View.VISIBLE, colored.getVisibility());
        } else {
            assertEquals(R.drawable.egg, drawn(egg));
            assertEquals("1", plain.getText().toString());
        }
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.lay));

        // In the air: feet instead of legs.
        assertEquals(View.VISIBLE, chicken.findViewById(R.id.feet_jump).getVisibility());
        assertEquals(View.GONE, chicken.findViewById(R.id.iv_left_leg).getVisibility());
        // 560 ms into the jump the crow has begun, so these checks fall midway through the jump.
        idle(560);
        assertEquals(R.drawable.eye_close, drawn(chicken.findViewById(R.id.iv_eye)));
        assertEquals(R.drawable.mouth_open, drawn(chicken.findViewById(R.id.iv_mouth)));
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.crow));

        // Landed 60 dp further on, eyes open, walking again.
        idle(600);
        // 390 + 60 dp × 2 = 510, after a further 608 ms of frames.
        assertEquals(510, margins(chicken).leftMargin);
        assertEquals(R.drawable.eye, drawn(chicken.findViewById(R.id.iv_eye)));
        assertEquals(View.GONE, chicken.findViewById(R.id.feet_jump).getVisibility());
        assertEquals(View.VISIBLE, chicken.findViewById(R.id.iv_left_leg).getVisibility());
        assertNotNull(chicken.findViewById(R.id.iv_left_leg).getAnimation());
    }

    @Test
    public void eggHatchesIntoChickenThatRunsOff() throws Exception {
        launch();
        ViewGroup eggs = view(R.id.bg_egg);
        tap(300, 500);
        ImageView egg = (ImageView) eggs.getChildAt(0);
        // The kind is read before hatching, so the later checks follow the same egg whichever kind
        // it is.
        boolean colored = COLORED_EGGS.contains(drawn(egg));

        // At 11.904 s the egg is still whole and at 12.112 s it has cracked, so hatching falls
        // between the two.
        idle(11900);
        assertTrue(colored ? COLORED_EGGS.contains(drawn(egg)) : drawn(egg) == R.drawable.egg);
        idle(200);
        assertTrue(colored ? COLORED_BROKEN.contains(drawn(egg)) : drawn(egg) == R.drawable.egg_broken);
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.born));
        assertNotNull(egg.getAnimation());

        // 1.2 s after cracking, the child count is still one and that child is a chick, so the
        // chick takes the egg's place.
        idle(1200);
        assertEquals(1, eggs.getChildCount());
        assertTrue(eggs.getChildAt(0) instanceof Chicken);
        Chicken little = (Chicken) eggs.getChildAt(0);
        // At the default density of 1 the chick's top is 480, the same as the egg's top, 500 - 20.
        assertEquals(270, margins(little).leftMargin);
        assertEquals(480, margins(little).topMargin);
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.wakeup));
        assertNotNull(little.getAnimation());

        // 7 s later the chick has run off and been removed, leaving the egg layer empty.
        idle(7000);
        assertEquals(0, eggs.getChildCount());
    }

    @Test
    public void coloredEggIsCountedApartAndHatchesColoredChicken() throws Exception {
        launch();
        ViewGroup eggs = view(R.id.bg_egg);
        TextView colored = view(R.id.tv_easter_eggs);
        // 6% of the eggs are colored: 500 taps find one but for a chance of 4e-14.
        int taps = 0;
        // Taps stop as soon as the colored counter shows, so the last tap laid the only colored
        // egg and every earlier egg was plain.
        while (colored.getVisibility() != View.VISIBLE && taps < 500) {
            tap(200, 400);
            taps++;
        }
        assertEquals(View.VISIBLE, colored.getVisibility());
        assertEquals("1", colored.getText().toString());
        ImageView last = (ImageView) eggs.getChildAt(taps - 1);
        assertTrue(COLORED_EGGS.contains(drawn(last)));
        for (int i = 0; i < taps - 1; i++) {
            assertEquals(R.drawable.egg, drawn((ImageView) eggs.getChildAt(i)));
        }
        // The plain counter holds every tap but the colored one.
        assertEquals(String.valueOf(taps - 1), ((TextView) view(R.id.tv_eggs)).getText().toString());

        // Hatched in the order laid: only the colored egg's chicken has a colored body.
        idle(13200);
        // All eggs were laid without the clock moving, so 13.2 s hatches them together, and each
        // chick keeps its egg's child index.
        Chicken little = (Chicken) eggs.getChildAt(taps - 1);
        assertTrue(COLORED_BODIES.contains(drawn(little.findViewById(R.id.iv_body))));
        for (int i = 0; i < taps - 1; i++) {
            assertEquals(R.drawable.body, drawn(eggs.getChildAt(i).findViewById(R.id.iv_body)));
        }
    }

    @Test
    public void settingButtonOpensDialogAndCloseDismissesIt() throws Exception {
        launch();
        Dialog dialog = openSettings();
        assertTrue(dialog.isShowing());
        // Sound starts on, so the dialog opens with the on icon.
        assertEquals(R.drawable.sounds_on, drawn(dialog.findViewById(R.id.icon_sounds)));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void soundButtonFlipsAndStoresTheSoundAcrossResumeAndRestart() throws Exception {
        launch();
        Dialog dialog = openSettings();
        SoundPool loaded = pool();
        // Turning sound off releases the loaded pool rather than only muting it.
        dialog.findViewById(R.id.btn_sounds).performClick();
        assertEquals(R.drawable.sounds_off, drawn(dialog.findViewById(R.id.icon_sounds)));
        assertTrue(released(loaded));
        Context context = RuntimeEnvironment.getApplication();
        // The default here is true, so reading false proves the off state was written under
        // SOUND_ON in the config file.
        assertFalse(context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("SOUND_ON", true));

        // Left and resumed: still off.
        controller.pause().stop().restart().start().resume();
        // The dialog opened after resume reads the stored state again.
        assertEquals(R.drawable.sounds_off, drawn(openSettings().findViewById(R.id.icon_sounds)));

        // Restarted: still off; then on again, with the sounds loaded anew.
        controller.pause().stop().destroy();
        // A fresh launch reads the stored preference, so the icon still starts off.
        launch();
        dialog = openSettings();
        assertEquals(R.drawable.sounds_off, drawn(dialog.findViewById(R.id.icon_sounds)));
        dialog.findViewById(R.id.btn_sounds).performClick();
        assertEquals(R.drawable.sounds_on, drawn(dialog.findViewById(R.id.icon_sounds)));
        // pool() is read again: turning sound on loads a new, unreleased pool.
        assertFalse(released(pool()));
        // The default here is false, so reading true proves the on state was stored.
        assertTrue(context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("SOUND_ON", false));
    }

    @Test
    public void rateUsOpensMarketElseWebElseNothingAndDismisses() throws Exception {
        launch();
        String market = "market://details?id=" + activity.getPackageName();
        String web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Dialog dialog = openSettings();
        dialog.findViewById(R.id.btn_rate_us).performClick();
        // No activity resolves either link yet, so nothing starts, yet the dialog still closes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());

        // Only the web link resolves now, so the fallback is what opens.
        handle(web);
        openSettings().findViewById(R.id.btn_rate_us).performClick();
        assertEquals(Uri.parse(web), shadowOf(activity).getNextStartedActivity().getData());

        // Earlier handlers stay registered, so both links now resolve and the market link wins.
        handle(market);
        dialog = openSettings();
        dialog.findViewById(R.id.btn_rate_us).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(market), started.getData());
        assertFalse(dialog.isShowing());
    }

    private void handle(String link) {
        // Registers a made-up handler so the package manager resolves ACTION_VIEW for exactly this
        // link; its package and class names are arbitrary.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void stopReleasesSoundsAndResumeWalksAndReloadsThem() throws Exception {
        launch();
        SoundPool before = pool();
        View leftLeg = view(R.id.iv_left_leg);
        // Stopping releases the current pool in place.
        controller.pause().stop();
        assertTrue(released(before));

        controller.restart().start().resume();
        SoundPool after = pool();
        // Resuming builds a new pool and restarts the walk.
        assertNotSame(before, after);
        assertFalse(released(after));
        assertNotNull(leftLeg.getAnimation());
        // The crow is played from the load callback, not at resume: nothing plays until the shadow
        // reports the sample loaded.
        assertFalse(shadowOf(after).wasResourcePlayed(R.raw.crow));
        shadowOf(after).notifyResourceLoaded(R.raw.crow, true);
        assertTrue(shadowOf(after).wasResourcePlayed(R.raw.crow));
        // The load callback plays through the same pool without replacing it.
        assertSame(after, pool());
    }
}
