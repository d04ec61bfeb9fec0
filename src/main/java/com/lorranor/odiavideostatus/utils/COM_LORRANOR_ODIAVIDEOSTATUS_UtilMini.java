/*
 * Keeps a Context and uses it to build share and rate intents from the app's own package name,
 * read the app's label and the screen width, and write debug logs.
 */
package com.lorranor.odiavideostatus.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** Small helpers: the store page of this app, its name, the screen width and logging. */
public class COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini {

    Context context;

    public COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini(Context context) {
        this.context = context;
    }

    /**
     * The share text ends with the store link for the installed package. ShareTest expects both
     * share buttons to open this chooser titled Share using.
     */
    public void share() {
        String shareBody = "Hey Check Out this Newly Video Status\n" +
                "Odia Video Status\n" +
                "Available On Google Play Store\n"+
                "If You Want to Donwload then You can Use Below Link\n"+
                "https://play.google.com/store/apps/details?id="+context.getPackageName();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    public void rate() {
        // A plain view intent on the web store page; ShareTest checks that both rate buttons land
        // here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ context.getPackageName())));
    }

    /** The label of the app, which also names its folder on the external storage. */
    public String getApplicationName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public int getDisplayWidth() {
        // In pixels, for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public void log(String tag, String text) {
        Log.d(tag, text);
    }
}
