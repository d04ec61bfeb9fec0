// Stand-in for the ad SDK's request: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
