/*
 * Shows the files of the offline video folder as a two-column grid with a banner ad and a back
 * button. The list is rebuilt in onResume, so files added while another screen was open appear on
 * return. A tap stores the chosen file's path in shared constants, with isFromOnline set to false,
 * before opening LastActivity.
 */
package com.lorranor.odiavideostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.lorranor.odiavideostatus.adapter.COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration;
import com.lorranor.odiavideostatus.adapter.COM_LORRANOR_ODIAVIDEOSTATUS_MoviesAdapter;
import com.lorranor.odiavideostatus.adapter.COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener;
import com.lorranor.odiavideostatus.constant.COM_LORRANOR_ODIAVIDEOSTATUS_Constant;

import java.io.File;
import java.util.ArrayList;

public class COM_LORRANOR_ODIAVIDEOSTATUS_OfflineActivity extends AppCompatActivity {


    RecyclerView videoList;
    ImageView back;
    LinearLayout topBg;
    AdView adView;
    /**
     * Filled in onResume and read by the tap handler, so a tap's position matches the adapter
     * built from the same list.
     */
    ArrayList<Uri> videos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.com_lorranor_odiavideostatus_activity_offline);

        loadBanner();
        videoList = findViewById(R.id.recycler_view);
        back=findViewById(R.id.back);


        // The back button is scaled from an 80-pixel square at 1080 by 1920; on a 720 by 1280
        // screen it is 80*720/1080 = 53 by 80*1280/1920 = 53 pixels.
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(80*getResources().getDisplayMetrics().widthPixels/1080, 80*getResources().getDisplayMetrics().heightPixels/1920);
        back.setLayoutParams(bp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Two columns; the offset decoration is given the item_offset dimension resource for
        // spacing between items.
        videoList.setLayoutManager(new GridLayoutManager(this, 2));
        COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration itemDecoration = new COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration(this, R.dimen.item_offset);
        videoList.addItemDecoration(itemDecoration);
        videoList.addOnItemTouchListener(new COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener(this, videoList, new COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Both values are static, so LastActivity reads them after this start; getPath on
                // a scheme-less Uri returns the plain file path.
                COM_LORRANOR_ODIAVIDEOSTATUS_Constant.isFromOnline = false;
                // The position indexes the listing that the grid shows, taken at resume.
                COM_LORRANOR_ODIAVIDEOSTATUS_Constant.uri = videos.get(position).getPath();
                startActivity(new Intent(COM_LORRANOR_ODIAVIDEOSTATUS_OfflineActivity.this, COM_LORRANOR_ODIAVIDEOSTATUS_LastActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Reads MainActivity.Offline, which is set only by createFolders. Every entry in the folder is
     * added as a plain path with no URI scheme. A missing folder lists as null and gives none.
     */
    public ArrayList<Uri> listVideo() {
        ArrayList<Uri> al = new ArrayList<>();

        File[] files = new File(COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.Offline).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            al.add(Uri.parse(files[i].getAbsolutePath()));
        }
        return al;
    }

    @Override
    protected void onResume() {
        super.onResume();
        videos = listVideo();
        videoList.setAdapter(new COM_LORRANOR_ODIAVIDEOSTATUS_MoviesAdapter(this, videos));
    }
    private void loadBanner(){
        adView = findViewById(R.id.adView);
        // The banner loads only for store installs, using the static flag that MainActivity sets
        // in its onCreate.
        if (COM_LORRANOR_ODIAVIDEOSTATUS_MainActivity.isfromplay)
            adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
