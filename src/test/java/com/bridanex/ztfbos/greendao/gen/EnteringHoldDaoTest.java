package com.bridanex.ztfbos.greendao.gen;

import static org.junit.Assert.assertEquals;

import com.bridanex.ztfbos.bean.EnteringHold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Waybill drafts (草稿箱): saved per user, found by the draft key and by the search fields, updated in place. */
@RunWith(RobolectricTestRunner.class)
public class EnteringHoldDaoTest {

    private static EnteringHold draft(long key, String user, String consigner, String code) {
        EnteringHold h = new EnteringHold();
        h.setEnyeringID(key);
        h.setUserID(user);
        h.setConsignerName(consigner);
        h.setConsignCode(code);
        h.setFinalStationName("广州天河");
        h.setConsigneeProvinceID(440000);
        h.setRoutingStationId("S9");
        return h;
    }

    @Test
    public void draftIsStoredQueriedAndUpdatedByItsKey() {
        EnteringHoldDao dao = GreenDaoManager.getInstance().getDaoSession().getEnteringHoldDao();
        dao.insert(draft(1001L, "u1", "张三", "123456789012"));
        dao.insert(draft(1002L, "u2", "李四", "223456789012"));

        List<EnteringHold> mine = dao.queryBuilder().where(EnteringHoldDao.Properties.UserID.eq("u1")).list();
        assertEquals(1, mine.size());
        assertEquals(440000, mine.get(0).getConsigneeProvinceID());
        assertEquals("S9", mine.get(0).getRoutingStationId());

        EnteringHold again = draft(1002L, "u2", "李四", "223456789099");
        again.setID(dao.queryBuilder().where(EnteringHoldDao.Properties.EnyeringID.eq("1002")).list().get(0).getID());
        dao.update(again);
        GreenDaoManager.getInstance().getDaoSession().clear();

        List<EnteringHold> found = dao.queryBuilder()
                .whereOr(EnteringHoldDao.Properties.ConsignerName.like("%李%"),
                        EnteringHoldDao.Properties.ConsignCode.like("%李%"),
                        EnteringHoldDao.Properties.FinalStationName.like("%李%"))
                .where(EnteringHoldDao.Properties.UserID.eq("u2")).list();
        assertEquals(1, found.size());
        assertEquals("223456789099", found.get(0).getConsignCode());
        assertEquals(2, dao.count());
    }
}
