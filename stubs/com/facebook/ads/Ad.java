// Stand-in for Facebook Audience Network's ad type (5.x): what its listeners are handed.
package com.facebook.ads;

public interface Ad {
}
