/*
 * Drives the share, rate, more-apps, policy and exit buttons through the real screens and checks
 * the intents they start. Robolectric records started activities instead of opening them, so each
 * check pops the last recorded intent and inspects its action, type, extras or target.
 */
package com.lorranor.odiavideostatus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.lorranor.odiavideostatus.COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppDriver {

    /**
     * The store page of this package, which both the share buttons and the rate buttons are
     * expected to use.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.lorranor.odiavideostatus";

    /** A media scanner that answers each scan with a media store URI. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        static final Uri SCANNED = Uri.parse("content://media/external/video/media/7");

        /**
         * Calls the callback at once, during the share tap, with the first path and SCANNED, so
         * the share intent can be checked right after the tap.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], SCANNED);
        }
    }

    /**
     * Starts with storage allowed, moves the clip into the downloads folder and opens the player
     * from the downloads grid.
     */
    static COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity downloadedClipPlayer() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        VideosTest.moveToOffline(VideosTest.CLIP);
        return VideosTest.play(VideosTest.offline(main), VideosTest.CLIP);
    }

    /**
     * Checks that the intent is a chooser with this title and returns the intent it wraps.
     */
    static Intent chosen(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    @Config(shadows = Scanner.class)
    public void shareVideoSendsTheScannedUri() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = downloadedClipPlayer();
        tap(player, R.id.ShareVodeo);

        Intent send = chosen(shadowOf(player).getNextStartedActivity(), "Share Via");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream extra must be the URI that the scanner returned, not a file path.
        assertEquals(Scanner.SCANNED, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void whatsappShareNeedsWhatsappInstalled() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = downloadedClipPlayer();
        // Without the package installed, the button only shows a toast and starts nothing.
        tap(player, R.id.whtshare);
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        // Installs the package together with a launcher activity, which the button's second tap
        // needs.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        ComponentName home = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(home, launcher);
        // From here on, a file URI that leaves the app throws, so the share must pass a content
        // URI.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure"); // as a device does from target SDK 24
        tap(player, R.id.whtshare);

        // getNextStartedActivity pops the most recent intent, so the chooser was started after the
        // launch of the package's home activity, which is checked next.
        Intent send = chosen(shadowOf(player).getNextStartedActivity(), "Share video File"); // the newest first
        assertEquals(home, shadowOf(player).getNextStartedActivity().getComponent());
        assertEquals("com.whatsapp", send.getPackage());
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lorranor.odiavideostatus.fileprovider", video.getAuthority());
        // Matching sizes show that the provider URI opens the downloaded file itself.
        assertEquals(new File(Offline, VideosTest.CLIP).length(), app().getContentResolver().openFileDescriptor(video, "r").getStatSize());
    }

    @Test
    public void bothShareButtonsSendTheStoreLink() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        // The two buttons for each action are tapped in turn, and each intent is popped before the
        // next tap.
        for (int button : new int[]{R.id.shareIcon, R.id.shareapp}) {
            tap(main, button);
            Intent send = chosen(shadowOf(main).getNextStartedActivity(), "Share using");
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
        }
    }

    @Test
    public void bothRateButtonsOpenTheStorePage() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        for (int button : new int[]{R.id.rateIcon, R.id.rateapp}) {
            tap(main, button);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(STORE_PAGE), view.getData());
        }
    }

    @Test
    public void moreAppsSearchesTheMarketAndGoesOnWithoutOne() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        tap(main, R.id.moreapp);
        // With no resolution check, the first tap records an intent with the market scheme.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

        // From here an intent that nothing resolves throws ActivityNotFoundException; the second
        // tap must neither crash nor finish the main screen.
        shadowOf(app()).checkActivities(true);
        tap(main, R.id.moreapp);
        assertFalse(main.isFinishing());
    }

    @Test
    public void policyIconShowsThePolicy() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        tap(main, R.id.policyIcon);
        COM_LORRANOR_ODIAVIDEOSTATUS_PolicyAct policy = next(main, COM_LORRANOR_ODIAVIDEOSTATUS_PolicyAct.class);
        // The policy text view must show the policy_text string.
        assertEquals(policy.getString(R.string.policy_text), VideosTest.text(policy.getWindow().getDecorView(), R.id.policyText));
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backOpensTheExitScreenThatLeavesOrReturns() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        // Back on the main screen opens the exit screen rather than finishing the main screen.
        main.onBackPressed();
        COM_LORRANOR_ODIAVIDEOSTATUS_Exit stay = next(main, COM_LORRANOR_ODIAVIDEOSTATUS_Exit.class);
        // No finishes only the exit screen, and the main screen stays.
        tap(stay, R.id.exitNo);
        assertTrue(stay.isFinishing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        COM_LORRANOR_ODIAVIDEOSTATUS_Exit leave = next(main, COM_LORRANOR_ODIAVIDEOSTATUS_Exit.class);
        // Yes finishes the exit screen as well, through finishAffinity.
        tap(leave, R.id.exitYes);
        assertTrue(leave.isFinishing());
    }
}
