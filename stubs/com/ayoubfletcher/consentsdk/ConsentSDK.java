// Stand-in for the consent library, which no registry here serves: every user is outside the
// EEA, so no consent form is ever asked for, and the ad request it hands out is a plain one.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static ConsentSDK consentSDK = new ConsentSDK();

    public interface ConsentCallback {
        void onResult(boolean isUserAccepted);
    }

    public static class Builder {
        public static Dialog dialog;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    /** No form to show: never reached, as no user is within the EEA. */
    public void checkConsent(ConsentCallback callback) {
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
