/*
 * Feeds the touch events that land over a cell to a GestureDetector. A tap or a long press is then
 * reported to the ClickListener with that cell's adapter position, and the listener never claims
 * the event stream.
 */
package com.lorranor.odiavideostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Turns a tap or a long press on a cell of a RecyclerView into a call with the cell's position. */
public class COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public COM_LORRANOR_ODIAVIDEOSTATUS_RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true here makes the detector's onTouchEvent return true when the finger
            // lifts at the end of a tap, and that is when onClick fires.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looks up the cell under the point where the press was detected.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Events over empty space never reach the detector, because the null check short-circuits,
        // so a gesture that starts between cells is not seen.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            // A cell whose data changed since the last layout has no adapter position yet.
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onClick(child, position);
            }
        }
        // False keeps the events flowing to the RecyclerView and its children, and the
        // onTouchEvent below is then never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
