/*
 * Collects goods count, volume, weight, a delivering station and a destination, then asks the
 * server for a delivery-cost breakdown in two chained requests. Picking an address in the bottom
 * dialog posts its province, city, county and street ids to fetch matching destinations. Those
 * destinations fill the destination spinner, and each selection rebuilds the receipt and
 * delivery-way choices. Tapping the cost layout validates the inputs and posts for a settlement
 * weight; only an "ok" reply stores that weight and posts the cost request that fills the fee
 * views. Volume and weight edits share one debounced Runnable and a Handler that writes back
 * rounded text, with a flag that makes the watchers ignore that write-back.
 */
package com.bridanex.ztfbos.ui.charge;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.CityBean;
import com.bridanex.ztfbos.bean.ProvinceBean;
import com.bridanex.ztfbos.bean.StationBean;
import com.bridanex.ztfbos.ui.out.OutFirstDao;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the bottom dialog's address listener in init, so a completed address choice
 * arrives in onAddressSelected.
 */
public class DelicostActivity extends BaseActivity implements OnAddressSelectedListener {
    /**
     * Fee views written from the GetDeliveredCost reply, each under the Chinese fee name it shows.
     */
    private TextView tv_cod, lable, tv_note, tv_premium, tv_receipt, tv_take, tv_timing, tv_transfer, tv_subsidy, tv_zzph,
            tv_wj, tv_scan, tv_buchong, pinpai_use_money, luo_huo_money, tv_total, paisong_fujia, tv_fund;
    private CheckBox check;
    private Spinner sp_businesstype, sp_deli, sp_destination, sp_receipt, sp_way;
    private EditText ed_casesnum, ed_volume, ed_weight;
    private Button btn;
    /**
     * Ids of the last address picked in the bottom dialog, kept as strings. They are set in
     * onAddressSelected and read by GetBas_FinalPlace; street1 holds the street's guid rather than
     * a numeric id.
     */
    private String province1, city1, county1, street1;
    /**
     * Spinner backing lists are changed in place and their adapters notified, so the adapters must
     * keep wrapping these same list objects.
     */
    private List<String> oderlist = new ArrayList<>();
    private List<String> receiptlist = new ArrayList<>();
    private OptionsPickerView pvOptions;
    /**
     * Three-level picker data built in initView. options2Items[i] holds the cities of province i,
     * and options3Items[i][w] holds the counties of city w in that province.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items = new ArrayList<>();

    private List<String> waylist = new ArrayList<>();
    private ArrayAdapter<StationBean> destdapter;
    private ArrayAdapter<String> waydapter;
    /**
     * destlist is replaced by each destination lookup. destbean and delibean hold the current
     * spinner picks and stay empty beans until a selection callback runs.
     */
    private List<StationBean> destlist = new ArrayList<>();
    private List<StationBean> delilist = new ArrayList<>();
    private StationBean destbean = new StationBean();
    private StationBean delibean = new StationBean();
    private BottomDialog dialog1;

    //当前是哪个文本框在进行文字改变
    private int who = 0;
    //handler 正在写回格式化后的文本
    private boolean formatting = false;

