// Stand-in for Facebook Audience Network's native ad base (5.x): only its rating type is used.
package com.facebook.ads;

public abstract class NativeAdBase {
    public abstract static class Rating {
        public abstract double getValue();
    }
}
