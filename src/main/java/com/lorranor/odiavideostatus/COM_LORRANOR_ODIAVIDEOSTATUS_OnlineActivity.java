/*
 * Shows a two-column grid of the files in MainActivity's Hidden folder, leaving out any whose name
 * also appears in its Offline folder. Each onResume starts a BgLoad task. Its onPreExecute clears
 * the shared videos list and shows the spinner. Its doInBackground lists Hidden and filters that
 * list against Offline. Its onPostExecute makes the result the new videos list and puts a fresh
 * MoviesAdapter over it. A tap copies the chosen file's path and an online flag into the Constant
 * statics, then opens LastActivity.
 */
package com.lorranor.odiavideostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.lorranor.odiavideostatus.adapter.COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration;
import com.lorranor.odiavideostatus.adapter.COM_LORRANOR_ODIAVIDEOSTATUS_MoviesAdapter;
import com.lorranor.odiavideostatus.adapter.COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener;
import com.lorranor.odiavideostatus.constant.COM_LORRANOR_ODIAVIDEOSTATUS_Constant;

import java.io.File;
import java.util.ArrayList;

public class COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity extends AppCompatActivity {

    RecyclerView videoList;
    /**
     * Shared by the grid adapter and the tap handler, which indexes it by adapter position; BgLoad
     * replaces it with a new list instead of filling it.
     */
    ArrayList<Uri> videos = new ArrayList<>();
    ImageView back;
    ProgressBar loadingBar;
    LinearLayout topBg;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.com_lorranor_odiavideostatus_activity_online);

        loadBanner();

        videoList = findViewById(R.id.recycler_view);
        back = findViewById(R.id.back);

        loadingBar = findViewById(R.id.loadingBar);

        // Scales a size of 80 on a 1080x1920 reference screen to the real screen with integer
        // math; on a 720x1280 display both sides come to 53 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 80 / 1080, getResources().getDisplayMetrics().heightPixels * 80 / 1920);
        back.setLayoutParams(params);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoList.setLayoutManager(new GridLayoutManager(this,2));
        COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration itemDecoration = new COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration(this, R.dimen.item_offset);
        videoList.addItemDecoration(itemDecoration);


        videoList.addOnItemTouchListener(new COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener(this, videoList, new COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Both statics are written before the launch, so they already hold this tap's
                // values when LastActivity is created.
                COM_LORRANOR_ODIAVIDEOSTATUS_Constant.isFromOnline = true;
                COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri = videos.get(position).getPath();
                startActivity(new Intent(COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.this, COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    public ArrayList<Uri> listVideo() {
        ArrayList<Uri> temp = new ArrayList<>();
        try {
            // If the folder is missing or unreadable, listFiles gives null, reading its length
            // throws, and the catch returns temp empty.
            File[] f = new File(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Hidden).listFiles();
            for (int i = 0; i < f.length; i++) {
                temp.add(Uri.parse(f[i].getAbsolutePath()));
            }
        } catch (Exception e) {

        }
        return temp;
    }

    public ArrayList<Uri> finallistVideo() {
        ArrayList<Uri> temp = new ArrayList<>();
        // listFiles runs outside the try, but a null result only fails at the length read inside
        // it, so a missing Offline folder yields an empty list.
        File[] fileDir = new File(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline).listFiles();
        try {
            for (int i = 0; i < fileDir.length; i++) {
                if (!temp.contains(fileDir[i].getName())) {
                    temp.add(Uri.parse(fileDir[i].getAbsolutePath()));
                }
            }
        } catch (Exception e) {

        }
        return temp;
    }

    /**
     * Removes from temp, in place, any entry whose path equals the Hidden folder plus a slash plus
     * input; for input "a.mp4" only the entry whose path is Hidden + "/a.mp4" matches.
     */
    public void searchString(ArrayList<Uri> temp, String input) {
        for (int i = 0; i < temp.size(); i++) {
            if (temp.get(i).getPath().equals(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Hidden + "/" + input))
                temp.remove(i);

        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so changes to either folder made while another screen was on
        // top show up when the user returns.
        new BgLoad().execute();
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // The banner view is looked up either way, but an ad request, built by ConsentSDK, is only
        // made when MainActivity's isfromplay flag is set.
        if (COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.this));
        }
    }

    class BgLoad extends AsyncTask<Void, Void, ArrayList<Uri>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
            // Empties the list the current adapter and the click handler read before the reload
            // starts, and tells the grid so.
            videos.removeAll(videos);
            if (videoList.getAdapter() != null) {
                videoList.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        protected ArrayList<Uri> doInBackground(Void... voids) {
            // Builds a new list off the UI thread; onPostExecute hands it to the field and to the
            // adapter together. A missing Offline folder lists as null and filters nothing out.
            ArrayList<Uri> found = listVideo();
            File[] fileDir = new File(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline).listFiles();

            for (int i = 0; fileDir != null && i < fileDir.length; i++) {
                searchString(found, fileDir[i].getName());
            }
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> found) {
            super.onPostExecute(found);

            // Setting a new adapter over the returned list keeps the adapter's list and the field
            // the tap handler reads as the same object.
            videos = found;
            videoList.setAdapter(new COM_LORRANOR_ODIAVIDEOSTATUS_MoviesAdapter(COM_LORRANOR_ODIAVIDEOSTATUS_OnlineActivity.this, videos));
            loadingBar.setVisibility(View.GONE);

        }
    }

}
