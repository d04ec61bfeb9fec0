package com.lorranor.odiavideostatus.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Sizes views inside a RelativeLayout from a 1080x1920 reference screen: a height is scaled by
 * the screen's height over 1920 and a width by its width over 1080.
 */
public class COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper {

    int width, height;

    public COM_LORRANOR_ODIAVIDEOSTATUS_DesignHelper(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    public RelativeLayout.LayoutParams _ViewParamsRelativeLayout(View view, int h, int w) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w * width / 1080, h * height / 1920);
        view.setLayoutParams(params);
        return params;
    }

    public RelativeLayout.LayoutParams _ViewParamsRelativeLayout(View view, int h, int w, int rule) {
        RelativeLayout.LayoutParams params = _ViewParamsRelativeLayout(view, h, w);
        params.addRule(rule);
        return params;
    }

    /** The margins are on the reference screen too. */
    public RelativeLayout.LayoutParams _ViewParamsRelativeLayout(View view, int h, int w, int rule, int left, int top, int right, int bottom, int padding) {
        RelativeLayout.LayoutParams params = _ViewParamsRelativeLayout(view, h, w, rule);
        params.setMargins(left * width / 1080, top * height / 1920, right * width / 1080, bottom * height / 1920);
        view.setPadding(padding * width / 1080, padding * height / 1920, padding * width / 1080, padding * height / 1920);
        return params;
    }
}
