/*
 * Represents one laid egg. The constructor rolls 0–99, picks one of three coloured images for
 * rolls below 6 or the plain image otherwise, and adds a 58 dp view at the given point. A task
 * posted for 12 s later swaps in the matching broken image, plays a sound and calls breakEgg.
 * breakEgg shakes the image, then replaces it with a Chicken that gets the same point and roll.
 */
package com.zaltanex.games.happychickeneaster.b;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltanex.games.happychickeneaster.R;
import com.zaltanex.games.happychickeneaster.util.Dimens;
import com.zaltanex.games.happychickeneaster.util.SoundManager;

import java.util.Random;

/**
 * The egg to sit around in the nest
 *
 * The egg view is added to parent when the Egg is built. It wobbles, breaks after 12 s and is
 * replaced by a Chicken at the same point.
 */

public class Egg {

    int centerX;
    int topY;
    ViewGroup parent;
    /**
     * One view is used for both the whole and broken looks. It is removed once the chick appears.
     */
    ImageView image;

    /**
     * An egg that hatches into a chicken after 12 seconds
     * @param centerX the x position of the egg's center
     * @param topY the y position of the top point of the egg
     */
    public Egg(ViewGroup parent, int centerX, int topY) {
        this.parent = parent;
        this.centerX = centerX;
        this.topY = topY;
        image = new ImageView(this.parent.getContext());
        // Each egg uses its own Random. Values 0–5, about 6 in 100, are coloured.
        roll = new Random().nextInt(100);
        // Bands: 0–1, 2–3 and 4–5 pick the three colours, and the broken images and Chicken use
        // the same bands.
        if (roll < 6) {
            // it's a colored easter egg
            if (roll < 2) {
                image.setImageResource(R.drawable.color_egg);
            } else if (roll < 4) {
                image.setImageResource(R.drawable.color_egg2);
            } else {
                image.setImageResource(R.drawable.color_egg3);
            }
            colored = true;
        } else {
            image.setImageResource(R.drawable.egg);
        }
        int width = Dimens.dp(parent.getContext(), 58);
        int height = Dimens.dp(parent.getContext(), 58);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // The horizontal margins centre the 58 dp box on centerX, and the top margin is topY.
        layoutParams.setMargins((int) (
                centerX - width * 0.5), this.topY, (int) (
                centerX + width * 0.5), height + this.topY);
        image.setLayoutParams(layoutParams);
        parent.addView(image);

        // Rocks ±15° about the centre, 100 ms per sweep, reversing. A repeat count of 5 gives six
        // sweeps, 600 ms in total.
        wobble(image, 15, 100);

        // Posted on the parent, so it runs on the UI thread even though it fires 12 s later.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (colored) {
                    if (roll < 2) {
                        image.setImageResource(R.drawable.color_egg_broken);
                    } else if (roll < 4) {
                        image.setImageResource(R.drawable.color_egg2_broken);
                    } else {
                        image.setImageResource(R.drawable.color_egg3_broken);
                    }
                } else {
                    image.setImageResource(R.drawable.egg_broken);
                }

                SoundManager.getInstance().playBorn();
                breakEgg();
            }
        }, 12000);
    }

    private void wobble(View v, float angle, long duration)
    {
        if (v != null)
        {
            Animation a = new RotateAnimation(-angle, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(duration);
            a.setRepeatMode(Animation.REVERSE);
            a.setRepeatCount(5);
            v.startAnimation(a);
        }
    }


    /**
     * Field initializers run before the constructor body, so roll starts at 100 and is then
     * overwritten. colored stays false unless roll is below 6.
     */
    boolean colored = false;
    int roll = 100;

    public boolean isColored() {
        return colored;
    }

    public void breakEgg() {
        // Shakes ±15° at 150 ms per sweep. Six repeats make seven sweeps, 1050 ms, before the
        // chick appears.
        Animation a = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(150);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(6);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted, so that the parent's children change only after it has drawn them.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        image.setVisibility(View.GONE);
                        parent.removeView(image);
                        // The chick gets the egg's centre, top and roll, so it appears where the
                        // egg was, in the matching colour.
                        Chicken chicken = new Chicken(parent.getContext(), centerX, topY, roll);
                        parent.addView(chicken);
                        SoundManager.getInstance().playWakeup();
                        chicken.runAway();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        image.startAnimation(a);
    }
}
