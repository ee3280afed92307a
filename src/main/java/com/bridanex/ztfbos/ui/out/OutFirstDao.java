/*
 * Local SQLite access for the outbound scanning screens, all through the shared database from
 * DbUtils.getDb(). Lookup methods read LineInfo, Bas_CodeTable, LineType and Company so the UI can
 * narrow transport mode, then line type, then line, then next station. The chosen task goes into
 * OpTask, and each scanned barcode becomes an OutDetail row whose Status moves 0 (not uploaded), 2
 * (uploading), 1 (uploaded), with IfDel marking cancellation and FinishStatus closing the batch.
 * TaskScanStatus keeps per-task scan state plus one reserved row used as an upload-in-progress
 * flag. The Check methods count pending barcodes per task type, and clearOut purges by age.
 */
package com.bridanex.ztfbos.ui.out;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.bean.OpTask;
import com.bridanex.ztfbos.bean.SelectItem;
import com.bridanex.ztfbos.bean.StationBean;
import com.bridanex.ztfbos.util.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the singleton; every method opens its own cursor on DbUtils.getDb() and
 * closes it before returning, so callers never hold a cursor.
 */
public class OutFirstDao {
    /**
     * Created lazily by getInstance; there is no synchronization, so the single instance relies on
     * first use from one thread.
     */
    private static OutFirstDao instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static OutFirstDao getInstance() {
        if (instance == null) {
            instance = new OutFirstDao();
        }
        return instance;
    }

