// Stand-in for Meta Audience Network (com.facebook.ads.Ad): what a listener is told about.
package com.facebook.ads;

public interface Ad {
}
