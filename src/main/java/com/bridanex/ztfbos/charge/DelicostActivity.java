/*
 * Computes and shows the delivery cost of a shipment. When the address dialog is confirmed, the
 * chosen province, city, county and street go to GetBas_FinalPlace, which loads the destination
 * stations into the destination spinner. Picking a destination sets destbean and rebuilds the
 * receipt and delivery-way choices. Tapping the query row checks the inputs, asks the server for
 * the billing weight, and only when that reply is "ok" posts GetDeliveredCost, whose reply fills
 * the fee fields. Volume and weight edits are rounded after a pause through a shared Runnable and
 * Handler, with the formatting flag keeping the rewrite from retriggering the watchers.
 */
package com.bridanex.ztfbos.charge;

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
import com.bridanex.ztfbos.out.OutFirstDao;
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

/*
 * 交货成本查询
 */
public class DelicostActivity extends BaseActivity implements
        OnAddressSelectedListener {

    private Spinner sp_businesstype, sp_deli, sp_destination, sp_receipt,
            sp_way;// 业务类型,交货站,目的地,回单,派送方式
    private TextView tv_cod, tv_fund, lable, tv_note, tv_premium, tv_total,
            tv_receipt, tv_take, tv_timing, tv_transfer, tv_subsidy, tv_zzph,
            tv_buchong, tv_wj, tv_scan, pinpai_use_money, paisong_fujia;
    private TextView luo_huo_money; // 落货费
    private EditText ed_casesnum, ed_volume, ed_weight;// 件数,体积,重量
    private List<String> oderlist = new ArrayList<String>();// 业务类型
    private List<String> receiptlist = new ArrayList<String>();// 回单
    private CheckBox check;
    private Button btn;
    private BottomDialog dialog1;
    private String province1;// 省ID
    private String county1;// 区ID
    private String city1;// 市ID
    private String street1;// 街道ID
    private OptionsPickerView pvOptions;// 三级联动
    private ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
    private ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<ArrayList<CityBean>>();
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items = new ArrayList<ArrayList<ArrayList<IPickerViewData>>>();
    private List<String> waylist = new ArrayList<String>();// 派送方式
    private ArrayAdapter<String> waydapter;
    /**
     * Filled from the GetBas_FinalPlace reply, or with the single station passed in the intent;
     * destdapter wraps this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<StationBean> destlist = new ArrayList<StationBean>();// 目的地
    /**
     * Index 0 is always the parent station taken from the app properties; the stations from
     * OutFirstDao follow it.
     */
    private List<StationBean> delilist = new ArrayList<StationBean>();// 交货地
    private ArrayAdapter<StationBean> destdapter;
    /**
     * Starts as an empty bean and is replaced by the intent's station or by the spinner selection;
     * its end station, quote city and station IDs feed both server requests.
     */
    private StationBean destbean = new StationBean();// 目的地站
    private StationBean delibean = new StationBean();// 交货站
    private String s_volume;// 体积
    private String s_ed_weight;// 重量
    /**
     * Tells delayRun which field to reformat: 1 for volume, 2 for weight, 0 before any edit. Both
     * watchers share one Runnable, so typing in either field cancels any pending run and retargets
     * it to that field.
     */
    private int who = 0;
    // True while the handler writes formatted text back, so the watchers ignore that change.
    private boolean formatting = false;
    /**
     * Billing weight returned as "Result" by GetJSWeight and sent as GoodsJSWeight in the cost
     * request; it is null until the first successful reply.
     */
    private String jieSuanZhongLiang;

    @Override
    public void initView() {
        setContentView(R.layout.aty_delicost);
        setTitle("交货成本");

        init();


        // A non-null "where" extra means the waybill data comes from the intent: count, volume,
        // weight and SMS choice are filled and locked, and each spinner gets a single fixed entry.
        String where = getIntent().getStringExtra("where");
        if (where != null) {
            String ifSendMessage = getIntent().getStringExtra("IfSendMessage");//发送短信
            String goodsCount = getIntent().getStringExtra("GoodsCount");//件数
            String goodsWeight = getIntent().getStringExtra("GoodsWeight");//重量
            String goodsBulk = getIntent().getStringExtra("GoodsBulk");//体积
            StationBean dest = (StationBean) getIntent().getSerializableExtra("dest");//目的地
            String enteringPsType = getIntent().getStringExtra("enteringSpinnerPsstype");//配送方式
            String enteringHdsType = getIntent().getStringExtra("enteringSpinnerHdstype");//回单
            String declaredExpense = getIntent().getStringExtra("DeclaredExpense");
            try {
                // The declared value is kept as an int, so a decimal is truncated toward zero by
                // the cast: "12.9" becomes 12. If parsing fails the field keeps its earlier value,
                // 0 by default.
                if (declaredExpense.contains(".")) {
                    double d = Double.parseDouble(declaredExpense);
                    DeclaredExpense = (int) d;
                } else {
                    DeclaredExpense = Integer.parseInt(declaredExpense);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            ed_casesnum.setText(goodsCount);
            ed_casesnum.setEnabled(false);
            ed_volume.setText(goodsBulk);
            ed_volume.setEnabled(false);
            destbean = dest;
            destlist.add(dest);
            ed_weight.setText(goodsWeight);
            ed_weight.setEnabled(false);
            // The SMS checkbox mirrors IfSendMessage, checked only for "1", and is made
            // unclickable so the value cannot change.
            if ("1".equals(ifSendMessage)) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
            check.setClickable(false);
            oderlist.add("普通运单");
            waylist.add(enteringPsType);
            receiptlist.add(enteringHdsType);
        } else {

        // Without intent data the user chooses freely; these lists are later rebuilt from the
        // chosen destination's flags.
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

        ed_volume.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Set by the handler while it writes the rounded text back; without this check
                // that setText would schedule another round and loop.
                if (formatting) {
                    return;
                }
                if (delayRun != null) {
                    // 每次输入时先移除上次尚未执行的延迟任务
                    handler.removeCallbacks(delayRun);
                }
                // After 800 ms with no further edit the volume is rounded to two decimals, so
                // typing "1.2" and pausing shows "1.20".
                who = 1;
                handler.postDelayed(delayRun, 800);
            }
        });

        ed_weight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                who = 2;
                // The weight waits 600 ms instead of 800 before it is rounded to one decimal.
                handler.postDelayed(delayRun, 600);
            }
        });
        StationBean bean = new StationBean();
        // The parent station is always the first delivery choice, so delilist is never empty.
        bean.setStationID(AppContext.getInstance().getProperty("ParentCode"));
        bean.setStationNanme(AppContext.getInstance().getProperty("ParentName"));

        delilist.add(0, bean);

        // 交货站
        List<StationBean> nextNews = OutFirstDao.getInstance().getNextNews();
        for (int i = 0; i < nextNews.size(); i++) {
            // Stations whose ID equals the parent code are skipped so the parent does not appear
            // twice.
            if (!nextNews.get(i).getStationID().equals(AppContext.getInstance().getProperty("ParentCode"))) {
                delilist.add(nextNews.get(i));
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, receiptlist);// 适配器
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, oderlist);// 适配器
        waydapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, waylist);
        destdapter = new ArrayAdapter<StationBean>(this,
                android.R.layout.simple_spinner_item, destlist);
        ArrayAdapter<StationBean> deliadapter = new ArrayAdapter<StationBean>(this,
                android.R.layout.simple_spinner_item, delilist);
        // Each spinner is bound to one of the lists above; later changes to those lists reach the
        // screen only through notifyDataSetChanged or setAdapter.
        sp_businesstype.setAdapter(adapter1);
        sp_receipt.setAdapter(adapter);
        sp_way.setAdapter(waydapter);
        sp_destination.setAdapter(destdapter);
        sp_deli.setAdapter(deliadapter);
        sp_destination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // In intent mode the single receipt and way entries are fixed, so a selection does
                // not rebuild them.
                if (where == null) {
                    destbean = destlist.get(position);
                    receiptlist.clear();
                    waylist.clear();
                    // A destination without return-bill support offers a single notice entry,
                    // which the cost request sends as receipt type "0".
                    if ("1".equals(destbean.getIfReturnBillID())) {// 是否支持回单
                        receiptlist.add("请选择");
                        receiptlist.add("签单");
                        receiptlist.add("复印件");
                        receiptlist.add("签单加客户原单");
                    } else {
                        receiptlist.add("该目的地不支持回单");
                    }

                    // The way list holds self-pickup, delivery, both, or nothing, in that order,
                    // according to the destination's flags.
                    if ("1".equals(destbean.getIfGet())) {// 是否支持自提
                        waylist.add("自提");
                    }

                    if ("1".equals(destbean.getIfSend())) {// 是否支持配送
                        waylist.add("送货");
                    }
                    waydapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    destdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first destination; only the receipt list is rebuilt here, the
                // way list is left as it was.
                destbean = destlist.get(0);
                receiptlist.clear();
                if ("1".equals(destbean.getIfReturnBillID())) {// 是否支持回单
                    receiptlist.add("请选择");
                    receiptlist.add("签单");
                    receiptlist.add("复印件");
                    receiptlist.add("签单加客户原单");
                } else {
                    receiptlist.add("该目的地不支持回单");
                }
                adapter.notifyDataSetChanged();
                destdapter.notifyDataSetChanged();
            }
        });

        sp_deli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // delibean follows the spinner position, so it always refers to an entry of
                // delilist.
                delibean = delilist.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                delibean = delilist.get(0);
            }
        });
        pvOptions = new OptionsPickerView(this);

        // Builds index-aligned province, city and county lists: options2Items[i] holds the cities
        // of province i, and options3Items[i][j] holds the counties of city j in that province.
        options1Items = ChargeDao.getInstance(this).selectprovince();// 省数据
        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<CityBean> cityList = ChargeDao.getInstance(this)
                    .selectcity(options1Items.get(i).getId());// 市数据
            ArrayList<ArrayList<IPickerViewData>> county = new ArrayList<ArrayList<IPickerViewData>>();
            for (int j = 0; j < cityList.size(); j++) {
                county.add(ChargeDao.getInstance(this).selectcounty(
                        cityList.get(j).getCityid()));// 区数据
            }
            options2Items.add(cityList);
            options3Items.add(county);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the four-level address dialog; confirming it calls onAddressSelected.
                dialog1.show();
            }
        });

    }

    /**
     * Binds the views and sets up the address dialog; it has to run before initView touches any
     * field, since they are all null until then.
     */
    private void init() {
        check = (CheckBox) findViewById(R.id.delicost_check);
        sp_businesstype = (Spinner) findViewById(R.id.delicost_sp_businesstype);
        sp_deli = (Spinner) findViewById(R.id.delicost_sp_deli);
        sp_destination = (Spinner) findViewById(R.id.delicost_sp_destination);
        sp_receipt = (Spinner) findViewById(R.id.delicost_sp_receipt);
        sp_way = (Spinner) findViewById(R.id.delicpst_sp_way);
        ed_casesnum = (EditText) findViewById(R.id.delicost_ed_casesnum);
        ed_volume = (EditText) findViewById(R.id.delicost_ed_volume);
        ed_weight = (EditText) findViewById(R.id.delicost_ed_weight);
        tv_cod = (TextView) findViewById(R.id.delicost_tv_cod);
        tv_fund = (TextView) findViewById(R.id.delicost_tv_fund);
        lable = (TextView) findViewById(R.id.delicost_tv_label);
        tv_note = (TextView) findViewById(R.id.delicost_tv_note);
        tv_premium = (TextView) findViewById(R.id.delicost_tv_premium);
        tv_receipt = (TextView) findViewById(R.id.delicost_tv_receipt);
        tv_take = (TextView) findViewById(R.id.delicost_tv_take);
        tv_timing = (TextView) findViewById(R.id.delicost_tv_timing);
        tv_total = (TextView) findViewById(R.id.delicost_tv_total);
        tv_transfer = (TextView) findViewById(R.id.delicost_tv_transfer);
        tv_subsidy = (TextView) findViewById(R.id.delicost_tv_subsidy);
        tv_zzph = (TextView) findViewById(R.id.delicost_tv_zzph);
        tv_wj = (TextView) findViewById(R.id.delicost_tv_wj);
        tv_scan = (TextView) findViewById(R.id.delicost_tv_scan);
        tv_buchong = (TextView) findViewById(R.id.delicost_tv_buchong);
        pinpai_use_money = (TextView) findViewById(R.id.pinpai_use_money);
        luo_huo_money = (TextView) findViewById(R.id.luo_huo_money);
        paisong_fujia = (TextView) findViewById(R.id.paisong_fujia);
        LinearLayout clqd = (LinearLayout) findViewById(R.id.clqd);

        btn = (Button) findViewById(R.id.delicost_btn);
        // The whole query row is the trigger; its clicks reach onClick below through this
        // activity.
        clqd.setOnClickListener(this);
        dialog1 = new BottomDialog(this);
        dialog1.setOnAddressSelectedListener(this);
        // Each level is read from the address selector's own ChargeDao by the parent's numeric id,
        // so the dialog walks province, city, county and street in order.
        dialog1.selector.setAddressProvider(new AddressProvider() {//三级联动
            @Override
            public void provideProvinces(
                    final AddressReceiver<Province> addressReceiver) {
                addressReceiver.send(chihane.jdaddressselector.global.ChargeDao.getInstance(
                        DelicostActivity.this).selectprovince());
            }

            @Override
            public void provideCitiesWith(int provinceId,
                                          final AddressReceiver<City> addressReceiver) {
                addressReceiver.send(chihane.jdaddressselector.global.ChargeDao.getInstance(
                        DelicostActivity.this).selectcity(provinceId));
            }

            @Override
            public void provideCountiesWith(int cityId,
                                            final AddressReceiver<County> addressReceiver) {
                addressReceiver.send(chihane.jdaddressselector.global.ChargeDao.getInstance(
                        DelicostActivity.this).selectcounty(cityId));
            }

            @Override
            public void provideStreetsWith(int countyId,
                                           final AddressReceiver<Street> addressReceiver) {
                addressReceiver.send(chihane.jdaddressselector.global.ChargeDao.getInstance(
                        DelicostActivity.this).selectStreet(countyId));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clqd:
                // An empty destination list means no address has been resolved yet, or the last
                // lookup found no service.
                if (destlist.size() == 0) {
                    AppContext.showToast("请选择目的地");
                    return;
                }
                if (delilist.size() == 0) {
                    AppContext.showToast("请选择交货站");
                    return;
                }
                // Inputs are checked in the order count, volume, weight; the first empty one is
                // focused and the query stops there.
                if ("".equals(ed_casesnum.getText().toString())) {
                    AppContext.showToast("请输入件数");
                    ed_casesnum.setFocusable(true);
                    ed_casesnum.requestFocus();
                    return;
                }
                if ("".equals(ed_volume.getText().toString())) {
                    AppContext.showToast("请输入体积");
                    ed_volume.setFocusable(true);
                    ed_volume.requestFocus();
                    return;
                }
                if ("".equals(ed_weight.getText().toString())) {
                    AppContext.showToast("请输入重量");
                    ed_weight.setFocusable(true);
                    ed_weight.requestFocus();
                    return;
                }
                // Starts the two-step request chain; the cost is asked for only after the billing
                // weight arrives.
                getJieSuanZhongLiang();

                break;

            default:
                break;
        }
    }

    /**
     * 获取到目的地
     */
    private void GetBas_FinalPlace() {
        String str = "";
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("AdminProvinceID", province1);
            object.put("AdminCityID", city1);
            object.put("AdminCountyID", county1);
            // With the street value "10000" no StreetID is sent, so stations are looked up by
            // province, city and county only.
            if (!"10000".equals(street1)) {
                object.put("StreetID", street1);
            }
            // The user's own station goes with the area so the server can return destinations for
            // it.
            object.put("StationID", AppContext.getInstance().getProperty("StationID"));
            str = object.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty reply means no station serves the area; the list is emptied and the
                // adapter set again so the spinner shows nothing, and the dialog stays open for
                // another choice.
                if ("".equals(response)) {
                    AppContext.showToast("该地区暂时不服务！");
                    destlist.clear();
                    sp_destination.setAdapter(destdapter);
                } else {
                    // The dialog closes only when stations were returned.
                    dialog1.dismiss();
                    // Each map in the reply becomes one StationBean, keeping the IDs and the
                    // return-bill, pickup and delivery flags that the destination listener reads
                    // later.
                    ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(response);
                    destlist.clear();
                    for (int i = 0; i < list.size(); i++) {
                        StationBean bean = new StationBean();
                        bean.setStationID(list.get(i).get("FinalStationID"));
                        bean.setStationNanme(list.get(i).get("FinalStationName"));
                        bean.setQuoteCity(list.get(i).get("QuoteCity"));
                        bean.setQuoteCityID(list.get(i).get("QuoteCityID"));
                        bean.setEndStationID(list.get(i).get("EndStationID"));
                        bean.setIfReturnBillID(list.get(i).get("ifReturnBillID"));
                        bean.setIfGet(list.get(i).get("ifGet"));
                        bean.setIfSend(list.get(i).get("ifSend"));
                        destlist.add(bean);
                    }
                    // The adapter is set again so the spinner resets to the first station, which
                    // fires the selection listener and rebuilds the receipt and way lists.
                    sp_destination.setAdapter(destdapter);
                    destdapter.notifyDataSetChanged();

                    // 多个目的地时弹出选择
                    if (destlist.size() != 1) {
                        sp_destination.performClick();
                    }
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetBas_FinalPlace", str, callback);
    }

    /**
     * 获取成本
     */
    private void GetDeliveredCost() {
        String str = "";
        try {
            JSONObject object = new JSONObject();
            object.put("StartStationID", AppContext.getInstance().getProperty("StationID"));
            String otype = "0";
            // In intent mode the spinner has one entry, so the type is "0". Otherwise the label
            // maps to a code: ordinary "0", COD "2", timed delivery "4".
            if (sp_businesstype != null && sp_businesstype.getCount() == 1) {
                otype = "0";
            } else if ("普通运单".equals(sp_businesstype.getSelectedItem().toString())) {
                otype = "0";
            } else if ("COD运单".equals(sp_businesstype.getSelectedItem().toString())) {
                otype = "2";
            } else if ("定时达运单".equals(sp_businesstype.getSelectedItem().toString())) {
                otype = "4";
            }
            // Uses the billing weight stored by getJieSuanZhongLiang just before this call.
            object.put("GoodsJSWeight", jieSuanZhongLiang);
            object.put("TransportExpense", getIntent().getStringExtra("TransportExpense"));
            object.put("ConsignType", otype);
            object.put("GoodsWeight", ed_weight.getText().toString());
            object.put("GoodsBulk", ed_volume.getText().toString());
            object.put("NextStationID", delibean.getStationID());
            object.put("EndStationID", destbean.getEndStationID());
            object.put("FinalPlaceCityID", destbean.getQuoteCityID());
            object.put("AddFeeStationID", destbean.getAddFeeStationID());


            String type = "0";
            // Receipt labels map to "1", "2" and "3"; the prompt entry and the no-receipt notice
            // both map to "0".
            if ("签单".equals(sp_receipt.getSelectedItem().toString())) {
                type = "1";
            } else if ("复印件".equals(sp_receipt.getSelectedItem().toString())) {
                type = "2";
            } else if ("签单加客户原单".equals(sp_receipt.getSelectedItem().toString())) {
                type = "3";
            } else {
                type = "0";
            }
            object.put("HuiZhiYaoQiu", type);
            object.put("FinalStationID", destbean.getStationID());
            object.put("IfSendMessage", check.isChecked() ? "1" : "0");
            // The declared value goes as the integer parsed from the intent; it stays "0" when
            // none was passed.
            object.put("DeclaredExpense", DeclaredExpense + "");
            // IfSend is "1" only when the chosen way is delivery; self-pickup sends "0".
            object.put("IfSend", "送货".equals(sp_way.getSelectedItem().toString()) ? "1" : "0");
            object.put("GoodsCount", ed_casesnum.getText().toString());
            object.put("SignInLocalStationID",destbean.getGisStationId());
            str = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty reply clears the fee fields, so figures from an earlier query are not
                // left on screen.
                if ("".equals(response)) {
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
                    // Each fee is read from the reply map by its Chinese label and shown as text.
                    Map<String, String> map1 = JSONUtils.parseKeyAndValueToMap(response);
                    tv_cod.setText(map1.get("COD服务费"));
                    lable.setText(map1.get("标签费"));
                    tv_note.setText(map1.get("短信费"));
                    tv_premium.setText(map1.get("保价费"));
                    tv_receipt.setText(map1.get("回单费"));
                    tv_take.setText(map1.get("派送自提费"));
                    tv_timing.setText(map1.get("定时达服务费"));
                    // A literal "null" string for the transfer fee is shown as "0".
                    if ("null".equals(map1.get("中转费"))) {
                        tv_transfer.setText("0");
                    } else {
                        tv_transfer.setText(map1.get("中转费"));
                    }
                    paisong_fujia.setText(MapUtils.getMapValue(map1, "附加费"));
                    tv_total.setText(map1.get("费用合计"));
                    tv_subsidy.setText(map1.get("区域补贴费"));
                    tv_zzph.setText(map1.get("中转操作平衡基金"));
                    // A missing supplementary charge shows as blank, while a missing network or
                    // scan fee shows as "0".
                    if (map1.get("省区补充收费") == null) {
                        tv_buchong.setText("");
                    } else {
                        tv_buchong.setText(map1.get("省区补充收费"));
                    }
                    if (map1.get("网络建设维护费") == null) {
                        tv_wj.setText("0");
                    } else {
                        tv_wj.setText(map1.get("网络建设维护费"));
                    }
                    if (map1.get("扫描费") == null) {
                        tv_scan.setText("0");
                    } else {
                        tv_scan.setText(map1.get("扫描费"));
                    }
                    pinpai_use_money.setText(MapUtils.getMapValue(map1, "品牌使用费", "0"));
                    luo_huo_money.setText(MapUtils.getMapValue(map1, "落货费", "0"));

                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetDeliveredCost", str, callback);
    }

    /**
     * Created without a Looper argument, this Handler is bound to the thread that builds the
     * activity, the main thread, so it may write to the views posted from delayRun. Codes 0 and 1
     * write the rounded volume or weight, 2 and 3 replace a lone "." with zero.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The flag is raised around setText so both watchers return at once and no new delayed
            // run is posted.
            formatting = true;
            switch (msg.what) {
                case 0:
                    ed_volume.setText(s_volume);
                    // Moving the cursor to the end keeps further typing appended after the rounded
                    // value.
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
            }
            formatting = false;
        }
    };

    /**
     * Filled only from the intent's DeclaredExpense; sent as text in the cost request.
     */
    int DeclaredExpense = 0;

    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {

            if (who == 1) { // 输入 体积
                if (!"".equals(ed_volume.getText().toString())) {
                    // A lone "." cannot be parsed, so it is replaced by "0.00" instead.
                    if (".".equals(ed_volume.getText().toString())) {
                        handler.sendEmptyMessage(2);
                    } else {
                        double b = Double.parseDouble(ed_volume.getText()
                                .toString());
                        // BigDecimal.valueOf rounds the decimal text of the parsed double, not its
                        // binary value, half up. For example, "1.236" becomes "1.24", "1.005"
                        // becomes "1.01" and "2" becomes "2.00".
                        BigDecimal a = BigDecimal.valueOf(b);
                        s_volume = a.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toString();
                        handler.sendEmptyMessage(0);
                    }
                }
            } else if (who == 2) {    // 输入 重量
                // An empty field is left as it is; nothing is posted to the handler.
                if (!"".equals(ed_weight.getText().toString())) {
                    if (".".equals(ed_weight.getText().toString())) {
                        handler.sendEmptyMessage(3);
                    } else {
                        double b;
                        try {
                            b = Double.parseDouble(ed_weight.getText()
                                    .toString());
                        } catch (NumberFormatException e) {
                            // When the text does not parse, it is tried again with "0" in front;
                            // if that fails as well, the weight becomes 0.0 and the user is
                            // warned.
                            try {
                                b = Double.parseDouble("0"
                                        + ed_weight.getText().toString());
                            } catch (NumberFormatException e2) {
                                b = 0.0D;
                                AppContext.showToast("重量数据异常！请正确输入数字");
                            }
                        }

                        // new BigDecimal(double) keeps the exact binary value, then rounds it to
                        // one decimal, half up: "2" becomes "2.0", "12.25" becomes "12.3" and
                        // "3.46" becomes "3.5".
                        BigDecimal a = new BigDecimal(b);
                        s_ed_weight = a.setScale(1, BigDecimal.ROUND_HALF_UP).toString();

                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    };

    /*
     * 获取结算重量结果
     */
    private void getJieSuanZhongLiang() {
        // Sends the start station, the destination's end station and the raw weight and volume
        // text; the server returns the billing weight.
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("StartStationID",
                    AppContext.getInstance().getProperty("StationID"));
            jsonObject.put("EndStationID", destbean.getEndStationID());
            jsonObject.put("GoodsWeight", ed_weight.getText().toString());
            jsonObject.put("GoodsBulk", ed_volume.getText().toString());

            str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty reply, an empty map, or any Msg other than "ok" all lead to the same
                // failure toast, and the cost request is not sent.
                if (!TextUtils.isEmpty(response)) {
                    Map<String, String> map1 = JSONUtils.parseKeyAndValueToMap(response);
                    if (map1 == null || map1.size() == 0) {
                        jieSuanError();
                    } else {
                        if ("ok".equals(map1.get("Msg"))) {
                            // The stored Result is read by GetDeliveredCost, so it has to be set
                            // before that call.
                            jieSuanZhongLiang = map1.get("Result");
                            GetDeliveredCost();
                        } else {
                            jieSuanError();
                        }
                    }
                } else {
                    jieSuanError();
                }
                // The cost query runs only once the billing weight succeeded.
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()
                + "/App_Waybill_server/GetJSWeight", str, callback);
    }

    /**
     * Shows only a toast; the earlier billing weight and fee fields stay as they were.
     */
    public void jieSuanError() {
        AppContext.showToast("结算重量计算失败");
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
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // The numeric ids become strings for the destination request, while the street is
        // identified by its guid.
        province1 = province.id + "";
        city1 = city.id + "";
        county1 = county.id + "";
        street1 = street.guid;
        GetBas_FinalPlace();
    }

    @Override
    public String getPermissionsId() {
        return "288";
    }
}
