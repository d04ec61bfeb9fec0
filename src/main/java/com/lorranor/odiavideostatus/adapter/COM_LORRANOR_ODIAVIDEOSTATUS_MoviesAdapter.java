/*
 * Binds each file Uri in a list to a grid card. Binding sizes the text strip, play button, number
 * badge and thumbnail against the screen. It then fills in a 1-based number, the file name, the
 * size in megabytes and a thumbnail loaded by Glide. The constructor keeps the caller's list
 * reference without copying it, so both sides see the same items.
 */
package com.lorranor.odiavideostatus.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorranor.odiavideostatus.CircularImageView;
import com.lorranor.odiavideostatus.R;
import com.lorranor.odiavideostatus.utils.COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class COM_LORRANOR_ODIAVIDEOSTATUS_MoviesAdapter extends RecyclerView.Adapter<COM_LORRANOR_ODIAVIDEOSTATUS_MoviesAdapter.MyViewHolder> {

    ArrayList<Uri> videos;
    private Context mContext;

    public COM_LORRANOR_ODIAVIDEOSTATUS_MoviesAdapter(Context mContext, ArrayList<Uri> videos) {
        this.videos = videos;
        this.mContext = mContext;
        // Stable ids are on, and getItemId returns the position, so an item's id follows its slot,
        // not the file in it.
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_lorranor_odiavideostatus_videolistadaoter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder from one position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {

            new COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper(mContext)._ViewParamsRelativeLayout(holder.textLayout, 80, 961, RelativeLayout.ALIGN_PARENT_BOTTOM);
            new COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper(mContext)._ViewParamsRelativeLayout(holder.playButton, 131, 131, RelativeLayout.CENTER_IN_PARENT, 0, 0, 0, 0, 0);
            new COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper(mContext)._ViewParamsRelativeLayout(holder.videouNumber, 97, 97);


            // The thumbnail is 535x800 on a 1080x1920 reference; on a 720x1280 screen, integer
            // math gives 356x533.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 535 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 800 / 1920);
            holder.videoThumb.setLayoutParams(params);

            holder.videouNumber.setText("#" + (position + 1));
            holder.videoName.setText(new File(videos.get(position).getPath()).getName());

            // The byte count is divided by 1024 twice, and the first division is on long:
            // 5,242,880 bytes gives 5120, then 5.0, shown as "5.00 mb".
            long size = new File(videos.get(position).toString()).length();
            double finalsize = size / 1024;
            finalsize = finalsize / 1024;

            DecimalFormat df = new DecimalFormat("0.00");
            holder.videoSize.setText(df.format(finalsize) + " mb");
            Glide.with(mContext).load("file://" + videos.get(position)).into(holder.videoThumb);

        } catch (Exception e) {
            // A failure while binding is only logged, so the card keeps whatever was set before
            // the throw.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the card's child views once per holder, so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView videouNumber, videoSize, videoName;
        RelativeLayout videoListLayout;
        CircularImageView videoThumb,videoThumb0;
        CardView card_view;
        ImageView playButton;
        LinearLayout textLayout;

        public MyViewHolder(View view) {

            super(view);
            videoListLayout = view.findViewById(R.id.videoListLayout);
            videouNumber = view.findViewById(R.id.videoNumber);
            videoSize = view.findViewById(R.id.videoSize);
            videoName = view.findViewById(R.id.videoName);
            videoThumb = view.findViewById(R.id.videoThumb);

            card_view = view.findViewById(R.id.card_view);
            playButton = view.findViewById(R.id.playButton);
            textLayout = view.findViewById(R.id.textLayout);
        }
    }

}