    /**
     * Looks up the views, so it must run after setContentView. It also wires the bottom address
     * dialog, whose provider answers each level by querying ChargeDao with the parent id and
     * sending the list straight back to the receiver.
     */
    private void init() {
        check = findViewById(R.id.delicost_check);
        sp_businesstype = findViewById(R.id.delicost_sp_businesstype);
        sp_deli = findViewById(R.id.delicost_sp_deli);
        sp_destination = findViewById(R.id.delicost_sp_destination);
        sp_receipt = findViewById(R.id.delicost_sp_receipt);
        sp_way = findViewById(R.id.delicost_sp_way);

        ed_casesnum = findViewById(R.id.delicost_ed_casesnum);
        ed_volume = findViewById(R.id.delicost_ed_volume);
        ed_weight = findViewById(R.id.delicost_ed_weight);

        tv_cod = findViewById(R.id.delicost_tv_cod);
        tv_fund = findViewById(R.id.delicost_tv_fund);
        lable = findViewById(R.id.delicost_tv_label);
        tv_note = findViewById(R.id.delicost_tv_note);
        tv_premium = findViewById(R.id.delicost_tv_premium);
        tv_receipt = findViewById(R.id.delicost_tv_receipt);
        tv_take = findViewById(R.id.delicost_tv_take);
        tv_timing = findViewById(R.id.delicost_tv_timing);
        tv_total = findViewById(R.id.delicost_tv_total);
        tv_transfer = findViewById(R.id.delicost_tv_transfer);
        tv_subsidy = findViewById(R.id.delicost_tv_subsidy);
        tv_zzph = findViewById(R.id.delicost_tv_zzph);
        tv_wj = findViewById(R.id.delicost_tv_wj);
        tv_scan = findViewById(R.id.delicost_tv_scan);
        tv_buchong = findViewById(R.id.delicost_tv_buchong);
        pinpai_use_money = findViewById(R.id.pinpai_use_money);
        luo_huo_money = findViewById(R.id.luo_huo_money);
        paisong_fujia = findViewById(R.id.paisong_fujia);
        LinearLayout delicost_lay = findViewById(R.id.delicost_lay);
        btn = findViewById(R.id.delicost_btn);
        // A tap on this layout reaches onClick, which validates the inputs and starts the cost
        // calculation.
        delicost_lay.setOnClickListener(this);

        // The dialog reports the final four-level choice to onAddressSelected, which triggers the
        // destination lookup.
        dialog1 = new BottomDialog(this);
        dialog1.setOnAddressSelectedListener(DelicostActivity.this);
        dialog1.selector.setAddressProvider(new AddressProvider() {
            @Override
            public void provideProvinces(AddressReceiver<Province> addressReceiver) {
                ArrayList<Province> provinces = chihane.jdaddressselector.global.ChargeDao.getInstance(DelicostActivity.this).selectprovince();
                addressReceiver.send(provinces);
            }

            @Override
            public void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver) {
                // 根据 provinceId 查询城市数据
                ArrayList<City> cities = chihane.jdaddressselector.global.ChargeDao.getInstance(DelicostActivity.this).selectcity(provinceId);
                addressReceiver.send(cities);
            }

            @Override
            public void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver) {
                // 同上
                ArrayList<County> counties = chihane.jdaddressselector.global.ChargeDao.getInstance(DelicostActivity.this).selectcounty(cityId);
                addressReceiver.send(counties);
            }

            @Override
            public void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver) {
                // 同上
                ArrayList<Street> streets = chihane.jdaddressselector.global.ChargeDao.getInstance(DelicostActivity.this).selectStreet(countyId);
                addressReceiver.send(streets);
            }
        });
    }

    @Override
    public void initView() {
        // The layout must be set before init looks up views in it.
        setContentView(R.layout.aty_delicost);
        setTitle("交货成本");
        init();
        // A non-null "where" extra switches to a prefilled, read-only mode whose values come as
        // strings from the caller's intent.
        final String where = getIntent().getStringExtra("where");
        if (where != null) {
            String ifSendMessage = getIntent().getStringExtra("IfSendMessage");

            String s_GoodsCount = getIntent().getStringExtra("GoodsCount");
            String s_GoodsWeight = getIntent().getStringExtra("GoodsWeight");
            String s_GoodsBulk = getIntent().getStringExtra("GoodsBulk");
            StationBean dest = (StationBean) getIntent().getSerializableExtra("dest");
            String s_enteringSpinnerPsstype = getIntent().getStringExtra("enteringSpinnerPsstype");
            String s_enteringSpinnerHdstype = getIntent().getStringExtra("enteringSpinnerHdstype");
            String s_DeclaredExpense = getIntent().getStringExtra("DeclaredExpense");

            // Decimal text is truncated toward zero, so "150.8" gives 150, while integer text is
            // parsed directly. In this mode the extra must be present, since contains on a null
            // string throws.
            if (s_DeclaredExpense.contains(".")) {
                DeclaredExpense = (int) Double.parseDouble(s_DeclaredExpense);
            } else {
                DeclaredExpense = Integer.parseInt(getIntent().getStringExtra("DeclaredExpense"));
            }
            ed_casesnum.setText(s_GoodsCount);
            ed_casesnum.setEnabled(false);
            ed_volume.setText(s_GoodsBulk);
            ed_volume.setEnabled(false);
            // The destination list holds only the passed bean, and each spinner gets a single
            // entry, so none of these choices can change in this mode.
            destbean = dest;
            destlist.add(dest);
            ed_weight.setText(s_GoodsWeight);
            ed_weight.setEnabled(false);
            // The SMS checkbox mirrors the caller's flag, where "1" means checked, and is then
            // locked.
            if (ifSendMessage.equals("1")) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
            check.setClickable(false);
            oderlist.add("普通运单");
            waylist.add(s_enteringSpinnerPsstype);
            receiptlist.add(s_enteringSpinnerHdstype);
        } else {
            oderlist.add("普通运单");
            oderlist.add("COD运单");
            oderlist.add("定时达运单");
            receiptlist.add("请选择");
            receiptlist.add("签单");
            receiptlist.add("复印件");
            receiptlist.add("签单加客户原单");
            waylist.add("送货");
            waylist.add("自提");
        }

        // Each volume edit cancels the pending delayRun and reposts it 800 ms later, so formatting
        // runs only once typing pauses. For example, quickly typing "1.234" leads to a single run
        // that writes "1.23".
        ed_volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores the change caused by the handler's own setText; otherwise each
                // write-back would schedule another format.
                if (formatting) {
                    return;
                }
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // who must be set before posting, because delayRun reads it only when it runs.
                // Both watchers post the same Runnable, so a weight edit inside the volume delay
                // cancels the volume format.
                who = 1;
                //延迟800ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 800);
            }
        });

        // Same debounce as the volume field, but with a 600 ms delay and who set to 2.
        ed_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                who = 2;
                //延迟600ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 600);
            }
        });

        // The first delivery station is built from the ParentCode and ParentName properties and
        // sits at index 0, so it is the default pick.
        StationBean striglbean = new StationBean();
        striglbean.setStationID(AppContext.getInstance().getProperty("ParentCode"));
        striglbean.setStationNanme(AppContext.getInstance().getProperty("ParentName"));
        delilist.add(0, striglbean);

        // Adds the stations from OutFirstDao, skipping any whose id equals ParentCode so the
        // parent station appears only once.
        List<StationBean> list1 = OutFirstDao.getInstance().getNextNews();
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).getStationID().equals(AppContext.getInstance().getProperty("ParentCode"))) {
                delilist.add(list1.get(i));
            }
        }

        // Each adapter wraps its list object directly, which lets later clear/add calls plus
        // notifyDataSetChanged refresh the spinners.
        final ArrayAdapter<String> receiadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, receiptlist);
        final ArrayAdapter<String> oderadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oderlist);
        waydapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, waylist);
        destdapter = new ArrayAdapter<StationBean>(this, android.R.layout.simple_spinner_item, destlist);
        ArrayAdapter<StationBean> delidapter = new ArrayAdapter<StationBean>(this, android.R.layout.simple_spinner_item, delilist);

        sp_businesstype.setAdapter(oderadapter);
        sp_receipt.setAdapter(receiadapter);
        sp_way.setAdapter(waydapter);
        sp_destination.setAdapter(destdapter);
        sp_deli.setAdapter(delidapter);
        // Acts only in normal mode. It takes the picked destination and rebuilds both lists from
        // its flags, where "1" means allowed. For example, ifGet "1" with ifSend "0" leaves only
        // self-pickup, and when both are "1", self-pickup is listed before delivery.
        sp_destination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (where == null) {
                    destbean = destlist.get(position);
                    receiptlist.clear();
                    waylist.clear();
                    if (destbean.getIfReturnBillID().equals("1")) {
                        receiptlist.add("请选择");
                        receiptlist.add("签单");
                        receiptlist.add("复印件");
                        receiptlist.add("签单加客户原单");
                    } else {
                        receiptlist.add("该目的地不支持回单");
                    }
                    if (destbean.getIfGet().equals("1")) {
                        waylist.add("自提");
                    }
                    if (destbean.getIfSend().equals("1")) {
                        waylist.add("送货");
                    }
                    waydapter.notifyDataSetChanged();
                    receiadapter.notifyDataSetChanged();
                    destdapter.notifyDataSetChanged();
                }
            }

            // Falls back to the first destination, so destlist must be non-empty here. Unlike
            // onItemSelected, it is not limited to normal mode and rebuilds only the receipt list,
            // leaving the way list as it was.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //默认是第一个
                destbean = destlist.get(0);
                receiptlist.clear();
                if (destbean.getIfReturnBillID().equals("1")) {
                    receiptlist.add("请选择");
                    receiptlist.add("签单");
                    receiptlist.add("复印件");
                    receiptlist.add("签单加客户原单");
                } else {
                    receiptlist.add("该目的地不支持回单");
                }
                receiadapter.notifyDataSetChanged();
                destdapter.notifyDataSetChanged();
            }
        });
        // delibean follows the delivering-station spinner and is sent as NextStationID in the cost
        // request.
        sp_deli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                delibean = delilist.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //默认是第一个
                delibean = delilist.get(0);
            }
        });

        // Builds the picker levels with one ChargeDao query per province for its cities and one
        // per city for its counties. Index i of options2Items and options3Items therefore lines up
        // with province i in options1Items.
        pvOptions = new OptionsPickerView<>(this);
        options1Items = ChargeDao.getInstance(this).selectprovince();

        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<CityBean> list_city = ChargeDao.getInstance(this).selectcity(options1Items.get(i).getId());

            ArrayList<ArrayList<IPickerViewData>> Items = new ArrayList<>();

            for (int w = 0; w < list_city.size(); w++) {
                ArrayList<IPickerViewData> list_County = ChargeDao.getInstance(this).selectcounty(list_city.get(w).getCityid());
                Items.add(list_County);
            }
            options2Items.add(list_city);
            options3Items.add(Items);
        }

        // The button only opens the address dialog; the destination lookup starts when the dialog
        // reports a choice.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.show();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // A pending reformat of the volume or weight is dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public String getPermissionsId() {
        return "288";
    }

    /**
     * Checks run in order: destinations, delivering stations, case count, volume, then weight. The
     * first empty one shows a toast, takes focus where it is a field, and stops before any request
     * is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delicost_lay:
                if (destlist.size() == 0) {
                    AppContext.showToast("请选择目的地");
                    return;
                }
                if (delilist.size() == 0) {
                    AppContext.showToast("请选择交货站");
                    return;
                }
                if (ed_casesnum.getText().toString().equals("")) {
                    AppContext.showToast("请输入件数");
                    ed_casesnum.setFocusable(true);
                    ed_casesnum.requestFocus();
                    return;
                }
                if (ed_volume.getText().toString().equals("")) {
                    AppContext.showToast("请输入体积");
                    ed_volume.setFocusable(true);
                    ed_volume.requestFocus();
                    return;
                }
                if (ed_weight.getText().toString().equals("")) {
                    AppContext.showToast("请输入重量");
                    ed_weight.setFocusable(true);
                    ed_weight.requestFocus();
                    return;
                }
                // Starts the two-step request. The cost request itself is sent only from this
                // call's success callback.
                getJieSuanZhongLiang();
            default:
                break;
        }
    }

    /**
     * 功能描述：通过地区码获取对应目的地
     */
    private void GetBas_FinalPlace() {
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("AdminProvinceID", province1);
            mJson.put("AdminCityID", city1);
            mJson.put("AdminCountyID", county1);
            // Street "10000" is left out of the body, so the lookup runs on province, city and
            // county alone. street1 must be non-null here.
            if(!street1.equals("10000")){
                mJson.put("StreetID", street1);
            }
            mJson.put("StationID", AppContext.getInstance().getProperty("StationID"));
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                hideWaitDialog();
                // An empty reply clears destlist and rebinds the spinner, so the destination
                // spinner shows nothing and onClick then stops at its first check. The dialog
                // stays open so another address can be chosen.
                if (result.equals("")) {
                    AppContext.showToast("该地区暂时不服务！");
                    destlist.clear();
                    sp_destination.setAdapter(destdapter);
                } else {
                    dialog1.dismiss();
                    // Each reply row becomes one StationBean, with its server keys copied into the
                    // matching setters; the three flags drive the receipt and way lists on
                    // selection.
                    ArrayList<Map<String, String>> mapslist = JSONUtils.parseKeyAndValueToMapList(result);
                    destlist.clear();
                    for (int i = 0; i < mapslist.size(); i++) {
                        StationBean fbeanlist = new StationBean();
                        fbeanlist.setStationID(mapslist.get(i).get("FinalStationID"));
                        fbeanlist.setStationNanme(mapslist.get(i).get("FinalStationName"));
                        fbeanlist.setQuoteCity(mapslist.get(i).get("QuoteCity"));
                        fbeanlist.setQuoteCityID(mapslist.get(i).get("QuoteCityID"));
                        fbeanlist.setEndStationID(mapslist.get(i).get("EndStationID"));
                        fbeanlist.setIfReturnBillID(mapslist.get(i).get("ifReturnBillID"));
                        fbeanlist.setIfGet(mapslist.get(i).get("ifGet"));
                        fbeanlist.setIfSend(mapslist.get(i).get("ifSend"));
                        destlist.add(fbeanlist);
                    }
                    sp_destination.setAdapter(destdapter);
                    destdapter.notifyDataSetChanged();
                    // With more than one destination the dropdown opens so the user must choose;
                    // with exactly one, no dropdown is shown.
                    if (destlist.size() != 1) {
                        sp_destination.performClick();
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetBas_FinalPlace", content, callback);
    }

    /**
     * Insured value sent as DeclaredExpense. It is set only in prefilled mode and otherwise stays
     * 0.
     */
    int DeclaredExpense = 0; //保价费（保价金额)

    /**
     * 功能描述：计算交货成本
     */
    private void GetDeliveredCost() {

        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("StartStationID", AppContext.getInstance().getProperty("StationID"));
            // Waybill type code: ordinary is "0", COD is "2" and timed is "4". Any other text
            // keeps "0".
            String TYPE = "0";
            if (sp_businesstype.getSelectedItem().toString().equals("普通运单")) {
                TYPE = "0";
            } else if (sp_businesstype.getSelectedItem().toString().equals("COD运单")) {
                TYPE = "2";
            } else if (sp_businesstype.getSelectedItem().toString().equals("定时达运单")) {
                TYPE = "4";
            }
            mJson.put("GoodsJSWeight", jieSuanZhongLiang);  //结算重量
            mJson.put("TransportExpense", getIntent().getStringExtra("TransportExpense"));  //运费

            mJson.put("ConsignType", TYPE);
            mJson.put("GoodsWeight", ed_weight.getText().toString());
            mJson.put("GoodsBulk", ed_volume.getText().toString());
            mJson.put("NextStationID", delibean.getStationID());
            mJson.put("EndStationID", destbean.getEndStationID());
            mJson.put("FinalPlaceCityID", destbean.getQuoteCityID());
            mJson.put("AddFeeStationID", destbean.getAddFeeStationID());
            // Receipt code: signed bill is "1", copy is "2" and signed bill plus customer original
            // is "3". The placeholder and the "not supported" entry both send "0".
            String TYPE1 = "0";
            if (sp_receipt.getSelectedItem().toString().equals("签单")) {
                TYPE1 = "1";
            } else if (sp_receipt.getSelectedItem().toString().equals("复印件")) {
                TYPE1 = "2";
            } else if (sp_receipt.getSelectedItem().toString().equals("签单加客户原单")) {
                TYPE1 = "3";
            }
            mJson.put("HuiZhiYaoQiu", TYPE1);
            mJson.put("FinalStationID", destbean.getStationID());
            // The SMS flag is "1" only when the checkbox is checked.
            String TYPE2 = "0";
            if (check.isChecked()) {
                TYPE2 = "1";
            }
            mJson.put("IfSendMessage", TYPE2);
            mJson.put("DeclaredExpense", DeclaredExpense + "");    //保价金额
            // IfSend is "1" only for the delivery option; self-pickup sends "0".
            String TYPE3 = "0";
            if (sp_way.getSelectedItem().toString().equals("送货")) {
                TYPE3 = "1";
            }
            mJson.put("IfSend", TYPE3);                             //是否送货
            mJson.put("GoodsCount", ed_casesnum.getText().toString());     //件数

            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                hideWaitDialog();
                // An empty reply shows a failure toast and blanks the fee fields so old figures
                // don't stay on screen.
                if (result.equals("")) {
                    AppContext.showToast("查询失败");
                    tv_cod.setText("");
                    lable.setText("");
                    tv_note.setText("");
                    tv_premium.setText("");
                    tv_receipt.setText("");
                    tv_take.setText("");
                    tv_timing.setText("");
                    tv_transfer.setText("");
                    tv_total.setText("");
                    tv_subsidy.setText("");
                    tv_zzph.setText("");
                    tv_wj.setText("");
                    tv_buchong.setText("");
                    pinpai_use_money.setText("");
                    luo_huo_money.setText("");
                    paisong_fujia.setText("");
                } else {
                    // Each fee view reads its value under its Chinese key. Missing keys are
                    // handled per field, as the branches below show.
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
                    tv_cod.setText(map.get("COD服务费"));
                    lable.setText(map.get("标签费"));
                    tv_note.setText(map.get("短信费"));
                    tv_premium.setText(map.get("保价费"));
                    tv_receipt.setText(map.get("回单费"));
                    tv_take.setText(map.get("派送自提费"));
                    tv_timing.setText(map.get("定时达服务费"));
                    // The reply can carry the literal text "null" for the transfer fee, which is
                    // shown as 0.
                    if (map.get("中转费").equals("null")) {
                        tv_transfer.setText("0");
                    } else {
                        tv_transfer.setText(map.get("中转费"));
                    }
                    paisong_fujia.setText(MapUtils.getMapValue(map,"附加费"));
                    tv_total.setText(map.get("费用合计"));
                    tv_subsidy.setText(map.get("区域补贴费"));
                    tv_zzph.setText(map.get("中转操作平衡基金"));
                    // A missing supplement fee leaves its view blank, while missing
                    // network-maintenance and scan fees below show "0".
                    if (map.get("省区补充收费") == null) {
                        tv_buchong.setText("");
                    } else {
                        tv_buchong.setText(map.get("省区补充收费"));
                    }
                    if (map.get("网络建设维护费") == null) {
                        tv_wj.setText("0");
                    } else {
                        tv_wj.setText(map.get("网络建设维护费"));
                    }
                    if (map.get("扫描费") == null) {
                        tv_scan.setText("0");
                    } else {
                        tv_scan.setText(map.get("扫描费"));
                    }
                    // MapUtils.getMapValue supplies "0" when the brand-use or unloading fee is
                    // absent.
                    pinpai_use_money.setText(MapUtils.getMapValue(map,"品牌使用费", "0"));
                    luo_huo_money.setText(MapUtils.getMapValue(map,"落货费", "0"));
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDeliveredCost", content, callback);
    }

    /**
     * Holds the settlement weight returned by GetJSWeight. It is set only on an "ok" reply and
     * read by GetDeliveredCost.
     */
    private String jieSuanZhongLiang;//结算重量

    /**
     * 功能描述：计算结算重量
     */
    private void getJieSuanZhongLiang() {

        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("StartStationID", AppContext.getInstance().getProperty("StationID"));
            mJson.put("EndStationID", destbean.getEndStationID());
            mJson.put("GoodsWeight", ed_weight.getText().toString());
            mJson.put("GoodsBulk", ed_volume.getText().toString());

            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                hideWaitDialog();
                if (TextUtils.isEmpty(result)) {
                    jieSuanError();
                } else {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
                    if (map == null || map.size() == 0) {
                        jieSuanError();
                    } else {
                        String Msg = map.get("Msg");
                        // Result must be stored before GetDeliveredCost runs, because that method
                        // reads jieSuanZhongLiang while building its body.
                        if (Msg.equals("ok")) {
                            jieSuanZhongLiang = map.get("Result");
                            //调用计算交货成本
                            GetDeliveredCost();
                        } else {
                            jieSuanError();
                        }
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetJSWeight", content, callback);
    }

    //重量计算失败
    public void jieSuanError() {
        AppContext.showToast("结算重量计算失败");
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        province1 = province.id + "";
        city1 = city.id + "";
        county1 = county.id + "";
        street1 = street.guid;
        GetBas_FinalPlace();
    }

    /******
     * 功能描述:把格式化后的体积/重量写回输入框
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // setText fires afterTextChanged right away on this thread, so the flag must be raised
            // before the switch and cleared only after it.
            formatting = true;
            switch (msg.what) {
                case 0:
                    ed_volume.setText(s_volume);
                    ed_volume.setSelection(ed_volume.getText().length());
                    break;
                case 1:
                    ed_weight.setText(s_ed_weight);
                    ed_weight.setSelection(ed_weight.getText().length());
                    break;
                case 2:
                    ed_volume.setText("0.00");
                    ed_volume.setSelection(ed_volume.getText().length());
                    break;
                case 3:
                    ed_weight.setText("0.0");
                    ed_weight.setSelection(ed_weight.getText().length());
                    break;
                default:
                    break;
            }
            formatting = false;
        }
    };
    private String s_volume;
    private String s_ed_weight;

    /**
     * Runs after the debounce delay and only computes text; every setText is left to the handler
     * through a message, so the field changes go through the formatting flag.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            //体积保留两位小数，重量保留一位小数
            if (who == 1) {
                // Empty text is left as it is; a lone "." is sent to the handler as code 2.
                if (!ed_volume.getText().toString().equals("")) {
                    if (ed_volume.getText().toString().equals(".")) {
                        handler.sendEmptyMessage(2);
                    } else {
                        // BigDecimal.valueOf works from the double's shortest decimal form, so
                        // rounding half-up to 2 places turns "1.235" into "1.24" and "2" into
                        // "2.00".
                        double volume = Double.parseDouble(ed_volume.getText().toString());
                        BigDecimal b = BigDecimal.valueOf(volume);
                        s_volume = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        handler.sendEmptyMessage(0);
                    }
                }
            } else if (who == 2) {
                if (!ed_weight.getText().toString().equals("")) {
                    if (ed_weight.getText().toString().equals(".")) {
                        handler.sendEmptyMessage(3);
                    } else {
                        // If the text won't parse, parsing is retried with a leading "0". When
                        // that fails too, a toast is shown and weight stays 0, which writes "0.0".
                        double weight = 0;
                        try {
                            weight = Double.parseDouble(ed_weight.getText().toString());
                        } catch (NumberFormatException e) {
                            try {
                                weight = Double.parseDouble("0" + ed_weight.getText().toString());
                            } catch (NumberFormatException e1) {
                                AppContext.showToast("重量数据异常！请正确输入数字");
                            }
                        }
                        // new BigDecimal(double) keeps the double's exact binary value before
                        // rounding half-up to one place; for example, 2.25 is exact and becomes
                        // "2.3".
                        BigDecimal b = new BigDecimal(weight);
                        s_ed_weight = b.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    };

}
