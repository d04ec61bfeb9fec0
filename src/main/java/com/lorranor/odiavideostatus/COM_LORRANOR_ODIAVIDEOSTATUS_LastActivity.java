/*
 * Plays the video whose file path is held in COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri in a
 * full-screen VideoView, with a seek bar, elapsed and total seconds, and two play/pause buttons.
 * onCreate sizes the controls in proportion to the screen, starts playback through playVideo, and
 * shows either a download button or delete and share buttons, depending on
 * COM_LORRANOR_ODIAVIDEOSTATUS_Constant.isFromOnline. When the video is prepared, SeekUpdation
 * starts a once-a-second loop on han that refreshes the seek bar, and onDestroy stops that loop.
 * Download and delete both move the file with BgCopy into a folder from
 * COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity. Leaving the screen shows an interstitial ad first
 * when one has loaded.
 */
package com.lorranor.odiavideostatus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lorranor.odiavideostatus.constant.COM_LORRANOR_ODIAVIDEOSTATUS_Constant;
import com.lorranor.odiavideostatus.utils.COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper;
import com.lorranor.odiavideostatus.utils.COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity extends AppCompatActivity {
    ImageView back, downloadVodeo, delete, shareIcon, whtshare, tmp;
    ImageView btn1, btn2, btn3;
    VideoView videoview;
    InterstitialAd interstitialAd;
    ImageView playPause;
    /**
     * Starts true because onCreate calls playVideo, which starts playback at once; only the
     * playPause button and the completion listeners change it.
     */
    boolean isPlaying = true;
    MediaPlayer sound;
    TextView txts,starts,ends;
    /**
     * Counts playback errors in onError, so only the first error triggers a retry.
     */
    int count = 0;
    String name;
    SeekBar sb;
    /**
     * han and run form the refresh loop driven by SeekUpdation; onDestroy removes run from han.
     */
    Handler han=new Handler();
    LinearLayout topBg;
    TextView sticktext;
    /**
     * Set to the position at a pause through ivPlay and reset to 0 on completion.
     */
    private int stopPosition;
    private ImageView ivPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.com_lorranor_odiavideostatus_activity_last);

        loadInterstitial();
        videoview = findViewById(R.id.videoview);
        downloadVodeo = findViewById(R.id.downloadVodeo);
        delete = findViewById(R.id.delete);
        shareIcon = findViewById(R.id.ShareVodeo);
        playPause = findViewById(R.id.playPause);
        txts = findViewById(R.id.txts);
        whtshare = findViewById(R.id.whtshare);
        tmp = findViewById(R.id.tmp);
        Glide.with(this).load(R.drawable.tmp).into(tmp);
        ivPlay = findViewById(R.id.iv_play);
        starts = findViewById(R.id.starts);
        ends = findViewById(R.id.ends);


        // Scales an 80 px size from a 1080x1920 reference screen, so on a 720x1280 display the
        // icon is 720*80/1080 = 53 by 1280*80/1920 = 53 pixels; integer division rounds down.
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        playParams.gravity = Gravity.CENTER;
        ivPlay.setLayoutParams(playParams);

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                playPause.setImageResource(R.drawable.play0);
                isPlaying = false;
            }
        });
        back = findViewById(R.id.back);

        new COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper(COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.this)._ViewParamsRelativeLayout(playPause,204,204,RelativeLayout.CENTER_IN_PARENT);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                {
                    videoview.pause();
                    playPause.setImageResource(R.drawable.play0);
                    isPlaying = false;
                }
                else
                {
                    videoview.start();
                    playPause.setImageResource(R.drawable.pause);
                    isPlaying = true;
                }
            }
        });

        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        backParams.gravity = Gravity.CENTER;
        back.setLayoutParams(backParams);

        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        downloadVodeo.setLayoutParams(downloadParams);

        // One params object serves all three action buttons, so they share the same 140-unit
        // scaled size.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*140/1080,getResources().getDisplayMetrics().heightPixels*140/1920);
        whtshare.setLayoutParams(buttonParams);
        delete.setLayoutParams(buttonParams);
        shareIcon.setLayoutParams(buttonParams);


        // onBackPressed may show an ad and finish later from its listener; the finish call here
        // ends the activity straight away either way.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });


        // Constant.uri is used as a plain filesystem path here, and the delete and download
        // handlers below reuse this file's name as the destination name.
        File file = new File(COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri);
        name = file.getName();
        playVideo(file.getPath());
        // Padding short names to at least 20 characters keeps substring(0,20) from throwing; for
        // example, "a.mp4" (5 chars) plus 19 dots becomes 24 chars, and its first 20 are "a.mp4"
        // plus 15 dots.
        if (name.length()<20)
        {
            name = name + "...................";
        }
        txts.setText(name.substring(0,20) +"...................");
        // Online videos get only the download button; local videos get delete, and the two share
        // buttons keep whatever visibility the layout gives them.
        if (COM_LORRANOR_ODIAVIDEOSTATUS_Constant.isFromOnline)
        {
            downloadVodeo.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            whtshare.setVisibility(View.GONE);
        }
        else
        {
            downloadVodeo.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves the video into the COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Hidden folder
                // under the same name; BgCopy's onPostExecute then finishes the activity, because
                // isFromOnline is false on this path.
                new BgCopy(COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri, COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Hidden+"/"+file.getName()).execute();
            }
        });

        downloadVodeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the online video into the
                // COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline folder; the two timers below
                // run on fixed delays of 500 ms and 2000 ms, not on the copy's completion.
                new BgCopy(COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri, COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline+"/"+file.getName()).execute();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tmp.setVisibility(View.VISIBLE);
                    }
                },500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tmp.setVisibility(View.GONE);
                        finish();
                    }
                },2000);

            }

        });

        whtshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appInstalledOrNot("com.whatsapp")) {
                    // Opens WhatsApp first, then offers a chooser whose send intent is limited to
                    // the WhatsApp package.
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                    // FileProvider.getUriForFile needs a provider declared under the authority
                    // packageName + ".fileprovider"; the read-grant flag lets the receiving app
                    // open that content URI.
                    Uri videoURI = FileProvider.getUriForFile(COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.this, getPackageName() + ".fileprovider", new File(COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri));
                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.setPackage("com.whatsapp");
                    share_intent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    share_intent.setType("video/*");
                    share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share_intent, "Share video File"));
                } else {
                    Toast.makeText(COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.this, "Whatsapp is not installed", Toast.LENGTH_SHORT).show();

                }
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike playPause, this button decides from videoview.isPlaying() instead of the
                // isPlaying field, so the two buttons keep separate state.
                if (videoview.isPlaying())
                {
                    ivPlay.setImageResource(R.drawable.play);
                    videoview.pause();
                    stopPosition = videoview.getCurrentPosition();
                    Log.e("stop->",""+ stopPosition);
                }
                else
                {
                    ivPlay.setImageResource(R.drawable.pause);
                    Log.e("start->",""+ stopPosition);
                    videoview.start();
                }
            }
        });
        sb = findViewById(R.id.seekBar1);

        // Touching the bar pauses playback and releasing it resumes; the bar's progress is written
        // only by SeekUpdation.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                if (videoview != null) {


                    videoview.start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                if (videoview != null) {

                    videoview.pause();
                }
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {


            }
        });
    }
    /**
     * Scans the file first so that the media scanner supplies a content URI, and only then, inside
     * the callback, builds the send intent and chooser.
     */
    public void shareVideo(final String title, String filePath) {

        MediaScannerConnection.scanFile(this,
                new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("video/*");
                        i.putExtra(Intent.EXTRA_SUBJECT, title);
                        i.putExtra(Intent.EXTRA_TITLE, title);
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(i, "Share Via"));
                    }
                });


    }
    /**
     * Takes a View so it can serve as a click handler, and shares the current video with an empty
     * title.
     */
    public void onClickShare(View v) {
        shareVideo("", COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri);

    }

    /**
     * Loads Constant.uri by parsing it as a URI, unlike playVideo, which receives the file's path.
     */
    public void playSelectedVido() {


        videoview.setVideoURI(Uri.parse(COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri));

        videoview.start();
    }

    /**
     * Maps a 0 to 100 level onto a logarithmic 0.0 to 1.0 gain; level 100 gives a numerator of 0
     * and therefore full volume 1.0, while level 50 gives 1 - log(50)/log(100), about 0.15.
     */
    private void setVolume(MediaPlayer mediaPlayer, int level) {
        final double MAX_VOLUME = 100;
        final double numerator = (MAX_VOLUME - level) > 0 ? Math.log(MAX_VOLUME - level) : 0;
        final double volume = 1 - (numerator / Math.log(MAX_VOLUME));
        mediaPlayer.setVolume((float) volume, (float) volume);

    }
    Runnable run = new Runnable() {

        @Override
        public void run() {
            SeekUpdation();
        }
    };
    /**
     * Shows whole elapsed seconds after "00:", adding a zero below 10, so 7 s reads "00:07" and 42
     * s reads "00:42"; the bar's progress uses the same seconds unit that onPrepared gave its max.
     */
    public void SeekUpdation()

    {

        if(videoview!= null){

            sb.setProgress(videoview.getCurrentPosition()/1000);
            if (videoview.getCurrentPosition()/1000<10)
            {
                starts.setText("00:0"+videoview.getCurrentPosition()/1000);
            }
            else {
                starts.setText("00:"+videoview.getCurrentPosition()/1000);
            }


            // This reschedules itself every 1000 ms until onDestroy. The first call comes from
            // onPrepared; a later prepare restarts the one chain instead of adding another.
            han.removeCallbacks(run);
            han.postDelayed(run, 1000);

        }

    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only way this returns false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = this.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    private void playVideo(final String path) {
        // The listeners below are set before start so that prepare, completion and error events
        // for this load reach them; onError calls this method again with the same path.
        videoview.setVideoURI(Uri.parse(path));
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try{
                    // Duration is in milliseconds and is cut to whole seconds, so 45,500 ms gives
                    // a max of 45; any exception is only logged, and the refresh loop still starts
                    // below.
                    sb.setMax(videoview.getDuration()/1000);
                    ends.setText("00:"+videoview.getDuration()/1000);

                }catch (Exception e){
                    Log.e("JJ",e.toString());
                }
                SeekUpdation();
                // A level of 100 gives full volume on both channels.
                setVolume(mp, 100);

            }

        });
        // On completion this rewinds to 0 so the next start plays from the beginning, and it
        // resets both play icons.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setVolume(mp, 100);
                playPause.setImageResource(R.drawable.play0);
                isPlaying = false;
                ivPlay.setImageResource(R.drawable.play);
                stopPosition = 0;
                videoview.seekTo(stopPosition);
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The first error retries playback with the same path and returns true, so
                // VideoView shows no error dialog. A later error returns false, and VideoView
                // shows its own.
                if (count++ > 0) {
                    return false;
                }
                playVideo(path);

                return true;
            }
        });
        videoview.start();
    }

    @Override
    protected void onDestroy() {
        han.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        videoview.pause();
        // When an ad is ready, finishing waits for the ad to close, and a fresh ad is then
        // requested; otherwise the default back handling runs and the activity finishes at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }
    /**
     * Always replaces interstitialAd with a new instance but requests an ad only when
     * COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.isfromplay is set; without a request isLoaded()
     * stays false and back navigation skips the ad.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.isfromplay)
        {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }

    }


    /**
     * Copies srcFile to dstFile and then deletes srcFile, so the pair acts as a move.
     * doInBackground swallows every exception, so onPostExecute runs after the copy attempt either
     * way. After a failed copy srcFile is kept.
     */
    class BgCopy extends AsyncTask<Void, Void, Void> {
        String srcFile, dstFile;
        /**
         * Set only after copyFile returns normally; onPostExecute, on the main thread, reads it to
         * decide between deleting the source and showing the failure toast.
         */
        boolean copied;
        public BgCopy(String srcFile, String dstFile){
            this.srcFile = srcFile;
            this.dstFile = dstFile;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                copyFile(new File(srcFile), new File(dstFile));
                copied = true;
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (copied) {
                new File(srcFile).delete();
            } else {
                Toast.makeText(COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.this, "The video could not be moved", Toast.LENGTH_SHORT).show();
            }
            // Hides the download button whatever the outcome; only local videos finish here, while
            // online downloads rely on the 2000 ms timer in the download handler.
            downloadVodeo.setVisibility(View.GONE);
            if (!COM_LORRANOR_ODIAVIDEOSTATUS_Constant.isFromOnline)
            {
                finish();
            }
        }

        public void copyFile(File fromFile, File toFile) throws IOException {
            new COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini(COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.this).log("JC11","Source File"+fromFile);
            new COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini(COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.this).log("JC11","Destination File"+toFile);
            // Creates any missing destination folders, since FileOutputStream cannot create parent
            // directories itself.
            if (!toFile.getParentFile().exists()) {
                toFile.getParentFile().mkdirs();
            }
            if (!toFile.exists()) {
                toFile.createNewFile();
            }

            FileChannel fromChannel = null;
            FileChannel toChannel = null;
            try {
                fromChannel = new FileInputStream(fromFile).getChannel();
                // FileOutputStream truncates an existing destination, so the copy replaces any
                // earlier file of the same name.
                toChannel = new FileOutputStream(toFile).getChannel();
                // Requests the whole source, fromChannel.size() bytes, written at position 0 of
                // the destination.
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());

            } finally {
                // Both channels are closed in finally, so an exception during the transfer still
                // releases the files before it reaches doInBackground.
                if (fromChannel != null) {
                    fromChannel.close();
                }
                if (toChannel != null) {
                    toChannel.close();
                }

            }
        }
    }
}
