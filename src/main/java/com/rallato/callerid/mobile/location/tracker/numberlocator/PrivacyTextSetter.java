/*
 * Runs on the main thread after PrivacyTextLoader has filled its builder. The trimmed text is
 * parsed as HTML into the loader's TextView, and LinkMovementMethod makes its links respond to
 * taps.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;

class PrivacyTextSetter implements Runnable {
    final PrivacyTextLoader loader;

    PrivacyTextSetter(PrivacyTextLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Log.i("lengthL", "run: asdaca" + this.loader.builder.length());
        this.loader.textView.setText(Html.fromHtml(this.loader.builder.toString().trim()));
        this.loader.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
