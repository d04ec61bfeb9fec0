/*
 * Shows file Uris from a list held by the caller in an AdapterView. Each position gets one
 * inflated card with its 1-based number, file name, size in megabytes and a Glide thumbnail.
 */
package com.lorranor.odiavideostatus.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorranor.odiavideostatus.R;
import com.lorranor.odiavideostatus.utils.COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class COM_LORRANOR_ODIAVIDEOSTATUS_VideoListAdapter extends BaseAdapter {

    ArrayList<Uri> videoList;
    Context mContext;

    public COM_LORRANOR_ODIAVIDEOSTATUS_VideoListAdapter(Context mContext, ArrayList<Uri> videoList) {
        this.mContext = mContext;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither getItem nor getItemId gives per-item data: every item is null with id 0, so
        // callers must index videoList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new card is inflated on every call, and the view passed in is not reused.
        View gridView = inflater.inflate(R.layout.com_lorranor_odiavideostatus_videolistadaoter, viewGroup, false);

        RelativeLayout videoListLayout = gridView.findViewById(R.id.videoListLayout);
        TextView videouNumber = gridView.findViewById(R.id.videoNumber);
        TextView videoSize = gridView.findViewById(R.id.videoSize);
        TextView videoName = gridView.findViewById(R.id.videoName);
        ImageView videoThumb = gridView.findViewById(R.id.videoThumb);

        // Both sides come from the display width: if getDisplayWidth returns 1080, the card is
        // 1030 wide and 880 tall.
        videoListLayout.getLayoutParams().width = new COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini(mContext).getDisplayWidth() - 50;
        videoListLayout.getLayoutParams().height = new COM_LORRANOR_ODIAVIDEOSTATUS_UtilMini(mContext).getDisplayWidth() - 200;

        videouNumber.setText("#" + (position + 1));
        videoName.setText(new File(videoList.get(position).getPath()).getName());

        long size = new File(videoList.get(position).toString()).length();
        // This is the same conversion as in MoviesAdapter, with long division by 1024 first:
        // 1,572,864 bytes gives 1536, then 1.5, shown as "1.50 mb".
        double finalsize = size / 1024;
        finalsize = finalsize / 1024;

        DecimalFormat df = new DecimalFormat("0.00");
        videoSize.setText(df.format(finalsize) + " mb");
        Glide.with(mContext).load("file://" + videoList.get(position)).into(videoThumb);

        return gridView;
    }
}
