/*
 * Looks up a waybill's tracking history and lists it with one row per track record. A number
 * arrives either from the scanner result in onActivityResult or from pressing Enter in the text
 * field. Both paths reject empty or invalid numbers and otherwise call startSeaechCode, which
 * posts the number with the user ID and hands the reply to parse. parse rebuilds the shared list
 * of OrderTraceInfo entries that MyTrackAdapter reads directly, and any edit to the text field
 * empties that list so results never sit beside a changed number.
 */
package com.bridanex.ztfbos.query;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.ui.query.OrderTraceInfo;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.network.NetWorkUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货物追踪
 */

public class QueryTrackAty extends BaseActivity implements TextView.OnEditorActionListener {
    private String barcode;
    private MyTrackAdapter adapter;
    private ListView tlistView;
    private EditText ed_con;
    private List<OrderTraceInfo> list;
    private Map<String, String> tmap;
    /**
     * Holds whichever row was bound last, because every getView call reassigns it; it does not
     * stay tied to any one row.
     */
    private MyTrackAdapter.ViewHolder hold;

    @Override
    public void initData() {
    }

    @Override
    public String getPermissionsId() {
        return "234";
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_query_track);
        setTitle("货物追踪");
        showScan();
        ed_con = (EditText) findViewById(R.id.track_ed_con);
        // Waits 500 ms after the view is set up before focusing the field and opening the soft
        // keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ed_con.requestFocus();
                TDevice.showSoftKeyboard(ed_con);
            }
        }, 500);

        tlistView = (ListView) findViewById(R.id.track_list);
        adapter = new MyTrackAdapter();
        list = new ArrayList<>();

        ed_con.setOnEditorActionListener(this);
        ed_con.setFocusableInTouchMode(true);
        ed_con.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears only when there are rows to clear. Because setText in onActivityResult
                // also fires this watcher, a scanned number wipes the old results before its own
                // search starts.
                if (list.size() != 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NetWorkUtil.checkNetwork(this);
        // Any other result code leaves the field and list untouched. A number counts as valid if
        // either of the two checks accepts it.
        if (resultCode == RESULT_OK) {
            barcode = data.getStringExtra("result");
            ed_con.setText(barcode);
            boolean b = BusinessUtil.checkConsignID(barcode);
            boolean nw = BusinessUtil.checkNewConsignIDJustMaster(barcode);
            boolean isInvalid = !b && !nw;
            if ("".equals(barcode)) {
                AppContext.showToastShort("请先扫描或录入运单号");
            } else if (isInvalid) {
                AppContext.showToastShort(getString(R.string.isInvalidConsignID));
            } else {
                startSeaechCode(barcode);
            }
        }
    }

    private String GetDate(String date) {
        // Strips the /Date(...)/ wrapper and keeps the first ten digits as seconds. For example,
        // "/Date(1234567890123)/" gives "1234567890", which times 1000 becomes 1234567890000 ms
        // for the formatter.
        String times = date.replace("/Date(", "").replace(")/", "").substring(0, 10);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.parseLong(times) * 1000L));
    }


    private void startSeaechCode(String hh) {
        // Stays empty if building the JSON fails, and the request is still posted with that empty
        // body.
        String par = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ConsignID1", hh);
            jsonObject.put("UserID", AppContext.getInstance().getUserInfo().getUserID());
            par = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback recallBack = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                QueryTrackAty.this.hideWaitDialog();
                parse(response);
            }
        };
        // The wait dialog is shown before posting, and the callback hides it before parsing the
        // reply.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_SearchCode_server/SearchNumMsg", par, recallBack);
    }

    public void parse(String data) {
        try {
            // Old rows are cleared first, so a failed or empty reply leaves an empty list rather
            // than the previous number's history.
            list.clear();
            adapter.notifyDataSetChanged();
            JSONObject jsonObject = new JSONObject(data);
            String s = jsonObject.getString("IsSuccess");
            // IsSuccess is read as a string and parsed to a number. A value of 0 leads into the
            // record list, and any other number shows the no-record toast.
            if (Integer.parseInt(s) == 0) {
                JSONObject listObj = jsonObject.getJSONObject("List");
                JSONArray trackArray = listObj.getJSONArray("GoodsTrackObject1");
                for (int i = 0; i < trackArray.length(); i++) {
                    JSONObject trackObj = (JSONObject) trackArray.opt(i);
                    // Records whose BillType is "0" are skipped entirely and produce no row.
                    if (!"0".equals(trackObj.getString("BillType"))) {
                        String memo = "";
                        // Status picks the memo text. Status 70 uses StationName as the whole
                        // memo, and an unlisted status keeps an empty memo but still adds a row
                        // with its time.
                        switch (Integer.parseInt(trackObj.getString("Status"))) {
                            case 1:
                                //快件已到达【站点】
                                memo = "快件已到达【" + trackObj.getString("StationName") + "】";
                                break;
                            case 2:
                                //由【本站点】发往【下一站点】
                                memo = "由【" + trackObj.getString("StationName") + "】发往【" + trackObj.getString("NextStationName") + "】";
                                break;
                            case 3:
                                memo = "正在送货";
                                break;
                            case 4:
                                memo = "已签收";
                                break;
                            case 5:
                                memo = "已拒签";
                                break;
                            case 70:
                                memo = trackObj.getString("StationName");
                                break;
                            default:
                                break;
                        }
                        OrderTraceInfo traceInfo = new OrderTraceInfo();
                        traceInfo.setTraceMemo(memo.trim());
                        traceInfo.setTraceDate(GetDate(trackObj.getString("operTime")));
                        list.add(traceInfo);
                        // The ListView gets its adapter only here, so it stays unattached until
                        // the first accepted record; each further accepted record sets it again
                        // and redraws the rows added so far.
                        tlistView.setAdapter(adapter);
                    }
                }
            } else {
                AppContext.showToastShort("无查询记录!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            AppContext.showToastShort("查询失败");
        }

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String ET_consignID;
        // Only a key event with the Enter key code starts a search; editor actions that arrive
        // with a null event do nothing here.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            ET_consignID = ed_con.getText().toString();
            NetWorkUtil.checkNetwork(this);
            boolean b = BusinessUtil.checkConsignID(ET_consignID);
            boolean nw = BusinessUtil.checkNewConsignIDJustMaster(ET_consignID);
            boolean isInvalid = !b && !nw;
            if ("".equals(ET_consignID)) {
                AppContext.showToastShort("请先扫描或录入运单号");
            } else {
                if (isInvalid) {
                    AppContext.showToastShort(getString(R.string.isInvalidConsignID));
                } else {
                    startSeaechCode(ET_consignID);
                }
            }
        }
        // Returning false lets the editor's default handling of the action continue.
        return false;
    }

    /**
     * Reads the activity's list field directly, so any change to that list needs
     * notifyDataSetChanged or a new setAdapter before the screen reflects it.
     */
    private class MyTrackAdapter extends BaseAdapter {
        private class ViewHolder {
            private TextView adds;
            private TextView time;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row inflates item_tracklist and caches its two TextViews in the view tag; a
            // recycled row takes them back from the tag instead of searching again.
            if (view == null) {
                hold = new MyTrackAdapter.ViewHolder();
                view = LayoutInflater.from(QueryTrackAty.this).inflate(R.layout.item_tracklist, viewGroup, false);
                hold.adds = (TextView) view.findViewById(R.id.item_track_adds);
                hold.time = (TextView) view.findViewById(R.id.item_track_time);
                view.setTag(hold);

            } else {
                hold = (MyTrackAdapter.ViewHolder) view.getTag();
            }
            OrderTraceInfo oi = list.get(i);
            hold.adds.setText(oi.getTraceMemo());
            hold.time.setText(oi.getTraceDate());
            return view;
        }
    }

}
