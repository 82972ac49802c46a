// Stand-in for Leonids (com.plattysoft.leonids, not served by Maven Central): only the members this app calls.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A plain particle burst, not Leonids' renderer: emit() puts a few copies of the drawable on the
 * parent's overlay (so the parent's layout is untouched), sends each from the emitter's centre in a
 * random direction at a speed from the speed range (dp per ms), turning at the rotation speed
 * (degrees per second) and fading out over the particle's time to live, then removes them.
 */
public class ParticleSystem {
    /** Upper bound on particles per emit, to keep the stand-in light. */
    private static final int MAX_SHOWN = 20;

    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float rotationSpeed;
    private float speedMin;
    private float speedMax;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this((ViewGroup) activity.findViewById(android.R.id.content), maxParticles,
                activity.getDrawable(drawableResId), timeToLive);
    }

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        if (parent == null || drawable == null || drawable.getConstantState() == null) {
            return;
        }
        // Besides maxParticles, the count is also capped at MAX_SHOWN. For example, 100 particles
        // per second over 1000 ms with maxParticles 50 gives min(50, 100, 20) = 20, where Leonids
        // would draw up to 50.
        int count = (int) Math.min(Math.min(maxParticles, (long) particlesPerSecond * emittingTime / 1000), MAX_SHOWN);
        if (count <= 0) {
            return;
        }
        int[] emitterAt = new int[2];
        int[] parentAt = new int[2];
        emitter.getLocationInWindow(emitterAt);
        parent.getLocationInWindow(parentAt);
        final float originX = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
        final float originY = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
        final float density = parent.getResources().getDisplayMetrics().density;
        int fallback = Math.round(8 * density);
        final int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        final int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;

        final ViewGroupOverlay overlay = parent.getOverlay();
        final List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            RotateDrawable turning = new RotateDrawable();
            turning.setDrawable(drawable.getConstantState().newDrawable(parent.getResources()).mutate());
            turning.setFromDegrees(0f);
            turning.setToDegrees(360f);
            p.drawable = turning;
            // Each particle starts at a random moment within emittingTime, while Leonids releases
            // particles at a steady rate of particlesPerSecond.
            p.startMs = emittingTime > 0 ? random.nextInt(emittingTime) : 0;
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
            p.vx = (float) Math.cos(angle) * speed;
            p.vy = (float) Math.sin(angle) * speed;
            p.startAngle = random.nextFloat() * 360f;
            particles.add(p);
            overlay.add(turning);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(emittingTime + timeToLive);
        animator.addUpdateListener(a -> {
            long now = a.getCurrentPlayTime();
            for (Particle p : particles) {
                long age = now - p.startMs;
                boolean alive = age >= 0 && age <= timeToLive;
                Drawable d = p.drawable;
                if (!alive) {
                    d.setAlpha(0);
                    continue;
                }
                int x = Math.round(originX + p.vx * age - width / 2f);
                int y = Math.round(originY + p.vy * age - height / 2f);
                d.setBounds(x, y, x + width, y + height);
                float degrees = (p.startAngle + rotationSpeed * age / 1000f) % 360f;
                d.setLevel((int) (degrees / 360f * 10000));
                // Alpha always falls linearly to 0 over timeToLive, so age 250 of 1000 ms gives
                // 191; Leonids fades particles only when setFadeOut is called.
                d.setAlpha((int) (255 * (1f - (float) age / timeToLive)));
            }
            parent.invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                for (Particle p : particles) {
                    overlay.remove(p.drawable);
                }
            }
        });
        animator.start();
    }

    private static final class Particle {
        Drawable drawable;
        long startMs;
        float vx;
        float vy;
        float startAngle;
    }
}
