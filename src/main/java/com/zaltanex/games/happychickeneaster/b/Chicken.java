/*
 * Builds a hatched chick from the little_chicken layout. The constructor sizes it to a 60 dp box
 * at the given point and picks a coloured body when the roll is below 6. runAway slides it 4000 px
 * left over seven seconds, opens its mouth for half a second and starts the legs. When the slide
 * ends, it removes itself. Each leg has a down and an up animation whose end listeners start each
 * other, so stepping continues without further calls.
 */
package com.zaltanex.games.happychickeneaster.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltanex.games.happychickeneaster.AnimationEndListener;
import com.zaltanex.games.happychickeneaster.R;
import com.zaltanex.games.happychickeneaster.util.Dimens;

/**
 * The chicken wake up from the egg
 *
 * A hatched chicken, inflated from little_chicken. It runs off to the left and removes itself
 * from its parent.
 */

public class Chicken extends FrameLayout {

    View leftLeg;
    View rightLeg;
    ImageView mouth;
    ImageView body;

    Animation leftLegDown;
    Animation leftLegUp;
    Animation rightLegDown;
    Animation rightLegUp;
    /**
     * This is the egg's 0–99 roll. Values from 6 up leave the layout's default body.
     */
    int roll;

    public Chicken(Context context, int centerX, int topY, int roll) {
        super(context);
        init(centerX, topY, roll);
    }

    private void bindViews() {
        leftLeg = findViewById(R.id.iv_left_leg);
        rightLeg = findViewById(R.id.iv_right_leg);
        mouth = findViewById(R.id.iv_mouth);
        body = findViewById(R.id.iv_body);
        // Same bands as Egg: 0–1, 2–3 and 4–5 pick the three coloured bodies, so a roll of 3 gives
        // color_body2 after a color_egg2.
        if (roll < 6) {
            if (roll < 2) {
                body.setImageResource(R.drawable.color_body);
            } else if (roll < 4) {
                body.setImageResource(R.drawable.color_body2);
            } else {
                body.setImageResource(R.drawable.color_body3);
            }
        }

        // Offsets are the pixel values Dimens.dp returns. The left leg drops from 1 dp up to 2 dp
        // down, and its up move holds at 1 dp up for 150 ms.
        leftLegDown = new TranslateAnimation(0, 0, -Dimens.dp(getContext(), 1), Dimens.dp(getContext(), 2));
        leftLegDown.setDuration(150);

        rightLegDown = new TranslateAnimation(0, 0, -Dimens.dp(getContext(), 1), Dimens.dp(getContext(), 2));
        rightLegDown.setDuration(150);

        leftLegUp = new TranslateAnimation(0, 0, -Dimens.dp(getContext(), 1), -Dimens.dp(getContext(), 1));
        leftLegUp.setDuration(150);

        // The right leg's up move holds at 2 dp up, one dp higher than the left leg's.
        rightLegUp = new TranslateAnimation(0, 0, -Dimens.dp(getContext(), 2), -Dimens.dp(getContext(), 2));
        rightLegUp.setDuration(150);

        // Down and up start each other on end, giving each leg an endless 300 ms step cycle.
        leftLegDown.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                leftLeg.startAnimation(leftLegUp);
            }
        });

        leftLegUp.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                leftLeg.startAnimation(leftLegDown);
            }
        });

        rightLegDown.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                rightLeg.startAnimation(rightLegUp);
            }
        });

        rightLegUp.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                rightLeg.startAnimation(rightLegDown);
            }
        });
    }

    public void runAway() {
        // The distance is 4000 raw pixels, not scaled by density.
        Animation run = new TranslateAnimation(0,-4000,0,0);
        run.setDuration(7000);
        run.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mouth.setImageResource(R.drawable.mouth_open);
                // The mouth goes back to closed 500 ms after the run starts.
                mouth.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mouth.setImageResource(R.drawable.mouth);
                    }
                }, 500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden, then detached from the parent that Egg added it to.
                setVisibility(View.GONE);
                ((ViewGroup)getParent()).removeView(Chicken.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Keeps the chick at its end position until removal, instead of snapping back to the
        // start.
        run.setFillAfter(true);
        startAnimation(run);
        startLegs();
    }

    public void init(int centerX, int topY, int roll) {
        // Must run first: bindViews finds the legs, mouth and body inside this inflated layout.
        inflate(this.getContext(), R.layout.little_chicken, this);

        int width = Dimens.dp(getContext(), 60);
        int height = Dimens.dp(getContext(), 60);
        // Stored before bindViews reads it to choose the body image.
        this.roll = roll;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, height);
        // Left and top margins centre the box on centerX with its top at topY. For example, with
        // width 180 px, centerX 500 gives a left margin of 410.
        layoutParams.setMargins(
                    centerX - width/2, topY,
                    width/2 + centerX, height + topY);

        setLayoutParams(layoutParams);
        bindViews();
    }

    public void startLegs() {
        // The left leg starts going down and the right going up, so the legs stay out of step.
        leftLeg.startAnimation(leftLegDown);
        rightLeg.startAnimation(rightLegUp);

    }
}
