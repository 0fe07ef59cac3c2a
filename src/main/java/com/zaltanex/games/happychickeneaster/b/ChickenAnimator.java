/*
 * Animates the main chicken, a ViewGroup of leg, jump-feet, mouth and eye views. Building it finds
 * those children and starts the endless walk loop. hitAt handles each tap: it moves the chicken
 * onto the tap point, lays an Egg in the sibling bg_egg layer, then calls jump. jump stops the
 * legs, shows the feet, chains up, forward and down moves, then fixes the landing spot through
 * margins and rebuilds the walk. pivotX, pivotY and bodyHeight carry the tap point from hitAt to
 * the landing.
 */
package com.zaltanex.games.happychickeneaster.b;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltanex.games.happychickeneaster.AnimationEndListener;
import com.zaltanex.games.happychickeneaster.R;
import com.zaltanex.games.happychickeneaster.util.Dimens;
import com.zaltanex.games.happychickeneaster.util.SoundManager;

/**
 * Chicken - the main character animator of the Happy Chicken Easter game
 *
 * Drives the chicken views already inside container: a walking leg loop, and on each tap a
 * move, a new egg and a jump.
 */

public class ChickenAnimator {

    View leftLeg;
    View rightLeg;
    ImageView mouth;
    ImageView eye;
    View feet;
    /**
     * These are rebuilt by createWalkAnimations whenever walking resumes, because stopAnimations
     * strips their listeners.
     */
    Animation leftLegForward;
    Animation leftLegBack;
    Animation rightLegForward;
    Animation rightLegBack;

    /**
     * Its parent must contain the bg_egg view that hitAt looks up.
     */
    ViewGroup container;

    public ChickenAnimator(ViewGroup container) {
        this.container = container;
        findViews();
    }

    /**
     * Swaps the walking legs for the static jump feet. The listeners are also set to null, so no
     * end callback can start another step during the jump.
     */
    private void stopAnimations() {
        feet.setVisibility(View.VISIBLE);
        leftLeg.setVisibility(View.GONE);
        rightLeg.setVisibility(View.GONE);

        leftLeg.clearAnimation();
        rightLeg.clearAnimation();
        leftLegForward.cancel();
        rightLegForward.cancel();
        leftLegBack.cancel();
        rightLegBack.cancel();
        leftLegForward.setAnimationListener(null);
        rightLegForward.setAnimationListener(null);
        leftLegBack.setAnimationListener(null);
        rightLegBack.setAnimationListener(null);
    }

    private void resumeWalking() {
        feet.setVisibility(View.GONE);
        leftLeg.setVisibility(View.VISIBLE);
        rightLeg.setVisibility(View.VISIBLE);

        // Fresh animations are needed because the old ones lost their listeners in stopAnimations.
        createWalkAnimations();

        startWalking();
    }

