/*
 * Wraps one Activity to show a blocking progress dialog with a spinning image, along with short
 * toasts and a long snackbar. The dialog is built on the first showProgress call and then reused,
 * so showProgress and hideProgress can be paired any number of times.
 */
package com.example.spotit.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.spotit.R;
import com.google.android.material.snackbar.Snackbar;

public class DisplayDialog {

    private Activity activity;
    private Dialog dialog;
    private ImageView img_progress;
    private Animation rotateAnimation;

    public DisplayDialog(Activity activity) {
        this.activity = activity;
    }

    public void showProgress() {
        // Built once: later calls only restart the animation and show the same dialog, so the
        // layout is inflated and the animation loaded on the first call only.
        if (dialog == null) {
            dialog = new Dialog(activity);
            // Not cancelable, so it stays up until hideProgress is called.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_progress);
            img_progress = dialog.findViewById(R.id.img_progress);
            rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_image);
            if (dialog.getWindow() != null) {
                // Removes the default window background behind the progress layout.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        img_progress.startAnimation(rotateAnimation);
        dialog.show();
    }

    public void hideProgress() {

        // Does nothing if showProgress was never called or the dialog is already dismissed;
        // clearing the animation stops it running on the hidden view.
        if (dialog != null && dialog.isShowing()) {
            img_progress.clearAnimation();
            dialog.dismiss();
        }
    }

    public void displayToastCenter(String msg) {
        Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public void displayToastBottom(String msg) {
        Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        t.show();
    }


    public void displaySnackbarBottom(int resID, String msg) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(resID), msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
