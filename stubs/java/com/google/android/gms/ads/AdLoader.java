// Stand-in for Google Mobile Ads' AdLoader (not served by any registry): the app only keeps a field
// of this type; it never loads anything.
package com.google.android.gms.ads;

public class AdLoader {
}
