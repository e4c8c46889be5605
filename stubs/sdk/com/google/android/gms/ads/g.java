/*
 * Stand-in for the ad SDK's interstitial, under the name and methods the app calls:
 * a(String) sets the unit id, a(a_2) the listener, a(AdRequest) loads, a() tells whether
 * an ad is ready and b() shows it. No network: a load makes an ad ready at once; showing
 * uses it up and closes it straight away, telling the listener set by then, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    private a_2 listener;
    private boolean ready;

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        ready = true;
    }

    public boolean a() {
        return ready;
    }

    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }
}
