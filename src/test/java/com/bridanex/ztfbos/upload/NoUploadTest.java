/*
 * Puts four inbound scans into the local database and checks what 未上传数据 lists for the signed-in
 * user. Two of the scans share station "2001", state "0" and truck F202612178888, and they form
 * the only row, with a count of 2. The scan in state "1" and the scan at station "2999" are not
 * listed. A second test presses back twice and expects neither press to throw.
 */
package com.bridanex.ztfbos.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.TestBackend;
import com.bridanex.ztfbos.bean.StorageBean;
import com.bridanex.ztfbos.util.DBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 未上传数据 lists the unsent inbound scans of the user's station, one row per truck and previous station. */
@RunWith(RobolectricTestRunner.class)
public class NoUploadTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsUnsentRowsOfTheStation() {
        backend.signIn("10001");
        DBUtil db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
        db.InsertStorage(scan("300000000888001", "2001", "0", "F202612178888"));
        db.InsertStorage(scan("300000000888002", "2001", "0", "F202612178888"));
        db.InsertStorage(scan("300000000888003", "2001", "1", "F202612178889"));
        db.InsertStorage(scan("300000000888004", "2999", "0", "F202612178889"));

        NoUpload screen = Robolectric.buildActivity(NoUpload.class).setup().get();
        ListView list = screen.findViewById(R.id.noupload_listview);

        // Only the two matching scans pass, and they are grouped by truck and previous station
        // into one row.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("F202612178888", ((TextView) row.findViewById(R.id.upload_num)).getText().toString());
        // upload_number holds the number of scans grouped in that row.
        assertEquals("2", ((TextView) row.findViewById(R.id.upload_number)).getText().toString());
    }

    @Test
    public void aSecondBackBeforeTheScreenIsGoneIsNoCrash() {
        backend.signIn("10001");
        NoUpload screen = Robolectric.buildActivity(NoUpload.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The second press reaches the screen while it is already finishing; both presses must
        // still be consumed.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(screen.isFinishing());
    }

    /**
     * Every scan has the same previous station "2002" and is marked scanned, with the current time
     * as its stamp.
     */
    private static StorageBean scan(String code, String station, String state, String truck) {
        StorageBean scan = new StorageBean();
        scan.setState(state);
        scan.setGoodsNumber(code);
        scan.setTrainNum(truck);
        scan.setPrieviousID("2002");
        scan.setPriveiousName("上一站");
        scan.setStationID(station);
        scan.setIsScan("1");
        scan.setStamp(System.currentTimeMillis());
        return scan;
    }
}