    /**
     * Builds a display map of transport modes that are used by at least one live (ifDel = 0) line
     * whose LineType is not '配货'.
     */
    public Map<String, String> getTransportMode() {
        Map<String, String> mapMode = new LinkedHashMap<>();
        // SELECT * makes the column positions read below depend on the physical column order of
        // Bas_CodeTable.
        String sql = "SELECT * FROM Bas_CodeTable WHERE CodeDicID = 'TransportMode' AND ElseValue IN (SELECT DISTINCT TransportMode FROM LineInfo where ifDel = 0 and LineType <> '配货')";
        Cursor cursor = DbUtils.getDb().rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            // Visits every row once; getCount bounds the loop and moveToNext advances after each
            // put.
            for (int i = 0; i < cursor.getCount(); i++) {
                SelectItem item = new SelectItem();
                // Keys on the second column and stores the ninth; LinkedHashMap keeps the query's
                // row order for the UI, and a repeated key keeps only the last row's value.
                mapMode.put(cursor.getString(1), cursor.getString(8));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapMode;
    }


    // 获取配货线路的运输方式
    public Map<String, String> getCompanyTransportMode() {
        // Same lookup as getTransportMode but restricted to modes used by live '配货' lines, so the
        // two maps together split the modes by line kind.
        Map<String, String> mapMode = new LinkedHashMap<>();
        String sql = "SELECT * FROM Bas_CodeTable WHERE CodeDicID = 'TransportMode' AND ElseValue IN (SELECT DISTINCT TransportMode FROM LineInfo where ifDel = 0 and LineType = '配货')";
        Cursor cursor = DbUtils.getDb().rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                SelectItem item = new SelectItem();
                mapMode.put(cursor.getString(1), cursor.getString(8));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapMode;
    }
    // 获取线路类型(不含配货)
    public Map<String,String> getLineType(String LineMode){
        // LinkedHashMap so the spinner shows line types in query order; keyed by the type's
        // display column (index 1) with the code column (index 0) as value.
        Map<String,String> mapType = new LinkedHashMap<>();
        // The subquery limits LineType rows to types that actually occur on live lines of the
        // given transport mode.
        String sql = "select * from LineType where ItemValue in (SELECT DISTINCT LineType FROM LineInfo where ifDel = 0 and TransportMode = ?)";
        Cursor cursor = DbUtils.getDb().rawQuery(sql, new String[]{String.valueOf(LineMode)});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // A second filter in Java drops any type whose display text contains '配货', since
                // the SQL subquery alone would still return it.
                if (!cursor.getString(1).contains("配货")){
                    mapType.put(cursor.getString(1),cursor.getString(0));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapType;
    }

    // 获取线路
    public Map<String, String> getLine(String LineMode, String LineType) {
        // Maps LineName to "LineCode$LineID"; callers must split on '$' to recover both parts.
        Map<String, String> mapLine = new LinkedHashMap<>();
        // group by LineCode keeps one row per code; the substr test keeps only lines whose code
        // starts with their own StartStationID, e.g. StartStationID "A01" passes LineCode
        // "A01-B02" but not "B02-A01".
        Cursor cursor = DbUtils.getDb().query(
                "LineInfo",
                new String[]{"LineCode", "LineName", "LineID"},
                "TransportMode = ? and LineType= ? and ifDel = 0 and LineType <> '配货' and substr(LineCode,1,length(StartStationID))==StartStationID",
                new String[]{LineMode, LineType},
                "LineCode", null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Two lines with the same name collapse to one entry, the later row winning.
                mapLine.put(cursor.getString(1), cursor.getString(0) + "$" + cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapLine;
    }

    // 获取配货线路
    public Map<String, String> getCompanyLine(String LineMode) {
        // Distribution-line counterpart of getLine: same value format "LineCode$LineID", but
        // requires LineType to equal '配货' and filters on transport mode only.
        Map<String, String> mapLine = new LinkedHashMap<>();
        // Keeps the same StartStationID prefix rule and one-row-per-LineCode grouping as getLine.
        Cursor cursor = DbUtils.getDb().query(
                "LineInfo",
                new String[]{"LineCode", "LineName", "LineID"},
                "TransportMode = ? and ifDel = 0 and LineType == '配货' and substr(LineCode,1,length(StartStationID))==StartStationID",
                new String[]{LineMode},
                "LineCode", null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                mapLine.put(cursor.getString(1), cursor.getString(0) + "$" + cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapLine;
    }

    /**
     * Looks up the end station(s) of a non-'配货' line by LineCode, mapping station name to station
     * ID.
     */
    public Map<String, String> getNext(String LineCode) {
        // HashMap, so the order of stations is not kept; a name shared by two rows keeps only the
        // last ID.
        Map<String, String> mapStation = new HashMap<>();
        Cursor cursor = DbUtils.getDb().query(
                "LineInfo",
                new String[]{"EndStationID", "EndStationName"},
                "LineCode= ? and ifDel = 0 and LineType <> '配货'",
                new String[]{LineCode},
                null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                mapStation.put(cursor.getString(1), cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapStation;
    }

    /**
     * Returns one StationBean per distinct EndStationID across all live lines, with no line-type
     * filter.
     */
    public List<StationBean> getNextNews() {
        List<StationBean> list = new ArrayList<StationBean>();
        // The grouping clause rides inside the selection string, so SQLite sees it appended to the
        // WHERE text; the empty argument array matches the absence of placeholders.
        Cursor cursor = DbUtils.getDb().query("LineInfo",
                new String[]{"EndStationID", "EndStationName"},
                " ifDel = 0 group  by EndStationID",
                new String[]{},
                null, null, null);
        // moveToNext from the initial position before the first row reaches every row, and an
        // empty cursor yields an empty list.
        while ((cursor.moveToNext())) {
            String EndStationID = cursor.getString(0);
            String EndStationName = cursor.getString(1);
            StationBean stationBean = new StationBean();
            stationBean.setStationNanme(EndStationName);
            stationBean.setStationID(EndStationID);
            list.add(stationBean);
        }
        cursor.close();

        return list;
    }

    // 获取配货线路的下一站
    public Map<String, String> getCompanyNext(String LineCode) {
        // Distribution-line counterpart of getNext: only rows with LineType equal to '配货' are
        // matched, still keyed by end-station name.
        Map<String, String> mapStation = new HashMap<>();
        Cursor cursor = DbUtils.getDb().query(
                "LineInfo",
                new String[]{"EndStationID", "EndStationName"},
                "LineCode= ? and ifDel = 0 and LineType == '配货'",
                new String[]{LineCode},
                null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                mapStation.put(cursor.getString(1), cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapStation;
    }

    /**
     * 查询承运单位
     */

    public Map<String, String> getCompany() {
        // Carrier lookup keyed by ConfigCompName with ConfigCompID as value; HashMap, so no
        // display order is kept.
        Map<String, String> mapCompanyName = new HashMap<>();
        // All rows of Company are read with no filter.
        Cursor cursor = DbUtils.getDb().query(
                "Company",
                new String[]{"ConfigCompID", "ConfigCompName"},
                null, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                mapCompanyName.put(cursor.getString(1), cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapCompanyName;
    }

    /**
     * 插入任务列表
     */
    public void insertTask(Map<String, String> mapTask) {
        // Every key missing from mapTask becomes a NULL column, since Map.get returns null for it.
        ContentValues cv = new ContentValues();
        cv.put("ID", mapTask.get("ID"));
        cv.put("StationID", mapTask.get("StationID"));
        cv.put("StationName", mapTask.get("StationName"));
        cv.put("Operator", mapTask.get("Operator"));
        cv.put("OperDate", mapTask.get("OperDate"));
        cv.put("TaskState", mapTask.get("TaskState"));
        cv.put("ForecastID", mapTask.get("ForecastID"));
        cv.put("IfDel", mapTask.get("IfDel"));
        cv.put("LastUpdateDate", mapTask.get("LastUpdateDate"));
        cv.put("TaskType", mapTask.get("TaskType"));
        cv.put("LineCode", mapTask.get("LineCode"));
        cv.put("LineName", mapTask.get("LineName"));
        cv.put("LineID", mapTask.get("LineID"));
        // The column and key are both spelled TansportMode, so callers must fill the map under
        // that exact key.
        cv.put("TansportMode", mapTask.get("TansportMode"));
        cv.put("LineType", mapTask.get("LineType"));

        cv.put("NextStationID", mapTask.get("NextStationID"));
        cv.put("NextStationName", mapTask.get("NextStationName"));
        cv.put("IsAddTruck", mapTask.get("IsAddTruck"));
        cv.put("ConfigBillID", mapTask.get("ConfigBillID"));
        cv.put("ConfigCompany", mapTask.get("ConfigCompany"));
        cv.put("ConfigCompanyID", mapTask.get("ConfigCompanyID"));
        // The map key is "SN" while the column is "Sn"; the two must be kept in step when either
        // changes.
        cv.put("Sn", mapTask.get("SN"));
        // 查任务是否已存在于本地
        Cursor cursor = DbUtils.getDb().query("OpTask", null, "ID=?", new String[]{mapTask.get("ID")}, null, null, null);
        // Deleting first avoids two OpTask rows with one ID; a re-downloaded task thus overwrites
        // the local copy, including any local changes.
        if (cursor.moveToFirst()) {
            // 存在则删除
            DbUtils.getDb().delete("OpTask", "ID=?", new String[]{mapTask.get("ID")});
        }
        cursor.close();
        // Inserted after the delete so the row carries the latest server values.
        DbUtils.getDb().insert("OpTask", null, cv);
    }

    /**
     * Batch form of insertTask with the same field mapping and replace-by-ID behavior, but all
     * rows run inside one transaction so SQLite commits them together instead of once per row.
     */
    public void insertManyTask(List<Map<String, String>> mapTasks) {
        SQLiteDatabase db = DbUtils.getDb();
        // Uses the same db reference for the whole loop so every query, delete and insert belongs
        // to this transaction.
        db.beginTransaction();
        for (Map<String, String> mapTask : mapTasks) {
            ContentValues cv = new ContentValues();
            cv.put("ID", mapTask.get("ID"));
            cv.put("StationID", mapTask.get("StationID"));
            cv.put("StationName", mapTask.get("StationName"));
            cv.put("Operator", mapTask.get("Operator"));
            cv.put("OperDate", mapTask.get("OperDate"));
            cv.put("TaskState", mapTask.get("TaskState"));
            cv.put("ForecastID", mapTask.get("ForecastID"));
            cv.put("IfDel", mapTask.get("IfDel"));
            cv.put("LastUpdateDate", mapTask.get("LastUpdateDate"));
            cv.put("TaskType", mapTask.get("TaskType"));
            cv.put("LineCode", mapTask.get("LineCode"));
            cv.put("LineName", mapTask.get("LineName"));
            cv.put("LineID", mapTask.get("LineID"));
            cv.put("TansportMode", mapTask.get("TansportMode"));
            cv.put("LineType", mapTask.get("LineType"));

            cv.put("NextStationID", mapTask.get("NextStationID"));
            cv.put("NextStationName", mapTask.get("NextStationName"));
            cv.put("IsAddTruck", mapTask.get("IsAddTruck"));
            cv.put("ConfigBillID", mapTask.get("ConfigBillID"));
            cv.put("ConfigCompany", mapTask.get("ConfigCompany"));
            cv.put("ConfigCompanyID", mapTask.get("ConfigCompanyID"));
            cv.put("Sn", mapTask.get("SN"));
            // 查任务是否已存在于本地
            Cursor cursor = db.query("OpTask", null, "ID=?", new String[]{mapTask.get("ID")}, null, null, null);
            if (cursor.moveToFirst()) {
                // 存在则删除
                db.delete("OpTask", "ID=?", new String[]{mapTask.get("ID")});
            }
            cursor.close();
            db.insert("OpTask", null, cv);
        }
        // Marking the transaction successful before endTransaction is what commits it; without
        // this call endTransaction rolls every insert back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Loads the OpTask rows for the logged-in user's station, narrowed by the "Index", "SN" and
     * "Next" entries of mapParams; "Index" must be present, because index.equals is called on it
     * directly.
     */
    public List<OpTask> getTasks(Map<String, String> mapParams) {
        List<OpTask> list = new ArrayList<>();
        // The station comes from the current user session, so tasks of other stations stored on
        // the device are never returned.
        String station = AppContext.getInstance().getUserInfo().getStationID();
        String index = mapParams.get("Index");
        String sn = mapParams.get("SN");
        String next = mapParams.get("Next");

        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();
        sql.append("select * from OpTask where StationID = ?");
        args.add(String.valueOf(station));

        // Any Index other than "3" restricts to the given SN; with Index "3" every SN of the
        // station is returned.
        if (!index.equals("3")) {
            sql.append(" and sn = ?");
            args.add(String.valueOf(sn));
        }

        // Substring match on the next station's name, e.g. Next "East" matches "City East Hub"; a
        // null or empty Next adds no filter.
        if (!TextUtils.isEmpty(next)) {
            sql.append(" and instr(NextStationName,?)!=0");
            args.add(next);
        }

        // 剔除配货
        if (index.equals("5")) {
            // With Index "5" tasks whose TaskType contains '配货' are dropped.
            sql.append(" and instr(TaskType,'配货')==0");
        }
        // 剔除节点出库
        if (index.equals("7")) {
            // With Index "7" tasks whose TaskType contains '节点' are dropped; these two literal
            // conditions need no bind arguments.
            sql.append(" and instr(TaskType,'节点')==0");
        }

        // Arguments are added in the same order as the placeholders, which the appends above
        // preserve.
        Cursor cursor = DbUtils.getDb().rawQuery(sql.toString(), args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                OpTask task = new OpTask();
                // Columns are read by position 0 to 20 of SELECT *, so they follow the physical
                // column order of OpTask, not the ContentValues order in insertTask.
                task.setID(cursor.getString(0));
                task.setStationID(cursor.getString(1));
                task.setStationName(cursor.getString(2));
                task.setOperator(cursor.getString(3));
                task.setOperDate(cursor.getString(4));
                task.setTaskState(cursor.getInt(5));
                task.setForecastID(cursor.getString(6));
                task.setIfDel(cursor.getInt(7));

                task.setLastUpdateDate(cursor.getString(8));
                task.setTaskType(cursor.getString(9));
                task.setLineCode(cursor.getString(10));
                task.setLineName(cursor.getString(11));
                task.setLineID(cursor.getString(12));
                task.setTansportMode(cursor.getString(13));
                task.setLineType(cursor.getString(14));

                task.setNextStationID(cursor.getString(15));
                task.setNextStationName(cursor.getString(16));
                task.setIsAddTruck(cursor.getInt(17));
                task.setConfigBillID(cursor.getString(18));
                task.setConfigCompany(cursor.getString(19));
                task.setConfigCompanyID(cursor.getString(20));
                list.add(task);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return list;
    }

    /**
     * 根据任务ID获取任务内容
     */
    public OpTask getTask(String taskID) {
        // Returns null when no OpTask row has the given ID; callers must check before use.
        Cursor cursor = DbUtils.getDb().query("OpTask", null, "ID = ?", new String[]{taskID}, null, null, null);
        OpTask task = null;
        if (cursor.moveToFirst()) {
            task = new OpTask();
            // ID comes from the argument rather than column 0; the rest is read by position as in
            // getTasks.
            task.setID(taskID);
            task.setStationID(cursor.getString(1));
            task.setStationName(cursor.getString(2));
            task.setOperator(cursor.getString(3));
            task.setOperDate(cursor.getString(4));
            task.setTaskState(cursor.getInt(5));
            task.setForecastID(cursor.getString(6));
            task.setIfDel(cursor.getInt(7));

            task.setLastUpdateDate(cursor.getString(8));
            task.setTaskType(cursor.getString(9));
            task.setLineCode(cursor.getString(10));
            task.setLineName(cursor.getString(11));
            task.setLineID(cursor.getString(12));
            task.setTansportMode(cursor.getString(13));
            task.setLineType(cursor.getString(14));

            task.setNextStationID(cursor.getString(15));
            task.setNextStationName(cursor.getString(16));
            task.setIsAddTruck(cursor.getInt(17));

            task.setConfigBillID(cursor.getString(18));
            task.setConfigCompany(cursor.getString(19));
            task.setConfigCompanyID(cursor.getString(20));
        }
        cursor.close();

        return task;
    }

    /**
     * 按条件查询扫描条码
     */
    public Map<String, String> selectBarcode(Pair<String, String> params) {
        Map<String, String> mapResult = new HashMap<>();
        // Looks up one scan by task and barcode; params.first is the TaskID and params.second the
        // Barcode.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutDetail where TaskID = ? and Barcode = ?", new String[]{params.first, params.second});
        // Only the first matching row is read; with no match the returned map is empty, which is
        // how a caller can tell a barcode is new to this task.
        if (cursor.moveToFirst()) {
            mapResult.put("TaskID", cursor.getString(0));
            mapResult.put("ForecastID", cursor.getString(1));
            mapResult.put("EndStationID", cursor.getString(2));
            mapResult.put("Barcode", cursor.getString(4));
            // Values are strings even for numeric columns, e.g. IfDel comes back as "0" or "1".
            mapResult.put("IfDel", cursor.getString(6));
            mapResult.put("Status", cursor.getString(7));
        }
        cursor.close();
        return mapResult;
    }

    /**
     * 插入扫描条码
     */
    public void insertBarcode(Map<String, String> params) {
        // Writes one OutDetail row straight from the map; there is no duplicate check, so callers
        // needing one use selectBarcode first.
        ContentValues cv = new ContentValues();
        cv.put("TaskID", params.get("TaskID"));
        cv.put("ForecastID", params.get("ForecastID"));
        cv.put("EndStationID", params.get("EndStationID"));
        cv.put("EndStationName", params.get("EndStationName"));
        cv.put("Barcode", params.get("Barcode"));
        cv.put("OperTime", params.get("OperTime"));
        cv.put("IfDel", params.get("IfDel"));
        cv.put("Status", params.get("Status"));
        cv.put("IsScan", params.get("IsScan"));
        // FinishStatus is not set here, so the row keeps whatever default the table defines.
        DbUtils.getDb().insert("OutDetail", null, cv);
    }

    /**
     * 删除扫描条码
     */
    public void deleteBarcode(Map<String, String> params) {
        // Physically removes the scan; unlike cancelBarcode, nothing remains to be uploaded for
        // it.
        DbUtils.getDb().delete("OutDetail", "TaskID = ? and Barcode = ? and EndStationID = ?",
                new String[]{params.get("TaskID"), params.get("Barcode"), params.get("EndStationID")});
    }

    /**
     * 取消扫描条码
     */
    public void cancelBarcode(Map<String, String> params) {
        // Soft cancel: IfDel = 1 and Status reset to 0 so the row is picked up again by
        // getUnUpload and the cancellation is sent as an unuploaded record; FinishStatus 0 keeps
        // it in the current batch counts.
        DbUtils.getDb().execSQL("update OutDetail set IfDel = 1,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                new String[]{params.get("TaskID"), params.get("Barcode"), params.get("EndStationID")});
    }

    /**
     * 恢复扫描条码
     */
    public void recoverBarcode(Map<String, String> params) {
        // Undoes a cancel: IfDel back to 0 and Status 0 so the restored scan is uploaded again.
        DbUtils.getDb().execSQL("update OutDetail set IfDel = 0,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                new String[]{params.get("TaskID"), params.get("Barcode"), params.get("EndStationID")});
    }

    /**
     * 获取未上传的任务ID
     */
    public List<String> getUnUploadTask() {
        // Distinct task IDs that still have at least one barcode not yet uploaded (Status other
        // than 1) on tasks of the current user's station.
        List<String> list = new ArrayList<>();
        // The first argument true makes the query DISTINCT, so each TaskID appears once however
        // many pending barcodes it has.
        Cursor cursor = DbUtils.getDb().query(true, "OutDetail", new String[]{"TaskID"}, "Status <> 1 and TaskID in (select ID from OpTask where StationID = ?)",
                new String[]{AppContext.getInstance().getUserInfo().getStationID()}, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获取任务内未上传条码的信息
     */
    public List<Map<String, String>> getUnUpload(String taskID) {
        List<Map<String, String>> list = new ArrayList<>();
        // Rows with Status 0 or 2 both count as not uploaded, so scans left "uploading" by an
        // interrupted run are returned again.
        Cursor cursor = DbUtils.getDb().query("OutDetail", null, "TaskID = ? and Status <> 1", new String[]{taskID}, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("TaskID", cursor.getString(0));
                map.put("ForecastID", cursor.getString(1));
                map.put("EndStationID", cursor.getString(2));
                map.put("EndStationName", cursor.getString(3));
                map.put("Barcode", cursor.getString(4));
                map.put("OperTime", cursor.getString(5));
                map.put("IfDel", cursor.getString(6));
                map.put("Status", cursor.getString(7));
                // Column 9 is read for IsScan while column 8 is skipped; positions follow the
                // physical order of OutDetail.
                map.put("IsScan",cursor.getString(9));
                list.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获取未完成的任务ID(扫描状态表中记录的)
     */
    public List<String> getUnCompleteTask() {
        List<String> list = new ArrayList<>();
        // DISTINCT over all columns of TaskScanStatus; the list holds the first column of each
        // distinct row.
        Cursor cursor = DbUtils.getDb().query(true, "TaskScanStatus", null, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 条码未上传（上传失败时）
     */
    public void updateUnUpload(Map<String, String> map) {
        ContentValues cv = new ContentValues();
        // Status 0 returns the barcode to the not-uploaded state after a failed upload, so
        // getUnUpload offers it again.
        cv.put("Status", 0);
        DbUtils.getDb().update("OutDetail", cv, "TaskID = ? and EndStationID = ? and Barcode = ?",
                new String[]{map.get("TaskID"), map.get("EndStationID"), map.get("Barcode")});
    }

    /**
     * 条码上传中
     */
    public void updateUploading(Map<String, String> map) {
        ContentValues cv = new ContentValues();
        // Status 2 marks the barcode as in flight; it is still treated as not uploaded because the
        // queries test Status <> 1.
        cv.put("Status", 2);
        DbUtils.getDb().update("OutDetail", cv, "TaskID = ? and EndStationID = ? and Barcode = ?",
                new String[]{map.get("TaskID"), map.get("EndStationID"), map.get("Barcode")});
    }

    /**
     * 根据服务器反馈结果更新上传状态
     */
    public void updateUploadStatus(Map<String, String> map) {
        ContentValues cv = new ContentValues();
        // Status 1 marks a barcode as uploaded and removes it from every pending query and count
        // that tests Status <> 1.
        cv.put("Status", 1);
        // Matches on ForecastID and the server's "ConsignCode" value as Barcode, not on TaskID, so
        // the same barcode under that forecast is marked uploaded in every task.
        DbUtils.getDb().update("OutDetail", cv, "ForecastID = ? and Barcode = ?",
                new String[]{map.get("ForecastID"), map.get("ConsignCode")});
    }

    /**
     * 获取已上传条码数量
     */
    public int getUploadCount(String taskID) {
        // Counts active (IfDel = 0), uploaded (Status = 1), unfinished (FinishStatus = 0) scans;
        // e.g. 5 rows with 3 uploaded active, 1 pending active and 1 cancelled give 3.
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) from OutDetail where TaskID = ? and Status = 1 and IfDel = 0  and FinishStatus = 0", new String[]{taskID});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取扫描总数量
     */
    public int getScanCount(String taskID) {
        // Counts every active unfinished scan regardless of upload state; with the same 5 rows
        // this gives 4.
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) from OutDetail where TaskID = ? and IfDel = 0 and FinishStatus = 0", new String[]{taskID});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取扫描总取消数量
     */
    public int getDelCount(String taskID) {
        // Counts cancelled scans of the current batch; with the same 5 rows this gives 1.
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) from OutDetail where TaskID = ? and IfDel = 1 and FinishStatus = 0", new String[]{taskID});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 获取任务内所有包括取消未完成的条码
     */
    public List<Map<String, String>> selectThisBarcode(String taskID) {
        List<Map<String, String>> list = new ArrayList<>();
        // Includes cancelled rows (any IfDel) but only the unfinished batch; ForecastID and IsScan
        // are not copied into the maps.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutDetail where TaskID = ? and FinishStatus = 0", new String[]{taskID});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Map<String, String> mapResult = new HashMap<>();
                mapResult.put("TaskID", cursor.getString(0));
                mapResult.put("EndStationID", cursor.getString(2));
                mapResult.put("EndStationName", cursor.getString(3));
                mapResult.put("Barcode", cursor.getString(4));
                mapResult.put("OperTime", cursor.getString(5));
                mapResult.put("IfDel", cursor.getString(6));
                mapResult.put("Status", cursor.getString(7));

                list.add(mapResult);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获取任务内全部条码
     */
    public List<Map<String, String>> selectAllBarcode(String taskID) {
        List<Map<String, String>> list = new ArrayList<>();
        // No IfDel or FinishStatus filter, so finished batches are listed too until clearOut
        // removes them.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutDetail where TaskID = ?", new String[]{taskID});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Map<String, String> mapResult = new HashMap<>();
                mapResult.put("TaskID", cursor.getString(0));
                mapResult.put("EndStationID", cursor.getString(2));
                mapResult.put("EndStationName", cursor.getString(3));
                mapResult.put("Barcode", cursor.getString(4));
                mapResult.put("OperTime", cursor.getString(5));
                mapResult.put("IfDel", cursor.getString(6));
                mapResult.put("Status", cursor.getString(7));
                mapResult.put("IsScan",cursor.getString(9));
                list.add(mapResult);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 插入任务扫描状态
     */
    public void insertScanStatus(String TaskID, int ScanStatus) {
        // Inserts without checking for an existing row; selectScanStatus reads only the first
        // match if several exist.
        ContentValues cv = new ContentValues();
        cv.put("TaskID", TaskID);
        cv.put("ScanStatus", ScanStatus);
        DbUtils.getDb().insert("TaskScanStatus", null, cv);
    }

    /**
     * 删除任务扫描状态
     */
    public void deleteScanStatus(String TaskID, int ScanStatus) {
        ContentValues cv = new ContentValues();
        cv.put("TaskID", TaskID);
        cv.put("ScanStatus", ScanStatus);
        // Removes only the row whose TaskID and ScanStatus both match; the status is bound as its
        // decimal string, e.g. 1 becomes "1".
        DbUtils.getDb().delete("TaskScanStatus", "TaskID = ? and ScanStatus = ?", new String[]{TaskID, ScanStatus + ""});
    }

    /**
     * 获取任务扫描状态
     */
    public int selectScanStatus(String TaskID) {
        // Returns the ScanStatus of the first row for the task, or 0 when there is none.
        Cursor cursor = DbUtils.getDb().rawQuery("select ScanStatus from TaskScanStatus where TaskID = ?", new String[]{TaskID});
        int status = 0;
        if (cursor.moveToNext()) {
            status = cursor.getInt(0);
        }
        cursor.close();
        return status;
    }

    /**
     * 插入正在上传标识
     */
    public void insertUploadStatus() {
        ContentValues cv = new ContentValues();
        // The reserved TaskID "-101" with ScanStatus 2 is the upload-in-progress marker read by
        // selectUploadStatus.
        cv.put("TaskID", "-101");
        cv.put("ScanStatus", 2);
        DbUtils.getDb().insert("TaskScanStatus", null, cv);
    }

    /**
     * 删除正在上传标识
     */
    public void deleteUploadStatus() {
        // Removes every marker row, so repeated insertUploadStatus calls are all cleared at once.
        DbUtils.getDb().delete("TaskScanStatus", "TaskID = ?", new String[]{"-101"});
    }

    /**
     * 获取正在上传标识
     */
    public int selectUploadStatus() {
        // Returns 2 while the marker row exists and 0 otherwise.
        Cursor cursor = DbUtils.getDb().rawQuery("select ScanStatus from TaskScanStatus where TaskID = ?", new String[]{"-101"});
        int status = 0;
        if (cursor.moveToFirst()) {
            status = cursor.getInt(0);
        }
        cursor.close();
        return status;
    }

    /**
     * 将任务内未完成的条码标记为已完成
     */
    public void updateOver(String taskID) {
        ContentValues cv = new ContentValues();
        // Closing a batch sets FinishStatus to 1, which removes its rows from the count methods
        // and selectThisBarcode and lets clearOut purge them after two days.
        cv.put("FinishStatus", 1);
        // Only rows still at 0 are touched, so already finished rows keep their state.
        DbUtils.getDb().update("OutDetail", cv, "TaskID = ? and FinishStatus = 0", new String[]{taskID});
    }

    /**
     * 清理出库相关数据
     */
    public void clearOut() {
        // Deletes tasks that have no barcode still waiting for upload, which includes tasks with
        // no OutDetail rows at all; it runs before the detail purges, so tasks emptied by them are
        // removed on a later call.
        String sql = "delete from OpTask where ID not in (select TaskID from OutDetail where Status <> 1)";
        DbUtils.getDb().execSQL(sql);
        // Finished rows older than two days by local time are dropped; OperTime must be in a form
        // SQLite's datetime() parses, otherwise it yields NULL and the row is kept.
        sql = "delete from OutDetail where datetime(OperTime) < datetime('now','localtime','-2 day') and FinishStatus = 1";
        DbUtils.getDb().execSQL(sql);
        // Uploaded rows older than five days are dropped even when their batch is not finished.
        sql = "delete from OutDetail where datetime(OperTime) < datetime('now','localtime','-5 day') and Status = 1";
        DbUtils.getDb().execSQL(sql);
        // Scan-status rows older than ten days by InsertTime are dropped, which can include the
        // upload marker row.
        sql = "delete from TaskScanStatus where datetime(InsertTime) < datetime('now','localtime','-10 day')";
        DbUtils.getDb().execSQL(sql);

    }

    //始发分组
    public List<OpTask> CheckGroupbyStar(String StationID) {
        // Groups pending barcodes (Status other than "1") of '始发出库' tasks at the given station by
        // ForecastID and next station, one OpTask per group with its row count in Number.
        List<OpTask> resultList = new ArrayList<>();
        // The TaskType condition in WHERE discards detail rows without a matching task, so the
        // LEFT JOIN behaves like an inner join here.
        Cursor cursor = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName ,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID = ? and Status <> ? and TaskType = ? group by a.ForecastID,NextStationName",
                new String[]{StationID, "1", "始发出库"});
        while (cursor.moveToNext()) {
            String ForecastID = cursor.getString(0);
            // The value set as next station name is the detail row's EndStationName, while the
            // grouping uses the task's NextStationName.
            String NextStationName = cursor.getString(1);
            String LineName = cursor.getString(2);
            int count = cursor.getInt(3);
            OpTask opTask = new OpTask();
            opTask.setNumber(count + "");
            opTask.setForecastID(ForecastID);
            opTask.setNextStationName(NextStationName);
            opTask.setLineName(LineName);
            resultList.add(opTask);
        }
        cursor.close();

        return resultList;
    }

    public int CheckSFnum(String StationID) {
        //始发单号
        int num = 0;
        // Counts pending '始发出库' barcodes, not distinct forecasts; an aggregate without GROUP BY
        // returns exactly one row, so the loop runs once and gives 0 when nothing matches.
        Cursor cursor1 = DbUtils.getDb().rawQuery("select count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID = ? and Status <> ? and TaskType = ? ",
                new String[]{StationID, "1", "始发出库"});
        while (cursor1.moveToNext()) {
            int count = cursor1.getInt(0);
            num = count;
        }
        cursor1.close();
        return num;

    }

    //始发单笔
    public List<OpTask> Checkallstar(String StationID, String ForecastID, String NextStationName) {
        List<OpTask> list = new ArrayList<>();
        // Narrows the '始发出库' count to one ForecastID and next-station name; without GROUP BY this
        // aggregate always returns one row.
        Cursor cursor2 = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID = ? and Status <> ? and TaskType = ? and a.ForecastID = ? and NextStationName = ?",
                new String[]{StationID, "1", "始发出库", ForecastID, NextStationName});

        // Because one row always comes back, the list always holds one OpTask; with no match its
        // Number is "0" and its other fields are null.
        if (cursor2.moveToNext()) {
            String ForecastID1 = cursor2.getString(0);
            String NextStationName1 = cursor2.getString(1);
            String LineName = cursor2.getString(2);
            int count = cursor2.getInt(3);
            String taskType = cursor2.getString(4);
            OpTask opTask = new OpTask();
            opTask.setNumber(count + "");
            opTask.setForecastID(ForecastID1);
            opTask.setNextStationName(NextStationName1);
            opTask.setLineName(LineName);
            list.add(opTask);
        }
        cursor2.close();
        return list;
    }

    //节点分组
    public List<OpTask> CheckGroupbyNode(String StationID) {
        List<OpTask> list = new ArrayList<>();
        // Same grouping as CheckGroupbyStar for tasks whose TaskType is '节点出库'.
        Cursor cursor2 = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ? group by a.ForecastID,NextStationName",
                new String[]{StationID, "1", "节点出库"});
        while (cursor2.moveToNext()) {
            String ForecastID1 = cursor2.getString(0);
            String NextStationName1 = cursor2.getString(1);
            String LineName = cursor2.getString(2);
            int count = cursor2.getInt(3);
            OpTask opTask = new OpTask();
            opTask.setNumber(count + "");
            opTask.setForecastID(ForecastID1);
            opTask.setNextStationName(NextStationName1);
            opTask.setLineName(LineName);
            list.add(opTask);

        }
        cursor2.close();
        return list;

    }

    public int CheckNONUM(String StationID) {
        //有几单节点
        int num = 0;
        // Pending '节点出库' barcode count; the single aggregate row makes this 0 when none match.
        Cursor cursor3 = DbUtils.getDb().rawQuery("select count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ? ",
                new String[]{StationID, "1", "节点出库"});
        while (cursor3.moveToNext()) {
            int count = cursor3.getInt(0);
            num = count;
        }
        cursor3.close();
        return num;

    }

    //配货分组
    public List<OpTask> CheckGroupbyCar(String StationID) {
        List<OpTask> list = new ArrayList<>();
        // Same grouping as CheckGroupbyStar for tasks whose TaskType is '配货出库'.
        Cursor cursor4 = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ?  group by a.ForecastID,NextStationName",
                new String[]{StationID, "1", "配货出库"});

        while (cursor4.moveToNext()) {
            String ForecastID1 = cursor4.getString(0);
            String NextStationName1 = cursor4.getString(1);
            String LineName = cursor4.getString(2);
            int count = cursor4.getInt(3);
            OpTask opTask = new OpTask();
            opTask.setNumber(count + "");
            opTask.setForecastID(ForecastID1);
            opTask.setNextStationName(NextStationName1);
            opTask.setLineName(LineName);
            list.add(opTask);

        }
        cursor4.close();
        return list;

    }

    public int CheckPHnum(String StationID) {
        // Pending '配货出库' barcode count, computed the same way as CheckSFnum and CheckNONUM.
        int num = 0;
        //有几单配货
        Cursor cursor5 = DbUtils.getDb().rawQuery("select count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ?  ",
                new String[]{StationID, "1", "配货出库"});
        // Reads the one aggregate row; the TaskType column selected alongside the count is not
        // used.
        while (cursor5.moveToNext()) {
            int count = cursor5.getInt(0);
            num = count;
        }
        cursor5.close();
        return num;

    }

}
