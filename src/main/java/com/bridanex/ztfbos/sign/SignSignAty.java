/*
 * Signs a consignment that is found by a typed or scanned bill number. A first lookup checks
 * whether the bill can be signed and fills in the consignee and the two amounts. A second lookup,
 * run just before signing, decides whether payment is still owed: it either opens
 * ComfirPayActivity or goes on to compress the chosen pictures and post the sign request to the
 * path held in useUrl. After a successful sign the pictures are uploaded, their returned URLs are
 * posted, and a final check for a verification case ends in a success dialog and a reset. Fields
 * such as mBarcode, useUrl, mOperType, isUpload, compressResults, Urilist and IsDefeated carry
 * state between these asynchronous callbacks, and PayLogic notifications or a Constant.QSQQCS
 * broadcast can re-enter the flow partway.
 */
package com.bridanex.ztfbos.sign;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.control.PayLogic;
import com.bridanex.ztfbos.control.PayObserver;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.pay.ComfirPayActivity;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.FileUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.IntentUtils;
import com.bridanex.ztfbos.util.ListUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.util.async.task.BackForeTask;
import com.bridanex.ztfbos.util.common.BaseUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.common.StringUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.imagepicker.ImagePicker;
import com.bridanex.ztfbos.view.imagepicker.bean.ImageItem;
import com.bridanex.ztfbos.view.imagepicker.ui.ImageGridActivity;
import com.bridanex.ztfbos.view.imagepicker.ui.ImagePreviewDelActivity;
import com.bridanex.ztfbos.widget.imagepicker.GlideImageLoader;
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The activity is itself the editor-action, picture-grid click, focus and pay-observer listener,
 * so the one instance is handed to each registration in initView and initWidget.
 */
