/*
 * Forwards a click to EnteringAty._lambda$QY_ldeq_cbWNVKdHFoUwX_Q3k_8, passing the activity and
 * the seven EditTexts captured at construction, followed by the clicked view.
 */
package com.bridanex.ztfbos.entering;

import android.view.View;
import android.widget.EditText;

public final class EnteringAtyClickListener implements View.OnClickListener {

    public final EnteringAty aty;
    public final EditText text;
    public final EditText text1;
    public final EditText text2;
    public final EditText text3;
    public final EditText text4;
    public final EditText text5;
    public final EditText text6;

    public EnteringAtyClickListener(EnteringAty aty, EditText text, EditText text1, EditText text2, EditText text3, EditText text4, EditText text5, EditText text6) {
        this.aty = aty;
        this.text = text;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
    }

    @Override
    public final void onClick(View v ) {
        // The clicked view is passed last, after the stored fields in constructor order.
        EnteringAty._lambda$QY_ldeq_cbWNVKdHFoUwX_Q3k_8(aty, text, text1, text2, text3, text4, text5, text6 ,v);
    }
}
