/*
 * Serves as the home screen: on creation it decides whether ads may load by checking which package
 * installed the app, loads banner and interstitial ads, and shows a consent form when needed. It
 * scales the menu images to the screen and wires the share, rate, more-apps and policy buttons.
 * Once storage permission is held, it creates an app folder with two dot-prefixed subfolders and
 * publishes their paths in static fields that other screens read. A background task then copies
 * bundled asset videos into one of those subfolders. The online and offline buttons show an
 * interstitial first when one is ready.
 */
package com.lorranor.odiavideostatus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorranor.odiavideostatus.utils.COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper;
import com.lorranor.odiavideostatus.utils.COM_LORRANOR_ODIAVIDEOSTATUS_PrefranceUtil;
import com.lorranor.odiavideostatus.utils.COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity extends AppCompatActivity {

    LinearLayout upperLayout;
    ImageView onlineIcon,offlineIcon,shareIcon,rateIcon,policyIcon,ishare,irate,imore,titles;
    RelativeLayout policyWindow;
    LinearLayout tempPolicy;

    /**
     * Set from isStoreVersion in onCreate; every ad load here and in the offline screen is skipped
     * while it is false, so an install from an unlisted source shows no ads.
     */
    public static boolean isfromplay = false;

    AdView adView;
    InterstitialAd interstitialAd;

    COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper design;
    /**
     * Both storage permissions are checked on API levels above 22; any missing ones are requested
     * together under MULTIPLE_PERMISSIONS.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Absolute paths of the offline and hidden online folders; both stay null until createFolders
     * runs, and other activities read them statically.
     */
    public static String Offline = null,
            Hidden = null;

    COM_LORRANOR_ODIAVIDEOSTATUS_PrefranceUtil pref;
    COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini util;
    String Root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.com_lorranor_odiavideostatus_activity_main);

        // Must run before loadInterstitial and loadBanner, since both check this flag before
        // requesting an ad.
        isfromplay = isStoreVersion(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.this);


        loadInterstitial();
        loadBanner();

        // The consent form appears only when no earlier answer is stored, a network is connected
        // and the user is placed in the EEA. The answer is recorded as done whether it was
        // accepted or not, so the form is not shown again.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            ConsentSDK.consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isUserAccepted) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }



        design = new COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper(this);
        upperLayout=findViewById(R.id.upperLayout);
        onlineIcon=findViewById(R.id.onlineIcon);
        offlineIcon=findViewById(R.id.offlineIcon);
        policyWindow=findViewById(R.id.policyWindow);
        policyIcon=findViewById(R.id.policyIcon);
        rateIcon=findViewById(R.id.rateIcon);
        shareIcon=findViewById(R.id.shareIcon);

        tempPolicy=findViewById(R.id.tempPolicy);

        ishare=findViewById(R.id.shareapp);
        irate=findViewById(R.id.rateapp);
        imore=findViewById(R.id.moreapp);
        titles=findViewById(R.id.titles);



        // Sizes are scaled from a 1080 by 1920 reference layout: on a 720 by 1280 screen the title
        // becomes 630*720/1080 = 420 by 105*1280/1920 = 70 pixels.
        LinearLayout.LayoutParams ppar = new LinearLayout.LayoutParams(630*getResources().getDisplayMetrics().widthPixels/1080, 105*getResources().getDisplayMetrics().heightPixels/1920);
        ppar.gravity= Gravity.CENTER;
        titles.setLayoutParams(ppar);


        // One params object is shared by six images; at 720 by 1280 each gets 373*720/1080 = 248
        // by 420*1280/1920 = 280 pixels, with integer division truncating.
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(373*getResources().getDisplayMetrics().widthPixels/1080, 420*getResources().getDisplayMetrics().heightPixels/1920);
        ip.gravity= Gravity.CENTER;
        ishare.setLayoutParams(ip);
        imore.setLayoutParams(ip);
        irate.setLayoutParams(ip);

        onlineIcon.setLayoutParams(ip);
        offlineIcon.setLayoutParams(ip);
        policyIcon.setLayoutParams(ip);




        // util is assigned further down, but it is only read when a click arrives after onCreate
        // has finished.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.share();
            }
        });

        rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.rate();
            }
        });


        pref=new COM_LORRANOR_ODIAVIDEOSTATUS_PrefranceUtil(this);
        util=new COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini(this);
        // Runtime permissions exist only above API 22; when checkPermissions has to ask, folder
        // creation waits for onRequestPermissionsResult. util must be set before this point
        // because createFolders reads its application name.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
            if(checkPermissions()) {
                createFolders();
            }
        }else{
            createFolders();
        }

        ishare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.share();
            }
        });

        irate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.rate();
            }
        });

        imore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Opens the store app on a publisher search; any failure to start it, such as
                    // no app handling market links, is swallowed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + "pub:Sample+Studio"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);

                } catch (Exception e) {
                }

            }
        });

        policyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.this,COM_LORRANOR_ODIAVIDEOSTATUS_PolicyAct.class));

            }
        });

    }

    /**
     * Builds the app folder under external storage from the application name, then its two
     * subfolders, creating each only if absent. mkdir makes one level at a time, so the parent is
     * created first, and CopyVideo starts last.
     */
    private void createFolders(){

        Root= Environment.getExternalStorageDirectory() + "/" + util.getApplicationName();
        File file=new File(Root);
        if(!file.exists()) {
            file.mkdir();
        }

        Offline=Root + "/" + ".offlineVideo";
        File file1=new File(Offline);
        if(!file1.exists()){
            file1.mkdir();
        }

        Hidden=Root + "/" + ".onlineVideo";
        File file2=new File(Hidden);
        if(!file2.exists()){
            file2.mkdir();
        }

        new CopyVideo().execute();
    }
    /**
     * Returns true only when every listed permission is already granted; otherwise it asks for
     * just the missing ones and returns false, leaving the outcome to onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:{
                // Only the first result is read; if it is granted the folders are created,
                // otherwise finishAffinity closes this activity and those below it in the task.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    createFolders();
                }  else {
                    // Permission Denied
                    finishAffinity();
                }
            }
            break;
        }
    }

    /**
     * Streams a raw resource to the given path in 1 KB chunks, overwriting any existing file; both
     * streams are closed in finally even if a read or write throws.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // Copies an asset folder recursively; entries that can't be opened as files are treated as folders
    private void doCopy(String srcDir, String dstDir) throws IOException {
        // With srcDir onlinevideos and an entry a.mp4, the asset opened is onlinevideos/a.mp4 and
        // the target is dstDir/a.mp4. At the root, where srcDir is empty, the bare entry name is
        // used. On a failed open, the entry's full asset path becomes the next srcDir.
        AssetManager am = getAssets();
        for (String name : am.list(srcDir)) {
            String dstPath = dstDir + File.separator + name;
            String srcPath = srcDir + File.separator + name;
            if (!srcDir.equals("")) {
                name = srcPath;
            }
            try {
                copyAndClose(am.open(name), new FileOutputStream(dstPath));
            } catch (IOException e) {
                new File(dstPath).mkdir();
                doCopy(name, dstPath);
            }
        }
    }

    public void copyFileFromAssets() throws Exception {
    }

    /**
     * Closes any AutoCloseable and ignores null; a failure is printed rather than rethrown, so one
     * close error cannot stop the next close.
     */
    public void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            try {
                ioe.printStackTrace();
            }catch (Exception e){

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }catch (Exception ee){

            }
        }
    }

    /**
     * Both streams are closed even when copying throws; the copy's exception still propagates
     * after both closes.
     */
    public void copyAndClose(InputStream in, OutputStream out) throws IOException {
        try {
            copy(in, out);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies in 1 KB steps until read returns -1; neither stream is closed here.
     */
    public void copy(InputStream in, OutputStream out) throws IOException {
        int read;
        byte[] buffer = new byte[1024];
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * When an interstitial is ready, the online screen opens only after the ad is closed, and
     * loadInterstitial then prepares a fresh ad object for the next tap. Otherwise the screen
     * opens at once, and isLoaded stays false whenever isfromplay is false because no ad was
     * requested.
     */
    public void OnlineVideo(View view) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.this, COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.class));
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        } else
            startActivity(new Intent(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.this, COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.class));
    }

    /**
     * Same ad-then-navigate flow as OnlineVideo, leading to the offline screen.
     */
    public void OfflineVideo(View view){
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.this, COM_LORRANOR_ODIAVIDEOSTATUS_OfflineActivity.class));
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        } else
            startActivity(new Intent(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.this, COM_LORRANOR_ODIAVIDEOSTATUS_OfflineActivity.class));
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back opens the exit screen instead of closing this activity.
        startActivity(new Intent(getApplicationContext(), COM_LORRANOR_ODIAVIDEOSTATUS_Exit.class));

    }

    /**
     * Refreshes the hidden online folder in three steps. The UI-thread pre-step deletes its
     * current entries, the background step copies the onlinevideos asset tree into it, and the
     * post-step stores first as false.
     */
    class CopyVideo extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // listFiles gives null when Hidden is missing or unreadable; the resulting
                // exception is swallowed so the copy still runs.
                File[] files = new File(Hidden).listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }catch (Exception e){

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                doCopy("onlinevideos", Hidden);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs after the copy even if it failed, since doInBackground only prints the
            // exception.
            pref.save_BOOLEAN("first",false);
        }
    }



    private void goToMain() {

    }

    /*Google Ads*/
    void setPref() {
        // Marks consent as handled in a preferences file of its own, which isConsentDone reads
        // back.
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when no network is active or when the active one is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadInterstitial() {
        // A new object is created on each call, so a listener set on the old one is dropped; the
        // ad request goes out only for store installs.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (isfromplay)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (isfromplay)
            adView.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * True only when the installer package reported for this app is one of the two listed. A null
     * or empty installer, or any exception from the package manager, gives false.
     */
    public static boolean isStoreVersion(Context context) {
        final String[] INSTALLER_APPS = {
                "com.android.vending",
                "com.google.android.feedback"
        };
        List<String> validInstallers = new ArrayList<>(Arrays.asList(INSTALLER_APPS));
        boolean installedFromStore;
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            installedFromStore = !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {
            installedFromStore = false;
        }

        return installedFromStore;
    }
}
