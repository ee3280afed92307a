/*
 * Reads and writes the local SQLite tables behind outbound scanning, all through the handle from
 * DbUtils.getDb(). LineInfo, Bas_CodeTable, LineType and Company lookups feed selection lists as
 * name-to-ID maps, tasks are kept in OpTask, and each scanned barcode becomes an OutDetail row.
 * Each OutDetail row carries three flags: Status, which the update methods set to 0 (not
 * uploaded), 2 (uploading) or 1 (uploaded); IfDel, which marks voided rows; and FinishStatus,
 * which marks rows closed by updateOver. Insert, delete, void and restore keep each code paired
 * with its 12/15-character counterpart. TaskScanStatus holds per-task scan state plus a reserved
 * '-101' row for an upload in progress, and clearOut prunes old rows.
 */
package com.bridanex.ztfbos.out;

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
import com.bridanex.ztfbos.util.LogUtil;
import com.bridanex.ztfbos.util.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the shared instance, so every method reads the database afresh and returns
 * new collections that callers may modify.
 */
public class OutFirstDao {

    /**
     * Lazily created single instance; insertBarcode also reaches selectBarcode through it rather
     * than through this.
     */
    private static OutFirstDao instance = null;

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static OutFirstDao getInstance() {
        if (instance == null)
            instance = new OutFirstDao();
        return instance;
    }

