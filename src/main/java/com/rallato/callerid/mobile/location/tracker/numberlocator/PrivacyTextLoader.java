/*
 * Reads the privacy.txt asset line by line into the shared StringBuilder. It then posts a
 * PrivacyTextSetter to the activity's main looper, so the TextView is set on the main thread
 * whichever thread runs this.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

import android.os.Handler;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class PrivacyTextLoader implements Runnable {
    final HomeActivity_khapal activity;
    final StringBuilder builder;
    final TextView textView;

    PrivacyTextLoader(HomeActivity_khapal activity, StringBuilder builder, TextView textView) {

        this.activity = activity;
        this.builder = builder;
        this.textView = textView;

    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("privacy.txt")));
            while (true) {
                // readLine drops line endings, so lines join with no separator: "ab" and "cd" give
                // "abcd".
                String text = reader.readLine();
                if (text != null) {
                    this.builder.append(text);
                } else {
                    reader.close();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Posted even after an IOException, so whatever was read before the failure is still
        // shown.
        new Handler(this.activity.getMainLooper()).post(new PrivacyTextSetter(this));
    }
}
