/*
 * Runs a waybill entry screen: the operator fills consigner, consignee, region, goods, fee and
 * remark fields, and the form is either validated and posted to the waybill server or stored as a
 * local GreenDAO draft. Startup fetches dictionary data whose response fills the goods-category
 * and return-type spinners and then applies the intent map through WTdeal. The consignee's
 * destination comes from either the region picker (GetBas_FinalPlace) or address parsing
 * (GetGisInfo); both rewrite destlist, whose first entry calculate, save and MakeWaybill read. Fee
 * BigDecimals are shared by the cost dialog, draft restore in onActivityResult, Instert and
 * MakeWaybill.
 */
package com.bridanex.ztfbos.ui.entering;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.global.ChargeDao;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.EnteringHold;
import com.bridanex.ztfbos.bean.GoodsStype;
import com.bridanex.ztfbos.bean.HDbean;
import com.bridanex.ztfbos.bean.RemarkBean;
import com.bridanex.ztfbos.bean.StationBean;
import com.bridanex.ztfbos.greendao.gen.DaoSession;
import com.bridanex.ztfbos.greendao.gen.EnteringHoldDao;
import com.bridanex.ztfbos.greendao.gen.GreenDaoManager;
import com.bridanex.ztfbos.print.BlueToothListActivity;
import com.bridanex.ztfbos.capture.CaptureActivity;
import com.bridanex.ztfbos.charge.DelicostActivity;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.entering.DraftsAty;
import com.bridanex.ztfbos.main.PermissionsActivity;
import com.bridanex.ztfbos.main.PermissionsChecker;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.KeyBoardUtil;
import com.bridanex.ztfbos.util.PhoneUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TDevice;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.widget.MyDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives region picks from the BottomDialog through onAddressSelected; whocheck, set just before
 * the dialog opens, decides whether a pick belongs to the consigner (1) or the consignee (2). Most
 * form state lives in fields rather than views so that network callbacks, dialogs and draft
 * restore can share it.
 */
public class EnteringAty extends BaseActivity implements OnAddressSelectedListener {
    /**
     * Holds the order ID to submit as OrderIDS. The save handler copies it from map's OrderID for
     * order types 88888, 88887 and 19; clearym resets it, and MakeWaybill sends an empty string
     * when nothing was set.
     */
    String oderIds = "";//订单id
    /**
     * Set true while either short-code field has focus and false when it loses focus, after the
     * lookup for a non-empty code has been posted. Save refuses to build a waybill while it is
     * true. Both code fields share this flag: moving focus straight from one to the other first
     * clears it on the losing field, then sets it again on the gaining one.
     */
    boolean isEditing = false;//简码输入框是否正在编辑
    @BindView(R.id.entering_tv_faddress)
    EditText enteringTvFaddress;
    @BindView(R.id.entering_ed_goodsnumber)
    EditText enteringEdGoodsnumber;
    @BindView(R.id.entering_tv_remrak)
    TextView tv_remrak;
    /**
     * Both spinner adapters are kept as fields because GetDicList's response fills their backing
     * lists after init and must call notifyDataSetChanged on them; the lists are handed to the
     * adapters by reference, so appending to them changes what the spinners show.
     */
    private ArrayAdapter<GoodsStype> GoodsStypeadapter;
    private ArrayAdapter<HDbean> HDStypeadapter;
    /**
     * Goods categories from GetDicList. Empty until that response arrives; save rejects the form
     * while it is still empty, and draft restore matches a stored category against these names.
     */
    private ArrayList<GoodsStype> GoodsStypelist = new ArrayList<>(); //货物类型品类
    /**
     * Fixed goods names offered by the popup next to the goods-name field; filled in init before
     * initPopWindow builds the adapter over it.
     */
    private ArrayList<String> GoodsNamelist = new ArrayList<>(); //货物品名
    /**
     * Delivery types: index 0 is the placeholder "请选择", then "送货" at 1 and "自提" at 2. Draft
     * restore relies on these positions when it maps IfSend back to a selection.
     */
    private ArrayList<String> PsStypelist = new ArrayList<>(); //派送类型
    /**
     * Return-receipt types from GetDicList, with a local "不回单" entry of ID "0" inserted at index 0
     * after the server items. The spinner's selection listener indexes straight into this list by
     * position.
     */
    private ArrayList<HDbean> HdStypelist = new ArrayList<>(); //回单类型
    /**
     * Payment types; their order depends on BusinessType (see init), so code that restores a
     * selection matches by text rather than by position.
     */
    private ArrayList<String> PayStypelist = new ArrayList<>(); //付款类型
    /**
     * Preset remark phrases with a string check flag of "true" or "false"; the remark dialog
     * toggles flags, and its OK button joins the checked ones and then resets every flag to
     * "false".
     */
    private ArrayList<RemarkBean> remarklist = new ArrayList<>();
    private Myadapter myadapter;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private MyDialog costdialog;//费用弹窗
    private MyDialog remarkdialog;
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Destinations for the consignee. Empty means no destination is resolved, which blocks both
     * calculate and save; GetGisInfo, GetBas_FinalPlace and draft restore clear and refill it, and
     * every consumer reads only entry 0.
     */
    private List<StationBean> destlist = new ArrayList<>(); //目的地
    @BindView(R.id.entering_tv_fcity)
    TextView enteringTvFcity;
    @BindView(R.id.entering_tv_gis)
    TextView enteringTvGis;
    @BindView(R.id.entering_tv_saddress)
    EditText enteringTvSaddress;
    @BindView(R.id.entering_tv_scity)
    TextView enteringTvScity;
    /**
     * One picker shared by both parties; its address provider reads provinces, cities, counties
     * and streets from the local ChargeDao tables.
     */
    private BottomDialog addressDialog;
    @BindView(R.id.entering_bottom_clear)
    TextView enteringBottomClear;
    @BindView(R.id.entering_bottom_calculate)
    TextView enteringBottomCalculate;
    @BindView(R.id.entering_bottom_store)
    TextView enteringBottomStore;
    @BindView(R.id.entering_bottom_save)
    TextView enteringBottomSave;
    /**
     * 1 routes the next region pick to the consigner, 2 to the consignee; the address clicks set
     * it right before showing the picker.
     */
    private int whocheck = 1; //判断是发货人还是收货人
    /**
     * Consigner region. Null unless onCreate finds the matching stored properties, the user picks
     * a region, or a draft is restored; MakeWaybill and Instert read the id and name of province1,
     * city1 and county1 directly, while street1 is checked for null.
     */
    Province province1 = null; //发货人省
    City city1 = null;  //发货人市
    County county1 = null;  //发货人县区
    Street street1 = null; //发货人街道
    /**
     * Consignee region starts as empty objects so GetBas_FinalPlace and MakeWaybill can read their
     * fields. GetGisInfo sets all four to null when the destination is unserved and recreates any
     * null one when a served result arrives; Instert null-checks each.
     */
    Province province2 = new Province(); //收货人省
    City city2 = new City();  //收货人市
    County county2 = new County(); //收货人县区
    Street street2 = new Street(); //收货人街道
    @BindView(R.id.entering_img_calculator)
    ImageView enteringImgCalculator;
    @BindView(R.id.entering_tv_destination)
    TextView enteringTvDestination;
    @BindView(R.id.entering_img_scan)
    ImageView enteringImgScan;
    @BindView(R.id.root_scroll)
    ScrollView scrollView;
    @BindView(R.id.entering_spinner_goodsstype)
    Spinner enteringSpinnerGoodsstype;
    @BindView(R.id.entering_spinner_hdstype)
    Spinner enteringSpinnerHdstype;
    @BindView(R.id.entering_spinner_psstype)
    Spinner enteringSpinnerPsstype;
    @BindView(R.id.entering_spinner_paystype)
    Spinner enteringSpinnerPaystype;
    @BindView(R.id.entering_radiogr)
    RadioGroup radiogr;
    @BindView(R.id.entering_tv_fname)
    EditText enteringTvFname;
    @BindView(R.id.entering_tv_fphone)
    EditText enteringTvFphone;
    @BindView(R.id.entering_tv_sname)
    EditText enteringTvSname;
    @BindView(R.id.entering_tv_sphone)
    EditText enteringTvSphone;
    @BindView(R.id.entering_tv_fcode)
    EditText enteringTvFcode;
    @BindView(R.id.entering_tv_scode)
    EditText enteringTvScode;
    @BindView(R.id.entering_radio_no)
    RadioButton radioNo;
    @BindView(R.id.entering_radio_yes)
    RadioButton radioYes;
    @BindView(R.id.entering_tv_flinephone)
    EditText entering_tv_flinephone;
    @BindView(R.id.entering_tv_slinephone)
    EditText entering_tv_slinephone;
    @BindView(R.id.entering_img_copy)
    ImageView enteringImgCopy;
    private final int REQUEST_CODE = 0;
    /**
     * 0 or 1, mirrored from the SMS radio group; sent as a string to the cost calculator and the
     * server, and stored as an int in drafts.
     */
    private int IfSendMessage = 0;//是否发送短信
    private String GoodsCount = ""; //物品数量
    private String GoodsWeight = ""; //物品重量
    private String GoodsBulk = ""; // 物品体积
    /**
     * Current return-receipt choice, replaced by the spinner's selection listener. MakeWaybill and
     * Instert derive IfHuiZhi from whether its name is "不回单" and send its ID as HuiZhiYaoQiu.
     */
    private HDbean hDselect = new HDbean(); //回单选择
    /**
     * Customer IDs from the short-code lookups or a restored draft; sent unchanged to the server
     * and cleared by clearym. Typing a name by hand does not change them.
     */
    private String ConsignerID = ""; //发货人ID
    private String ConsigneeID = ""; // 收货人ID
    /**
     * Becomes 1 after a successful consigner short-code lookup or from a restored draft. While it
     * is 0, save demands a waybill number unless the order type or BusinessType exempts it.
     */
    int IsContract = 0; //是否合约客户
    private int isResult = 0;
    /**
     * Sum of the fee fields as last computed by the cost dialog's OK button or restored from a
     * draft; starts at zero and is shown in enteringEdFreight. The declared value is not part of
     * it.
     */
    BigDecimal all = new BigDecimal(0); //费用合计
    /**
     * Scratch buffer for the remark dialog; rebuilt from checked phrases and free text on OK, then
     * reset to empty.
     */
    String allremark = "";
    /**
     * Server code for the payment type, set in MakeWaybill: "1" for 现金, "2" for 月结, "3" for 到付.
     */
    String PayType = ""; //付款方式
    /**
     * Draft key: the creation time as 14 digits in yyyyMMddHHmmss form, set once in onCreate.
     * Instert parses it with Long.parseLong (14 digits fit easily in a long) and updates any row
     * already stored with this key, so repeated stores from one screen instance overwrite one
     * draft.
     */
    String enteringid; //录单暂存id
    @BindView(R.id.entering_ed_waybill)
    EditText enteringEdWaybill;
    @BindView(R.id.entering_ed_wtwaybill)
    TextView enteringEdWtwaybill;
    @BindView(R.id.entering_ed_goodsname)
    EditText ed_goodsname;
    @BindView(R.id.entering_img_goodsname)
    ImageView enteringimgGoodsname;
    /**
     * Popup listing GoodsNamelist; built once in initPopWindow and shown by showPop.
     */
    ListView pop_listview;
    PopupWindow popupWindow;
    @BindView(R.id.entering_tv_fhrcom)
    EditText ed_fhrcom;
    @BindView(R.id.entering_tv_shrcom)
    EditText ed_shrcom;
    /**
     * Fee amounts. Null means the cost dialog has not been confirmed since start or since clearym;
     * the dialog's OK writes zero for blank inputs. MakeWaybill leaves out the key of any null
     * fee, and Instert stores only non-null ones.
     */
    BigDecimal delivery; //送货费用
    /**
     * Declared-value input of the most recent cost dialog; reassigned every time costDialog builds
     * a new dialog.
     */
    EditText ed_value;
    BigDecimal freight; //运费
    BigDecimal insurance; //保费
    BigDecimal other; //其他费用
    BigDecimal pick; //提货费
    BigDecimal receipt;//回单费用
    BigDecimal sms; //短信费用
    /**
     * Declared value. Save refuses while it is null, so it must come from the cost dialog, a
     * restored draft, calculate's zero default, or the intent map when BusinessType is "1".
     */
    BigDecimal value; //声明价值
    @BindView(R.id.entering_ed_goodswei)
    EditText enteringEdGoodswei;
    @BindView(R.id.entering_ed_goodsvo)
    EditText enteringEdGoodsvo;
    @BindView(R.id.entering_ed_value)
    EditText enteringEdValue;
    @BindView(R.id.entering_ed_freight)
    TextView enteringEdFreight;
    @BindView(R.id.gis_sign_layout)//GIS解析提示
            LinearLayout gis_sign_layout;
    @BindView(R.id.gis_sign)
    TextView gis_sign;