public class SignSignAty extends BaseActivity implements
        TextView.OnEditorActionListener, ImagePickerAdapter.OnRecyclerViewItemClickListener,
        View.OnFocusChangeListener, PayObserver {

    private EditText et_tm;
    private TextView tv_name;
    private TextView tv_daishou;
    private TextView tv_daofu;
    private EditText et_shouhuo;
    private EditText et_memo;
    private LinearLayout ll_daishou;
    private LinearLayout ll_daofu;
    private TextView tv_sign;
    private LinearLayout ll_sign;
    private LinearLayout ll_detail;
    /**
     * Request code used to start the verification screen; onActivityResult matches it to read the
     * verification result.
     */
    private final int CODE_HEXIAO = 9999;
    private final int CODE_JIYOUJIA = 8888;
    /**
     * Path appended to ServerUrlUtil.getRandServer() in startSign. It is switched between
     * SignBillApp and SignBillAppNew by the amounts owed, and startSign also picks the shape of
     * its JSON body by comparing against the SignBillAppNew string.
     */
    private String useUrl = "/App_GoodsSignIn_server/SignBillApp";
    private Dialog customizeDialog;
    private RecyclerView recyclerView;// 选择的图片容器
    private ImagePickerAdapter adapter;// 适配器
    public static final int CODE_COMPRESS_OK = 101;
    public static final int CODE_COMPRESS_FAIL = 102;
    public static final int CODE_COMPRESS_NO = 103;

    /**
     * Set to the number of real pictures in startCompressPic just before compression starts.
     */
    public AtomicInteger picNum = new AtomicInteger(0);
    private ArrayList<ImageItem> selImageList; // 当前选择的所有图片
    private int maxImgCount = 5; // 允许选择图片最大数
    /**
     * Filled in selection order by startCompressPic, then read by UploadSignPic and savePic2DB; it
     * is emptied when isUpload is 1, so that path uploads no pictures.
     */
    private List<String> compressResults = new ArrayList<>(); // 存放所有的压缩后的图片路径
    private List<String> uploadResults = new ArrayList<>(); // 存放所有的上传成功后的图片路径
    private List<SignPic> signPics;
    /**
     * Set to the picture count by UploadSignPic and decremented once per result map in
     * startRequest.
     */
    private int picnum = 0;
    /**
     * Set to 1 by startRequest or UploadPicpath when a picture step fails. afterCheckConsume and
     * the error path of startCheckConsume then choose message 222, which also saves the paths with
     * savePic2DB, instead of 111. resetAty clears it.
     */
    private int IsDefeated = 0; // 1为上传失败
    /**
     * URLs returned by the picture upload in startRequest; UploadPicpath sends each one as a
     * PicString entry. It is cleared once the final dialog is chosen.
     */
    private List<String> Urilist = new ArrayList<>();
    /**
     * Starts at 1, so the broadcast receiver ignores broadcasts until afterSign or resetAty sets
     * it to 0. The receiver sets it back to 1, so repeated broadcasts show a single dialog.
     */
    private int lock = 1;
    private ReceiveBroadCast receiveBroadCast1;
    private Handler handler;
    private int w = 0;
    private int cishu = 0;
    private String savenum;
    private String mPerson; // 签收人
    private String mBarcode;
    /**
     * 1 only when the number came from a scan result; any edit of et_tm clears it. startSign sends
     * it as IsScan.
     */
    private int isscsn = 0;
    private int newisscan = 0;
    /**
     * Server flag read by both lookups. When it is 1, signing skips picture compression and
     * resends the stored sign-in name and remark instead of the typed ones.
     */
    int isUpload = 0;
    String mConsigneeName;
    String mReceGoodsPay;
    String mInsteadExpense;
    String successString = "签收成功!";
    int mConsignType;
    String mOperType;
    String mPayType;
    /**
     * Armed to 0 by signIsPayChecked so that only the first non-system pay success afterwards
     * starts signing.
     */
    int haveNotify = 0;
    String souce = "2";// 签收渠道 1 扫二维码，2 运单号
    /**
     * Sign-in name and remark stored by the server, resent by startSign when isUpload is 1.
     */
    String lastSginName = "";
    String lastRemark = "";
    /**
     * String form of the server's BankMoneySum, compared in signIsPayChecked against the amount
     * owed.
     */
    String havePayMoney = "0";// 已支付金额.

    @Override
    public void initData() {

    }

    /**
     * Wires the views and gates the sign row through a two-second throttle. It registers the
     * Constant.QSQQCS receiver, which onDestroy unregisters, sets up the shared picker and the
     * picture grid, joins PayLogic as an observer and asks for camera and storage permissions.
     */
    @Override
    public void initView() {
        setContentView(R.layout.aty_sign_sign);

        setTitle("签收");
        showScan();
        et_tm = (EditText) findViewById(R.id.et_sign_tm);
        et_tm.setOnEditorActionListener(this);
        // MyTextWatcher returns the screen to search state on every edit, so a changed number has
        // to be searched again.
        et_tm.addTextChangedListener(new MyTextWatcher());

        tv_name = (TextView) findViewById(R.id.tv_sign_ConsigneeName);
        tv_daishou = (TextView) findViewById(R.id.tv_sign_InsteadExpense);
        tv_daofu = (TextView) findViewById(R.id.tv_sign_ReceGoodsPay);
        tv_sign = (TextView) findViewById(R.id.tv_sign_sign_btn);
        tv_sign.setText("搜索");
        et_shouhuo = (EditText) findViewById(R.id.et_sign_Consignee);
        et_memo = (EditText) findViewById(R.id.et_sign_memo);
        ll_daishou = (LinearLayout) findViewById(R.id.ll_sign_daishou);
        ll_daofu = (LinearLayout) findViewById(R.id.ll_sign_daofu);
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign_sign);
        // throttleFirst lets the first tap through and drops any further taps for two seconds, so
        // a double tap runs checkInput once instead of sending two requests.
        RxView.clicks(ll_sign).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        checkInput();
                    }
                });
        ll_detail = (LinearLayout) findViewById(R.id.ll_sign_detail);
        // checkInput uses this visibility to decide between searching and signing, so the screen
        // starts in search mode.
        ll_detail.setVisibility(View.GONE);
        receiveBroadCast1 = new ReceiveBroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Constant.QSQQCS);
        // The receiver stays registered until onDestroy, so broadcasts are handled while the
        // activity is in the background too.
        registerReceiver(receiveBroadCast1, myIntentFilter);
        initImagePicker();
        initWidget();
        // 监听输入框内容 内容改变时重置扫码标记
        et_tm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isscsn = 0;
            }
        });
        // This is paired with removeObserver in finish() and onDestroy(), so no pay callbacks
        // arrive after the activity is closing or destroyed.
        PayLogic.getInstance().addObserver(this);
        String[] perMissionArr = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        getPerMeission(perMissionArr);
    }

    /**
     * 初始化图片选择列表
     */
    private void initWidget() {
        // The adapter is given selImageList and the limit; code elsewhere in this class treats a
        // last entry whose name is null as the add entry. Pictures are laid out in a three-column
        // grid.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initImagePicker() {
        // Configures the shared ImagePicker singleton: camera shown, no cropping, selection capped
        // at maxImgCount (5), and saved files 1000 pixels wide. resetAty later clears its
        // selection.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader()); //设置图像加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the sign row while the view has focus and shows it again once focus leaves.
        if (hasFocus) {
            ll_sign.setVisibility(View.GONE);
        } else {
            ll_sign.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void notifyGetPayOder(String oderId) {

    }

    @Override
    public void notifyPayFalied(String erro) {
    }

    @Override
    public void notifyPaySuccess(String status) {
        // A status equal to "系统扣款" resets the channel and URL to the plain SignBillApp and
        // compresses right away. Any other status is treated as a user payment and only starts
        // signing on the first notification since signIsPayChecked armed haveNotify.
        if ("系统扣款".equals(status)) {
            souce = "2";// 签收渠道 1 扫二维码，2 运单号
            useUrl = "/App_GoodsSignIn_server/SignBillApp";
            startCompressPic();
        } else {
            Toast toast = Toast.makeText(SignSignAty.this, "支付成功", Toast.LENGTH_LONG);
            souce = "2";// 签收渠道 1 扫二维码，2 运单号
            toast.show();
            if (haveNotify == 0) {
                successString = "签收成功";
                haveNotify = 1;
                // When the pictures were already uploaded for this bill, it is signed at once
                // without compressing pictures.
                if (isUpload == 1) {
                    compressResults.clear();
                    startSign();
                } else {
                    // View.post queues startCompressPic on the UI thread, where its wait dialog
                    // and view reads must run.
                    ll_sign.post(new Runnable() {
                        @Override
                        public void run() {
                            startCompressPic();
                        }
                    });
                }
            } else {
                souce = "2";// 签收渠道 1 扫二维码，2 运单号
            }
        }

    }


    /**
     * 运单号手输验证
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a real Enter key event starts the check; IME actions that arrive with a null event
        // do nothing. Returning false leaves the editor's own handling in place.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String orderNo = v.getText().toString();
            startCheckSign(orderNo);
        }
        return false;
    }

    /**
     * 查询是否可以签收
     */
    private void startCheckSign(String barcode) {
        // Blank numbers, and numbers that pass neither BusinessUtil check, are rejected with a
        // toast before any request is sent.
        if (StringUtils.isBlank(barcode)) {
            AppContext.showToastShort(getString(R.string.mustInputNo));
            return;
        }
        if (!BusinessUtil.checkConsignID(barcode) && !BusinessUtil.checkNewConsignIDJustMaster(barcode)) {
            AppContext.showToastShort(getString(R.string.isInvalidConsignID));
            return;
        }

        String content = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ConsignID", barcode);
            // OperStationID is filled with the user ID here. If building the JSON fails, content
            // stays "" and is still posted.
            jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID());
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                // The wait dialog is hidden on both the response and the error, but only a
                // response continues the flow.
                SignSignAty.this.hideWaitDialog();
                afterCheckSign(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                SignSignAty.this.hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SelectGoodsSignInAppNew", content, callback);
    }

    /**
     * 查询是否可以签收后续操作
     */
    private void afterCheckSign(String s) {
        // If the body cannot be parsed, IsSuccess stays 0 and the error branch shows an empty
        // toast.
        int IsSuccess = 0;
        String ErrorMessage = "";

        try {
            JSONObject obj = new JSONObject(s);
            IsSuccess = obj.optInt("IsSuccess");
            ErrorMessage = obj.optString("ErrorMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the codes 6, 12 and 99 let the bill go on; any other code shows the server's
        // ErrorMessage and keeps the details hidden.
        if (IsSuccess == 6 || IsSuccess == 12 || IsSuccess == 99) {
            try {
                JSONObject object = new JSONObject(s);
                JSONObject obj = object.getJSONObject("AppObject");

                // 从服务器获取到主单号 得到应收，代收，代付，以及有无核销
                mConsigneeName = obj.optString("ConsigneeName");
                // Amounts are kept as strings of the parsed doubles, e.g. a ReceGoodsPay of 12.5
                // becomes "12.5" and 0 becomes "0.0", and are parsed back with Double.parseDouble
                // later.
                mReceGoodsPay = obj.optDouble("ReceGoodsPay") + "";
                mReceGoodsPay = StringUtils.isNullOrEmpty(mReceGoodsPay) ? "0" : obj.optDouble("ReceGoodsPay") + "";
                mInsteadExpense = obj.optDouble("InsteadExpense") + "";
                mInsteadExpense = StringUtils.isNullOrEmpty(mInsteadExpense) ? "0" : obj.optDouble("InsteadExpense") + "";
                mConsignType = obj.optInt("ConsignType");
                mOperType = obj.optString("OperType");
                mPayType = obj.optString("PayType");
                isUpload = obj.optInt("IsUpload");
                lastRemark = obj.optString("SignRemark");
                lastSginName = obj.optString("SignInName");
                havePayMoney = obj.optDouble("BankMoneySum") + "";//网上支付金额
                havePayMoney = StringUtils.isNullOrEmpty(havePayMoney) ? "0" : obj.optDouble("BankMoneySum") + "";

                // Only when neither amount is above zero does the plain SignBillApp path apply.
                // For example, ReceGoodsPay 0.0 with InsteadExpense 30.0 selects SignBillAppNew.
                if (!(Double.parseDouble(mInsteadExpense) > 0) && !(Double.parseDouble(mReceGoodsPay) > 0)) {
                    useUrl = "/App_GoodsSignIn_server/SignBillApp";
                } else {
                    useUrl = "/App_GoodsSignIn_server/SignBillAppNew";
                }
                // Later requests use mBarcode, taken from the field here rather than from the
                // checked argument.
                mBarcode = et_tm.getText().toString();
                // An already-uploaded bill that still has an amount owed skips the detail view and
                // goes straight to the second lookup, which leads to payment or signing.
                if (isUpload == 1 && (useUrl.equals("/App_GoodsSignIn_server/SignBillAppNew"))) {
                    startReCheckSign(mBarcode);
                } else {
                    tv_sign.setText("签收");
                    ll_detail.setVisibility(View.VISIBLE);
                    // Rows for zero amounts are hidden, and the consignee name is prefilled into
                    // et_shouhuo so it can be edited before signing.
                    if (Double.parseDouble(mReceGoodsPay) == 0) {
                        ll_daofu.setVisibility(View.GONE);
                    } else {
                        ll_daofu.setVisibility(View.VISIBLE);
                    }
                    if (Double.parseDouble(mInsteadExpense) == 0) {
                        ll_daishou.setVisibility(View.GONE);
                    } else {
                        ll_daishou.setVisibility(View.VISIBLE);
                    }
                    tv_name.setText(mConsigneeName);
                    tv_daofu.setText(mReceGoodsPay);
                    tv_daishou.setText(mInsteadExpense);
                    et_shouhuo.setText(mConsigneeName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppContext.showToastShort(ErrorMessage);
            ll_detail.setVisibility(View.GONE);
        }
    }

    /**
     * 选择图片处理（添加图片或查看图片）
     */
    @Override
    public void onItemClick(View view, String position) {
        // "default_add" opens the picker grid with request 100, but only when
        // BaseUtil.checkPermission passes. Any other value is parsed as an index into the real
        // pictures and opens the preview-with-delete screen with request 101.
        switch (position) {
            case "default_add":
                if (BaseUtil.checkPermission(this)) {
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            default:
                /*自定义的图片预览方式*/
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", adapter.getRealSelImage());
                intentPreview.putExtra("selected_image_position", Integer.parseInt(position));
                startActivityForResult(intentPreview, 101);
                break;
        }
    }

    /**
     * 本Aty按钮事件
     */
    @Override
    public void onClick(View v) {
        // The same action as the throttled click subscription in initView, reached through the
        // view click callback.
        switch (v.getId()) {
            case R.id.ll_sign_sign:// 签收
                checkInput();
                break;
        }
    }


    /**
     * 输入校验
     */
    private void checkInput() {
        // Works in two phases: while the details are hidden it runs a search; once they are shown
        // it validates the form and runs the second lookup.
        if (ll_detail.getVisibility() == View.GONE) {
            startCheckSign(et_tm.getText().toString());
        } else {
            mPerson = et_shouhuo.getText().toString();
            if (StringUtils.isBlank(mPerson)) {
                AppContext.showToastShort(getString(R.string.notAllowEmptyConsignee));
                return;
            }
            // The size includes the trailing add entry, so a size of 2 means one real picture. At
            // least one picture is required to sign.
            if (selImageList.size() < 2) {
                AppContext.showToastShort(getString(R.string.mustPic));
            } else {
                // 验证一次  是否可以签
                startReCheckSign(mBarcode);
            }
        }
    }

    /**
     * 查询是否可以签收
     */
    private void startReCheckSign(String barcode) {
        String content = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ConsignID", barcode);
            jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID());
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                SignSignAty.this.hideWaitDialog();
                afterReCheckSign(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                SignSignAty.this.hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SelectGoodsSignInAppNew", content, callback);
    }

    /**
     * 查询是否可以签收后续操作
     */
    private void afterReCheckSign(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            JSONObject object = obj.optJSONObject("AppObject");
            if (object == null) {
                AppContext.showToastShort(obj.optString("ErrorMessage"));
                return;
            }

            if (object.optInt("flag") == 99) {
                DialogHelp.getCustomizeConfirmDialog(SignSignAty.this, "监测到有正在支付的订单", "我已支付", "我未支付"
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {// 我已支付
                                getPaymentJournal(obj);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {// 我未支付
                                getPaymentJournal(obj);
                            }
                        }).show();
            } else {
                signIsPayChecked(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询签收是否付款后续操作
     */
    private void signIsPayChecked(JSONObject mJson) {
        int IsSuccess = 0;
        String ErrorMessage = "";
        try {
            IsSuccess = mJson.optInt("IsSuccess");
            ErrorMessage = mJson.optString("ErrorMessage");
            JSONObject obj = mJson.getJSONObject("AppObject");
            isUpload = obj.optInt("IsUpload");
            lastRemark = obj.optString("SignRemark");
            lastSginName = obj.optString("SignInName");
            havePayMoney = obj.optDouble("BankMoneySum") + "";//网上支付金额
            havePayMoney = StringUtils.isNullOrEmpty(havePayMoney) ? "0" : obj.optDouble("BankMoneySum") + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (IsSuccess == 6 || IsSuccess == 12 || IsSuccess == 99) {
            Intent intent = new Intent(SignSignAty.this, ComfirPayActivity.class);
            intent.putExtra("id", mBarcode);

            // 无需付款时视为已付清
            boolean isPayed = true;
            // Any InsteadExpense above zero selects the COD kind and OperType "4". If ReceGoodsPay
            // is also owed, the two are summed: 20.0 and 30.0 give a money value of "50.0", so a
            // paid sum of "50.0" signs at once while "40.0" opens the pay screen.
            if (Double.parseDouble(mInsteadExpense) > 0) {
                mOperType = "4";

                useUrl = "/App_GoodsSignIn_server/SignBillAppNew";
                intent.putExtra(PayLogic.OPER_KEY, PayLogic.OPER_TYPE_COD);

                if (Double.parseDouble(mReceGoodsPay) > 0) {
                    String mMoney = String.valueOf(Double.parseDouble(mReceGoodsPay) + Double.parseDouble(mInsteadExpense)); // 应付金额

                    intent.putExtra("money", mMoney);
                    if (TextUtils.isEmpty(havePayMoney)) {
                        isPayed = false;
                    } else {// 已支付金额  VS  应付金额
                        isPayed = Double.parseDouble(havePayMoney) >= Double.parseDouble(mMoney);
                    }
                } else {
                    intent.putExtra("money", mInsteadExpense);// money 是应付金额.
                    if (TextUtils.isEmpty(havePayMoney)) {
                        isPayed = false;
                    } else {// 已支付金额  VS  应付金额
                        isPayed = Double.parseDouble(havePayMoney) >= Double.parseDouble(mInsteadExpense);
                    }
                }
            } else {
                // Without InsteadExpense, only ReceGoodsPay is owed. When it is zero the plain URL
                // is used, isPayed stays true and mOperType keeps the server's OperType.
                intent.putExtra("money", mReceGoodsPay);// money 是应付金额.
                intent.putExtra(PayLogic.OPER_KEY, PayLogic.OPER_TYPE_DAOFU);
                intent.putExtra("id", mBarcode);

                if (Double.parseDouble(mReceGoodsPay) > 0) {
                    mOperType = "1";
                    useUrl = "/App_GoodsSignIn_server/SignBillAppNew";
                    if (TextUtils.isEmpty(havePayMoney)) {
                        isPayed = false;
                    } else {// 已支付金额  VS  应付金额
                        isPayed = Double.parseDouble(havePayMoney) >= Double.parseDouble(mReceGoodsPay);
                    }
                } else {
                    useUrl = "/App_GoodsSignIn_server/SignBillApp";
                }
            }
            intent.putExtra("skip", false);
            // Arms notifyPaySuccess so that the first success reported after the pay screen
            // continues the signing.
            haveNotify = 0;
            // A paid bill goes straight to compression and signing; otherwise the pay screen opens
            // and signing resumes from notifyPaySuccess.
            if (isPayed) {
                startCompressPic();
            } else {
                startActivity(intent);
            }
        } else {
            AppContext.showToastShort(ErrorMessage);
            hideWaitDialog();
        }
    }

    /**
     * 查询支付流水
     */
    private void getPaymentJournal(JSONObject obj) {
        String json = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ConsignID", et_tm.getText().toString());
            jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID());
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                SignSignAty.this.hideWaitDialog();

                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("Flag") == 1) {// 找到了.
                        startCompressPic();
                    } else {
                        signIsPayChecked(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                SignSignAty.this.hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/GetPaymentJournal", json, callback);
    }

    /**
     * 压缩所选图片后签收
     */
    private void startCompressPic() {
        // An already-uploaded bill signs without pictures; compressResults is emptied so
        // UploadSignPic later sends an empty list.
        if (isUpload == 1) {
            compressResults.clear();
            startSign();
        } else {
            showWaitDialog("正在压缩图片");
            compressResults.clear();
            // Drops the trailing add entry unless the last entry is a real picture. For example, 3
            // pictures plus the add entry give a size of 4 and a count of 3, while 5 pictures at
            // the limit give a size of 5 and a count of 5.
            int realCount = selImageList.size() - 1;// 因为会多出去一张+号字样
            if (selImageList.get(selImageList.size() - 1).name != null) {
                realCount++;
            }
            // Every file is checked before any compression, so a single missing file stops the
            // whole sign with a toast.
            for (int i = 0; i < realCount; i++) {
                File oldFile = new File(selImageList.get(i).path);
                if (!oldFile.exists()) {
                    hideWaitDialog();
                    AppContext.showToastShort("图片文件异常！请检查图片文件");
                    return;
                }
            }
            picNum.set(realCount);
            final int finalRealCount = realCount;
            // The pictures are compressed in onBack, and onFore then hides the dialog and starts
            // the sign request with the collected paths.
            new BackForeTask(true) {
                @Override
                public void onBack() {
                    for (int i = 0; i < finalRealCount; i++) {
                        String src = selImageList.get(i).path;
                        // 进行压缩
                        String fileName = src.substring(src.lastIndexOf("/") + 1);
                        File destDir = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                        destDir.mkdirs();
                        File fileNew = BitmapUtil.compressImageFile(src, destDir, fileName);
                        if (fileNew != null) {
                            src = fileNew.getAbsolutePath();
                        }
                        compressResults.add(src);
                    }
                }

                @Override
                public void onFore() {
                    SignSignAty.this.hideWaitDialog();
                    startSign();
                }
            };
        }
    }

    /**
     * 把path保存到DB
     */
    private void savePic2DB() {
        // Writes one SignPic row per compressed path, keyed by mBarcode. It is called on the paths
        // where the picture upload was marked as failed.
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic sp = new SignPic();
            sp.setConsignID(mBarcode);
            sp.setLocalFileName(compressResults.get(i));
            SignDao.save2DB(sp);
        }
    }

    /**
     * 物理上传图片
     */
    private void startUploadPic() {
        showWaitDialog("正在上传照片");
        uploadResults.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        for (int i = 0; i < compressResults.size(); i++) {
            String seq = String.format("%03d", i + 1);

            final String picPath = compressResults.get(i);
            File file = new File(compressResults.get(i));
            byte[] buffer = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                fis.close();
                bos.close();
                buffer = bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String PicString = Base64.encode(buffer);
            String content = "";
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("ConsignID", mBarcode);
                jsonObject.put("PicName", mBarcode + "_" + seq + "_Android_" + format.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                jsonObject.put("PicString", PicString);
                content = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringCallback callback = new StringCallback() {
                @Override
                public void onResponse(String s) {
                    super.onResponse(s);
                    SignSignAty.this.hideWaitDialog();
                    try {
                        JSONObject object = new JSONObject(s);
                        int IsSuccess = object.getInt("IsSuccess");
                        if (IsSuccess == 4) {
                            afterUploadPic(picPath);
                        } else {
                            DialogHelp.getMessageDialog(SignSignAty.this, "上传图片失败").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    SignSignAty.this.hideWaitDialog();
                }
            };

            HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignBillAddImageApp", content, callback);
        }
    }

    /**
     * 物理上传图片操作后续操作
     */
    private void afterUploadPic(String picPath) {
        uploadResults.add(picPath);
        if (uploadResults.size() == compressResults.size()) {
            hideWaitDialog();
            AppContext.showToastShort("照片上传完毕");
            startSign();
        }
    }

    /**
     * 开始签收
     */
    private void startSign() {
        String content = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ConsignID", mBarcode);
            // The SignBillAppNew body carries SignPicCount and the station ID as OperStationID,
            // while the plain body puts the user ID in OperStationID and has no picture count.
            if (useUrl.equals("/App_GoodsSignIn_server/SignBillAppNew")) {
                if (selImageList.size() == 0) {
                    jsonObject.put("SignPicCount", 0);
                } else {
                    // One is subtracted to leave out the trailing add entry when there is one; an
                    // empty list sends 0.
                    jsonObject.put("SignPicCount", selImageList.size()
                            - (selImageList.get(selImageList.size() - 1).name != null ? 0 : 1));
                }
                jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
                jsonObject.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
                jsonObject.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
                jsonObject.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
                jsonObject.put("OperType", mOperType);
                jsonObject.put("SourceType", 2);
                jsonObject.put("Type", 1);
            } else {
                jsonObject.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID());
                jsonObject.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
                jsonObject.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
                jsonObject.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
                jsonObject.put("SourceType", 2);
                jsonObject.put("Type", 1);
                jsonObject.put("OperType", mOperType);
            }
            // Sent as the string "1" or "0".
            jsonObject.put("IsScan", isscsn + "");
            // For an already-uploaded bill the server's stored name and remark are sent back
            // unchanged instead of the form values.
            if (isUpload == 1) {
                jsonObject.put("SignInName", lastSginName);
                jsonObject.put("SignRemark", lastRemark);
            } else {
                jsonObject.put("SignInName", mPerson);
                jsonObject.put("SignRemark", et_memo.getText().toString());
            }
            jsonObject.put("SignSource", souce);
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                SignSignAty.this.hideWaitDialog();
                afterSign(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                SignSignAty.this.hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + useUrl, content, callback);
    }

    /**
     * Any parsed response sets lock to 0, which arms the broadcast receiver, and sets
     * Constant.HTgb before branching. An IsSuccess of 0 moves on to the picture upload; otherwise
     * the server message is shown and the flow stops. A body that cannot be parsed sends message
     * 123.
     */
    private void afterSign(String s) {
        try {
            JSONObject object = new JSONObject(s);
            int IsSuccess = object.getInt("IsSuccess");
            lock = 0;
            Constant.HTgb = 1;
            if (IsSuccess == 0) {
                UploadSignPic();
            } else {
                String ErrorMessage = object.getString("ErrorMessage");
                DialogHelp.getMessageDialog(this, ErrorMessage).show();
                hideWaitDialog();
            }
        } catch (JSONException e) {
            myhandle.sendEmptyMessage(123);
        }
    }

    /**
     * 查核销
     */
    private void startCheckConsume() {
        String content = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ConsignID", mBarcode);
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                SignSignAty.this.hideWaitDialog();
                afterCheckConsume(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                if (IsDefeated == 1) {
                    myhandle.sendEmptyMessage(222);
                } else {
                    myhandle.sendEmptyMessage(111);
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_WeiTuoNoteCase_server" + "/GetNoteCase", content, callback);
    }

    /**
     * 查核销后续操作
     */
    private void afterCheckConsume(final String s) {
        // A body longer than two characters is treated as a quoted string: the first and last
        // characters are stripped and the rest is split on "$" with empty parts kept, so
        // "\"a$b$c\"" yields a, b and c. At least two "$" are needed, because ss[1] and ss[2] are
        // read.
        if (s.length() > 2) {
            String s11 = s.substring(1, s.length() - 1);
            String[] ss = s11.split("\\$", -1);
            final String data = ss[0];
            String data2 = ss[1];
            String data3 = ss[2];

            w = 0;// 重置上传计数
            Urilist.clear();

            // A returned case means the bill needs verification, so the dialog button starts it
            // with CODE_HEXIAO. When the upload failed, the pictures are first saved with
            // savePic2DB and the message says so.
            if (IsDefeated == 0) {
                DialogHelp.getMessageDialog(this, "签收成功！此单为"
                                + "天猫家装" + "订单，需要进行核销操作！",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.startTmall(SignSignAty.this, CODE_HEXIAO);
                            }
                        }).show();
            } else {

                savePic2DB();
                DialogHelp.getMessageDialog(this, "签收成功！图片上传失败,图片会在两分钟后自动上传！此单为" + "天猫家装"
                                + "订单，需要进行核销操作！",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.startTmall(SignSignAty.this, CODE_HEXIAO);
                            }
                        }).show();
            }
        } else {
            // A body of two characters or fewer means no verification is needed, so the plain
            // success or upload-failed dialog is shown through the handler.
            if (IsDefeated == 0) {
                myhandle.sendEmptyMessage(111);
            } else {
                myhandle.sendEmptyMessage(222);
            }
        }
    }

    /**
     * 重置本Aty
     */
    private void resetAty() {
        haveNotify = 0;
        IsDefeated = 0;
        lock = 0;
        customizeDialog = null;
        et_tm.setText("");
        mBarcode = "";
        havePayMoney = "0";
        tv_sign.setText("搜索");
        souce = "2";// 签收渠道 1 扫二维码，2 运单号
        ll_detail.setVisibility(View.GONE);
        selImageList.clear();
        adapter.refresh();
        et_memo.setText("");
        et_shouhuo.setText("");
        lastSginName = "";
        lastRemark = "";
        ImagePicker.getInstance().clear();
        hideWaitDialog();
    }

    /**
     * Ends the flow on the main thread. 111 shows successString, 222 saves the pictures and shows
     * the upload-failed text, and 123 shows the server error. Dialogs are skipped while the
     * activity is finishing, and closing one resets the screen.
     */
    Handler myhandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:// 签收成功
                    w = 0;
                    Urilist.clear();

                    if (!SignSignAty.this.isFinishing()) {
                        DialogHelp.getMessageDialog(SignSignAty.this, successString, v -> resetAty()).show();
                    }
                    break;
                case 222:// 签收成功 图片上传失败
                    w = 0;
                    Urilist.clear();
                    savePic2DB();
                    if (!SignSignAty.this.isFinishing()) {
                        DialogHelp.getMessageDialog(SignSignAty.this, getString(R.string.sign_success_hint_error_img_uoload)
                                , v -> resetAty()).show();
                    }
                    break;
                case 123:// 签收 捕获JSONException
                    AppContext.showToastShort(getResources().getString(R.string.serverError));
                    break;
                case 333:
                    // Starts the verification check directly.
                    startCheckConsume();
                    break;
            }
        }
    };

    /**
     * 接收startActivityForResult的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 1 carries a scan result that is written into the field and checked at once.
            if (requestCode == 1) {
                String scanResult = data.getStringExtra("result");
                et_tm.setText(scanResult);
                startCheckSign(scanResult);
                // Set after setText, because the text watchers run during setText and clear
                // isscsn; this order keeps the scan flag at 1.
                isscsn = 1;
            } else if (requestCode == CODE_HEXIAO) {
                // Reads verifysuccess from the ResultToPartner JSON; a body that cannot be parsed
                // counts as false. The result is shown and then reported back to the server either
                // way.
                String resultToPartner = data.getStringExtra("ResultToPartner");
                boolean b = false;
                try {
                    JSONObject object = new JSONObject(resultToPartner);
                    b = object.getBoolean("verifysuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (b) {
                    DialogHelp.getMessageDialog(this, "核销成功").show();
                } else {
                    DialogHelp.getMessageDialog(this, "核销失败").show();
                }
                startReturnConsumeResult(b);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The new items are inserted before the trailing entry, then the last entry is
                // removed and duplicates are dropped in order. For example, [p1, add] plus [p2,
                // p3] becomes [p1, p2, p3, add] and then [p1, p2, p3].
                selImageList.addAll(selImageList.size() - 1, images);
                selImageList.remove(selImageList.size() - 1);
                selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                adapter.refresh();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // The preview screen returns the list left after deletions, which replaces the
            // selection.
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selImageList.clear();
                selImageList.addAll(images);
                adapter.refresh();
            }
        }
    }

    /**
     * 将核销结果返回服务器
     */
    private void startReturnConsumeResult(boolean verifysuccess) {
        String content = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("IfCheck", verifysuccess ? 1 : 0);
            jsonObject.put("ConsignID", mBarcode);
            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                SignSignAty.this.hideWaitDialog();
                afterReturnConsumeResult(s);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                SignSignAty.this.hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_WeiTuoNoteCase_server" + "/CheckUpdate", content, callback);
    }

    /**
     * 核销结果后续操作
     */
    private void afterReturnConsumeResult(String s) {
        // Strips the surrounding quote characters, so "\"True\"" reads as True. A body shorter
        // than two characters reads as "" and counts as a failure, and the screen resets in both
        // cases.
        String result = s.length() >= 2 ? s.substring(1, s.length() - 1) : "";
        if ("True".equals(result)) {
            AppContext.showToastShort("更新核销状态成功!");
        } else {
            AppContext.showToastShort("更新核销状态失败!");
        }
        resetAty();
    }

    /**
     * Handles the Constant.QSQQCS broadcast only while lock is 0. It saves the pictures, clears
     * Constant.HTgb and keeps its dialog in customizeDialog, so UploadPicpath can dismiss it and
     * tell that the post is a retry.
     */
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (lock == 0) {
                lock = 1;
                Constant.HTgb = 0;
                savePic2DB();
                customizeDialog = DialogHelp.getCustomizeDialog(SignSignAty.this, "签收成功！图片上传失败图片会在两分钟后自动上传！", "立即上传", view -> resetAty(), view -> {
                    // The upload-now button posts the URLs already held in Urilist again, while
                    // the other button resets the screen.
                    UploadPicpath(mBarcode);
                });
                customizeDialog.show();
            }
        }
    }

    /**
     * Turns each compressed path into a request map with BitmapUtil.getPicDataMap and uploads them
     * all in one call to the upload server. When compressResults is empty, an empty list is sent.
     */
    void UploadSignPic() {
        showWaitDialog();
        picnum = compressResults.size();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic sp = new SignPic();
            sp.setConsignID(mBarcode);
            sp.setLocalFileName(compressResults.get(i));
            list.add(BitmapUtil.getPicDataMap(sp));
        }
        String URL = ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip";
        startRequest(URL, list);
        hideWaitDialog();
    }

    private void startRequest(String url, List<Map<String, String>> maps) {
        HttpUtil
                .up(url, BitmapUtil.genUri(maps), new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // An empty body, or a body with no result maps, marks the upload as
                        // failed. Otherwise each map decrements picnum, and an empty map marks
                        // failure while any other map adds its "url" to Urilist. For example,
                        // three pictures with one empty map leave two URLs, IsDefeated 1 and
                        // picnum 0.
                        Constant.MyPicState = 0;

                        if ("".equals(response)) {
                            IsDefeated = 1;
                        } else {
                            List<Map<String, String>> result = JSONUtils.parseKeyAndValueToMapList(response);
                            if (result == null || result.size() == 0) {
                                IsDefeated = 1;
                            } else {
                                for (Map<String, String> map : result) {
                                    picnum--;

                                    if (map == null || map.size() == 0) {
                                        IsDefeated = 1;
                                    } else {
                                        String uri = MapUtils.getMapValue(map, "url");
                                        Urilist.add(uri);
                                    }
                                }
                                // Cache copies are deleted only once the server has returned at
                                // least one result map.
                                for (String cachePath : compressResults) {
                                    FileUtil.deletePicCache(cachePath);
                                }
                            }
                        }
                        // Runs after failures too, so whatever URLs were received are still posted
                        // and the flow reaches the verification check.
                        UploadPicpath(mBarcode);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        SignSignAty.this.hideWaitDialog();
                    }
                });
    }

    /**
     * Posts the URLs in Urilist as TuPianList for the bill. Entries are named
     * "<ConsignID>_<seq>_Android_<timestamp>.jpg" with the time in yyyyMMddHHmmssSSS form.
     */
    private void UploadPicpath(String ConsignID) {
        String str = "";
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        JSONObject jsonObject;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        Constant.MyPicState = 0;
        w = 0;
        try {
            obj.put("ConsignID", ConsignID);
            String sequenceID = null;
            for (int i = 0; i < Urilist.size(); i++) {
                // sequenceID matches ConsignID after the first entry, so seq counts 001, 002 and
                // on; two URLs for bill X give X_001_Android_... and X_002_Android_..., and w ends
                // equal to the list size.
                if (sequenceID != null && sequenceID.equals(ConsignID)) {
                    w = w + 1;
                } else {
                    w = 1;
                    sequenceID = ConsignID;
                }
                String seq = String.format("%03d", w);
                jsonObject = new JSONObject();
                jsonObject.put("PicName", ConsignID + "_" + seq + "_Android_" + format.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                jsonObject.put("PicString", Urilist.get(i));
                jsonArray.put(jsonObject);
            }
            obj.put("TuPianList", jsonArray);
            str = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                SignSignAty.this.hideWaitDialog();

                // A showing customizeDialog means this post came from the receiver's retry button,
                // and only then is the success toast shown.
                boolean retried = customizeDialog != null;
                if (customizeDialog != null) {
                    customizeDialog.dismiss();
                    customizeDialog = null;
                }

                // Every outcome continues to startCheckConsume. An empty body, an unparsable body
                // or an IsSuccess other than "4" first sets IsDefeated, so the final message
                // reports the upload failure.
                if ("".equals(s)) {
                    IsDefeated = 1;
                    startCheckConsume();
                } else {
                    Map<String, String> result = JSONUtils.parseKeyAndValueToMap(s);
                    if (result == null || result.size() == 0) {
                        IsDefeated = 1;
                        startCheckConsume();
                    } else {
                        if ("4".equals(result.get("IsSuccess"))) {
                            if (retried) {
                                AppContext.showToast(R.string.upload_success);
                            }
                            startCheckConsume();
                        } else {
                            IsDefeated = 1;
                            startCheckConsume();
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                SignSignAty.this.hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server" + "/SignBillAddImageAppPath", str, callback);
    }

    @Override
    public void finish() {
        super.finish();
        PayLogic.getInstance().removeObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initView.
        unregisterReceiver(receiveBroadCast1);
        PayLogic.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public String getPermissionsId() {
        return "91";
    }

    /**
     * Runs for every change to the bill field, including setText from a scan or from resetAty. It
     * puts the button back to search, hides the details and drops the chosen pictures, so signing
     * always follows a fresh search of the current number.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SignSignAty.this.tv_sign.setText("搜索");
            SignSignAty.this.ll_detail.setVisibility(View.GONE);
            selImageList.clear();
            adapter.refresh();
        }
    }
}