    private void createWalkAnimations() {
        // Both legs share the same offsets: forward swings from 2 dp up to 4 dp down, back holds
        // at 2 dp up, 150 ms each.
        leftLegForward = new TranslateAnimation(0, 0,
                -Dimens.dp(container.getContext(), 2), Dimens.dp(container.getContext(), 4));
        leftLegForward.setDuration(150);

        rightLegForward = new TranslateAnimation(0, 0,
                -Dimens.dp(container.getContext(), 2), Dimens.dp(container.getContext(), 4));
        rightLegForward.setDuration(150);

        leftLegBack = new TranslateAnimation(0, 0,
                -Dimens.dp(container.getContext(), 2), -Dimens.dp(container.getContext(), 2));
        leftLegBack.setDuration(150);

        rightLegBack = new TranslateAnimation(0, 0,
                -Dimens.dp(container.getContext(), 2), -Dimens.dp(container.getContext(), 2));
        rightLegBack.setDuration(150);

        // Forward and back start each other, so each leg cycles every 300 ms until stopAnimations
        // removes these listeners.
        leftLegForward.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                leftLeg.startAnimation(leftLegBack);
            }
        });

        leftLegBack.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                leftLeg.startAnimation(leftLegForward);
            }
        });

        rightLegForward.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                rightLeg.startAnimation(rightLegBack);
            }
        });

        rightLegBack.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                rightLeg.startAnimation(rightLegForward);
            }
        });
    }

    private void findViews() {
        leftLeg = container.findViewById(R.id.iv_left_leg);
        rightLeg = container.findViewById(R.id.iv_right_leg);
        mouth = container.findViewById(R.id.iv_mouth);
        eye = container.findViewById(R.id.iv_eye);
        feet = container.findViewById(R.id.feet_jump);

        // Walking begins as soon as the animator is built. onResume calls startWalking again.
        createWalkAnimations();
        startWalking();
    }

    private void jump() {
        stopAnimations();
        // Waits 200 ms, then lifts the whole container 50 dp in 300 ms. Fill-after holds each
        // stage's end pose until the next stage starts.
        Animation jumpUp = new TranslateAnimation(0, 0,
                0, -Dimens.dp(container.getContext(), 50));
        jumpUp.setDuration(300);
        jumpUp.setStartOffset(200);
        jumpUp.setFillAfter(true);
        // Starts at the 50 dp height where jumpUp ended and moves 60 dp right, so the stages join
        // without a jump.
        Animation jumpForward = new TranslateAnimation(0, Dimens.dp(container.getContext(), 60),
                -Dimens.dp(container.getContext(), 50), -Dimens.dp(container.getContext(), 50));
        jumpForward.setDuration(200);
        jumpForward.setFillAfter(true);
        // Starts where the forward stage ended and drops from 50 dp up to 30 dp down, 80 dp in
        // all.
        Animation jumpDown = new TranslateAnimation(Dimens.dp(container.getContext(), 60), Dimens.dp(container.getContext(), 60),
                -Dimens.dp(container.getContext(), 50), Dimens.dp(container.getContext(), 30));
        jumpDown.setDuration(300);
        jumpDown.setFillAfter(true);

        // Each stage's end listener starts the next one. The open mouth, closed eye and crow mark
        // the top of the jump.
        jumpUp.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mouth.setImageResource(R.drawable.mouth_open);
                eye.setImageResource(R.drawable.eye_close);
                SoundManager.getInstance().playCrow();
                container.startAnimation(jumpForward);
            }
        });

        jumpForward.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                container.startAnimation(jumpDown);
            }
        });

        jumpDown.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The translation is cleared and the move is made lasting through margins instead.
                container.clearAnimation();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                // Left becomes pivotX + 5 dp, 60 dp right of hitAt's pivotX − 55 dp, matching the
                // forward move. Top becomes pivotY − 0.6 × bodyHeight. With bodyHeight 360 px and
                // pivotY 1000, that is 784 instead of 712.
                layoutParams.setMargins(pivotX + Dimens.dp(container.getContext(), 5) , (int)(pivotY - bodyHeight * 0.6),
                        pivotX + Dimens.dp(container.getContext(), 115) , (int)(pivotY + bodyHeight * 0.4));
                container.setLayoutParams(layoutParams);
                mouth.setImageResource(R.drawable.mouth);
                eye.setImageResource(R.drawable.eye);
                // Walking resumes only after landing, with newly built animations.
                resumeWalking();
            }
        });

        // The jump runs on the container, so the legs, eye and mouth move as one.
        container.startAnimation(jumpUp);
    }

    /**
     * Needs the current animation objects from createWalkAnimations. The left leg starts forward
     * and the right starts back, so they move opposite each other.
     */
    public void startWalking() {
        leftLeg.startAnimation(leftLegForward);
        rightLeg.startAnimation(rightLegBack);
    }

    /**
     * Set by hitAt and read when jumpDown lands. A new tap before landing overwrites them.
     */
    int pivotX;
    int pivotY;
    int bodyWidth;
    int bodyHeight;

    public boolean hitAt(int x, int y) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        bodyWidth = Dimens.dp(container.getContext(), 110);
        bodyHeight = Dimens.dp(container.getContext(), 120);
        pivotX = x;
        pivotY = y;
        // Puts the tap point at the box's horizontal centre, 80% of the way down. For example,
        // bodyWidth 330 px and x 500 give a left margin of 335.
        layoutParams.setMargins(x - bodyWidth/2 , (int)(y - bodyHeight * 0.8),
                bodyWidth/2 + x, (int)(y + bodyHeight * 0.2));
        container.setLayoutParams(layoutParams);

        // The egg layer is found through the chicken's parent, not inside the chicken.
        ViewGroup eggParent = ((ViewGroup) container.getParent()).findViewById(R.id.bg_egg);

        // The egg's top is placed 20 dp above the tap point.
        Egg egg = new Egg(eggParent, x, y - Dimens.dp(container.getContext(), 20));
        jump();
        // The colour is fixed when the egg is built, 12 s before it hatches.
        return egg.isColored();
    }
}