    /**
     * Intent extra "map" describing an incoming order (OrderType, OrderID, XDConsignID,
     * BusinessType and party and goods fields). WTdeal copies it into the form, and init, save,
     * costDialog and MakeWaybill read BusinessType from it.
     */
    private Map<String, String> map;
    /**
     * Intent extra "where"; WTdeal fills the form from map only when it is "1".
     */
    private String where;
    /**
     * Collection-amount row, made visible in init only when BusinessType is "1".
     */
    @BindView(R.id.daishou_money)
    TextView daishou_money;
    @BindView(R.id.daishou_title)
    LinearLayout daishou_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_entering);
        setTitle("录单");
        where = getIntent().getStringExtra("where");
        map = (Map<String, String>) getIntent().getSerializableExtra("map");

        ImageView draftico = findViewById(R.id.toolbar_draftico);
        draftico.setVisibility(View.VISIBLE);
        ButterKnife.bind(this);
        // Matches the UI to IfSendMessage's default of 0; the radio listener is attached later in
        // init, so this call does not go through it.
        radioNo.setChecked(true);
        draftico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itdra = new Intent(EnteringAty.this, DraftsAty.class);
                // Drafts are picked in DraftsAty; onActivityResult restores one when this request
                // returns with result code 101.
                startActivityForResult(itdra, Constant.ENTERING_OK);
            }
        });
        GetDicList();//获取录单基础数据
        init();
        // The timestamp becomes the draft key for this screen instance; see Instert.
        SimpleDateFormat formatterid = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        enteringid = formatterid.format(curDate);
        mPermissionsChecker = new PermissionsChecker(this);
        enteringimgGoodsname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions the goods-name popup from the field's screen coordinates, moved right
                // by the icon's width. Example: a field at (40, 600) and a 48-pixel icon pass (88,
                // 600); showPop adds its own offset and shows the popup at (188, 650).
                int[] location = new int[2];
                ed_goodsname.getLocationOnScreen(location);
                int left_x = location[0];
                int left_y = location[1];
                showPop(ed_goodsname, left_x + enteringimgGoodsname.getWidth(), left_y);
            }
        });

        // Prefills the consigner region text from the station properties held by AppContext.
        enteringTvFcity.setText(AppContext.getInstance().getProperty("Province") + AppContext.getInstance().getProperty("City") + AppContext.getInstance().getProperty("County")
                + AppContext.getInstance().getProperty("AdminStreet"));

        // A region object is built only when both its name and numeric ID properties are present;
        // the ID string goes through Integer.parseInt. street1 gets a name but no guid, which
        // matters to the street check in GetBas_FinalPlace.
        if (AppContext.getInstance().getProperty("Province") != null && AppContext.getInstance().getProperty("ProvinceID") != null) {
            province1 = new Province();
            province1.setName(AppContext.getInstance().getProperty("Province"));
            province1.setId(Integer.parseInt(AppContext.getInstance().getProperty("ProvinceID")));
        }

        if (AppContext.getInstance().getProperty("City") != null && AppContext.getInstance().getProperty("CityID") != null) {
            city1 = new City();
            city1.setName(AppContext.getInstance().getProperty("City"));
            city1.setId(Integer.parseInt(AppContext.getInstance().getProperty("CityID")));
        }

        if (AppContext.getInstance().getProperty("County") != null && AppContext.getInstance().getProperty("CountyID") != null) {
            county1 = new County();
            county1.setName(AppContext.getInstance().getProperty("County"));
            county1.setId(Integer.parseInt(AppContext.getInstance().getProperty("CountyID")));
        }

        if (AppContext.getInstance().getProperty("AdminStreet") != null) {
            street1 = new Street();
            street1.setName(AppContext.getInstance().getProperty("AdminStreet"));
        }

        enteringTvFcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard action (such as Done) looks up the consigner by the typed code even when
        // the field is empty; returning true marks the action as handled.
        enteringTvFcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                GetConsignerByCode(enteringTvFcode.getText().toString());
                return true;
            }
        });

        enteringTvFcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus loss triggers the same lookup, but only for non-empty text. The save
                // handler reads isEditing, so it cannot proceed while this field still has focus.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(enteringTvFcode.getText().toString()))
                        GetConsignerByCode(enteringTvFcode.getText().toString());
                    isEditing = false;
                } else {
                    isEditing = true;
                }
            }
        });

        enteringTvScode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same pairing as the consigner code field, but the lookup fills the consignee fields and
        // leaves IsContract unchanged.
        enteringTvScode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                GetConsigneeByCode(enteringTvScode.getText().toString());
                return true;
            }
        });

        enteringTvScode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(enteringTvScode.getText().toString()))
                        GetConsigneeByCode(enteringTvScode.getText().toString());
                    isEditing = false;
                } else {
                    isEditing = true;
                }
            }
        });

        // The total-fee text opens the cost dialog; the dialog's OK writes the new total back into
        // this view.
        enteringEdFreight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                costDialog();
            }
        });
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public String getPermissionsId() {
        return "410";
    }

    /**
     * Builds the static parts of the form: focus handling, spinner adapters and their lists, the
     * region picker's data source and the preset remarks. The goods and return spinners start
     * empty and are filled later by GetDicList's response.
     */
    private void init() {

        // Letting the scroll view take focus before its children, and requesting focus on every
        // touch, moves focus off an edit field when the user touches the form's background. That
        // focus loss is what fires the short-code lookups and clears isEditing. Returning false
        // leaves the touch to the scroll view so scrolling still works.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        // Keeps IfSendMessage in step with the radio buttons: yes gives 1, no gives 0.
        radiogr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.entering_radio_yes:
                        IfSendMessage = 1;
                        break;
                    case R.id.entering_radio_no:
                        IfSendMessage = 0;
                        break;
                }
            }
        });

        // The adapter wraps GoodsStypelist by reference, so GetDicList's later appends show up
        // after notifyDataSetChanged. The spinner displays each item's toString, and MakeWaybill
        // and Instert send the selected item's toString as GoodsCategory.
        GoodsStypeadapter = new ArrayAdapter<GoodsStype>(this, android.R.layout.simple_spinner_item, GoodsStypelist);
        enteringSpinnerGoodsstype.setAdapter(GoodsStypeadapter);
        enteringSpinnerGoodsstype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enteringSpinnerGoodsstype.setSelection(0);
            }
        });

        // These names must be in place before initPopWindow, whose adapter wraps this list.
        GoodsNamelist.add("冰箱");
        GoodsNamelist.add("液晶电视");
        GoodsNamelist.add("淋浴房");
        GoodsNamelist.add("跑步机");
        GoodsNamelist.add("智能马桶");
        initPopWindow();

        //派送类型
        PsStypelist.add("请选择");
        PsStypelist.add("送货");
        PsStypelist.add("自提");

        //设置下拉item 格式
        ArrayAdapter<String> PsStypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PsStypelist);
        enteringSpinnerPsstype.setAdapter(PsStypeadapter);
        enteringSpinnerPsstype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enteringSpinnerPsstype.setSelection(0);
            }
        });

        //回单类型

        HDStypeadapter = new ArrayAdapter<HDbean>(this, android.R.layout.simple_spinner_item, HdStypelist);
        enteringSpinnerHdstype.setAdapter(HDStypeadapter);
        enteringSpinnerHdstype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes HdStypelist directly because that list backs the adapter;
                // hDselect also follows programmatic setSelection calls, such as those from draft
                // restore, WTdeal and clearym.
                hDselect = HdStypelist.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                enteringSpinnerHdstype.setSelection(0);
                hDselect = HdStypelist.get(0);
            }
        });

        // Pay list by BusinessType: for "1" it is [请选择, 现金, 月结], otherwise [请选择, 现金, 到付, 月结]. So
        // 月结 sits at index 2 or 3 depending on the order, which is why restore code matches by
        // text.
        PayStypelist.add("请选择");
        PayStypelist.add("现金");
        if (MapUtils.getMapValue(map, "BusinessType").equals("1")) {
            // A BusinessType of "1" shows the collection amount, seeds the declared value from
            // map's DeclaredExpense (default "0"), and locks the waybill field; MakeWaybill then
            // sends ConsignType "2".
            daishou_title.setVisibility(View.VISIBLE);
            daishou_money.setVisibility(View.VISIBLE);
            daishou_money.setText(MapUtils.getMapValue(map, "InsteadExpense") + "元");

            //声明价格
            value = new BigDecimal(MapUtils.getMapValue(map, "DeclaredExpense", "0"));
            enteringEdWaybill.setEnabled(false);
            enteringEdWaybill.setHint("COD委托单禁止输入运单号");
        } else {
            PayStypelist.add("到付");
        }
        PayStypelist.add("月结");

        //设置下拉item 格式
        ArrayAdapter<String> PayStypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PayStypelist);
        enteringSpinnerPaystype.setAdapter(PayStypeadapter);
        enteringSpinnerPaystype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enteringSpinnerPaystype.setSelection(0);
            }
        });


        // The picker asks for each level by its parent's ID, and each answer is a local ChargeDao
        // query: provinces, then cities of a province, counties of a city and streets of a county.
        addressDialog = new BottomDialog(EnteringAty.this);
        addressDialog.setOnAddressSelectedListener(EnteringAty.this);
        addressDialog.selector.setAddressProvider(new AddressProvider() {
            @Override
            public void provideProvinces(AddressReceiver<Province> addressReceiver) {
                ArrayList<Province> selectprovince = ChargeDao.getInstance(EnteringAty.this).selectprovince();
                addressReceiver.send(selectprovince);
            }

            @Override
            public void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver) {
                ArrayList<City> selectcity = ChargeDao.getInstance(EnteringAty.this).selectcity(provinceId);
                addressReceiver.send(selectcity);
            }

            @Override
            public void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver) {
                ArrayList<County> selectcounty = ChargeDao.getInstance(EnteringAty.this).selectcounty(cityId);
                addressReceiver.send(selectcounty);
            }


            @Override
            public void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver) {
                ArrayList<Street> streets = ChargeDao.getInstance(EnteringAty.this).selectStreet(countyId);
                addressReceiver.send(streets);
            }
        });


        // Ten preset remark phrases, all unchecked at start.
        RemarkBean remarkBean1 = new RemarkBean("送货上楼", "false");
        RemarkBean remarkBean2 = new RemarkBean("无需上楼", "false");
        RemarkBean remarkBean3 = new RemarkBean("允许开箱验货", "false");
        RemarkBean remarkBean4 = new RemarkBean("等通知放贷", "false");
        RemarkBean remarkBean5 = new RemarkBean("破损自负", "false");
        RemarkBean remarkBean6 = new RemarkBean("保丢不保损", "false");
        RemarkBean remarkBean7 = new RemarkBean("签单请盖公章", "false");
        RemarkBean remarkBean8 = new RemarkBean("签单请签名及身份证", "false");
        RemarkBean remarkBean9 = new RemarkBean("客户自卸", "false");
        RemarkBean remarkBean10 = new RemarkBean("请提前与客户预约", "false");
        remarklist.add(remarkBean1);
        remarklist.add(remarkBean2);
        remarklist.add(remarkBean3);
        remarklist.add(remarkBean4);
        remarklist.add(remarkBean5);
        remarklist.add(remarkBean6);
        remarklist.add(remarkBean7);
        remarklist.add(remarkBean8);
        remarklist.add(remarkBean9);
        remarklist.add(remarkBean10);
    }


    //复制运单号
    public void onClickCopy() {
        // Puts the waybill number on the system clipboard; the copy button checks it is non-empty
        // before calling this.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(enteringEdWaybill.getText());
        AppContext.showToast("单号复制成功");
    }


    /**
     * Called by the BottomDialog with the chosen region. A consigner pick is stored and shown at
     * once; a consignee pick is stored and then resolved to destinations by GetBas_FinalPlace,
     * whose response also writes the consignee region text. The GIS notice is cleared because the
     * new region replaces any earlier parsed result.
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        if (whocheck == 1) {
            province1 = province;
            city1 = city;
            county1 = county;
            street1 = street;

            enteringTvFcity.setText(province.name + city.name + county.name + street.name);
        } else if (whocheck == 2) {
            province2 = province;
            city2 = city;
            county2 = county;
            street2 = street;

            // 获取目的地
            GetBas_FinalPlace();
            clearGisSign();
        }
        addressDialog.selector.replyView();
        addressDialog.dismiss();
    }

    /**
     * Hides the GIS notice row and empties its text; used after a manual consignee pick and when a
     * served parse carries no surcharge tip.
     */
    private void clearGisSign() {
        gis_sign_layout.setVisibility(View.GONE);
        gis_sign.setText("");
    }

    /**
     * One handler for every bound button; each case opens a dialog or activity or validates the
     * form. In the validation chains the first failing check shows a toast and nothing else
     * happens.
     */
    @OnClick({R.id.entering_img_scan, R.id.entering_img_copy, R.id.entering_tv_fcity, R.id.entering_tv_scity, R.id.entering_tv_gis, R.id.entering_img_calculator, R.id.entering_tv_remrak, R.id.entering_bottom_clear, R.id.entering_bottom_calculate, R.id.entering_bottom_store, R.id.entering_bottom_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.entering_img_scan:
                // The scanner opens only when the camera permission is granted and TDevice reports
                // a usable camera; otherwise PermissionsActivity is started with request code 0.
                // The scanner's request code is 1, and onActivityResult copies its "result" extra
                // into the waybill field.
                if (!mPermissionsChecker.lacksPermissions(PERMISSIONS) && TDevice.isCameraCanUse()) {
                    Intent intent = new Intent(AppManager.getAppManager().currentActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    AppContext.showToastShort("缺少相机权限，请更改设置！");
                    PermissionsActivity.startActivityForResult(EnteringAty.this, 0, PERMISSIONS);
                }
                break;

            case R.id.entering_img_copy:
                if (enteringEdWaybill.getText().toString().equals("")) {
                    AppContext.showToast("请先输入单号");
                } else {
                    onClickCopy();
                }
                break;
            case R.id.entering_tv_fcity:
                // whocheck must be set before show so onAddressSelected knows whose region the
                // pick is.
                whocheck = 1;
                addressDialog.show();
                break;
            case R.id.entering_tv_scity:
                whocheck = 2;
                addressDialog.show();
                break;
            case R.id.entering_tv_gis:
                // GIS parsing needs the consignee's detailed address; its result can replace both
                // the destination and the consignee region.
                if (!enteringTvSaddress.getText().toString().equals("")) {
                    GetGisInfo(enteringTvSaddress.getText().toString());
                } else {
                    AppContext.showToast("请先输入详细地址");
                }
                break;
            case R.id.entering_img_calculator:
                MyDialog();
                break;
            case R.id.entering_tv_remrak:
                remarkDialog();
                break;
            case R.id.entering_bottom_clear:
                clearym();
                break;
            case R.id.entering_bottom_calculate: {
                // Calculation needs goods details, count, weight, volume, a resolved destination,
                // loaded return types and a chosen delivery type. The pay type is not checked
                // here.
                if (TextUtils.isEmpty(ed_goodsname.getText().toString())) {
                    AppContext.showToast("请输入货物详情");
                } else if (enteringEdGoodsnumber.getText().toString().equals("")) {
                    AppContext.showToast("请输入货物数量");
                } else if (enteringEdGoodswei.getText().toString().equals("")) {
                    AppContext.showToast("请输入货物重量");
                } else if (enteringEdGoodsvo.getText().toString().equals("")) {
                    AppContext.showToast("请输入货物体积");
                } else if (destlist.size() == 0) {
                    AppContext.showToast("未gis解析或该地区暂时不服务");
                } else if (HdStypelist.size() == 0) {
                    AppContext.showToast("请选择回单类型");
                } else if (enteringSpinnerPsstype.getSelectedItem().toString().equals("请选择")) {
                    AppContext.showToast("请选择派送方式");
                } else {
                    // A null declared value or freight becomes zero and is kept in the field, so a
                    // later save no longer stops at the declared-value check. Only destlist's
                    // first entry is passed on, and the calculator is started without a request
                    // code, so onActivityResult receives nothing from it.
                    if (value == null) {
                        value = new BigDecimal(0);
                    }
                    if (freight == null) {
                        freight = new BigDecimal(0);
                    }
                    Intent itcalculate = new Intent(this, DelicostActivity.class);
                    itcalculate.putExtra("DeclaredExpense", value.toString());
                    itcalculate.putExtra("where", "1");
                    itcalculate.putExtra("IfSendMessage", IfSendMessage + "");
                    itcalculate.putExtra("GoodsCount", enteringEdGoodsnumber.getText().toString());
                    itcalculate.putExtra("GoodsWeight", enteringEdGoodswei.getText().toString());
                    itcalculate.putExtra("GoodsBulk", enteringEdGoodsvo.getText().toString());
                    itcalculate.putExtra("TransportExpense", freight.toString());
                    StationBean stationBean = destlist.get(0);
                    itcalculate.putExtra("dest", stationBean);
                    itcalculate.putExtra("enteringSpinnerPsstype", enteringSpinnerPsstype.getSelectedItem().toString());
                    itcalculate.putExtra("enteringSpinnerHdstype", enteringSpinnerHdstype.getSelectedItem().toString());
                    startActivity(itcalculate);
                }
            }
            break;
            case R.id.entering_bottom_store: {

                {
                    // Storing a draft requires only the consigner's name and phone; after
                    // confirmation Instert writes, or overwrites, the draft for this screen's
                    // enteringid.
                    if (enteringTvFname.getText().toString().equals("")) {
                        AppContext.showToast("请补全发货人信息");
                    } else if (enteringTvFphone.getText().toString().equals("")) {
                        AppContext.showToast("请补全发货人信息");
                    } else {
                        DialogHelp.getConfirmDialog(EnteringAty.this, "是否进行暂存？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Instert();


                            }
                        }).show();

                    }
                }
            }
            break;
            case R.id.entering_bottom_save: {
                // When the station's IfVirtualNumber property is "0" and the order is not
                // BusinessType "1", a waybill number must already be typed or scanned; break
                // leaves the switch without saving.
                if (AppContext.getInstance().getProperty("IfVirtualNumber").equals("0")
                        && !MapUtils.getMapValue(map, "BusinessType").equals("1")) {
                    if (enteringEdWaybill.getText().toString().equals("")) {
                        AppContext.showToast("该网点不支持电子面单，请先扫描或输入单号");
                        break;
                    }
                }

                // Order types 88888, 88887 and 19 pass their OrderID on as oderIds and skip the
                // contract check. Other orders from a customer without a looked-up contract
                // (IsContract 0) need a waybill number unless BusinessType is "1".
                if (map != null && !TextUtils.isEmpty(map.get("OrderType"))
                        && (map.get("OrderType").equals("88888") || map.get("OrderType").equals("88887") || map.get("OrderType").equals("19"))) {
                    oderIds = map.get("OrderID");
                } else {
                    if (IsContract == 0) {
                        if (enteringEdWaybill.getText().toString().equals("") && (!MapUtils.getMapValue(map, "BusinessType").equals("1"))) {
                            AppContext.showToast("请确认运单号是否录入，只有合约客户才能使用虚拟单号");
                            break;
                        }
                    }
                }

                // Field checks run in this order and stop at the first failure. Mobile numbers
                // must pass PhoneUtil.isMobilePhone; landlines are optional but, when present,
                // must pass isPhoneOrLindByFbkyService, the consignee's being checked before the
                // consigner's.
                if (enteringTvFname.getText().toString().equals("")) {
                    AppContext.showToast("发货人姓名不能为空");
                } else if (enteringTvFphone.getText().toString().equals("")) {
                    AppContext.showToast("发货人手机号不能为空");
                } else if (!PhoneUtil.isMobilePhone(enteringTvFphone.getText().toString())) {
                    AppContext.showToast("请输入正确的发货人手机号");
                } else if ((!TextUtils.isEmpty(entering_tv_slinephone.getText().toString())) && !PhoneUtil.isPhoneOrLindByFbkyService(entering_tv_slinephone.getText().toString())) {
                    AppContext.showToast("请输入正确的收货人电话号码");
                } else if ((!TextUtils.isEmpty(entering_tv_flinephone.getText().toString())) && !PhoneUtil.isPhoneOrLindByFbkyService(entering_tv_flinephone.getText().toString())) {
                    AppContext.showToast("请输入正确的发货人电话号码");
                } else if (enteringTvSname.getText().toString().equals("")) {
                    AppContext.showToast("收货人姓名不能为空");
                } else if (enteringTvSphone.getText().toString().equals("")) {
                    AppContext.showToast("收货人手机号不能为空");
                } else if (!PhoneUtil.isMobilePhone(enteringTvSphone.getText().toString())) {
                    AppContext.showToast("请输入正确的收货人手机号");
                } else if (enteringTvScity.getText().toString().equals("")) {
                    AppContext.showToast("收货人所在省市区不能为空");
                } else if (enteringTvSaddress.getText().toString().equals("")) {
                    AppContext.showToast("收货人详细地址不能为空");
                } else if (destlist.size() == 0) {
                    AppContext.showToast("未gis解析或该地区暂时不服务");
                } else if (GoodsStypelist.size() == 0) {
                    AppContext.showToast("货物品类货物失败请重试");
                } else if (ed_goodsname.getText().toString().equals("")) {
                    AppContext.showToast("请输入或选择货物详情");
                } else if (enteringEdGoodsnumber.getText().toString().equals("")) {
                    AppContext.showToast("请输入货物件数");
                } else {
                    // Count must be greater than zero: "0" gives compareTo 0 and is rejected, "1"
                    // gives 1 and passes.
                    BigDecimal goodsnum = new BigDecimal(enteringEdGoodsnumber.getText().toString());
                    int isgoosnum = goodsnum.compareTo(new BigDecimal(0));

                    if (isgoosnum <= 0) {
                        AppContext.showToast("请输入正确的货物件数");
                    } else if (enteringEdGoodswei.getText().toString().equals("")) {
                        AppContext.showToast("请输入货物重量");
                    } else {

                        // Weight must be at least 0.1: "0.05" compares as -1 and is rejected,
                        // "0.1" compares as 0 and passes.
                        BigDecimal goodswei = new BigDecimal(enteringEdGoodswei.getText().toString());
                        int isgoodswei = goodswei.compareTo(new BigDecimal("0.1"));
                        if (isgoodswei < 0) {
                            AppContext.showToast("请输入正确的货物重量，最少为0.1");
                        } else if (enteringEdGoodsvo.getText().toString().equals("")) {
                            AppContext.showToast("请输入货物体积");
                        } else {
                            // Volume must be at least 0.01 by the same comparison: "0.009" is
                            // rejected, "0.01" passes.
                            BigDecimal goodsvo = new BigDecimal(enteringEdGoodsvo.getText().toString());
                            int isgoodsvo = goodsvo.compareTo(new BigDecimal("0.01"));
                            if (isgoodsvo < 0) {
                                AppContext.showToast("请输入正确的货物体积，最少为0.01");
                            } else if (enteringSpinnerPsstype.getSelectedItem().toString().equals("请选择")) {
                                AppContext.showToast("请选择派送方式");
                            } else if (HdStypelist.size() == 0) {
                                AppContext.showToast("请选择回单类型");
                            } else if (enteringSpinnerPaystype.getSelectedItem().toString().equals("请选择")) {
                                AppContext.showToast("请选择付款方式");
                            } else if (enteringTvFcode.getText().toString().equals("") && enteringSpinnerPaystype.getSelectedItem().toString().equals("月结")) {
                                AppContext.showToast("只有合约用户才能选择月结");
                            } else if (destlist.get(0).getIfDaoFuID().equals("0") && enteringSpinnerPaystype.getSelectedItem().toString().equals("到付")) {
                                AppContext.showToast("该用户不支持到付");
                            } else if (destlist.get(0).getIfReturnBillID().equals("0") && !enteringSpinnerHdstype.getSelectedItem().toString().equals("不回单")) {
                                AppContext.showToast("该用户不支持回单");
                            } else {
                                // Freight defaults to zero, but the declared value does not: save
                                // stops here until the cost dialog's OK (which writes zero for a
                                // blank field), a draft, calculate, or BusinessType "1" has set
                                // it.
                                if (freight == null) {
                                    freight = new BigDecimal(0);
                                }
                                if (value == null) {
                                    AppContext.showToast("请输入声明价值");
                                } else {
                                    // While a short-code field has focus its lookup has not been
                                    // posted yet, so saving is refused until focus moves
                                    // elsewhere.
                                    if (isEditing) {
                                        AppContext.showToast("发货人简码或者收货人简码编辑时无法制单！请将光标移到其他编辑框");
                                    } else {
                                        MakeWaybill();
                                    }

                                }
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Any RESULT_OK is taken as a scanner result and its "result" extra goes into the waybill
     * field. Otherwise, a return to the ENTERING_OK request with result code 101 restores a draft
     * from the "enteringlist" extra; other codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("result");
            enteringEdWaybill.setText(barcode);
        } else if (requestCode == Constant.ENTERING_OK) {
            if (resultCode == 101) {
                isResult = 1;
                // The draft's customer IDs and contract flag come back with it, so a restored form
                // meets the same contract checks as when it was stored.
                EnteringHold enteringHold = (EnteringHold) data.getSerializableExtra("enteringlist");
                IsContract = enteringHold.getIsContract();
                ConsignerID = enteringHold.getConsignerID();
                ConsigneeID = enteringHold.getConsigneeID();
                enteringEdWaybill.setText(enteringHold.getConsignCode());
                enteringEdWtwaybill.setText(enteringHold.getWeiTuoCode());
                enteringTvFcode.setText(enteringHold.getFcode());
                enteringTvFname.setText(enteringHold.getConsignerName());
                enteringTvFphone.setText(enteringHold.getConsignerMPhone());
                // 发送方信息
                province1 = new Province();
                province1.setName(enteringHold.getConsignerProvinceName());
                province1.setId(enteringHold.getConsignerProvinceID());

                city1 = new City();
                city1.setId(enteringHold.getConsignerCityID());
                city1.setName(enteringHold.getConsignerCityName());

                county1 = new County();
                county1.setId(enteringHold.getConsignerCountyID());
                county1.setName(enteringHold.getConsignerCountyName());

                street1 = new Street();
                street1.setName(enteringHold.getConsignerCounTownName());

                // Null names are shown as empty strings here; the consignee text below is set only
                // when all four names are present.
                enteringTvFcity.setText((province1.name == null ? "" : province1.name) + (city1.name == null ? "" : city1.name) + (county1.name == null ? "" : county1.name) + (street1.name == null ? "" : street1.name));
                enteringTvFaddress.setText(enteringHold.getConsignerAddress());
                enteringTvScode.setText(enteringHold.getScode());
                enteringTvSname.setText(enteringHold.getConsigneeName());
                enteringTvSphone.setText(enteringHold.getConsigneeMPhone());
                enteringTvSaddress.setText(enteringHold.getConsigneeAddress());

                province2 = new Province();
                province2.setName(enteringHold.getConsigneeProvinceName());
                province2.setId(enteringHold.getConsigneeProvinceID());

                city2 = new City();
                city2.setId(enteringHold.getConsigneeCityID());
                city2.setName(enteringHold.getConsigneeCityName());

                county2 = new County();
                county2.setId(enteringHold.getConsigneeCountyID());
                county2.setName(enteringHold.getConsigneeCountyName());

                street2 = new Street();
                street2.setName(enteringHold.getConsigneeCounTownName());
                // The consignee street's guid is restored because MakeWaybill sends it as
                // ConsigneeCounTownID and GetBas_FinalPlace may send it as StreetID.
                street2.setGuid(enteringHold.getConsigneeCounTownID());

                if (province2.name != null && city2.name != null && county2.name != null && street2.name != null) {
                    enteringTvScity.setText(province2.name + city2.name + county2.name + street2.name);
                }

                //目的地
                enteringTvDestination.setText(enteringHold.getFinalStationName());
                // A destination is rebuilt only when the draft has a final station name; otherwise
                // destlist keeps whatever it held. Only the fields Instert stored come back, so
                // surcharge and GIS station values are absent from this entry.
                if (enteringHold.getFinalStationName() != null && !enteringHold.getFinalStationName().equals("")) {
                    destlist.clear();
                    StationBean stationBean = new StationBean();
                    stationBean.setEndStationName(enteringHold.getEndStationName());
                    stationBean.setEndStationID(enteringHold.getEndStationID());
                    stationBean.setQuoteCity(enteringHold.getEndCity());
                    stationBean.setQuoteCityID(enteringHold.getEndCityID());
                    stationBean.setStationID(enteringHold.getFinalStationID());
                    stationBean.setStationNanme(enteringHold.getFinalStationName());


                    stationBean.setIfReturnBillID(enteringHold.getIfReturnBillID());
                    stationBean.setIfDaoFuID(enteringHold.getIfDaoFuID());
                    destlist.add(stationBean);
                }
                // Finds the category by name; a later match overwrites an earlier one and no match
                // leaves index 0. GoodsStypelist is filled by GetDicList's response, so an empty
                // list also gives 0.
                int goodsstepepos = 0;

                for (int i = 0; i < GoodsStypelist.size(); i++) {
                    if (GoodsStypelist.get(i).getName().equals(enteringHold.getGoodsCategory())) {
                        goodsstepepos = i;
                    }
                }
                enteringSpinnerGoodsstype.setSelection(goodsstepepos);
                ed_goodsname.setText(enteringHold.getGoodsName());
                enteringEdGoodswei.setText(enteringHold.getGoodsWeight());
                enteringEdGoodsvo.setText(enteringHold.getGoodsBulk());
                enteringEdGoodsnumber.setText(enteringHold.getGoodsCount());

                // IfHuiZhi 0 selects "不回单" at index 0; otherwise the entry whose ID equals the
                // stored HuiZhiYaoQiu is selected, and hDselect follows through the spinner
                // listener.
                if (enteringHold.getIfHuiZhi() == 0) {
                    enteringSpinnerHdstype.setSelection(0);
                } else {
                    for (int inthd = 0; inthd < HdStypelist.size(); inthd++) {
                        if (HdStypelist.get(inthd).getID().equals(enteringHold.getHuiZhiYaoQiu())) {
                            enteringSpinnerHdstype.setSelection(inthd);
                        }
                    }
                }
                // Pay type was stored as its display text, so it is matched by text; the position
                // of that text differs between the two pay list layouts.
                if (!enteringHold.getPayType().equals("")) {
                    for (int payint = 0; payint < PayStypelist.size(); payint++) {
                        if (PayStypelist.get(payint).equals(enteringHold.getPayType())) {
                            enteringSpinnerPaystype.setSelection(payint);
                            break;
                        }
                    }
                } else {
                    enteringSpinnerPaystype.setSelection(0);
                }
                // IfSend "1" selects 送货 (index 1), "0" selects 自提 (index 2), and anything else,
                // including the "2" Instert writes for the placeholder, selects 请选择.
                if (enteringHold.getIfSend().equals("1")) {
                    enteringSpinnerPsstype.setSelection(1);
                } else if (enteringHold.getIfSend().equals("0")) {
                    enteringSpinnerPsstype.setSelection(2);
                } else {
                    enteringSpinnerPsstype.setSelection(0);
                }
                if (enteringHold.getIfSendMessage() == 1) {
                    radioYes.setChecked(true);
                    IfSendMessage = 1;

                } else {
                    IfSendMessage = 0;
                    radioNo.setChecked(true);
                }

                entering_tv_slinephone.setText(enteringHold.getConsigneePhone());
                entering_tv_flinephone.setText(enteringHold.getConsignerPhone());


                //给费用赋值
                enteringEdFreight.setText(enteringHold.getSendExpe());
                //给remark赋值
                tv_remrak.setText(enteringHold.getNoteCase());
                // Fee strings are parsed only when present; an absent one leaves the current field
                // value in place rather than clearing it.
                if (enteringHold.getSendExpe() != null) {
                    delivery = new BigDecimal(enteringHold.getSendExpe());
                }
                if (enteringHold.getStorage() != null) {
                    insurance = new BigDecimal(enteringHold.getStorage());
                }
                if (enteringHold.getOtherMoney() != null) {
                    other = new BigDecimal(enteringHold.getOtherMoney());
                }
                if (enteringHold.getGetGoodsMoney() != null) {
                    pick = new BigDecimal(enteringHold.getGetGoodsMoney());
                }
                if (enteringHold.getHuiDanMoney() != null) {
                    receipt = new BigDecimal(enteringHold.getHuiDanMoney());
                }
                if (enteringHold.getDuanXiMoney() != null) {
                    sms = new BigDecimal(enteringHold.getDuanXiMoney());
                }
                if (enteringHold.getDeclaredExpense() != null) {
                    value = new BigDecimal(enteringHold.getDeclaredExpense());
                }
                if (enteringHold.getTransportExpense() != null) {
                    freight = new BigDecimal(enteringHold.getTransportExpense());
                }
                if (enteringHold.getSumExpense() != null) {
                    all = new BigDecimal(enteringHold.getSumExpense());
                }
                // Replaces the SendExpe text set above, so the visible total is the draft's
                // SumExpense.
                enteringEdFreight.setText(enteringHold.getSumExpense());

            }

        }
    }


    /**
     * Resets the text fields, spinners and IsContract, and sets the fee fields to null, so save
     * asks for the declared value again. ConsignerID, ConsigneeID, oderIds and all are reset too;
     * destlist, the region objects and enteringid keep their values.
     */
    private void clearym() {
        enteringEdWaybill.setText("");
        enteringTvFcode.setText("");
        enteringTvFname.setText("");
        enteringTvFphone.setText("");
        enteringTvFaddress.setText("");
        enteringTvScode.setText("");
        enteringTvSname.setText("");
        enteringTvSphone.setText("");
        enteringTvSaddress.setText("");
        enteringTvScity.setText("");
        ed_goodsname.setText("");
        entering_tv_slinephone.setText("");
        entering_tv_flinephone.setText("");
        enteringSpinnerPsstype.setSelection(0);
        // setSelection(0) on the return spinner is skipped while GetDicList has not yet filled its
        // list.
        if (HdStypelist.size() != 0) {
            enteringSpinnerHdstype.setSelection(0);
        }
        enteringSpinnerPaystype.setSelection(0);

        enteringTvDestination.setText("");
        enteringEdGoodsnumber.setText("");
        enteringEdGoodswei.setText("");
        enteringEdGoodsvo.setText("");
        enteringEdValue.setText("");
        enteringEdFreight.setText("");
        IsContract = 0;
        enteringEdWtwaybill.setText("");
        tv_remrak.setText("");

        ed_fhrcom.setText("");
        ed_shrcom.setText("");
        delivery = null;
        insurance = null;
        other = null;
        pick = null;
        receipt = null;
        sms = null;
        value = null;
        freight = null;
        ConsignerID = "";
        ConsigneeID = "";
        oderIds = "";
        all = new BigDecimal(0);
    }

    //委托单
    private void WTdeal() {
        // Fills the form from the intent map when where is "1"; "2" and "3" do nothing. GetDicList
        // calls this only after both spinner lists are filled, so the pay and return selections
        // below can be matched. The map is read with get directly here, so it must be present when
        // where is "1".
        if (where != null) {
            switch (where) {
                case "1":
                    if (!TextUtils.isEmpty(map.get("XDConsignID"))) {
                        // An XDConsignID longer than 12 limits the waybill field to its own length,
                        // then clears and disables it. The OrderType branch below runs afterwards,
                        // so for 88887 or 19 it writes XDConsignID back in.
                        if (map.get("XDConsignID").length() > 12) {//外单号需要验证长度
                            if (map.get("XDConsignID").length() > 12)
                                enteringEdWaybill.setFilters(new InputFilter[]{new InputFilter.LengthFilter(map.get("XDConsignID").length())});
                            enteringEdWaybill.setText("");
                            enteringEdWaybill.setEnabled(false);
                        }
                    }
                    // 88888 clears and locks the waybill number; 88887 and 19 fill it with
                    // XDConsignID and lock it. Other types leave the field as it is.
                    if (map.get("OrderType").equals("88888")) {
                        enteringEdWaybill.setText("");
                        enteringEdWaybill.setEnabled(false);
                    } else if (map.get("OrderType").equals("88887") || map.get("OrderType").equals("19")) {
                        enteringEdWaybill.setText(map.get("XDConsignID"));
                        enteringEdWaybill.setEnabled(false);
                    }
                    enteringEdWtwaybill.setText(map.get("OrderID"));
                    enteringTvFname.setText(map.get("ConsignerName"));
                    enteringTvFphone.setText(map.get("ConsignerPhone"));
                    // The consigner's address comes from ReceiveAddress in the map.
                    enteringTvFaddress.setText(map.get("ReceiveAddress"));
                    enteringTvSname.setText(map.get("ConsigneeName"));
                    enteringTvSphone.setText(map.get("ConsigneePhone"));
                    enteringTvSaddress.setText(map.get("ConsigneeAddress"));
                    enteringEdGoodsnumber.setText(map.get("GoodsNum"));
                    enteringEdGoodsvo.setText(map.get("GoodsBulk"));
                    enteringEdGoodswei.setText(map.get("GoodsWeight"));
                    tv_remrak.setText(map.get("NoteCase"));
                    // Pay type is chosen by PayTypeStr text and return type by SignBillReturnStr
                    // name; the first match wins and no match keeps the current selection.
                    for (int i = 0; i < PayStypelist.size(); i++) {
                        if (PayStypelist.get(i).toString().equals(map.get("PayTypeStr"))) {
                            enteringSpinnerPaystype.setSelection(i);
                            break;
                        }
                    }
                    ed_goodsname.setText(map.get("GoodsName"));
                    for (int w = 0; w < HdStypelist.size(); w++) {
                        if (HdStypelist.get(w).getName().equals(map.get("SignBillReturnStr"))) {
                            enteringSpinnerHdstype.setSelection(w);
                            break;
                        }
                    }
                    // BusinessType "1" locks the consigner's code and name so they keep the map's
                    // values.
                    if (MapUtils.getMapValue(map, "BusinessType").equals("1")) {
                        enteringTvFcode.setEnabled(false);
                        enteringTvFname.setEnabled(false);
                    }

                    break;
                case "2":

                    break;
                case "3":
                    break;
            }
        }
    }

    private void initPopWindow() {
        // Builds the goods-name popup once, sized to its content with a transparent background and
        // the PopMenuAnimation style; its list shows GoodsNamelist.
        View popView = LayoutInflater.from(this).inflate(R.layout.item_entering_pop, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置进出动画
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        pop_listview = popView.findViewById(R.id.item_entering_pop_list);
        ArrayAdapter<String> GoodsNameadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, GoodsNamelist);
        pop_listview.setAdapter(GoodsNameadapter);
    }

    /**
     * 相对于左上角 x轴和y轴偏移量
     *
     * @param parent
     */
    public void showPop(View parent, int x, int y) {
        System.out.println(x + "," + y + "~~~~~前");
        // NO_GRAVITY places the popup by absolute offsets from the top-left, so the given point is
        // moved a further 100 right and 50 down. Focusability and outside touch are set after
        // showing, and update() applies them to the window already on screen.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x + 100, y + 50);
        System.out.println(x + "," + y + "~~~~~后");
        //设置pop可获得焦点
        popupWindow.setFocusable(true);
        // 设置pop可点击
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
        if (popupWindow.isShowing()) {

        }
        // The item listener is reassigned on each show; picking a name writes it into the
        // goods-name field and closes the popup.
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ed_goodsname.setText(GoodsNamelist.get(position).toString());
                popupWindow.dismiss();
            }
        });
    }


    private void costDialog() {
        // Builds a new fee dialog on every call, prefilled from the current fee fields, and on OK
        // rewrites every fee field and the total. When BusinessType is "1" the declared value
        // input is locked and shows map's DeclaredExpense.
        costdialog = new MyDialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_enteringcost, null);
        costdialog.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                costdialog.dismiss();
            }
        });

        RelativeLayout dialog_layout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
        LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_cost);
        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_enteringcost_ok);

        EditText ed_delivery = (EditText) view.findViewById(R.id.dialog_enteringcost_delivery);
        EditText ed_insurance = (EditText) view.findViewById(R.id.dialog_enteringcost_insurance);
        EditText ed_other = (EditText) view.findViewById(R.id.dialog_enteringcost_other);
        EditText ed_pick = (EditText) view.findViewById(R.id.dialog_enteringcost_pick);
        EditText ed_receipt = (EditText) view.findViewById(R.id.dialog_enteringcost_receipt);
        EditText ed_sms = (EditText) view.findViewById(R.id.dialog_enteringcost_sms);
        ed_value = (EditText) view.findViewById(R.id.dialog_enteringcost_value);
        if (MapUtils.getMapValue(map, "BusinessType").equals("1")) {
            ed_value.setEnabled(false);
            ed_value.setText(MapUtils.getMapValue(map, "DeclaredExpense"));
        }
        EditText ed_freight = (EditText) view.findViewById(R.id.dialog_enteringcost_freight);

        costdialog.setAnimationView(dialog_layout, content_layout);

        // Null fees leave their inputs empty; a non-null value, including the BusinessType "1"
        // default set in init, replaces the declared-value text set just above.
        if (delivery != null)
            ed_delivery.setText(delivery.toString());
        if (insurance != null)
            ed_insurance.setText(insurance.toString());
        if (other != null)
            ed_other.setText(other.toString());
        if (pick != null)
            ed_pick.setText(pick.toString());
        if (receipt != null)
            ed_receipt.setText(receipt.toString());
        if (sms != null)
            ed_sms.setText(sms.toString());
        if (value != null)
            ed_value.setText(value.toString());
        if (freight != null)
            ed_freight.setText(freight.toString());


        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                // Blank inputs become zero. Freight is also forced to zero when it parses as zero
                // or negative, e.g. "-3" gives 0; the other fees are taken as typed.
                if (ed_freight.getText().toString().equals("")) {
                    freight = new BigDecimal(0);
                } else {
                    double jiprice = Double.parseDouble(ed_freight.getText().toString());
                    if (jiprice > 0) {
                        freight = new BigDecimal(ed_freight.getText().toString());
                    } else {
                        freight = new BigDecimal(0);
                    }
                }

                if (ed_insurance.getText().toString().equals("")) {
                    insurance = new BigDecimal(0);
                } else {
                    insurance = new BigDecimal(ed_insurance.getText().toString());
                }
                if (ed_other.getText().toString().equals("")) {
                    other = new BigDecimal(0);
                } else {
                    other = new BigDecimal(ed_other.getText().toString());
                }
                if (ed_pick.getText().toString().equals("")) {
                    pick = new BigDecimal(0);
                } else {
                    pick = new BigDecimal(ed_pick.getText().toString());
                }
                if (ed_receipt.getText().toString().equals("")) {
                    receipt = new BigDecimal(0);
                } else {
                    receipt = new BigDecimal(ed_receipt.getText().toString());
                }
                if (ed_sms.getText().toString().equals("")) {
                    sms = new BigDecimal(0);
                } else {
                    sms = new BigDecimal(ed_sms.getText().toString());
                }
                if (ed_value.getText().toString().equals("")) {
                    value = new BigDecimal(0);
                } else {
                    value = new BigDecimal(ed_value.getText().toString());
                }
                if (ed_delivery.getText().toString().equals("")) {
                    delivery = new BigDecimal(0);
                } else {
                    delivery = new BigDecimal(ed_delivery.getText().toString());
                }
                // Total of seven fees, excluding the declared value. Example: freight 20, delivery
                // 5, insurance 1.5 and the rest blank give 26.5, shown with toPlainString so no
                // exponent notation appears.
                all = delivery.add(insurance).add(other).add(pick).add(receipt).add(sms).add(freight);
                enteringEdFreight.setText("" + all.toPlainString());
                } catch (NumberFormatException e) {
                    return;
                }
                costdialog.dismiss();
            }
        });

        // A click on the content panel is consumed here, so only clicks on the surrounding layout
        // reach the listener below and close the dialog.
        content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                costdialog.dismiss();
            }
        });

        // The window fills the screen and sits at the bottom; the content panel inside it is what
        // slides.
        WindowManager.LayoutParams layoutParams = costdialog.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        costdialog.getWindow().setAttributes(layoutParams);
        costdialog.setCanceledOnTouchOutside(true);
        costdialog.setCanceledOnTouchOutside(true);
        costdialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The animated value runs from 1 to 0 over 300 ms: the panel starts shifted down
                // by its full height and the background alpha starts at 0. At 0.5 the panel is
                // half its height down and alpha is 128; at 0 the panel is in place.
                ValueAnimator an = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
                an.setInterpolator(new AccelerateDecelerateInterpolator());
                an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        content_layout.setTranslationY(content_layout.getHeight() * value);
                        ColorDrawable color = (ColorDrawable) dialog_layout.getBackground();
                        color.setAlpha((int) (256 * (1 - value)));
                    }
                });
                an.start();
            }
        });
        costdialog.show();
        // Opens the keyboard on the freight input so the most common fee can be typed at once.
        KeyBoardUtil.openKeybord(ed_freight, this);
    }

    private void remarkDialog() {
        // Shows a new remark picker on each call; the free-text input therefore starts empty every
        // time.
        remarkdialog = new MyDialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remark, null);
        remarkdialog.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkdialog.dismiss();
            }
        });

        RelativeLayout dialog_layout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
        LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_weivo);
        ListView listView = (ListView) view.findViewById(R.id.dialog_remark_listview);
        EditText remark = (EditText) view.findViewById(R.id.dialog_remark_ed);

        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_remark_ok);

        //adapter
        myadapter = new Myadapter();
        listView.setAdapter(myadapter);

        //item选择
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row flips its string flag and redraws the list so the check box
                // follows.
                if (remarklist.get(i).getIscheck().equals("true"))
                    remarklist.get(i).setIscheck("false");
                else
                    remarklist.get(i).setIscheck("true");
                myadapter.notifyDataSetChanged();
            }
        });

        remarkdialog.setAnimationView(dialog_layout, content_layout);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //遍历短语选择备注
                for (int i = 0; i < remarklist.size(); i++) {
                    if (remarklist.get(i).getIscheck().equals("true")) {
                        if (allremark.equals("")) {
                            allremark = remarklist.get(i).getConten();
                        } else {
                            allremark = allremark + "," + remarklist.get(i).getConten();
                        }
                    }
                }
                //判断自填的备注

                if (!remark.getText().toString().equals("")) {
                    if (allremark.equals("")) {
                        allremark = remark.getText().toString();
                    } else {
                        allremark = allremark + "," + remark.getText().toString();
                    }
                }
                tv_remrak.setText("");


                tv_remrak.setText(allremark);

                // Flags and allremark are reset so the next dialog starts with nothing checked.
                for (int i = 0; i < remarklist.size(); i++) {
                    remarklist.get(i).setIscheck("false");
                }
                allremark = "";
                remarkdialog.dismiss();
            }
        });

        // As in costDialog, the content panel consumes its clicks and only the outer layout closes
        // the dialog.
        content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkdialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = remarkdialog.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        remarkdialog.getWindow().setAttributes(layoutParams);
        remarkdialog.setCanceledOnTouchOutside(true);
        remarkdialog.setCanceledOnTouchOutside(true);
        remarkdialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Same slide-up and fade-in as the cost dialog.
                ValueAnimator an = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
                an.setInterpolator(new AccelerateDecelerateInterpolator());
                an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        content_layout.setTranslationY(content_layout.getHeight() * value);
                        ColorDrawable color = (ColorDrawable) dialog_layout.getBackground();
                        color.setAlpha((int) (256 * (1 - value)));
                    }
                });
                an.start();
            }
        });
        remarkdialog.show();

    }


    /**
     * Volume dialog, kept as a field so its button listeners can dismiss it.
     */
    private Dialog dialog;

    /**
     * 体积
     */
    private void MyDialog() {

        // Creates a new dialog on each call; the three inputs are checked in the order length,
        // width, height, and the first empty one stops the calculation with a toast.
        dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_enyering_vo);

        ImageView iv_close = (ImageView) dialog.findViewById(R.id.dialog_vo_close);
        final EditText ed_breadth = (EditText) dialog.findViewById(R.id.dialog_vo_breadth);
        final EditText vo_hei = (EditText) dialog.findViewById(R.id.dialog_vo_hei);
        final EditText vo_wi = (EditText) dialog.findViewById(R.id.dialog_vo_wi);
        TextView vo_sub = (TextView) dialog.findViewById(R.id.dialog_vo_sub);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        vo_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vo_wi.getText().toString().equals("")) {
                    AppContext.showToast("请输入长度");
                } else if (ed_breadth.getText().toString().equals("")) {
                    AppContext.showToast("请输入宽度");
                } else if (vo_hei.getText().toString().equals("")) {
                    AppContext.showToast("请输入高度");
                } else {

                    // Volume is length × width × height. The floats are converted to BigDecimal
                    // and multiplied, then shown as a double, e.g. 0.5, 0.5 and 2 give 0.5.
                    float vi = Float.parseFloat(vo_wi.getText().toString());
                    float breadth = Float.parseFloat(ed_breadth.getText().toString());
                    float hei = Float.parseFloat(vo_hei.getText().toString());
                    BigDecimal bvi = new BigDecimal(vi);
                    BigDecimal bbr = new BigDecimal(breadth);
                    BigDecimal bhei = new BigDecimal(hei);
                    double v = bvi.multiply(bbr).multiply(bhei).doubleValue();
                    enteringEdGoodsvo.setText("" + v);
                    dialog.dismiss();
                }
            }
        });

        // Sized to 30% of the screen height and the full screen width, centred vertically.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(lp.width, lp.height);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }


    //通过简码查询寄件人信息
    private void GetConsignerByCode(String code) {
        // Posts the code and the station's StationID to GetConsignerByCode. An empty response
        // means the code is unknown and the field is cleared; otherwise the consigner fields and
        // ConsignerID are filled from the response and IsContract becomes 1, which lifts the
        // contract check in save.
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("Code", code);
            String station_id = AppContext.getInstance().getProperty("StationID");
            strJson.put("StationID", station_id);
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                if (response.equals("")) {
                    AppContext.showToast("未查询到此简码");
                    enteringTvFcode.setText("");
                } else {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    enteringTvFname.setText(map.get("ConsignerName"));
                    enteringTvFphone.setText(map.get("ConsignerMobile"));
                    enteringTvFaddress.setText(map.get("ConsignerAddress"));
                    ConsignerID = map.get("ConsignerID");
                    ed_fhrcom.setText(map.get("ConsignerCompany"));
                    entering_tv_flinephone.setText(MapUtils.getMapValue(map, "ConsignerTelPhone"));
                    IsContract = 1;
                }


            }
        };

        // The wait dialog opens before the post and is hidden in onResponse.
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsignerByCode", content, callback);

    }



    //通过简码查询收货人信息
    private void GetConsigneeByCode(String code) {
        // Same request against GetConsigneeByCode; a match fills the consignee fields and
        // ConsigneeID, and IsContract is left unchanged.
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("Code", code);
            String station_id = AppContext.getInstance().getProperty("StationID");
            strJson.put("StationID", station_id);
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                if (response.equals("")) {
                    AppContext.showToast("未查询到此简码");
                    enteringTvScode.setText("");
                } else {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    enteringTvSname.setText(map.get("ConsigneeName"));
                    enteringTvSphone.setText(map.get("ConsigneeMobile"));
                    enteringTvSaddress.setText(map.get("ConsigneeAddress"));
                    ed_shrcom.setText(map.get("ConsigneeCompany"));
                    entering_tv_slinephone.setText(map.get("ConsigneeTel"));
                    ConsigneeID = map.get("ConsigneeID");
                }

            }
        };

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetConsigneeByCode", content, callback);

    }

    //收货人详细地址gis解析
    private void GetGisInfo(String address) {

        // Sends the detailed address under the key "Code" and turns the reply into one of three
        // states: parse failed, destination not served, or a single served destination.
        String content = "";
        try {
            JSONObject strJson = new JSONObject();
            strJson.put("Code", address);
            content = strJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                // An empty or unparseable reply shows a failure notice and clears the destination,
                // so calculate and save stay blocked.
                if (map == null || map.size() == 0) {
                    gis_sign.setText("解析失败,请重新输入详细地址");
                    gis_sign_layout.setVisibility(View.VISIBLE);
                    destlist.clear();
                    enteringTvDestination.setText("");
                } else {
                    // Not served: besides the destination, the detailed address, the region
                    // objects and the region text are all cleared, so save stops at its
                    // empty-region check.
                    if (map.get("ifServeID").equals("0")) {
                        gis_sign.setText("目的地不支持制票");
                        gis_sign_layout.setVisibility(View.VISIBLE);

                        destlist.clear();
                        enteringTvDestination.setText("");
                        enteringTvSaddress.setText("");
                        province2 = null;
                        city2 = null;
                        county2 = null;
                        street2 = null;
                        enteringTvScity.setText("");

                    } else {

                        // Served: destlist gets exactly one entry, carrying the surcharge and GIS
                        // station fields that MakeWaybill sends and that GetBas_FinalPlace does
                        // not supply.
                        destlist.clear();

                        StationBean bean = new StationBean();
                        bean.setStationID(map.get("FinalStationID"));
                        bean.setStationNanme(map.get("FinalStationName"));
                        bean.setQuoteCity(map.get("QuoteCity"));
                        bean.setQuoteCityID(map.get("QuoteCityID"));
                        bean.setEndStationID(map.get("EndStationID"));

                        bean.setIfReturnBillID(map.get("ifReturnBillID"));
                        bean.setIfGet(map.get("ifGet"));
                        bean.setIfSend(map.get("ifSend"));
                        bean.setIfDaoFuID(map.get("ifDaoFuID"));
                        bean.setEndStationName(map.get("EndStation"));
                        bean.setAddFeeStationID(MapUtils.getMapValue(map, "AddFeeStationID"));
                        bean.setAddFeeStationName(MapUtils.getMapValue(map, "AddFeeStationName"));
                        bean.setAddFeeTip(MapUtils.getMapValue(map, "AddFeeTip"));
                        bean.setGisStationId(MapUtils.getMapValue(map, "GisStationId"));
                        bean.setGisStationName(MapUtils.getMapValue(map, "GisStationName"));
                        bean.setOrigPoi(MapUtils.getMapValue(map, "OrigPoi"));
                        destlist.add(bean);

                        // Region objects nulled by an earlier unserved reply are recreated before
                        // the reply's names and IDs are written; the IDs go through
                        // Integer.parseInt.
                        if (province2 == null) {
                            province2 = new Province();
                        }
                        if (county2 == null) {
                            county2 = new County();
                        }
                        if (city2 == null) {
                            city2 = new City();
                        }
                        if (street2 == null) {
                            street2 = new Street();
                        }
                        province2.setName(map.get("AdminProvince"));
                        province2.setId(Integer.parseInt(map.get("AdminProvinceID")));

                        city2.setName(map.get("AdminCity"));
                        city2.setId(Integer.parseInt(map.get("AdminCityID")));

                        county2.setName(map.get("AdminCounty"));
                        county2.setId(Integer.parseInt(map.get("AdminCountyID")));

                        street2.setName(map.get("Street"));
                        street2.setGuid(map.get("StreetId"));
                        // A surcharge tip stays visible in the notice row; without one the notice
                        // is hidden.
                        if (TextUtils.isEmpty(bean.getAddFeeTip())) {
                            clearGisSign();
                        } else {
                            gis_sign.setText(bean.getAddFeeTip());
                            gis_sign_layout.setVisibility(View.VISIBLE);
                        }

                        enteringTvDestination.setText(destlist.get(0).getStationNanme());
                        enteringTvScity.setText(province2.name + city2.name + county2.name + street2.name);
                    }
                }


            }
        };

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetGisInfo", content, callback);
    }

    //源数据地址匹配ID
    private void GetBas_FinalPlace() {

        // Looks up destinations for the consignee's picked province, city and county IDs with the
        // station's StationID; the response replaces destlist and writes the destination and
        // region texts.
        String content = "";
        try {
            JSONObject mJson = new JSONObject();//定义传递的json数据，作为请求的入参传递参数
            mJson.put("AdminProvinceID", "" + province2.id);
            mJson.put("AdminCityID", "" + city2.id);
            mJson.put("AdminCountyID", "" + county2.id);
            // StreetID is sent empty when street1's or street2's guid is "10000", otherwise
            // street2's guid is sent.
            if ((street1 != null && "10000".equals(street1.getGuid())) || "10000".equals(street2.getGuid())) {//判断是不是乡镇
                mJson.put("StreetID", "");
            } else {
                mJson.put("StreetID", "" + street2.getGuid());
            }
            String station_id = AppContext.getInstance().getProperty("StationID");
            mJson.put("StationID", station_id);
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // An empty reply clears destlist, which blocks calculate and save, but leaves the
                // destination text on screen.
                if (response.equals("")) {
                    AppContext.showToast("该地区暂时不服务！");
                    destlist.clear();
                } else {
                    addressDialog.dismiss();
                    // Each returned row becomes one StationBean; the first is displayed and later
                    // used by calculate, save and MakeWaybill. These beans carry no surcharge or
                    // GIS station fields.
                    ArrayList<Map<String, String>> mapslist = JSONUtils.parseKeyAndValueToMapList(response);
                    destlist.clear();
                    for (int i = 0; i < mapslist.size(); i++) {
                        StationBean bean = new StationBean();

                        bean.setStationID(mapslist.get(i).get("FinalStationID"));
                        bean.setStationNanme(mapslist.get(i).get("FinalStationName"));
                        bean.setQuoteCity(mapslist.get(i).get("QuoteCity"));
                        bean.setQuoteCityID(mapslist.get(i).get("QuoteCityID"));
                        bean.setEndStationID(mapslist.get(i).get("EndStationID"));

                        bean.setIfReturnBillID(mapslist.get(i).get("ifReturnBillID"));
                        bean.setIfGet(mapslist.get(i).get("ifGet"));
                        bean.setIfSend(mapslist.get(i).get("ifSend"));

                        bean.setIfDaoFuID(mapslist.get(i).get("ifDaoFuID"));
                        bean.setEndStationName(mapslist.get(i).get("EndStation"));
                        destlist.add(bean);
                    }

                    // 只显示第一个目的地
                    enteringTvDestination.setText(destlist.get(0).getStationNanme());
                    enteringTvScity.setText(province2.name + city2.name + county2.name + street2.name);// 省市区
                }
            }
        };

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/GetBas_FinalPlace", content, callback);

    }

    //获取基础信息：货物类型和回单要求
    private void GetDicList() {

        // Fetches goods categories and return-receipt types for this station. The reply holds both
        // lists as nested JSON strings; if either is missing, nothing is filled and WTdeal does
        // not run.
        String content = "";
        try {
            JSONObject mJson = new JSONObject();//定义传递的json数据，作为请求的入参，传递参数

            String station_id = AppContext.getInstance().getProperty("StationID");
            mJson.put("StationID", station_id);
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();

                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map == null || map.size() == 0) {
                    AppContext.showToast("基础数据获取失败，请稍后重试");
                } else {
                    ArrayList<Map<String, String>> GoodsTypeList = JSONUtils.parseKeyAndValueToMapList(map.get("GoodsTypeList"));
                    ArrayList<Map<String, String>> ReturnTypeList = JSONUtils.parseKeyAndValueToMapList(map.get("ReturnTypeList"));
                    if (GoodsTypeList == null || ReturnTypeList == null) {
                        AppContext.showToast("基础数据获取失败，请稍后重试");
                        return;
                    }

                    /* 货物类型*/
                    for (int i = 0; i < GoodsTypeList.size(); i++) {
                        GoodsStype goodsStype = new GoodsStype();
                        goodsStype.setName(GoodsTypeList.get(i).get("Text"));
                        goodsStype.setID(GoodsTypeList.get(i).get("ID"));

                        GoodsStypelist.add(goodsStype);
                    }

                    /*回单类型*/
                    for (int s = 0; s < ReturnTypeList.size(); s++) {
                        HDbean hDbean = new HDbean();
                        hDbean.setName(ReturnTypeList.get(s).get("Text"));
                        hDbean.setID(ReturnTypeList.get(s).get("ID"));
                        HdStypelist.add(hDbean);
                    }
                    // The local "不回单" entry with ID "0" goes to index 0 after the server items, so
                    // draft restore and clearym can select it with position 0.
                    HDbean hDbean = new HDbean();
                    hDbean.setName("不回单");
                    hDbean.setID("0");
                    HdStypelist.add(0, hDbean);

                    GoodsStypeadapter.notifyDataSetChanged();
                    HDStypeadapter.notifyDataSetChanged();
                    // WTdeal runs last so it can match pay and return types against filled lists.
                    WTdeal();
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetDicList", content, callback);

    }



    private void MakeWaybill() {
        // Builds the waybill request from the form and posts it to MakeWaybill. It relies on the
        // save handler's checks: destlist is non-empty, the delivery and pay spinners are off the
        // placeholder, and the declared value is set.
        String content = "";
        try {
            JSONObject mJson = new JSONObject();//定义传递的json数据，作为请求的入参，传递参数
            //快速制票
            mJson.put("IfQuick", "false");
            //目的地信息
            mJson.put("FinalStationName", destlist.get(0).getStationNanme());
            mJson.put("EndCityID", destlist.get(0).getQuoteCityID());
            mJson.put("EndCity", destlist.get(0).getQuoteCity());
            mJson.put("AddFeeStationID", destlist.get(0).getAddFeeStationID());
            mJson.put("AddFeeStationName", destlist.get(0).getAddFeeStationName());
            mJson.put("SendStationID", destlist.get(0).getGisStationId());
            mJson.put("SendStationName", destlist.get(0).getGisStationName());
            //发货人信息
            mJson.put("ConsignerName", enteringTvFname.getText().toString());
            mJson.put("ConsignerMPhone", enteringTvFphone.getText().toString());
            mJson.put("ConsignerProvinceID", province1.id);
            mJson.put("ConsignerCityID", city1.id);
            mJson.put("ConsignerProvinceName", province1.name);
            mJson.put("ConsignerCityName", city1.name);
            mJson.put("ConsignerCountyID", county1.id);
            mJson.put("ConsignerCountyName", county1.name);
            mJson.put("ConsignerCounTownName", street1 == null ? null : street1.name);
            //收货人信息
            mJson.put("ConsigneeName", enteringTvSname.getText().toString());
            mJson.put("ConsigneeMPhone", enteringTvSphone.getText().toString());
            mJson.put("ConsigneeProvinceID", province2.id);
            mJson.put("ConsigneeProvinceName", province2.name);
            mJson.put("ConsigneeCityID", city2.id);
            mJson.put("ConsigneeCityName", city2.name);
            mJson.put("ConsigneeCountyID", county2.id);
            mJson.put("ConsigneeCountyName", county2.name);
            mJson.put("ConsigneeCounTownID", street2.guid);
            mJson.put("ConsigneeCounTownName", street2.name);

            //货物信息
            mJson.put("GoodsName", ed_goodsname.getText().toString());
            mJson.put("GoodsCategory", enteringSpinnerGoodsstype.getSelectedItem().toString());
            mJson.put("GoodsCount", enteringEdGoodsnumber.getText().toString());
            mJson.put("GoodsWeight", enteringEdGoodswei.getText().toString());
            mJson.put("GoodsBulk", enteringEdGoodsvo.getText().toString());

            //始发地信息
            mJson.put("StartCityID", AppContext.getInstance().getProperty("StationCityID"));
            mJson.put("StartCity", AppContext.getInstance().getProperty("StationCity"));

            //固定电话
            mJson.put("ConsigneePhone", entering_tv_slinephone.getText().toString().trim());
            mJson.put("ConsignerPhone", entering_tv_flinephone.getText().toString().trim());
            if (TextUtils.isEmpty(oderIds)) {
                oderIds = "";
            }
            mJson.put("OrderIDS", oderIds);

            mJson.put("ConsignerCode", enteringTvFcode.getText().toString());
            mJson.put("ConsigneeCode", enteringTvScode.getText().toString());
            // Any delivery choice other than 送货 sends IfSend "0"; the placeholder cannot reach
            // this point.
            if (enteringSpinnerPsstype.getSelectedItem().toString().equals("送货")) {
                mJson.put("IfSend", "1");
            } else {
                mJson.put("IfSend", "0");
            }
            if (hDselect.getName().equals("不回单")) {
                mJson.put("IfHuiZhi", 0);
            } else {
                mJson.put("IfHuiZhi", 1);
            }
            mJson.put("HuiZhiYaoQiu", hDselect.getID());
            mJson.put("InsteadExpense", "0");//代收货款
            // The visible total goes under a different key per pay type: CashValue for 现金,
            // MonthMoney for 月结, ReceGoodsPay for 到付. PayType keeps its previous value if no case
            // matches.
            switch (enteringSpinnerPaystype.getSelectedItem().toString()) {
                case "现金":
                    PayType = "1";
                    mJson.put("CashValue", enteringEdFreight.getText().toString());
                    break;
                case "月结":
                    PayType = "2";
                    mJson.put("MonthMoney", enteringEdFreight.getText().toString());
                    break;
                case "到付":
                    PayType = "3";
                    mJson.put("ReceGoodsPay", enteringEdFreight.getText().toString());


                    break;

            }

            mJson.put("PayType", PayType);
            mJson.put("ConsignerID", ConsignerID);
            mJson.put("ConsigneeID", ConsigneeID);
            mJson.put("ConsignerAddress", enteringTvFaddress.getText().toString());
            mJson.put("ConsigneeAddress", enteringTvSaddress.getText().toString());
            // ConsignType "2" marks a BusinessType "1" order; every other order sends "0".
            if (MapUtils.getMapValue(map, "BusinessType").equals("1")) {
                mJson.put("ConsignType", "2");
            } else {
                mJson.put("ConsignType", "0");
            }
            String ConsignCode = "";
            if (!TextUtils.isEmpty(enteringEdWaybill.getText().toString())) {
                ConsignCode = enteringEdWaybill.getText().toString();
            }
            mJson.put("ConsignCode", ConsignCode);
            mJson.put("EndStationName", destlist.get(0).getEndStationName());
            mJson.put("EndStationID", destlist.get(0).getEndStationID());
            if (value != null) {
                // Amounts are sent as doubleValue strings, so "12.50" becomes "12.5" and zero
                // becomes "0.0".
                mJson.put("DeclaredExpense", value.doubleValue() + "");
            }
            mJson.put("IfSendMessage", IfSendMessage + "");
            mJson.put("NoteCase", tv_remrak.getText().toString());
            mJson.put("TeShuWuPin", "1");
            mJson.put("ConsigneeCorp", ed_shrcom.getText().toString());
            mJson.put("ConsignerCorp", ed_fhrcom.getText().toString());
            if (all != null) {
                mJson.put("SumExpense", all.doubleValue() + "");
            }
            if (freight != null) {
                mJson.put("TransportExpense", freight.doubleValue() + "");
            }
            // A null fee throws NullPointerException before put is reached, and the catch leaves
            // that key out of the request.
            try {
                mJson.put("GetGoodsMoney", pick.doubleValue() + "");
            } catch (NullPointerException e) {

            }
            try {
                mJson.put("HuiDanMoney", receipt.doubleValue() + "");
            } catch (NullPointerException e) {

            }
            try {
                mJson.put("OtherMoney", other.doubleValue() + "");
            } catch (NullPointerException e) {

            }
            try {
                mJson.put("SendExpe", delivery.doubleValue() + "");
            } catch (NullPointerException e) {

            }
            try {
                mJson.put("Storage", insurance.doubleValue() + "");
            } catch (NullPointerException e) {

            }
            try {
                mJson.put("DuanXiMoney", sms.doubleValue() + "");
            } catch (NullPointerException e) {

            }
            mJson.put("StartStationID", AppContext.getInstance().getProperty("StationID"));
            mJson.put("StartStationName", AppContext.getInstance().getProperty("StationName"));
            mJson.put("Author", AppContext.getInstance().getProperty("UserName"));//操作人
            // A missing or empty IfVirtualNumber property is sent as "0".
            String virtualNumber;
            if (TextUtils.isEmpty(AppContext.getInstance().getProperty("IfVirtualNumber")))
                virtualNumber = "0";
            else
                virtualNumber = AppContext.getInstance().getProperty("IfVirtualNumber");
            mJson.put("IfVirtualNumber", virtualNumber);
            mJson.put("IfJoin", AppContext.getInstance().getProperty("IfJoin"));
            mJson.put("WeiTuoCode", enteringEdWtwaybill.getText().toString());

            mJson.put("FinalStationID", destlist.get(0).getStationID());
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Success is a reply whose Msg is "ok": the form is cleared at once, and after
                // 2000 ms the wait dialog is hidden and the printer list opens with the new
                // ConsignID as a one-item list under PRINT_IDS_KEY. Any other Msg is shown as a
                // toast.
                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                if (map == null || map.size() == 0) {
                    hideWaitDialog();
                    AppContext.showToast("保存失败，请重试");
                } else {
                    if (map.get("Msg").equals("ok")) {
                        AppContext.showToast("保存成功");
                        clearym();
                        final String consignID = map.get("ConsignID");
                        //延迟跳转蓝牙打印页面
                        enteringBottomSave.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideWaitDialog();
                                Intent it = new Intent(EnteringAty.this, BlueToothListActivity.class);
                                ArrayList<String> data = new ArrayList<>();
                                data.add(consignID);
                                it.putExtra("PRINT_IDS_KEY", data);
                                startActivity(it);
                            }
                        }, 2000);
                    } else {
                        AppContext.showToast(map.get("Msg"));
                        hideWaitDialog();
                    }
                }
            }

            // Hides the wait dialog when the request fails.
            @Override
            public void onError(Exception e) {
                super.onError(e);
                hideWaitDialog();
            }
        };

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/MakeWaybill", content, callback);
    }



    private void GetPrintlabl(String ConsignID) {

        // Posts a ConsignID to GetPrintLabelData; the reply is parsed but its map is not stored,
        // so the visible effect here is the wait dialog opening and closing.
        String content = "";
        try {
            JSONObject mJson = new JSONObject();//定义传递的json数据，作为请求的入参，传递参数
            mJson.put("ConsignID", ConsignID);
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                JSONUtils.parseKeyAndValueToMap(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Waybill_server/GetPrintLabelData", content, callback);
    }



    //返回系统时间
    private String Mytime() {
        // Current local time as yyyy-MM-dd HH:mm:ss; stored as the draft's date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String mtime = formatter.format(curDate);
        return mtime;
    }

    private void Instert() {

        // Snapshots the form into an EnteringHold and writes it through GreenDAO. Consignee region
        // objects are null-checked because GetGisInfo may null them; the consigner ones are read
        // directly.
        DaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();
        EnteringHold enteringHold = new EnteringHold();
        enteringHold.setIsContract(IsContract);

        enteringHold.setFcode(enteringTvFcode.getText().toString());
        enteringHold.setScode(enteringTvScode.getText().toString());
        enteringHold.setUserID(AppContext.getInstance().getProperty("UserID"));
        enteringHold.setConsignCode(enteringEdWaybill.getText().toString());

        enteringHold.setConsigneeAddress(enteringTvSaddress.getText().toString());

        if (city2 != null) {
            enteringHold.setConsigneeCityID(city2.id);
            enteringHold.setConsigneeCityName(city2.name);
        }
        if (street2 != null)
            enteringHold.setConsigneeCounTownID(street2.guid);
        enteringHold.setConsigneePhone(entering_tv_slinephone.getText().toString());
        enteringHold.setConsignerPhone(entering_tv_flinephone.getText().toString());
        if (street2 != null)
            enteringHold.setConsigneeCounTownName(street2.name);

        if (county2 != null) {
            enteringHold.setConsigneeCountyID(county2.id);
            enteringHold.setConsigneeCountyName(county2.name);
        }
        enteringHold.setConsigneeID(ConsigneeID);
        enteringHold.setConsigneeMPhone(enteringTvSphone.getText().toString());
        enteringHold.setConsigneeName(enteringTvSname.getText().toString());
        if (province2 != null) {
            enteringHold.setConsigneeProvinceID(province2.id);
            enteringHold.setConsigneeProvinceName(province2.name);
        }

        enteringHold.setConsignerAddress(enteringTvFaddress.getText().toString());
        enteringHold.setConsignerCityID(city1.id);
        enteringHold.setConsignerCityName(city1.name);
        enteringHold.setConsignerCounTownName(street1 == null ? null : street1.name);
        enteringHold.setConsignerCountyID(county1.id);
        enteringHold.setConsignerCountyName(county1.name);
        enteringHold.setConsignerID(ConsignerID);
        enteringHold.setConsignerMPhone(enteringTvFphone.getText().toString());
        enteringHold.setConsignerName(enteringTvFname.getText().toString());
        enteringHold.setConsignerProvinceID(province1.id);
        enteringHold.setConsignerProvinceName(province1.name);


        enteringHold.setSumExpense(all.toString());


        // Destination data is stored only when one is resolved; onActivityResult rebuilds destlist
        // from these values.
        if (destlist.size() != 0) {
            enteringHold.setEndCity(destlist.get(0).getQuoteCity());
            enteringHold.setEndCityID(destlist.get(0).getQuoteCityID());

            enteringHold.setEndStationID(destlist.get(0).getEndStationID());
            enteringHold.setEndStationName(destlist.get(0).getEndStationName());
            enteringHold.setFinalStationName(destlist.get(0).getStationNanme());
            enteringHold.setFinalStationID(destlist.get(0).getStationID());

            enteringHold.setIfDaoFuID(destlist.get(0).getIfDaoFuID());
            enteringHold.setIfReturnBillID(destlist.get(0).getIfReturnBillID());
        }
        enteringHold.setEnyeringID(Long.parseLong(enteringid));
        enteringHold.setDate(Mytime());
        if (pick != null)
            enteringHold.setGetGoodsMoney(pick.doubleValue() + "");
        enteringHold.setGoodsBulk(enteringEdGoodsvo.getText().toString());
        enteringHold.setGoodsCount(enteringEdGoodsnumber.getText().toString());
        enteringHold.setGoodsCategory(enteringSpinnerGoodsstype.getSelectedItem().toString());
        enteringHold.setGoodsName(ed_goodsname.getText().toString());
        enteringHold.setGoodsWeight(enteringEdGoodswei.getText().toString());
        if (receipt != null)
            enteringHold.setHuiDanMoney(receipt.doubleValue() + "");
        enteringHold.setHuiZhiYaoQiu(hDselect.getID());
        // IfHuiZhi 0 for "不回单", else 1, matching what draft restore expects.
        if (hDselect.getName().equals("不回单")) {
            enteringHold.setIfHuiZhi(0);
        } else {
            enteringHold.setIfHuiZhi(1);
        }
        // IfSend uses "1" for 送货, "0" for 自提 and "2" for the placeholder; restore maps "2" back to
        // the placeholder.
        if (enteringSpinnerPsstype.getSelectedItem().toString().equals("送货")) {
            enteringHold.setIfSend("1");
        } else if (enteringSpinnerPsstype.getSelectedItem().toString().equals("自提")) {
            enteringHold.setIfSend("0");
        } else {
            enteringHold.setIfSend("2");
        }
        enteringHold.setIfSendMessage(IfSendMessage);
        enteringHold.setNoteCase(tv_remrak.getText().toString());
        if (other != null)
            enteringHold.setOtherMoney(other.doubleValue() + "");
        // Pay type is stored as its display text; restore matches it by text.
        enteringHold.setPayType(enteringSpinnerPaystype.getSelectedItem().toString());
        if (delivery != null)
            enteringHold.setSendExpe(delivery.doubleValue() + "");
        if (insurance != null)
            enteringHold.setStorage(insurance.doubleValue() + "");
        if (freight != null)
            enteringHold.setTransportExpense(freight.doubleValue() + "");
        if (value != null)
            enteringHold.setDeclaredExpense(value.doubleValue() + "");
        if (sms != null)
            enteringHold.setDuanXiMoney(sms.doubleValue() + "");
        enteringHold.setWeiTuoCode(enteringEdWtwaybill.getText().toString());
        enteringHold.setIscheck("false");

        // Looks for a draft with this enteringid. A hit copies its primary key into the new object
        // so update overwrites that row; otherwise a new row is inserted. Because clearym keeps
        // enteringid, storing again after clearing or saving still overwrites the same draft.
        List<EnteringHold> list = daoSession.getEnteringHoldDao().queryBuilder().where(EnteringHoldDao.Properties.EnyeringID.eq(enteringid)).list();

        if (list.size() != 0) {
            enteringHold.setID(list.get(0).getID());
            daoSession.getEnteringHoldDao().update(enteringHold);
        } else {
            daoSession.getEnteringHoldDao().insert(enteringHold);
        }
        AppContext.showToast("暂存成功,请到草稿箱查看");
    }


    /**
     * List adapter over remarklist for the remark dialog, using a view holder kept in each row's
     * tag. It only renders rows; toggling is done by the list's item click listener.
     */
    class Myadapter extends BaseAdapter {
        ViewHolder hold = null;

        @Override
        public int getCount() {
            return remarklist.size();
        }

        @Override
        public Object getItem(int i) {
            return remarklist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(EnteringAty.this).inflate(R.layout.item_entering_remark, parent, false);
                hold = new ViewHolder(convertView);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            hold.itemEnteringTv.setText(remarklist.get(i).getConten());
            // The check box mirrors the string flag; only the exact text "true" checks it.
            if (remarklist.get(i).getIscheck().equals("true")) {
                hold.itemEnteringCheck.setChecked(true);
            } else {
                hold.itemEnteringCheck.setChecked(false);
            }
            return convertView;

        }

        /**
         * Binds the row's check box and label with ButterKnife.
         */
        class ViewHolder {
            @BindView(R.id.item_entering_check)
            CheckBox itemEnteringCheck;
            @BindView(R.id.item_entering_tv)
            TextView itemEnteringTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * Clears focus from the form fields. Clearing a short-code field that has focus runs its focus
     * listener, which posts a lookup for a non-empty code and sets isEditing to false.
     */
    public void clearAllRequestFouce() {
        enteringEdWaybill.clearFocus();
        enteringTvFcode.clearFocus();
        enteringTvFname.clearFocus();
        enteringTvFphone.clearFocus();
        enteringTvFaddress.clearFocus();
        enteringTvScode.clearFocus();
        enteringTvSname.clearFocus();
        enteringTvSphone.clearFocus();
        enteringTvScity.clearFocus();
        enteringTvSaddress.clearFocus();
        enteringEdGoodsnumber.clearFocus();
        enteringEdGoodswei.clearFocus();
        enteringEdGoodsvo.clearFocus();
        enteringEdValue.clearFocus();
        ed_goodsname.clearFocus();
        ed_fhrcom.clearFocus();
        ed_shrcom.clearFocus();
    }
}
