// Stand-in for the ad service, which is not rebuilt; it shows nothing.
package com.google.android.gms.ads;

/**
 * An ad request with nothing in it.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
