/* Stand-in for Google Mobile Ads, which cannot be had here: only the members this project calls. */
package com.google.android.gms.ads;

public final class AdSize {
}
