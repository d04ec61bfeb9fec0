/*
 * Checks what a launcher start does with storage allowed or denied. It covers the folders, the
 * copy of the bundled clips into the hidden folder, the first-run flag and the ad requests.
 */
package com.lorranor.odiavideostatus;

import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppDriver {

    @Test
    public void grantedStartMakesTheFoldersAndCopiesTheClipsIntoAnEmptiedHidden() throws Exception {
        // A leftover file shows that the hidden folder is emptied before the copy.
        File hidden = new File(Environment.getExternalStorageDirectory(), "Odia Video Status/.onlineVideo");
        hidden.mkdirs();
        new File(hidden, "stale.mp4").createNewFile();

        start(true);

        assertTrue(new File(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline).isDirectory());
        assertEquals(hidden.getPath(), COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Hidden);
        // Equality with the asset list proves both that each clip was copied and that the stale
        // file is gone.
        assertEquals(new TreeSet<>(Arrays.asList(app().getAssets().list("onlinevideos"))), names(hidden.getPath()));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("first", true));
    }

    @Test
    public void deniedStartClosesTheApp() throws Exception {
        assertTrue(start(false).isFinishing());
    }

    @Test
    public void onlyAStoreInstallRequestsAdsAndNoAdHoldsTheButtonsBack() throws Exception {
        start(true);
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

        // Marks the install as coming from the store. Ad requests then appear as two Ads log
        // lines, and a tap still opens the online grid with no ad loaded.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
        tap(main, R.id.onlineIcon);
        next(main, COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.class);
    }
}
