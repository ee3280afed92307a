package com.bridanex.ztfbos.ui;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.Idle;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.extended.SignHistoryMessage;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 58: the check-in screen shows its station's records grouped under 交件/离场 headings. */
@RunWith(RobolectricTestRunner.class)
public class SigningActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void showsTheStationsCheckInsGroupedByType() throws Exception {
        backend.signIn("10001");
        SigningActivity signing = Robolectric.buildActivity(SigningActivity.class).setup().get();
        RecyclerView his = signing.findViewById(R.id.recycler_sign_his);
        AssemblyRecyclerAdapter adapter = (AssemblyRecyclerAdapter) his.getAdapter();
        Idle.until("check-ins loaded", () -> adapter.getItemCount() == 4);
        assertEquals("交件打卡", adapter.getDataList().get(0));
        assertEquals("BC20261216001", ((SignHistoryMessage) adapter.getDataList().get(1)).getForecastCode());
        assertEquals("离场打卡", adapter.getDataList().get(2));
        assertEquals(3, ((SignHistoryMessage) adapter.getDataList().get(3)).getOperType());
    }
}
