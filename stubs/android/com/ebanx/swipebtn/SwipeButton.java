// Stand-in for ebanx swipe-button (not served by Maven Central): only the members this app calls.
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A track with a centred label and a round knob at its start. Dragging the knob past 85% of the
 * track activates the button: the knob stays at the end and the listener gets
 * onStateChange(true). A drag released earlier, or a plain tap, sends the knob back.
 */
public class SwipeButton extends RelativeLayout {
    private static final float ACTIVATE_AT = 0.85f;

    private TextView label;
    private View knob;
    private OnStateChangeListener listener;
    private boolean active;
    private float downX;
    private boolean dragging;

    public SwipeButton(Context context) {
        super(context);
        init();
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int size = dp(48);
        setMinimumHeight(size);
        setClickable(true);
        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(size / 2f);
        track.setColor(Color.parseColor("#E0E0E0"));
        setBackground(track);

        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(CENTER_IN_PARENT);
        addView(label, labelParams);

        knob = new View(getContext());
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.parseColor("#00A99D"));
        knob.setBackground(round);
        LayoutParams knobParams = new LayoutParams(size, size);
        knobParams.addRule(ALIGN_PARENT_START);
        knobParams.addRule(CENTER_VERTICAL);
        addView(knob, knobParams);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once active, this stub ignores every further touch and never calls onStateChange(false),
        // unlike the library's SwipeButton, where a touch on the active button collapses it back
        // and reports it inactive.
        if (!isEnabled() || active) {
            return super.onTouchEvent(event);
        }
        float travel = Math.max(0, getWidth() - knob.getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > dp(8)) {
                    dragging = true;
                }
                if (dragging) {
                    knob.setTranslationX(Math.min(travel, Math.max(0, event.getX() - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && knob.getTranslationX() + knob.getWidth() >= ACTIVATE_AT * getWidth()) {
                    activate();
                } else {
                    knob.animate().translationX(0).setDuration(200).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                knob.animate().translationX(0).setDuration(200).start();
                return true;
            default:
                return true;
        }
    }

    private void activate() {
        if (active) {
            return;
        }
        active = true;
        knob.setTranslationX(Math.max(0, getWidth() - knob.getWidth()));
        if (listener != null) {
            listener.onStateChange(true);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
