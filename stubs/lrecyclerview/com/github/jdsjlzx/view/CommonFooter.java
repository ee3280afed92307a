// Stand-in for com.github.jdsjlzx.view.CommonFooter (LRecyclerView library, not served).
package com.github.jdsjlzx.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A footer view that shows the given layout. */
public class CommonFooter extends FrameLayout {
    public CommonFooter(Context context, int layoutRes) {
        super(context);
        View.inflate(context, layoutRes, this);
    }
}
