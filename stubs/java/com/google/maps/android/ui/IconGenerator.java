// Stand-in for android-maps-utils' IconGenerator: draws its content view, on its background,
// into a bitmap for a marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
    private final FrameLayout container;
    private View contentView;

    public IconGenerator(Context context) {
        // No default background here; the library starts with its speech-bubble drawable.
        container = new FrameLayout(context);
        setContentView(new TextView(context));
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        contentView = view;
    }

    /** The text goes into the content view when that is a TextView; otherwise it is not shown. */
    public Bitmap makeIcon(CharSequence text) {
        if (contentView instanceof TextView)
            ((TextView) contentView).setText(text);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
