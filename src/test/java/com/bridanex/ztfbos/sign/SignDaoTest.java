/*
 * Runs SignDao's static methods against the SignPic table as one sequence. Three photos are saved
 * for two waybills. The first waybill's two are given a server file name and flag "1". The rows
 * are then queried pending and finished, grouped, counted, and one is deleted. Each assertion
 * depends on every call before it.
 */
package com.bridanex.ztfbos.sign;

import static org.junit.Assert.assertEquals;

import com.bridanex.ztfbos.bean.SignPic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Offline sign photos through DbUtils' SignPic table: stored pending, then marked uploaded per waybill. */
@RunWith(RobolectricTestRunner.class)
public class SignDaoTest {

    private static SignPic pic(String consignID, String file) {
        SignPic p = new SignPic();
        p.setConsignID(consignID);
        p.setLocalFileName(file);
        return p;
    }

    @Test
    public void storedPhotosArePendingUntilTheirWaybillIsMarkedUploaded() {
        SignDao.save2DB(pic("123456789012", "/sign/a.jpg"));
        SignDao.save2DB(pic("123456789012", "/sign/b.jpg"));
        SignDao.save2DB(pic("223456789012", "/sign/c.jpg"));

        List<SignPic> pending = SignDao.checkPicbyID("123456789012");
        // Both photos of the first waybill are pending, in save order, with flag 0 by default.
        assertEquals(2, pending.size());
        assertEquals("/sign/a.jpg", pending.get(0).getLocalFileName());
        assertEquals(0, pending.get(0).getFlag());

        SignDao.updateaddr("img/123456789012.zip", new String[]{"123456789012"});
        SignDao.updatesign("1", new String[]{"123456789012"});

        // Once the first waybill is flagged, checkPic finds only the other waybill's photo.
        assertEquals(1, SignDao.checkPic().size());
        List<SignPic> done = SignDao.checkPicfinish("123456789012");
        assertEquals(2, done.size());
        assertEquals("img/123456789012.zip", done.get(1).getServerFileName());
        List<Map<String, String>> groups = SignDao.CheckGroupbyConsignId("1");
        assertEquals(1, groups.size());
        // The group for flag "1" holds the first waybill, with its count as the string "2".
        assertEquals("2", groups.get(0).get("count"));

        SignDao.deledev(done.get(0).getID());
        // After the delete, two rows remain: b, flagged 1, and c, still pending. CheckQSnum
        // answers 2.
        assertEquals(2, SignDao.CheckQSnum());
    }
}
