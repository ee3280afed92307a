/*
 * Runs on an AsyncTask worker thread: it calls clearOut on the OutFirstDao singleton, then myclear
 * on the DBUtil instance, and returns no result.
 */
package com.bridanex.ztfbos.util.business;

import android.os.AsyncTask;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.out.OutFirstDao;
import com.bridanex.ztfbos.util.DBUtil;

public class ClearHistoryTask extends AsyncTask<Void, Void, Void> {
    // 历史数据过期天数
    private final int DAY_EXPIRED = 2;

    @Override
    protected Void doInBackground(Void... params) {
        clearOut();
        return null;
    }

    // 清除出港数据
    private void clearOut() {
        OutFirstDao.getInstance().clearOut();
        DBUtil.getInstance(AppContext.context()).myclear();
    }
}
