/*
 * Exercises the two video grids and the player on the bundled clips. It checks which clips each
 * grid lists, playing and pausing, moving a clip between the hidden and downloads folders, the
 * failure paths and the cleanup of the timer. Helpers find cells by the name they show, tap them
 * with real touch events and open the next screen from the recorded intent, so each test follows
 * the same path as a user.
 */
package com.lorranor.odiavideostatus;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorranor.odiavideostatus.adapter.COM_LORRANOR_ODIAVIDEOSTATUS_VideoListAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static com.lorranor.odiavideostatus.COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Hidden;
import static com.lorranor.odiavideostatus.COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosTest extends AppDriver {

    /**
     * One of the three bundled clips; tests move it between the folders by name.
     */
    static final String CLIP = "clip.mp4";

    /**
     * Both grid screens use this id for their RecyclerView.
     */
    static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** The names that the grid's cells show, in order. */
    static ArrayList<String> shown(RecyclerView grid) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so this
        // needs every cell on screen, as it is with these three clips.
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(text(grid.findViewHolderForAdapterPosition(i).itemView, R.id.videoName));
        }
        return names;
    }

    static COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity online(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main) {
        tap(main, R.id.onlineIcon);
        return next(main, COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.class);
    }

    static COM_LORRANOR_ODIAVIDEOSTATUS_OfflineActivity offline(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main) {
        tap(main, R.id.offlineIcon);
        return next(main, COM_LORRANOR_ODIAVIDEOSTATUS_OfflineActivity.class);
    }

    /** Taps the cell that shows this clip and opens the player on it. */
    static COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity play(Activity gridScreen, String name) {
        return playScreen(gridScreen, name).get();
    }

    static ActivityController<COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity> playScreen(Activity gridScreen, String name) {
        // The name must be shown in the grid, because its index is the position that gets tapped.
        tapCell(grid(gridScreen), shown(grid(gridScreen)).indexOf(name));
        return nextScreen(gridScreen, COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.class);
    }

    static void moveToOffline(String name) {
        // Puts a clip in the downloads folder by a rename, without going through the player; the
        // assert fails the test if the rename fails.
        assertTrue(new File(Hidden, name).renameTo(new File(Offline, name)));
    }

    @Test
    public void onlineGridShowsTheClipsThatAreNotDownloaded() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        // With one clip downloaded, the online grid must list only the other two.
        moveToOffline("Odia_Song_Status_Video.mp4");
        COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity online = online(main);

        RecyclerView grid = grid(online);
        // The grid has two columns, and the loading bar is hidden once the list is in.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, online.findViewById(R.id.loadingBar).getVisibility());
        assertEquals(new TreeSet<>(Arrays.asList(CLIP, "Jagannath_Rath_Yatra_Status.mp4")), new TreeSet<>(shown(grid)));
        View cell = grid.findViewHolderForAdapterPosition(shown(grid).indexOf(CLIP)).itemView;
        // Numbers count from one, so the cell at index 0 reads #1.
        assertEquals("#" + (shown(grid).indexOf(CLIP) + 1), text(cell, R.id.videoNumber));
        // The size text comes from the clip's byte length, so it changes if the asset does.
        assertEquals("0.02 mb", text(cell, R.id.videoSize));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.playButton).getVisibility());
    }

    @Test
    public void downloadsGridShowsTheOfflineFolder() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        moveToOffline(CLIP);
        // The downloads grid lists exactly the downloaded file.
        assertEquals(Arrays.asList(CLIP), shown(grid(offline(main))));
    }

    @Test
    public void playerPlaysTheTappedClipAndPausesAndResumes() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = play(online(start(true)), CLIP);

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        // An online clip plays straight from the hidden folder.
        assertEquals(new File(Hidden, CLIP).getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The title line is the file name padded with dots.
        assertEquals("clip.mp4............" + "...................", text(player.getWindow().getDecorView(), R.id.txts));

        // Each control toggles the same video. The bottom control shows play0 when paused and the
        // other shows play, and both show pause while the video plays.
        for (int control : new int[]{R.id.playPause, R.id.iv_play}) {
            tap(player, control);
            assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
            assertEquals(control == R.id.playPause ? R.drawable.play0 : R.drawable.play, image(player, control));
            tap(player, control);
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            assertEquals(R.drawable.pause, image(player, control));
        }
        tap(player, R.id.back);
        assertTrue(player.isFinishing());
    }

    static int image(Activity activity, int id) {
        // The drawable resource that the ImageView was given.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadMovesTheClipUnderItsNameAndItStaysOffTheOnlineGrid() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = play(online(main), CLIP);

        tap(player, R.id.downloadVodeo);
        // The move is done by the time the tap and its idle end; the player then waits before
        // closing.
        assertEquals(new TreeSet<>(Arrays.asList(CLIP)), names(Offline));
        assertFalse(names(Hidden).contains(CLIP));
        // After 500 ms the overlay is up but the player is still open; the player has closed by
        // the 2000 ms mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, player.findViewById(R.id.tmp).getVisibility());
        assertFalse(player.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isFinishing());

        // Freshly opened grids show the move.
        assertFalse(shown(grid(online(main))).contains(CLIP));
        assertEquals(Arrays.asList(CLIP), shown(grid(offline(main))));
        // A new start copies every clip into the hidden folder again, so the online grid must
        // leave this clip out because it is in downloads.
        main = start(true);
        assertTrue(names(Hidden).contains(CLIP));
        assertFalse(shown(grid(online(main))).contains(CLIP));
    }

    @Test
    public void deleteMovesTheClipBackUnderItsName() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        moveToOffline(CLIP);
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = play(offline(main), CLIP);

        // Deleting finishes the player and returns the clip to the hidden folder, so the clip
        // moves from one grid to the other.
        tap(player, R.id.delete);
        assertTrue(player.isFinishing());
        assertTrue(names(Offline).isEmpty());
        assertTrue(names(Hidden).contains(CLIP));
        assertTrue(shown(grid(offline(main))).isEmpty());
        assertTrue(shown(grid(online(main))).contains(CLIP));
    }

    @Test
    public void aMoveThatFailsKeepsTheClipAndSaysSo() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = play(online(start(true)), CLIP);
        File offline = new File(Offline);
        // A plain file where the folder was makes the rename fail.
        assertTrue(offline.delete() && offline.createNewFile()); // a file stands where the folder was

        tap(player, R.id.downloadVodeo);
        assertTrue(names(Hidden).contains(CLIP));
        // The clip stays where it was, and the user is told.
        assertEquals("The video could not be moved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothGridsOpenWhenTheDownloadsFolderIsGone() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        // The folder is empty, so the delete succeeds; neither grid may crash.
        assertTrue(new File(Offline).delete());
        // All three clips stay in the online grid.
        assertEquals(3, shown(grid(online(main))).size());
        assertTrue(shown(grid(offline(main))).isEmpty());
    }

    @Test
    public void aTapWhileTheOnlineGridReloadsOpensNoClip() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        tap(main, R.id.onlineIcon);
        ActivityController<COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity> screen = nextScreen(main, COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.class);
        RecyclerView grid = grid(screen.get());
        // Taken before the change, so the tap lands where the old second cell was.
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        moveToOffline(shown(grid).get(0));

        screen.pause().resume(); // back on the grid; the reload has not ended when the finger lands
        tapCell(grid, second);
        // The tap must open nothing, and once idle the grid holds the two clips that are left.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(2, shown(grid).size());
    }

    @Test
    public void aClipThatFailsToPlayIsTriedOnceMoreThenLeftToTheErrorDialog() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = play(online(start(true)), CLIP);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        // The first error is handled and returns true, so the clip is tried again. The second
        // returns false, which leaves VideoView to show its own error dialog.
        assertTrue(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertFalse(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
    }

    @Test
    public void theTimeIsUpdatedOnceASecondUntilThePlayerCloses() throws Exception {
        // The controller is kept so that the test can destroy the player.
        ActivityController<COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity> screen = playScreen(online(start(true)), CLIP);
        COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity player = screen.get();
        MediaPlayer.OnPreparedListener prepared = shadowOf((VideoView) player.findViewById(R.id.videoview)).getOnPreparedListener();
        prepared.onPrepared(new MediaPlayer());
        prepared.onPrepared(new MediaPlayer()); // prepared again, as after a retry

        // An array lets the anonymous watcher change the count.
        int[] updates = {0};
        ((TextView) player.findViewById(R.id.starts)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { updates[0]++; }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One change in one second means the second prepare did not start another ticker, which
        // would give two changes.
        assertEquals(1, updates[0]);
        screen.pause().stop().destroy();
        // After destroy, no tick is left queued on the player's handler.
        assertFalse(player.han.hasCallbacks(player.run));
    }

    @Test
    public void videoListAdapterBindsEachClipIntoTheCell() throws Exception {
        COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity main = start(true);
        // The adapter takes file paths parsed as URIs.
        ArrayList<Uri> clips = new ArrayList<>(Arrays.asList(Uri.parse(new File(Hidden, CLIP).getAbsolutePath())));
        GridView gridView = new GridView(main);
        gridView.setAdapter(new COM_LORRANOR_ODIAVIDEOSTATUS_VideoListAdapter(main, clips));

        // getView with no recycled view inflates a new cell for position 0.
        View cell = gridView.getAdapter().getView(0, null, gridView);
        assertEquals("#1", text(cell, R.id.videoNumber));
        assertEquals(CLIP, text(cell, R.id.videoName));
        assertEquals("0.02 mb", text(cell, R.id.videoSize));
    }
}
