package yszj.ymm.widget.svprogress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import yszj.ymm.R;

/**
 * Progress overlay laid over the whole activity: a spinner with an optional status text in a dark
 * box in the centre. While it shows, the overlay takes every touch so the screen below can't be
 * used. It fades in and out with the centre animations of SVProgressHUDAnimateUtil.
 */
public class SVProgressHUD {

    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final View hudView;
    private final TextView statusView;
    private final Animation inAnim;
    private final Animation outAnim;
    private boolean dismissing;
    private final Handler handler = new Handler();
    private final Runnable removeTask = new Runnable() {
        @Override
        public void run() {
            dismissImmediately();
        }
    };

    public SVProgressHUD(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.svprogresshud_view, decorView, false);
        hudView = rootView.findViewById(R.id.svprogresshud_box);
        statusView = (TextView) rootView.findViewById(R.id.svprogresshud_status);

        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.parseColor("#CC000000"));
        box.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        hudView.setBackgroundDrawable(box);
        // Swallow touches meant for the screen below while the HUD is up.
        rootView.setClickable(true);

        inAnim = AnimationUtils.loadAnimation(context, SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true));
        outAnim = AnimationUtils.loadAnimation(context, SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
    }

    /**
     * Shows the spinner without text.
     */
    public void show() {
        showWithStatus(null);
    }

    public void showWithStatus(String status) {
        statusView.setText(status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        if (dismissing) {
            // A dismiss still fading out is dropped; the HUD stays up.
            handler.removeCallbacks(removeTask);
            hudView.clearAnimation();
            dismissing = false;
        }
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        hudView.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null && !dismissing;
    }

    /**
     * Fades the HUD out; doing nothing when it is not showing.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        dismissing = true;
        hudView.clearAnimation();
        hudView.startAnimation(outAnim);
        // Removed once the fade-out has had its time, whether or not the animation got drawn.
        handler.postDelayed(removeTask, outAnim.getDuration());
    }

    private void dismissImmediately() {
        if (!dismissing) {
            return;
        }
        dismissing = false;
        if (rootView.getParent() != null) {
            decorView.removeView(rootView);
        }
    }
}
