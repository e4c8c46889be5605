/*
 * Stand-in for the ad SDK's listener: onAdClosed() is told when a shown interstitial is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only this callback exists here; the SDK's AdListener also has load and open callbacks.
     */
    public void onAdClosed() {
    }
}
