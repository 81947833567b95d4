// Stand-in for Google's native ad templates module (a sample module, no artifact): a plain view
// that takes the styles and the ad and shows a plain "Ad" box.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private final TextView adText;

    /**
     * Adds one centred text view here; the templates module's view instead inflates a full layout,
     * chosen by its template attribute, with headline, body, icon, media and call-to-action views.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adText = new TextView(context);
        adText.setGravity(Gravity.CENTER);
        adText.setTextColor(Color.DKGRAY);
        addView(adText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.mainBackgroundColor != null) {
            setBackground(styles.mainBackgroundColor);
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Shows the fixed text "Ad" and reads nothing from the ad, and a null ad just clears the
        // text; the module's view fills its headline, body, icon, media and button from the ad.
        adText.setText(nativeAd != null ? "Ad" : "");
    }
}
