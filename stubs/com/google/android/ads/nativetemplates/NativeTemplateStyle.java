// Stand-in for Google's native ad templates module (a sample module, no artifact): a plain view
// that takes the styles and the ad and shows a plain "Ad" box.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/**
 * Holds only the main background colour; the templates module's style and Builder also carry
 * typefaces, text colours and backgrounds for each part of the ad.
 */
public class NativeTemplateStyle {
    ColorDrawable mainBackgroundColor;

    public static class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            style.mainBackgroundColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return style;
        }
    }
}
