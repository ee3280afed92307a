package com.bridanex.ztfbos.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.ui.query.QueryArrivalPortAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Job 44, 进港指导: the tile the user may open (BarItemID 24) leads to the arrival station of a waybill. */
@RunWith(RobolectricTestRunner.class)
public class QueryMainAtyTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void arrivalGuidanceOpensOnItsOwnPermissionAndShowsTheStation() throws Exception {
        backend.signIn("10001");
        AppContext.getInstance().setProperty("PDAFunctionS", "[{\"PID\":\"40\",\"BarItemID\":\"24\"}]");
        QueryMainAty menu = Robolectric.buildActivity(QueryMainAty.class, new Intent().putExtra("PID", "40")).setup().get();
        GridView grid = menu.findViewById(R.id.gv_query);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(QueryArrivalPortAty.class.getName(), next.getComponent().getClassName());

        QueryArrivalPortAty arrival = Robolectric.buildActivity(QueryArrivalPortAty.class, next).setup().get();
        EditText number = arrival.findViewById(R.id.arrival_ed_con);
        number.setText("100000000001");
        arrival.onEditorAction(number, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView name = arrival.findViewById(R.id.arrival_name);
        until(() -> name.getText().length() > 0);
        assertEquals("上海张江网点", name.getText().toString());
        assertEquals("2002", ((TextView) arrival.findViewById(R.id.arrival_code)).getText().toString());
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
