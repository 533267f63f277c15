// Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids; not served): a burst of small images flying out of a
// view over the activity. setSpeedModuleAndAngleRange takes dp per ms and degrees, setAcceleration dp per ms² and
// degrees, setRotationSpeedRange degrees per s.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * Each particle here is its own ImageView added to the activity's content view and moved by one
 * ValueAnimator, while Leonids draws all particles in one view it adds; the library's other emit
 * modes and modifiers are absent, so only a single oneShot burst can be shown.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final Random random = new Random();
    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;
    private float acceleration;
    private int accelerationAngle;
    private float minRotation, maxRotation;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotation, float maxRotation) {
        this.minRotation = minRotation;
        this.maxRotation = maxRotation;
        return this;
    }

    public ParticleSystem setFadeOut(long fadeOut, Interpolator interpolator) {
        this.fadeOut = fadeOut;
        this.fadeInterpolator = interpolator;
        return this;
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        int[] from = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(from);
        root.getLocationInWindow(origin);
        float density = activity.getResources().getDisplayMetrics().density;
        final int count = Math.min(numParticles, maxParticles);
        final ImageView[] particles = new ImageView[count];
        final float[][] motion = new float[count][5]; // start x, start y, speed x, speed y, rotation per ms
        final float ax = (float) (acceleration * density * Math.cos(Math.toRadians(accelerationAngle)));
        final float ay = (float) (acceleration * density * Math.sin(Math.toRadians(accelerationAngle)));
        for (int i = 0; i < count; i++) {
            ImageView particle = new ImageView(activity);
            particle.setImageResource(drawableResId);
            float scale = between(minScale, maxScale);
            particle.setScaleX(scale);
            particle.setScaleY(scale);
            double angle = Math.toRadians(between(minAngle, maxAngle));
            float speed = between(minSpeed, maxSpeed) * density;
            motion[i][0] = from[0] - origin[0] + (emitter.getWidth() - particle.getDrawable().getIntrinsicWidth()) / 2f;
            motion[i][1] = from[1] - origin[1] + (emitter.getHeight() - particle.getDrawable().getIntrinsicHeight()) / 2f;
            motion[i][2] = (float) (speed * Math.cos(angle));
            motion[i][3] = (float) (speed * Math.sin(angle));
            motion[i][4] = between(minRotation, maxRotation) / 1000f;
            particles[i] = particle;
            root.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float fading = t - (timeToLive - fadeOut);
                float alpha = fading > 0 ? 1f - fadeInterpolator.getInterpolation(fading / fadeOut) : 1f;
                for (int i = 0; i < count; i++) {
                    particles[i].setTranslationX(motion[i][0] + motion[i][2] * t + ax * t * t / 2);
                    particles[i].setTranslationY(motion[i][1] + motion[i][3] * t + ay * t * t / 2);
                    particles[i].setRotation(motion[i][4] * t);
                    particles[i].setAlpha(alpha);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView particle : particles) {
                    root.removeView(particle);
                }
            }
        });
        animator.start();
    }
}
