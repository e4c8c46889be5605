/*
 * Stand-in for the ad SDK's interstitial listener, under the name the app calls it by:
 * c() is told when a shown ad is closed.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    public void c() {
    }
}
