// Stand-in for Google Mobile Ads' UnifiedNativeAd (not served by any registry): no native ad is
// ever delivered, so the app's lists of them stay empty.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
