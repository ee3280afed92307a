/*
 * Shows a short Snackbar on the given view, recoloured to white text on a grey background.
 */
package com.bridanex.ztfbos.util;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.bridanex.ztfbos.R;

/**
 *【SnackBar封装工具】
 */

public class SnackBarUtils {

    public static void make(View view, String str){
        Snackbar snackbar = Snackbar.make(view, str, Snackbar.LENGTH_SHORT);
        initView(view, snackbar);
    }

    private static void initView(View view, Snackbar snackbar) {
        View snackView = snackbar.getView();
        // snackbar_text is the Material library's ID for the message TextView inside the Snackbar
        // layout.
        TextView snackTextView = snackView.findViewById(R.id.snackbar_text);
        snackTextView.setTextColor(view.getResources().getColor(R.color.white));
        snackView.setBackgroundColor(view.getResources().getColor(R.color.color_7b7b7b));
        snackbar.show();
    }

}
