// Stand-in for the ads SDK's AdRequest (the SDK is not served here): an empty request and its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