    //获取运输方式
    public Map<String, String> getTransportMode() {
        // LinkedHashMap keeps the database's row order, so a spinner built from the keys shows
        // modes in query order.
        Map<String, String> mapTransType = new LinkedHashMap<>();
        // Only modes used by at least one live LineInfo row whose LineType is not '配货' are
        // returned; the subquery's DISTINCT avoids repeats from many lines sharing a mode.
        Cursor cursor = DbUtils.getDb().rawQuery("SELECT * FROM Bas_CodeTable " +
                "WHERE CodeDicID = 'TransportMode' " +
                "AND ElseValue IN " +
                "(SELECT DISTINCT TransportMode FROM LineInfo where ifDel = 0 and LineType <> '配货')", null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                SelectItem item = new SelectItem();
                // Keys are column 1 and values column 8 of SELECT *, so the mapping depends on
                // Bas_CodeTable's physical column order; a repeated column-1 value keeps only the
                // last row's column 8.
                mapTransType.put(cursor.getString(1), cursor.getString(8));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapTransType;
    }

    //获取运输方式
    public Map<String, String> getCompanyTransportMode() {
        // Same lookup as getTransportMode, but keeps only modes used by '配货' lines, so the two
        // methods split the modes by line type.
        Map<String, String> mapTransType = new LinkedHashMap<>();
        Cursor cursor = DbUtils.getDb().rawQuery("SELECT * FROM Bas_CodeTable " +
                "WHERE CodeDicID = 'TransportMode' " +
                "AND ElseValue IN " +
                "(SELECT DISTINCT TransportMode FROM LineInfo where ifDel = 0 and LineType = '配货')", null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                SelectItem item = new SelectItem();
                mapTransType.put(cursor.getString(1), cursor.getString(8));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapTransType;
    }

    //获取线路类型
    public Map<String, String> getLineType(String LineMode) {
        Map<String, String> mapLineType = new LinkedHashMap<>();
        // The mode is passed as a bound argument; String.valueOf turns a null LineMode into the
        // text "null", which then matches only a literal "null" mode.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from LineType where ItemValue in (SELECT DISTINCT LineType " +
                "FROM LineInfo where ifDel = 0 and TransportMode = ?)", new String[]{String.valueOf(LineMode)});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String s = cursor.getString(1);
                //剔除配货线路类型
                if (!s.contains("配货")){
                    // Maps the display label (column 1) to the item value (column 0), the value
                    // later passed to getLine as LineType.
                    mapLineType.put(cursor.getString(1), cursor.getString(0));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mapLineType;
    }

    //获取线路信息
    public Map<String, String> getLine(String LineMode, String LineType) {
        Map<String, String> line = new LinkedHashMap<>();
        // Grouping by LineCode yields one row per code. The substr test keeps only lines whose
        // code begins with their own start station ID, e.g. StartStationID 'A01' keeps 'A01-07'
        // and drops 'B02-07'.
        Cursor cursor = DbUtils.getDb().query("LineInfo", new String[]{"LineCode", "LineName", "LineID"},
                "TransportMode = ? and LineType= ? and ifDel = 0 and LineType <> '配货' and substr(LineCode,1,length(StartStationID))==StartStationID",
                new String[]{LineMode, LineType}, "LineCode", null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // The value packs two fields as 'LineCode$LineID', e.g. 'A01-07$15', so callers
                // must split on '$'. Two lines with the same LineName collide, and the later row's
                // value replaces the earlier one while keeping the first position.
                line.put(cursor.getString(1), cursor.getString(0) + "$" + cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return line;
    }
    //获取线路信息
    public Map<String, String> getCompanyLine(String LineMode) {
        Map<String, String> line = new LinkedHashMap<>();
        // Mirror of getLine for '配货' lines, filtered by transport mode only since that line type
        // is fixed.
        Cursor cursor = DbUtils.getDb().query("LineInfo", new String[]{"LineCode", "LineName", "LineID"},
                "TransportMode = ? and ifDel = 0 and LineType == '配货' and substr(LineCode,1,length(StartStationID))==StartStationID",
                new String[]{LineMode}, "LineCode", null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Same 'LineCode$LineID' packing as getLine.
                line.put(cursor.getString(1), cursor.getString(0) + "$" + cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return line;
    }

    //获取发出信息
    public Map<String, String> getNext(String LineCode) {

        Map<String, String> nextStation = new LinkedHashMap<>(16);
        // A line code can have several LineInfo rows, one per end station, so this returns every
        // destination reachable on that line, excluding '配货' lines.
        Cursor cursor = DbUtils.getDb().query("LineInfo", new String[]{"EndStationID", "EndStationName"},
                "LineCode= ? and ifDel = 0 and LineType <> '配货'", new String[]{LineCode}, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Keyed by EndStationName with the station ID as value; equal names with different
                // IDs keep only the last ID read.
                nextStation.put(cursor.getString(1), cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return nextStation;
    }

    /**
     * 获取所有线路的终点站
     */
    public List<StationBean> getNextNews() {
        List<StationBean> nextStationList = new ArrayList<>();
        // The GROUP BY clause is written inside the selection string, and the query builder
        // appends that string unchanged after WHERE. The result is one station per EndStationID
        // across all non-deleted lines, whatever their type.
        Cursor cursor = DbUtils.getDb().query("LineInfo", new String[]{"EndStationID", "EndStationName"},
                " ifDel = 0 group  by EndStationID", new String[]{}, null, null, null);
        // moveToNext starts before the first row, so this loop visits every row and simply skips
        // the body when there are none.
        while (cursor.moveToNext()) {
            String EndStationID = cursor.getString(0);
            String EndStationName = cursor.getString(1);
            StationBean stationBean = new StationBean();
            stationBean.setStationNanme(EndStationName);
            stationBean.setStationID(EndStationID);
            nextStationList.add(stationBean);
        }
        cursor.close();
        return nextStationList;
    }

    //获取发出信息
    public Map<String, String> getCompanyNext(String LineCode) {
        // Unlike getNext this uses a HashMap, so the returned stations come back in no particular
        // order.
        Map<String, String> nextStation = new HashMap<>(16);
        Cursor cursor = DbUtils.getDb().query("LineInfo", new String[]{"EndStationID", "EndStationName"},
                "LineCode= ? and ifDel = 0 and LineType == '配货'",
                new String[]{LineCode}, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                nextStation.put(cursor.getString(1), cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return nextStation;
    }

    /**
     * 获取配货公司
     */

    public Map<String, String> getCompany() {
        Map<String, String> stringMap = new HashMap<>(16);
        // Reads the whole Company table with no filter; the map is name to company ID, and
        // duplicate names keep the last ID.
        Cursor cursor = DbUtils.getDb().query("Company", new String[]{"ConfigCompID", "ConfigCompName"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                stringMap.put(cursor.getString(1), cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return stringMap;
    }


    //插入任务
    public void insertTask(Map<String, String> mapTask) {
        // Every column comes straight from the map, and any missing key stores SQL NULL. The map's
        // "SN" key feeds the "Sn" column and "TansportMode" is spelled the same way in key and
        // column.
        ContentValues Cv = new ContentValues();
        Cv.put("ID", mapTask.get("ID"));
        Cv.put("StationID", mapTask.get("StationID"));
        Cv.put("StationName", mapTask.get("StationName"));
        Cv.put("Operator", mapTask.get("Operator"));
        Cv.put("OperDate", mapTask.get("OperDate"));
        Cv.put("TaskState", mapTask.get("TaskState"));
        Cv.put("ForecastID", mapTask.get("ForecastID"));
        Cv.put("IfDel", mapTask.get("IfDel"));
        Cv.put("LastUpdateDate", mapTask.get("LastUpdateDate"));
        Cv.put("TaskType", mapTask.get("TaskType"));
        Cv.put("LineCode", mapTask.get("LineCode"));
        Cv.put("LineName", mapTask.get("LineName"));
        Cv.put("LineID", mapTask.get("LineID"));
        Cv.put("TansportMode", mapTask.get("TansportMode"));
        Cv.put("LineType", mapTask.get("LineType"));
        Cv.put("NextStationID", mapTask.get("NextStationID"));
        Cv.put("NextStationName", mapTask.get("NextStationName"));
        Cv.put("IsAddTruck", mapTask.get("IsAddTruck"));
        Cv.put("ConfigBillID", mapTask.get("ConfigBillID"));
        Cv.put("ConfigCompany", mapTask.get("ConfigCompany"));
        Cv.put("ConfigCompanyID", mapTask.get("ConfigCompanyID"));
        Cv.put("Sn", mapTask.get("SN"));

        //插入新任务
        Cursor cursorFind = DbUtils.getDb().query("OpTask", null, "ID=?",
                new String[]{mapTask.get("ID")}, null, null, null);
        // Replaces an existing task with the same ID instead of adding a second row, so calling
        // this twice with one ID leaves only the newer values.
        if (cursorFind.moveToFirst()) {
            //已存在则先删除再插入
            DbUtils.getDb().delete("OpTask", "ID=?", new String[]{mapTask.get("ID")});
        }
        cursorFind.close();
        DbUtils.getDb().insert("OpTask", null, Cv);
    }

    /**
     * 批量插入
     */
    public void insertManyTask(List<Map<String, String>> mapTasks){

        // Same per-row logic as insertTask, but all deletes and inserts share one transaction, so
        // they become visible together and avoid a commit per task.
        SQLiteDatabase db = DbUtils.getDb();
        Cursor cursorFind;
        db.beginTransaction();

        // Tasks are processed in list order, so a duplicate ID later in the list replaces the
        // earlier one.
        for (Map<String, String> mapTask : mapTasks) {
            ContentValues Cv = new ContentValues();
            Cv.put("ID", mapTask.get("ID"));
            Cv.put("StationID", mapTask.get("StationID"));
            Cv.put("StationName", mapTask.get("StationName"));
            Cv.put("Operator", mapTask.get("Operator"));
            Cv.put("OperDate", mapTask.get("OperDate"));
            Cv.put("TaskState", mapTask.get("TaskState"));
            Cv.put("ForecastID", mapTask.get("ForecastID"));
            Cv.put("IfDel", mapTask.get("IfDel"));
            Cv.put("LastUpdateDate", mapTask.get("LastUpdateDate"));
            Cv.put("TaskType", mapTask.get("TaskType"));
            Cv.put("LineCode", mapTask.get("LineCode"));
            Cv.put("LineName", mapTask.get("LineName"));
            Cv.put("LineID", mapTask.get("LineID"));
            Cv.put("TansportMode", mapTask.get("TansportMode"));
            Cv.put("LineType", mapTask.get("LineType"));
            Cv.put("NextStationID", mapTask.get("NextStationID"));
            Cv.put("NextStationName", mapTask.get("NextStationName"));
            Cv.put("IsAddTruck", mapTask.get("IsAddTruck"));
            Cv.put("ConfigBillID", mapTask.get("ConfigBillID"));
            Cv.put("ConfigCompany", mapTask.get("ConfigCompany"));
            Cv.put("ConfigCompanyID", mapTask.get("ConfigCompanyID"));
            Cv.put("Sn", mapTask.get("SN"));

            //插入新任务
            cursorFind = db.query("OpTask", null, "ID=?",
                    new String[]{mapTask.get("ID")}, null, null, null);
            if (cursorFind.moveToFirst()) {
                //已存在则先删除再插入
            db.delete("OpTask", "ID=?", new String[]{mapTask.get("ID")});
            }
            cursorFind.close();
            db.insert("OpTask", null, Cv);
        }
        // Marking the transaction successful before endTransaction is what commits it;
        // endTransaction without this mark rolls every row back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    //根据索引获取任务
    public List<OpTask> getTasks(Map<String, String> mapParams) {
        List<OpTask> listTasks = new ArrayList<>();
        // Tasks are always limited to the logged-in user's station, read from the app-wide user
        // info.
        String StationID = AppContext.getInstance().getUserInfo().getStationID();
        String Index = mapParams.get("Index");
        String SN = mapParams.get("SN");
        String next = mapParams.get("Next");
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();
        // The query is built piece by piece and its bound arguments are appended in the same
        // order, so each '?' lines up with its entry in args.
        sql.append("select * from OpTask where StationID = ?");
        args.add(String.valueOf(StationID));

        // Index '3' is the only value that skips the Sn filter. With any other Index a missing SN
        // binds as the text "null" via String.valueOf.
        if (!"3".equals(Index)) {
            sql.append(" and sn = ?");
            args.add(String.valueOf(SN));
        }
        if (!TextUtils.isEmpty(next)) {
            // instr(...) != 0 is a substring test. For example, Next 'North' matches a
            // NextStationName of 'North Hub'.
            sql.append(" and instr(NextStationName,?)!=0");
            args.add(next);
        }
        // Index '5' drops tasks whose TaskType contains '配货', and Index '7' drops those containing
        // '节点'; other Index values add no type filter.
        if ("5".equals(Index)) {
            sql.append(" and instr(TaskType,'配货')==0");
        }
        if ("7".equals(Index)) {
            sql.append(" and instr(TaskType,'节点')==0");
        }
        Cursor cursor = DbUtils.getDb().rawQuery(sql.toString(), args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                OpTask task = new OpTask();
                // Columns are read by position, so this relies on OpTask's column order matching
                // the insert order in insertTask; the Sn column is not read back.
                task.setID(cursor.getString(0));
                task.setStationID(cursor.getString(1));
                task.setStationName(cursor.getString(2));
                task.setOperator(cursor.getString(3));
                task.setOperDate(cursor.getString(4));
                // TaskState, IfDel and IsAddTruck are read as integers, and a NULL there becomes 0
                // through Cursor.getInt.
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
                listTasks.add(task);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return listTasks;
    }

    //根据主任务获取一个任务
    public OpTask getTask(String TaskID) {
        // Looks a task up by primary key; insertTask's delete-then-insert keeps at most one row
        // per ID.
        Cursor cursor = DbUtils.getDb().query("OpTask", null, "ID = ?",
                new String[]{TaskID}, null, null, null);
        if (cursor.moveToFirst()) {
            OpTask task = new OpTask();
            // The ID is taken from the argument rather than column 0, since the WHERE clause
            // already matched it.
            task.setID(TaskID);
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
            cursor.close();
            return task;
        }
        cursor.close();
        // Returns null when no task has this ID, so callers must check before use.
        return null;
    }

    //判断条码是否有效获取条码全部信息
    public Map<String, String> selectBarcode(Pair<String, String> pairParams) {
        Map<String, String> mapBarcode = new HashMap<>(16);
        // pairParams.first is the ForecastID and pairParams.second the barcode; only the first
        // matching row is read.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutDetail where ForecastID = ? and Barcode = ?", new String[]{pairParams.first,
                pairParams.second});
        if (cursor.moveToFirst()) {
            mapBarcode.put("TaskID", cursor.getString(0));
            mapBarcode.put("ForecastID", cursor.getString(1));
            mapBarcode.put("EndStationID", cursor.getString(2));
            mapBarcode.put("Barcode", cursor.getString(4));
            mapBarcode.put("IfDel", cursor.getString(6));
            mapBarcode.put("Status", cursor.getString(7));
        }
        cursor.close();
        // An empty map means the barcode is not recorded for that forecast, and insertBarcode
        // relies on isEmpty for this test.
        return mapBarcode;
    }

    //统计已扫描的回单数量
    public int countHasSweptTheReceiptNum(String forecastID) {
        List<String> numlist = new ArrayList<>();
        // Counts codes that start with 'H'. SQLite LIKE ignores ASCII case, so an 'h' prefix is
        // counted too.
        Cursor cursor = DbUtils.getDb().rawQuery("select Barcode from OutDetail where ForecastID = ? and Barcode like 'H%'", new String[]{forecastID});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                numlist.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Collects every matching code into a list only to return its size; an unmatched forecast
        // gives 0.
        return numlist.size();
    }

    //插入出库预警信息
    public void insertOutWarningBarcode(Map<String, String> mapBarcode) {

        ContentValues cv = new ContentValues();
        cv.put("TaskID", mapBarcode.get("TaskID"));
        cv.put("ForecastID", mapBarcode.get("ForecastID"));
        // The map's EndStationID is stored in the NextStationID column, and
        // selectOutWarningBarcode matches on that same pairing.
        cv.put("NextStationID", mapBarcode.get("EndStationID"));//发出站
        cv.put("LocationStationID", mapBarcode.get("LocationStationID"));//定位站
        cv.put("ConsignID", mapBarcode.get("ConsignID"));
        DbUtils.getDb().insert("OutWarning", null, cv);

    }

    //查询预警条码是否未记录，未记录返回true
    public boolean selectOutWarningBarcode(String consignID, Map<String, String> mapBarcode) {
        Map<String, String> OutWarningMap = new HashMap<>(16);
        // Looks for a warning row with the same five key values; consignID comes as a separate
        // argument while insertOutWarningBarcode takes it from the map's ConsignID key.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutWarning where TaskID = ? and ForecastID = ? and NextStationID = ? and LocationStationID = ? and ConsignID = ? limit 1",
                new String[]{mapBarcode.get("TaskID"),
                        mapBarcode.get("ForecastID"),
                        mapBarcode.get("EndStationID"),
                        mapBarcode.get("LocationStationID"),
                        consignID});
        if (cursor.moveToFirst()) {
            OutWarningMap.put("ConsignID", cursor.getString(0));
            OutWarningMap.put("LocationStationID", cursor.getString(1));
            OutWarningMap.put("NextStationID", cursor.getString(2));
            OutWarningMap.put("TaskId", String.valueOf(cursor.getInt(3)));
            OutWarningMap.put("ForecastID", cursor.getString(4));
        }
        cursor.close();
        // The values copied from the row are only used to test emptiness, so the result is true
        // exactly when no matching warning exists yet.
        return OutWarningMap.isEmpty();
    }

    //插入条码，需要时同步维护12位母单号与15位子单号
    public void insertBarcode(Map<String, String> mapBarcode, boolean checkSubListNum) {
        // When checkSubListNum is true, Barcode must be non-null, because its length is read
        // straight away.
        if (checkSubListNum) {
            String s = mapBarcode.get("Barcode");
            // A 15-character code ending in '001' has a 12-character counterpart. For example,
            // '123456789012001' pairs with '123456789012'.
            if (s.length() == 15) {
                if (s.endsWith("001")) {
                    String subsBarcode = s.substring(0, 12);
                    //判断有没有
                    Pair<String, String> stringStringPair = new Pair<>(mapBarcode.get("ForecastID"), subsBarcode);
                    // Checks whether the counterpart already exists under the same forecast before
                    // deciding to insert or update it.
                    Map<String, String> subsMap = OutFirstDao.getInstance().selectBarcode(stringStringPair);
                    if (subsMap.isEmpty()) {
                        // The counterpart row copies every field of the scanned row except
                        // Barcode, so both share task, station, status and scan flags.
                        Map<String, String> mapDetail = new HashMap<>(16);
                        mapDetail.put("TaskID", mapBarcode.get("TaskID"));
                        mapDetail.put("ForecastID", mapBarcode.get("ForecastID"));
                        mapDetail.put("EndStationID", mapBarcode.get("EndStationID"));
                        mapDetail.put("EndStationName", mapBarcode.get("EndStationName"));
                        mapDetail.put("Barcode", subsBarcode);
                        mapDetail.put("OperTime", mapBarcode.get("OperTime"));
                        mapDetail.put("IfDel", mapBarcode.get("IfDel"));
                        mapDetail.put("Status", mapBarcode.get("Status"));
                        mapDetail.put("IsScan", mapBarcode.get("IsScan"));
                        insertBarcode(mapDetail);
                    } else {
                        // If the counterpart exists, updateBarcode overwrites its fields with the
                        // scanned row's values. That update matches on barcode alone, so copies
                        // under other tasks change too.
                        updateBarcode(mapBarcode, subsBarcode);
                    }
                }
            } else {
                // Codes of any length other than 15 that do not start with 'H' get a counterpart
                // made by appending '001'. For example, '123456789012' pairs with
                // '123456789012001'. A 15-character code not ending in '001' gets no counterpart.
                if (!s.startsWith("H")) {
                    String add = s + "001";
                    //判断有没有
                    Pair<String, String> stringStringPair = new Pair<>(mapBarcode.get("ForecastID"), add);
                    Map<String, String> subsMap = OutFirstDao.getInstance().selectBarcode(stringStringPair);
                    if (subsMap.isEmpty()) {
                        Map<String, String> mapDetail = new HashMap<>(16);
                        mapDetail.put("TaskID", mapBarcode.get("TaskID"));
                        mapDetail.put("ForecastID", mapBarcode.get("ForecastID"));
                        mapDetail.put("EndStationID", mapBarcode.get("EndStationID"));
                        mapDetail.put("EndStationName", mapBarcode.get("EndStationName"));
                        mapDetail.put("Barcode", add);
                        mapDetail.put("OperTime", mapBarcode.get("OperTime"));
                        mapDetail.put("IfDel", mapBarcode.get("IfDel"));
                        mapDetail.put("Status", mapBarcode.get("Status"));
                        mapDetail.put("IsScan", mapBarcode.get("IsScan"));
                        insertBarcode(mapDetail);
                    } else {
                        updateBarcode(mapBarcode, add);
                    }
                }
            }
        }
        // The scanned row itself is always inserted last, even when it already exists, since
        // insertBarcode(Map) never checks for duplicates.
        insertBarcode(mapBarcode);

    }

    //插入条码
    public void insertBarcode(Map<String, String> mapBarcode) {
        ContentValues cv = new ContentValues();
        cv.put("TaskID", mapBarcode.get("TaskID"));
        cv.put("ForecastID", mapBarcode.get("ForecastID"));
        cv.put("EndStationID", mapBarcode.get("EndStationID"));
        cv.put("EndStationName", mapBarcode.get("EndStationName"));
        cv.put("Barcode", mapBarcode.get("Barcode"));
        cv.put("OperTime", mapBarcode.get("OperTime"));
        cv.put("IfDel", mapBarcode.get("IfDel"));
        cv.put("Status", mapBarcode.get("Status"));
        cv.put("IsScan", mapBarcode.get("IsScan"));
        DbUtils.getDb().insert("OutDetail", null, cv);
    }

    //删除条码
    public void deleteBarcode(Map<String, String> mapBarcode) {
        // Removes the scanned row for this task and end station first; the counterpart rule below
        // then removes its pair under the same task and station.
        DbUtils.getDb().delete("OutDetail", "TaskID = ? and Barcode = ? and EndStationID = ?",
                new String[]{mapBarcode.get("TaskID"), mapBarcode.get("Barcode"), mapBarcode.get("EndStationID")});
        String s = mapBarcode.get("Barcode");
        // A null or empty barcode skips the counterpart step, so only the first delete runs.
        if (!StringUtils.isNullOrEmpty(s)) {
            // Uses the same pairing rule as insertBarcode: '123456789012001' removes
            // '123456789012', and a non-'H' code of another length removes code + '001'.
            if (s.length() == 15) {
                if (s.endsWith("001")) {
                    String subsBarcode = s.substring(0, 12);
                    DbUtils.getDb().delete("OutDetail", "TaskID = ? and Barcode = ? and EndStationID = ?",
                            new String[]{mapBarcode.get("TaskID"), subsBarcode, mapBarcode.get("EndStationID")});
                }
            } else {
                if (!s.startsWith("H")) {
                    String add = s + "001";
                    DbUtils.getDb().delete("OutDetail", "TaskID = ? and Barcode = ? and EndStationID = ?",
                            new String[]{mapBarcode.get("TaskID"), add, mapBarcode.get("EndStationID")});
                }
            }
        }

    }

    //更新条码
    public void updateBarcode(Map<String, String> mapBarcode, String testBarcode) {
        // Rewrites every field except Barcode on all OutDetail rows whose code equals testBarcode,
        // regardless of task or forecast.
        DbUtils.getDb().execSQL("update OutDetail set TaskID =? ,ForecastID =? ,EndStationID =? ,EndStationName =? ,OperTime =? ,IfDel = ?,Status = ?,IsScan = ?" +
                        "where Barcode = ?",
                new String[]{mapBarcode.get("TaskID"), mapBarcode.get("ForecastID"), mapBarcode.get("EndStationID"),
                        mapBarcode.get("EndStationName"), mapBarcode.get("OperTime"), mapBarcode.get("IfDel"), mapBarcode.get("Status"), mapBarcode.get("IsScan"),
                        testBarcode});
    }

    //作废
    public void cancelBarcode(Map<String, String> mapBarcode) {
        // Voiding sets IfDel to 1 and resets Status and FinishStatus to 0. The row therefore
        // counts in getDelCount and is picked up again by the unuploaded queries so the change can
        // be sent.
        DbUtils.getDb().execSQL("update OutDetail set IfDel = 1,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                new String[]{mapBarcode.get("TaskID"), mapBarcode.get("Barcode"), mapBarcode.get("EndStationID")});
        String s = mapBarcode.get("Barcode");
        if (!StringUtils.isNullOrEmpty(s)) {
            // The counterpart is voided under the same task and station with the pairing rule from
            // insertBarcode.
            if (s.length() == 15) {
                if (s.endsWith("001")) {
                    String subsBarcode = s.substring(0, 12);
                    DbUtils.getDb().execSQL("update OutDetail set IfDel = 1,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                            new String[]{mapBarcode.get("TaskID"), subsBarcode, mapBarcode.get("EndStationID")});
                }
            } else {
                if (!s.startsWith("H")) {
                    String add = s + "001";
                    DbUtils.getDb().execSQL("update OutDetail set IfDel = 1,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                            new String[]{mapBarcode.get("TaskID"), add, mapBarcode.get("EndStationID")});
                }
            }
        }

    }

    //恢复
    public void recoverBarcode(Map<String, String> mapBarcode) {
        // Restoring clears IfDel and also resets Status to 0, so a restored row is uploaded again
        // even if it was uploaded before.
        DbUtils.getDb().execSQL("update OutDetail set IfDel = 0,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                new String[]{mapBarcode.get("TaskID"), mapBarcode.get("Barcode"), mapBarcode.get("EndStationID")});
        String s = mapBarcode.get("Barcode");
        if (!StringUtils.isNullOrEmpty(s)) {
            // The counterpart is restored by the same pairing rule, keeping both codes in step.
            if (s.length() == 15) {
                if (s.endsWith("001")) {
                    String subsBarcode = s.substring(0, 12);
                    DbUtils.getDb().execSQL("update OutDetail set IfDel = 0,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                            new String[]{mapBarcode.get("TaskID"), subsBarcode, mapBarcode.get("EndStationID")});
                }
            } else {
                if (!s.startsWith("H")) {
                    String add = s + "001";
                    DbUtils.getDb().execSQL("update OutDetail set IfDel = 0,Status = 0,FinishStatus = 0 where TaskID = ? and Barcode = ? and EndStationID = ?",
                            new String[]{mapBarcode.get("TaskID"), add, mapBarcode.get("EndStationID")});
                }
            }
        }


    }

    //获取未上传任务
    public List<String> getUnUploadTask() {
        List<String> TaskIDs = new ArrayList<>();

        // A distinct query returns each task ID once. The rule Status <> 1 covers both
        // not-uploaded (0) and uploading (2) rows. Rows whose Status is NULL fail the comparison
        // and are left out.
        Cursor cursor = DbUtils.getDb().query(true, "OutDetail", new String[]{"TaskID"},
                "Status <> 1 and " +
                        "TaskID in (select ID from OpTask where StationID = ?)",
                new String[]{AppContext.getInstance().getUserInfo().getStationID()},
                null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                TaskIDs.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return TaskIDs;
    }

    //获取一个任务的内部未上传数据
    public List<Map<String, String>> getUnUpload(String task) {
        List<Map<String, String>> list = new ArrayList<>();
        // Returns every row of the task not yet marked uploaded, including voided ones, so their
        // state can be sent.
        Cursor cursor = DbUtils.getDb().query("OutDetail", null, "TaskID = ? and Status <> 1", new String[]{task}, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Map<String, String> mapBarcode = new HashMap<>(16);
                mapBarcode.put("TaskID", cursor.getString(0));
                mapBarcode.put("ForecastID", cursor.getString(1));
                mapBarcode.put("EndStationID", cursor.getString(2));
                mapBarcode.put("EndStationName", cursor.getString(3));
                mapBarcode.put("Barcode", cursor.getString(4));
                mapBarcode.put("OperTime", cursor.getString(5));
                mapBarcode.put("IfDel", cursor.getString(6));
                mapBarcode.put("Status", cursor.getString(7));
                // IsScan comes from column 9, and column 8 is skipped, so this follows the
                // OutDetail column order.
                mapBarcode.put("IsScan", cursor.getString(9));
                list.add(mapBarcode);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }


    //获取已结束扫描待装车的任务
    public List<String> getUnCompleteTask() {
        List<String> tasks = new ArrayList<>();
        // Returns the first column of every TaskScanStatus row with no filter on ScanStatus, so
        // the row written by insertUploadStatus is included too.
        Cursor cursor = DbUtils.getDb().query(true, "TaskScanStatus", null,
                null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                tasks.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return tasks;
    }

    //标记条码为上传中
    public void updateUploading(Map<String, String> mapBarcode) {
        ContentValues values = new ContentValues();
        // Marks a row as in flight (2). It stays in the Status <> 1 queries until set to 1 or back
        // to 0.
        values.put("Status", 2);
        DbUtils.getDb().update("OutDetail", values, "TaskID = ? and EndStationID = ? and Barcode = ?",
                new String[]{mapBarcode.get("TaskID"), mapBarcode.get("EndStationID"), mapBarcode.get("Barcode")});
    }

    //标记条码为未上传（上传失败时）
    public void updateUnUpload(Map<String, String> mapBarcode) {
        ContentValues values = new ContentValues();
        // Puts a row back to 0 after a failed upload so the next pass picks it up.
        values.put("Status", 0);
        DbUtils.getDb().update("OutDetail", values, "TaskID = ? and EndStationID = ? and Barcode = ?",
                new String[]{mapBarcode.get("TaskID"), mapBarcode.get("EndStationID"), mapBarcode.get("Barcode")});
    }

    //标记条码为已上传
    public void updateUploadStatus(Map<String, String> stringMap) {
        ContentValues values = new ContentValues();
        values.put("Status", 1);
        // Keyed by forecast and code, not task. The code is read from the ConsignCode key, so
        // every task's row with that code and forecast is marked uploaded.
        DbUtils.getDb().update("OutDetail", values, "ForecastID = ? and Barcode = ?",
                new String[]{stringMap.get("ForecastID"), stringMap.get("ConsignCode")});
    }

    //查询任务已经上传的数据
    public int getUploadCount(String TaskID) {
        // Counts live (IfDel = 0), unfinished rows already uploaded. Paired with getScanCount, 10
        // scanned and 7 uploaded leave 3 still to send.
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) from OutDetail where TaskID = ? and Status = 1 and IfDel = 0  and FinishStatus = 0", new String[]{TaskID});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts live, unfinished rows of the task whatever their upload status; the task ID is logged
     * first.
     */
    public int getScanCount(String TaskID) {
        LogUtil.e(TaskID);
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) from OutDetail where TaskID = ? and IfDel = 0 and FinishStatus = 0", new String[]{TaskID});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts voided rows that have not been closed by updateOver.
     */
    public int getDelCount(String TaskID) {
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) from OutDetail where TaskID = ? and IfDel = 1 and FinishStatus = 0", new String[]{TaskID});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    //查询任务里面的所有条码
    public List<Map<String, String>> selectThisBarcode(String TaskID) {
        List<Map<String, String>> list = new ArrayList<>();
        // Only rows not yet closed by updateOver are returned; ForecastID and IsScan are not
        // copied into the maps.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutDetail where TaskID = ? and FinishStatus = 0", new String[]{TaskID});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Map<String, String> map = new HashMap<>(16);
                map.put("TaskID", cursor.getString(0));
                map.put("EndStationID", cursor.getString(2));
                map.put("EndStationName", cursor.getString(3));
                map.put("Barcode", cursor.getString(4));
                map.put("OperTime", cursor.getString(5));
                map.put("IfDel", cursor.getString(6));
                map.put("Status", cursor.getString(7));
                list.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    //查询该任务所有扫描过的母单号
    public List<String> selectAllBarcodeIndexNum(String taskID) {
        List<String> list = new ArrayList<>();
        // Trims each code of at least 12 characters to its first 12 and removes repeats, so
        // '123456789012' and '123456789012001' give one entry. Shorter codes are skipped.
        Cursor cursor = DbUtils.getDb().rawQuery("select Distinct substr(Barcode,1,12) Barcode from OutDetail where TaskID = ? and length(Barcode)>=12",
                new String[]{taskID});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                list.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    //查询任务里面的所有条码
    public List<Map<String, String>> selectAllBarcode(String TaskID) {
        List<Map<String, String>> list = new ArrayList<>();
        // Unlike selectThisBarcode, this includes rows already closed by updateOver and also
        // returns IsScan.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutDetail where TaskID = ?", new String[]{TaskID});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Map<String, String> map = new HashMap<>(16);
                map.put("TaskID", cursor.getString(0));
                map.put("EndStationID", cursor.getString(2));
                map.put("EndStationName", cursor.getString(3));
                map.put("Barcode", cursor.getString(4));
                map.put("OperTime", cursor.getString(5));
                map.put("IfDel", cursor.getString(6));
                map.put("Status", cursor.getString(7));
                map.put("IsScan", cursor.getString(9));
                list.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    //获取预报单下未作废的条码
    public List<String> selectAllScanBarcode(String forecastID) {
        List<String> list = new ArrayList<>();
        // Returns only the barcodes (column 4) of non-voided rows under the forecast, across all
        // tasks.
        Cursor cursor = DbUtils.getDb().rawQuery("select * from OutDetail where ForecastID = ? and IfDel = 0", new String[]{forecastID});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                list.add(cursor.getString(4));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    //插入扫描送货状态
    public void insertScanStatus(String TaskID, int Status) {
        ContentValues cv = new ContentValues();
        cv.put("TaskID", TaskID);
        cv.put("ScanStatus", Status);
        // selectScanStatus returns 0 both when no row exists and when the stored status is 0. In
        // either case the insert branch runs, and the update branch runs only for a non-zero
        // stored status.
        int resul = selectScanStatus(TaskID);
        if (resul != 0) {
            DbUtils.getDb().update("TaskScanStatus", cv, "TaskID = ?", new String[]{TaskID});
        } else {
            DbUtils.getDb().insert("TaskScanStatus", null, cv);
        }
    }

    //删除扫描送货状态
    public void deleteScanStatus(String TaskID, int Status) {
        ContentValues cv = new ContentValues();
        cv.put("TaskID", TaskID);
        cv.put("ScanStatus", Status);
        // The row is removed only when both task and status match; a different stored status
        // leaves it in place.
        DbUtils.getDb().delete("TaskScanStatus", "TaskID = ? and ScanStatus = ?", new String[]{TaskID, Status + ""});
    }

    //查询扫描送货状态
    public int selectScanStatus(String TaskID) {
        // Reads the first matching row and gives 0 when the task has no row.
        Cursor cursor = DbUtils.getDb().rawQuery("select ScanStatus from TaskScanStatus where TaskID = ?", new String[]{TaskID});
        int status = 0;
        if (cursor.moveToNext()) {
            status = cursor.getInt(0);
        }
        cursor.close();
        return status;
    }

    //开始上传
    public void insertUploadStatus() {
        ContentValues cv = new ContentValues();
        // Task ID '-101' is a reserved row shared by insertUploadStatus, deleteUploadStatus and
        // selectUploadStatus. It sits in the same table as real tasks, so it also shows up in
        // getUnCompleteTask.
        cv.put("TaskID", "-101");
        cv.put("ScanStatus", 2);
        DbUtils.getDb().insert("TaskScanStatus", null, cv);
    }

    //完成上传
    public void deleteUploadStatus() {
        // Deletes every '-101' row, so repeated calls to insertUploadStatus are all cleared at
        // once.
        DbUtils.getDb().delete("TaskScanStatus", "TaskID = ?", new String[]{"-101"});
    }

    //查询是否完成上传
    public int selectUploadStatus() {
        // Gives 2 while an upload row exists and 0 after deleteUploadStatus or before any upload.
        Cursor cursor = DbUtils.getDb().rawQuery("select ScanStatus from TaskScanStatus where TaskID = ?", new String[]{"-101"});
        int status = 0;
        if (cursor.moveToFirst()) {
            status = cursor.getInt(0);
        }
        cursor.close();
        return status;
    }

    //更新为完成
    public void updateOver(String taskid) {
        ContentValues cv = new ContentValues();
        cv.put("FinishStatus", 1);
        // Closes all open rows of the task. After this they drop out of the count and list methods
        // that require FinishStatus = 0, and clearOut can purge them after two days.
        DbUtils.getDb().update("OutDetail", cv, "TaskID = ? and FinishStatus = 0", new String[]{taskid});
    }

    /**
     * 清理过期的任务
     */
    public void clearOut() {
        //删除没有未上传条码的任务
        DbUtils.getDb().execSQL("delete from OpTask where ID not in" +
                " (select TaskID from OutDetail where Status <> 1)");
        //2天前已经完成的删除
        DbUtils.getDb().execSQL("delete from OutDetail where datetime(OperTime) < datetime('now','localtime','-2 day') and FinishStatus = 1");

        //5天前已上传的删除
        DbUtils.getDb().execSQL("delete from OutDetail where datetime(OperTime) < datetime('now','localtime','-5 day') and Status = 1");
        // Ages are measured from the device's local time. A timestamp that datetime() cannot parse
        // gives NULL, the comparison fails, and that row is kept.
        DbUtils.getDb().execSQL("delete from TaskScanStatus where datetime(InsertTime) < datetime('now','localtime','-10 day')");
    }

    /**
     * Groups unuploaded detail rows of '始发出库' tasks by forecast and destination, giving one entry
     * per group with its row count. The LEFT JOIN plus the TaskType filter drops detail rows whose
     * task is missing.
     */
    public List<OpTask> CheckGroupbyStar(String StationID) {
        List<OpTask> optask = new ArrayList<>();
        Cursor cursor = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName ,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID = ? and Status <> ? and TaskType = ? group by a.ForecastID,NextStationName",
                new String[]{StationID, "1", "始发出库"});
        while (cursor.moveToNext()) {

            String ForecastID = cursor.getString(0);
            // Column 1 is the detail row's EndStationName, stored on the OpTask as its next
            // station name for display.
            String NextStationName = cursor.getString(1);
            String LineName = cursor.getString(2);
            int sl = cursor.getInt(3);

            OpTask opTask = new OpTask();
            // The group's row count is carried as text in the Number field.
            opTask.setNumber(sl + "");
            opTask.setForecastID(ForecastID);
            opTask.setNextStationName(NextStationName);
            opTask.setLineName(LineName);
            optask.add(opTask);

        }
        cursor.close();
        return optask;
    }

    /**
     * Has the same filters as CheckGroupbyStar without grouping, so it equals the sum of that
     * method's group counts. An aggregate with no GROUP BY returns exactly one row, so the loop
     * reads once and gives 0 when nothing matches.
     */
    public int CheckSFnum(String StationID) {
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID = ? and Status <> ? and TaskType = ? ",
                new String[]{StationID, "1", "始发出库"});
        int sl = 0;
        while (cursor.moveToNext()) {


            sl = cursor.getInt(0);
        }
        cursor.close();
        return sl;
    }


    /**
     * Narrows the '始发出库' count to one forecast and one next station name. With no GROUP BY the
     * aggregate always returns one row, so the list always holds one entry. When nothing matches,
     * that entry's Number is "0" and its text fields are null.
     */
    public List<OpTask> Checkallstar(String StationID, String ForecastID, String starname) {
        List<OpTask> optask = new ArrayList<>();
        Cursor cursor = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID = ? and Status <> ? and TaskType = ? and a.ForecastID = ? and NextStationName = ?",
                new String[]{StationID, "1", "始发出库", ForecastID, starname});
        if (cursor.moveToNext()) {

            String Forecastid = cursor.getString(0);
            String NextStationName = cursor.getString(1);
            String LineName = cursor.getString(2);
            int sl = cursor.getInt(3);
            String TaskType = cursor.getString(4);
            OpTask opTask = new OpTask();
            opTask.setNumber(sl + "");
            opTask.setForecastID(Forecastid);
            opTask.setNextStationName(NextStationName);
            opTask.setLineName(LineName);
            optask.add(opTask);

        }
        cursor.close();
        return optask;

    }


    /**
     * Same grouping as CheckGroupbyStar for '节点出库' tasks, so the results can be compared side by
     * side.
     */
    public List<OpTask> CheckGroupbyNode(String StationID) {
        List<OpTask> optask = new ArrayList<>();
        Cursor cursor = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ? group by a.ForecastID,NextStationName",
                new String[]{StationID, "1", "节点出库"});
        while (cursor.moveToNext()) {

            String ForecastID = cursor.getString(0);
            String EndStationName = cursor.getString(1);
            String LineName = cursor.getString(2);
            int sl = cursor.getInt(3);
            OpTask opTask = new OpTask();
            opTask.setNumber(sl + "");
            opTask.setForecastID(ForecastID);
            opTask.setNextStationName(EndStationName);
            opTask.setLineName(LineName);
            optask.add(opTask);

        }
        cursor.close();
        return optask;

    }

    /**
     * Single-row total for '节点出库' tasks; it equals the sum of CheckGroupbyNode's counts and is 0
     * when nothing matches.
     */
    public int CheckNONUM(String StationID) {
        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ? ",
                new String[]{StationID, "1", "节点出库"});
        int sl = 0;
        while (cursor.moveToNext()) {
            sl = cursor.getInt(0);
        }
        cursor.close();
        return sl;
    }


    /**
     * Same grouping as CheckGroupbyStar for '配货出库' tasks.
     */
    public List<OpTask> CheckGroupbyCar(String StationID) {
        List<OpTask> optask = new ArrayList<>();
        Cursor cursor = DbUtils.getDb().rawQuery("select a.ForecastID,EndStationName,LineName,count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ?  group by a.ForecastID,NextStationName",
                new String[]{StationID, "1", "配货出库"});
        while (cursor.moveToNext()) {

            String ForecastID = cursor.getString(0);
            String EndStationName = cursor.getString(1);
            String LineName = cursor.getString(2);
            int sl = cursor.getInt(3);
            OpTask opTask = new OpTask();
            opTask.setNumber(sl + "");
            opTask.setForecastID(ForecastID);
            opTask.setNextStationName(EndStationName);
            opTask.setLineName(LineName);
            optask.add(opTask);

        }
        cursor.close();
        return optask;

    }


    /**
     * Single-row total for '配货出库' tasks; it matches the sum of CheckGroupbyCar's counts and is 0
     * when nothing matches.
     */
    public int CheckPHnum(String StationID) {

        Cursor cursor = DbUtils.getDb().rawQuery("select count(1) as sl,b.TaskType from OutDetail a LEFT JOIN OpTask b on a.TaskID = b.ID where StationID=? and Status <> ? and TaskType = ?  ",
                new String[]{StationID, "1", "配货出库"});
        int sl = 0;
        while (cursor.moveToNext()) {


            sl = cursor.getInt(0);
        }
        cursor.close();
        return sl;
    }


}
