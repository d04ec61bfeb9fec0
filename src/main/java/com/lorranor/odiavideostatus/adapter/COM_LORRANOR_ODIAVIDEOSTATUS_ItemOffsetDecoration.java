/*
 * Gives each RecyclerView cell one margin on all four sides, read once in pixels from a dimension
 * resource.
 */
package com.lorranor.odiavideostatus.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The same space, a dimension resource, on every side of each grid cell. */
public class COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mItemOffset;

    public COM_LORRANOR_ODIAVIDEOSTATUS_ItemOffsetDecoration(Context context, int itemOffsetId) {
        mItemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells add their offsets: 8px gives 16px between cells and 8px at the grid's
        // edges.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
