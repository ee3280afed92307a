/*
 * Drives a parcel sign-off screen: the operator types or scans a consignment barcode, the server
 * lookup fills in consignee and amounts, and the operator adds photos and signs the bill. The
 * click path runs startCheckSign and afterCheckSign, then checkInput, startReCheckSign and
 * afterReCheckSign. That path either opens ComfirPayActivity for an unpaid amount or goes straight
 * on through startCompressPic, startSign, afterSign, UploadSignPic, startRequest, UploadPicpath
 * and startCheckConsume, and a dialog ending in resetAty closes it. A payment result re-enters
 * through notifyPaySuccess at startCompressPic. The async callbacks share state through fields
 * such as mBarcode, useUrl, isUpload, compressResults, Urilist, IsDefeated and lock, and resetAty
 * puts these back for the next barcode.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.msf.plugin.MsfService;
import com.jakewharton.rxbinding.view.RxView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.ui.control.PayLogic;
import com.bridanex.ztfbos.ui.control.PayObserver;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.ui.pay.ComfirPayActivity;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.HttpUtil;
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
 * The activity is its own listener for Enter in the barcode field, picker grid clicks and payment
 * results; it adds itself to PayLogic in initView and removes itself in both finish and onDestroy.
 */
public class SignSignAty extends BaseActivity
        implements TextView.OnEditorActionListener, ImagePickerAdapter.OnRecyclerViewItemClickListener,
        View.OnFocusChangeListener, PayObserver {

    /**
     * Builds the three-column photo grid; the adapter shares selImageList. Later code treats the
     * last entry as an add slot when its name is null, so every change to the list is followed by
     * adapter.refresh().
     */
    private void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_sign_pic);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }
    /**
     * 设置选择图片的参数
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪

        // This is only the starting limit; onItemClick resets it each time the picker opens to the
        // number of slots still free.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制

        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
    }

    /* 添加主布局后的执行 */
    @Override
    public void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.aty_sign_sign);
        setTitle("签收");
        showScan();

        et_tm = (EditText) findViewById(R.id.et_sign_tm);
        et_tm.setOnEditorActionListener(this);
        et_tm.addTextChangedListener(new MyTextWatcher());

        tv_name = (TextView) findViewById(R.id.tv_sign_ConsigneeName);
        tv_daishou = (TextView) findViewById(R.id.tv_sign_InsteadExpense);
        tv_daofu = (TextView) findViewById(R.id.tv_sign_ReceGoodsPay);
        tv_sign = (TextView) findViewById(R.id.tv_sign_sign_btn);
        // The single action button starts in search mode; afterCheckSign switches its text to
        // signing, and MyTextWatcher and resetAty switch it back.
        tv_sign.setText("搜索");
        et_shouhuo = (EditText) findViewById(R.id.et_sign_Consignee);
        et_memo = (EditText) findViewById(R.id.et_sign_memo);
        ll_daishou = (LinearLayout) findViewById(R.id.ll_sign_daishou);
        ll_daofu = (LinearLayout) findViewById(R.id.ll_sign_daofu);
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign_sign);

        // throttleFirst drops any further taps for 2 seconds after one is handled, so a quick
        // double tap cannot send the lookup or sign request twice; checkInput picks search or sign
        // from the detail panel's visibility.
        RxView.clicks(ll_sign).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                checkInput();
            }
        });
        ll_detail = (LinearLayout) findViewById(R.id.ll_sign_detail);
        // The detail panel's visibility doubles as the mode flag: hidden means the next tap
        // searches, visible means it signs.
        ll_detail.setVisibility(View.GONE);

        // The receiver only acts when lock is 0 (see ReceiveBroadCast); it is unregistered in
        // onDestroy.
        receiveBroadCast1 = new SignSignAty.ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.QSQQCS);
        registerReceiver(receiveBroadCast1, filter);

        initImagePicker();
        initWidget();
        // Any edit to the barcode clears the scan flag, so a typed code is sent as IsScan "0"; the
        // scan path in onActivityResult sets the text first and the flag after for this reason.
        et_tm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isscsn = 0;
            }
        });
        // Registration lets notifyPaySuccess resume signing after the payment screen returns.
        PayLogic.getInstance().addObserver(this);

        // Camera and storage access are what the picker's camera button and the picture cache in
        // startCompressPic use.
        getPerMeission(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /* 添加填充数据后的执行 */
    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "91";
    }

    private TextView tv_sign;

    private TextView tv_name;
    private EditText et_shouhuo, et_memo;
    private LinearLayout ll_sign, ll_detail;
    private LinearLayout ll_daishou, ll_daofu;
    private TextView tv_daishou, tv_daofu;
    private EditText et_tm;
    /**
     * Barcode of the consignment being signed, copied from the field in afterCheckSign and used by
     * every later request; resetAty blanks it.
     */
    private String mBarcode;
    /**
     * Signer name read from the consignee field in checkInput and sent as SignInName unless the
     * pictures were already uploaded.
     */
    private String mPerson;

    /**
     * Filled from the lookup's AppObject; mConsignType and mPayType decide the sign endpoint and
     * whether payment is needed.
     */
    int mConsignType;
    String mConsigneeName, mInsteadExpense, mReceGoodsPay, mOperType, mPayType;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ll_sign.setVisibility(View.GONE);
        } else {
            ll_sign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 支付成功回调
     */
    @Override
    public void notifyPaySuccess(String result) {
        // The "系统扣款" result signs at once on the plain endpoint. Any other success shows a toast
        // and proceeds only when haveNotify is 0. afterReCheckSign clears haveNotify before
        // opening the payment screen, so repeated notifications for one payment start signing
        // once.
        if (result.equals("系统扣款")) {
            souce="2";
            useUrl="/App_GoodsSignIn_server/SignBillApp";
            startCompressPic();
        } else {
            Toast toast = Toast.makeText(this, "支付成功", Toast.LENGTH_LONG);
            souce="2";
            toast.show();
            if (haveNotify == 0) {
                successString = "签收成功";
                haveNotify = 1;
                // With isUpload "1" this branch resets the screen without signing again.
                if("1".equals(isUpload)){
                    resetAty();
                }else{
                    // Posting to the view queues startCompressPic on the UI thread, so it runs
                    // after this callback returns.
                    ll_sign.post(new Runnable() {
                        @Override
                        public void run() {
                            startCompressPic();
                        }
                    });
                }
            }else {
                souce="2";
            }


        }

    }

    @Override
    public void notifyGetPayOder(String oderId) {

    }

    @Override
    public void notifyPayFalied(String erro) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a real Enter key event starts the lookup; IME actions with a null event are
        // ignored, and returning false leaves the default editor handling in place.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            startCheckSign(v.getText().toString());
        }
        return false;
    }

    /**
     * Rejects blank or malformed codes before any network call. It posts the code with the user ID
     * in the OperStationID field; a response goes to afterCheckSign, while an error only closes
     * the wait dialog.
     */
    private void startCheckSign(String barcode) {
        if (StringUtils.isBlank(barcode)) {
            AppContext.showToastShort(getString(R.string.mustInputNo));
            return;
        }
        if (!BusinessUtil.checkConsignID(barcode)) {
            AppContext.showToastShort(getString(R.string.isInvalidConsignID));
            return;
        }
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("ConsignID", barcode);
            mJson.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID());
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterCheckSign(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SelectGoodsSignInAppNew", content,
                callback);
    }

    /**
     * If parsing fails, mIsSuccess stays 0 and the error branch shows mErrorMessage, which may
     * still be the empty default. Only codes 6 and 12 are accepted as a found consignment.
     */
    private void afterCheckSign(String json) {
        int mIsSuccess = 0;
        String mErrorMessage = "";
        try {
            JSONObject mJson = new JSONObject(json);
            mIsSuccess = mJson.getInt("IsSuccess");
            mErrorMessage = mJson.getString("ErrorMessage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIsSuccess == 6 || mIsSuccess == 12) {
            try {
                JSONObject mJsonAppObj = new JSONObject(json).getJSONObject("AppObject");
                mConsigneeName = mJsonAppObj.getString("ConsigneeName");
                mReceGoodsPay = mJsonAppObj.getString("ReceGoodsPay");
                mInsteadExpense = mJsonAppObj.getString("InsteadExpense");
                mConsignType = mJsonAppObj.getInt("ConsignType");
                mOperType = mJsonAppObj.getString("OperType");
                mPayType = mJsonAppObj.getString("PayType");
                isUpload = mJsonAppObj.getString("IsUpload");
                lastRemark = mJsonAppObj.getString("SignRemark");
                lastSginName = mJsonAppObj.getString("SignInName");
                havePayMoney=mJsonAppObj.getString("BankMoneySum");

                // Consign type 2 or pay type "3" selects the new endpoint: for example type 1 with
                // pay type "3" uses SignBillAppNew, and type 1 with pay type "1" uses SignBillApp.
                if (mConsignType == 2 || ("3".equals(mPayType))) {
                    useUrl="/App_GoodsSignIn_server/SignBillAppNew";
                }else{
                    useUrl="/App_GoodsSignIn_server/SignBillApp";
                }

                // The barcode is taken from the field rather than the request argument;
                // MyTextWatcher hides the panel on any edit, so a later sign cannot use a changed
                // code with these details.
                mBarcode = et_tm.getText().toString();

                // A consignment that already has uploaded pictures and needs the new endpoint
                // skips the detail form and goes straight to the pre-sign re-check.
                if("1".equals(isUpload)&&useUrl.equals("/App_GoodsSignIn_server/SignBillAppNew")){
                    startReCheckSign(mBarcode);
                }else{
                    tv_sign.setText("签收");
                    ll_detail.setVisibility(View.VISIBLE);
                    // A zero amount hides its row: a ReceGoodsPay of "0.00" parses to 0 and hides
                    // the collect-on-delivery line.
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
            AppContext.showToastShort(mErrorMessage);
            ll_detail.setVisibility(View.GONE);
        }
    }

    /* 图片选择 */
    @Override
    public void onItemClick(View view, String data) {
        // "default_add" is the add slot. Any other value is parsed as the tapped photo's position
        // and passed to the preview with the real selected images.
        switch (data) {
            case "default_add":
                if(BaseUtil.checkPermission(this)){
                    // Leaves room for exactly the free slots: two photos plus the add slot give a
                    // size of 3, so the limit is 5 - 3 + 1 = 3.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size() + 1);
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
                break;
            default:
                Intent intent = new Intent(this, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", adapter.getRealSelImage());
                intent.putExtra("selected_image_position", Integer.parseInt(data));
                startActivityForResult(intent, PREVIEW_CODE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sign_sign:
                checkInput();
                break;
            default:
                break;
        }
    }

    /**
     * While the detail panel is hidden this starts a lookup. Otherwise it checks the signer name
     * and at least one photo, then re-checks the saved mBarcode rather than the field text.
     */
    private void checkInput() {
        if (ll_detail.getVisibility() == View.GONE) {
            startCheckSign(et_tm.getText().toString());
        } else {
            mPerson = et_shouhuo.getText().toString();
            if (StringUtils.isBlank(mPerson)) {
                AppContext.showToastShort(getString(R.string.notAllowEmptyConsignee));
                return;
            }
            // The count includes the add slot, so a size below 2 means no photo was picked: one
            // photo plus the slot gives 2 and passes.
            if (selImageList.size() < 2) {
                AppContext.showToastShort(getString(R.string.mustPic));
                return;
            }
            startReCheckSign(mBarcode);
        }
    }

    /**
     * Sends the same body to the same lookup endpoint as startCheckSign, skipping the blank and
     * format checks because mBarcode already passed them; the response goes to afterReCheckSign.
     */
    private void startReCheckSign(String barcode) {
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("ConsignID", barcode);
            mJson.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID());
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterReCheckSign(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SelectGoodsSignInAppNew", content,
                callback);
    }

    /**
     * This runs the same query as the first check again just before signing. It refreshes
     * IsUpload, the previous signer and remark, and BankMoneySum from the AppObject of the
     * response.
     */
    private void afterReCheckSign(String json) {
        int mIsSuccess = 0;
        String mErrorMessage = "";
        try {
            JSONObject mJson = new JSONObject(json);
            mIsSuccess = mJson.getInt("IsSuccess");
            mErrorMessage = mJson.getString("ErrorMessage");
            JSONObject mJsonAppObj = mJson.getJSONObject("AppObject");
            isUpload = mJsonAppObj.getString("IsUpload");
            lastRemark = mJsonAppObj.getString("SignRemark");
            lastSginName = mJsonAppObj.getString("SignInName");
            havePayMoney=mJsonAppObj.getString("BankMoneySum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIsSuccess == 6 || mIsSuccess == 12) {
            // Both cases need payment handling: type 2 is sent as oper type "4", and otherwise pay
            // type "3" gives "1"; the amount compared then depends on which PayLogic operation
            // constant mOperType equals.
            if (mConsignType == 2 || ("3".equals(mPayType))) {
                if (mConsignType == 2) {
                    mOperType = "4";
                } else if (mConsignType != 2 && ("3".equals(mPayType))) {
                    mOperType = "1";
                }

                //进入确认支付界面
                useUrl = "/App_GoodsSignIn_server/SignBillAppNew";
                Intent intent = new Intent(this, ComfirPayActivity.class);
                intent.putExtra(PayLogic.OPER_KEY, mOperType);
                intent.putExtra("id", mBarcode);
                boolean isPay = false;//默认没支付，进入支付界面
                if (mOperType.equals(PayLogic.OPER_TYPE_DAOFU)) {
                    intent.putExtra("money", mReceGoodsPay);
                    intent.putExtra("id", mBarcode);
                    // An empty BankMoneySum keeps isPay false, so the payment screen opens.
                    // Otherwise the bank sum must reach the amount: 50 against 50 counts as paid,
                    // and 30 against 50 does not.
                    if(!TextUtils.isEmpty(havePayMoney)){
                       if(Double.parseDouble(havePayMoney)>=Double.parseDouble(mReceGoodsPay)){
                            isPay=true;
                        }else{
                            isPay=false;
                        }
                    }
                } else if (mOperType.equals(PayLogic.OPER_TYPE_COD)) {
                    intent.putExtra("money", mInsteadExpense);
                    if(!TextUtils.isEmpty(havePayMoney)){
                        if(Double.parseDouble(havePayMoney)>=Double.parseDouble(mInsteadExpense)){
                            isPay=true;
                        }else{
                            isPay=false;
                        }
                    }
                }
                intent.putExtra("skip", false);
                // Cleared before the payment screen opens so the next notifyPaySuccess is handled.
                haveNotify = 0;

                // An amount already covered skips the payment screen and signs at once; otherwise
                // signing resumes from notifyPaySuccess.
                if(isPay){
                    //已支付
                    startCompressPic();
                }else{
                    //未支付
                    startActivity(intent);
                }
            } else {
                //正常签收
                useUrl = "/App_GoodsSignIn_server/SignBillApp";
                startCompressPic();
            }
        } else {
            AppContext.showToastShort(mErrorMessage);
            // A rejected re-check closes the wait dialog and keeps the form as filled in.
            hideWaitDialog();
        }
    }

    /**
     * Unless isUpload is "1", compresses the picked photos into compressResults and then signs.
     * With isUpload "1" the list is emptied and startSign runs directly, so no pictures are sent
     * again.
     */
    private void startCompressPic() {

        if (!"1".equals(isUpload)){
            //第一次签收
            showWaitDialog("正在压缩图片");
            compressResults.clear();
            // Counts real photos by dropping the add slot unless the grid is full: three photos
            // plus the slot give 4 - 1 = 3, and five named photos with no slot give 5 - 1 + 1 = 5.
            int realCount = selImageList.size() - 1;
            if (selImageList.get(selImageList.size() - 1).name != null) {
                realCount++;
            }
            // Every file is checked before any compression starts, so one missing file stops the
            // whole sign with a toast instead of sending a partial set.
            for (int i = 0; i < realCount; i++) {
                File file = new File(selImageList.get(i).path);
                if (!file.exists()) {
                    hideWaitDialog();
                    AppContext.showToastShort("图片文件异常！请检查图片文件");
                    return;
                }
            }
            picNum.set(realCount);
            final int finalRealCount = realCount;
            new BackForeTask(true) {
                @Override
                public void onFore() {
                    hideWaitDialog();
                    startSign();
                }

                @Override
                public void onBack() {
                    // Each photo is compressed into the cache "pic" folder under its own file
                    // name; if compressImageFile returns null the original path is kept, so
                    // compressResults has one path per photo in grid order.
                    for (int i = 0; i < finalRealCount; i++) {
                        String mSrcPic = selImageList.get(i).path;
                        String mDestPic = mSrcPic;
                        String mPicName = mSrcPic.substring(mSrcPic.lastIndexOf("/") + 1);
                        File mCachePath = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                        mCachePath.mkdirs();
                        File compressed = BitmapUtil.compressImageFile(mSrcPic, mCachePath, mPicName);
                        if (compressed != null) {
                            mDestPic = compressed.getAbsolutePath();
                        }
                        compressResults.add(mDestPic);
                    }
                }
            };
        }else{
            //图片已上传，不必再做图片上传
            compressResults.clear();
            startSign();
        }

    }

    /**
     * Stores one SignPic per compressed path under the current barcode through SignDao.save2DB;
     * every caller then shows a dialog saying the pictures will be uploaded automatically later.
     */
    private void savePic2DB(){
        for (int j = 0; j < compressResults.size(); j++) {
            SignPic pic = null;
            pic = new SignPic();
            pic.setConsignID(mBarcode);
            pic.setLocalFileName(compressResults.get(j));
            SignDao.save2DB(pic);
        }
    }

    private void startUploadPic() {
        showWaitDialog("正在上传照片");
        uploadResults.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        for (int i = 0; i < compressResults.size(); i++) {
            String xh = String.format("%03d", i + 1);
            final String picPath = compressResults.get(i);
            String imageStr = null;
            File file = new File(compressResults.get(i));
            byte[] imageBytes = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int n;
                while ((n = fis.read(bytes)) != -1) {
                    out.write(bytes, 0, n);
                }
                fis.close();
                out.close();
                imageBytes = out.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageStr = Base64.encode(imageBytes);
            String content = "";
            try {
                JSONObject json = new JSONObject();
                json.put("ConsignID", mBarcode);
                json.put("PicName", mBarcode + "_" + xh + "_Android_" + sdf.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                json.put("PicString", imageStr);
                content = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    try {
                        int state = new JSONObject(response).getInt("IsSuccess");
                        if (state == 4) {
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
                    hideWaitDialog();
                }
            };
            HttpUtil.post(
                    ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignBillAddImageApp", content,
                    callback);
        }
    }

    private void afterUploadPic(String mPicPath) {
        uploadResults.add(mPicPath);
        if (uploadResults.size() == compressResults.size()) {
            hideWaitDialog();
            AppContext.showToastShort("照片上传完毕");
            startSign();
        }
    }

    /**
     * The new endpoint gets the picture count and full operator fields, while the plain endpoint
     * gets only the user ID as OperStationID. Both get IsScan and SignSource, and the signer and
     * remark come from the last server values when isUpload is "1".
     */
    private void startSign() {
        String content = "";

        try {
            JSONObject mJson = new JSONObject();
            mJson.put("ConsignID", mBarcode);
            if (useUrl.equals("/App_GoodsSignIn_server/SignBillAppNew")) {
                // Picture count follows the same rule as startCompressPic, with an empty list
                // counting as 0.
                if (selImageList.size() == 0) {
                    mJson.put("SignPicCount", 0);
                } else {
                    int picCount = selImageList.size() - 1;
                    if (selImageList.get(selImageList.size() - 1).name != null) {
                        picCount++;
                    }
                    mJson.put("SignPicCount", picCount);
                }
                mJson.put("OperStationID", AppContext.getInstance().getUserInfo().getStationID());
                mJson.put("OperStationName", AppContext.getInstance().getUserInfo().getStationName());
                mJson.put("OperUserID", AppContext.getInstance().getUserInfo().getUserID());
                mJson.put("OperUserName", AppContext.getInstance().getUserInfo().getUserName());
                mJson.put("OperType", mOperType);
                mJson.put("SourceType", 2);
                mJson.put("Type", 1);

            } else {
                mJson.put("OperStationID", AppContext.getInstance().getUserInfo().getUserID());
            }
            mJson.put("IsScan", isscsn + "");

            if("1".equals(isUpload)){
                mJson.put("SignInName", lastSginName);
                mJson.put("SignRemark", lastRemark);
            }else{
                mJson.put("SignInName", mPerson);
                mJson.put("SignRemark", et_memo.getText().toString());
            }
            // Every assignment to souce in this class sets "2".
            mJson.put("SignSource", souce);
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterSign(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + useUrl, content, callback);
    }

    /**
     * Only IsSuccess 0 moves on to the picture upload; any other code shows the server's message.
     * A body that is not valid JSON raises message 123, a server-error toast.
     */
    private void afterSign(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int isSuccess = obj.getInt("IsSuccess");
            // Setting lock to 0 arms the broadcast receiver, which shows the locally-saved dialog
            // at most once before it sets lock back to 1.
            lock = 0;
            Constant.HTgb = 1;
            if (isSuccess == 0) {
                UploadSignPic();
            } else {
                DialogHelp.getMessageDialog(this, obj.getString("ErrorMessage")).show();
                hideWaitDialog();
            }
        } catch (JSONException e) {
            myhandle.sendEmptyMessage(123);
        }
    }

    /**
     * Asks the server whether the consignment has an order that needs the external verification
     * step; the reply goes to afterCheckConsume.
     */
    private void startCheckConsume() {
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("ConsignID", mBarcode);
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // 针对天猫装类型
                afterCheckConsume(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // A failed query falls back to the plain result dialogs: 222 when pictures failed,
                // which also saves them locally, and 111 when they went through.
                if (IsDefeated == 1) {
                    myhandle.sendEmptyMessage(222);
                } else {
                    myhandle.sendEmptyMessage(111);
                }
            }
        };
        showWaitDialog();
        HttpUtil.post(
                ServerUrlUtil.getRandServer() + "/App_WeiTuoNoteCase_server/GetNoteCase", content,
                callback);
    }

    /**
     * Each message ends the flow on the UI thread. 123 shows a server-error toast, and 333 re-runs
     * the consumption query. 222 and 111 each clear the picture counter and URL list and show a
     * dialog whose OK calls resetAty; only 222 saves the pictures locally first.
     */
    Handler myhandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123:
                    AppContext.showToastShort(getResources().getString(R.string.serverError));
                    break;
                case 222:
                    w = 0;
                    Urilist.clear();
                    //图片上传失败，保存到本地数据库等待自动上传
                    savePic2DB();

                    DialogHelp.getMessageDialog(SignSignAty.this, "签收成功！图片上传失败图片会在两分钟后自动上传！",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    resetAty();
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case 111:
                    w = 0;
                    Urilist.clear();
                    DialogHelp.getMessageDialog(SignSignAty.this, successString,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    resetAty();
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case 333:
                    startCheckConsume();
                    break;
            }
        }
    };

    private void afterCheckConsumeOld(String consumeInfo) {
        if (consumeInfo.length()>2){
            DialogHelp.getMessageDialog(this, "签收成功！此单为天猫家装订单，需要进行核销操作！",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String outerid = mBarcode;
                            String orderId = consumeInfo.substring(1, consumeInfo.length()-1);

                            MsfService myService = AlibabaSDK.getService(MsfService.class);
                            myService.sign(SignSignAty.this,
                                    outerid,
                                    orderId,
                                    "YOUR_LICENSE_CODE",//licensecode
                                    2,
                                    9999);

                        }
                    }).show();
        }else{
            DialogHelp.getMessageDialog(this, "签收成功",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetAty();
                        }
                    }).show();
        }
    }

    /**
     * Replies longer than two characters carry an order. The first and last characters are dropped
     * and the rest split on '$', keeping empty fields: "\"A$B$C\"" gives A as the order id and B
     * as the tag. A reply of two characters or fewer goes to the handler, 111 if the pictures
     * uploaded and 222 if not.
     */
    private void afterCheckConsume(String consumeInfo) {
        if (consumeInfo.length()>2){
            String[] strs = consumeInfo.substring(1, consumeInfo.length() - 1).split("\\$",-1);
            final String orderId = strs[0];
            final String tmallSign = strs[1];
            String s1 = strs[2];

            String orderType="天猫家装";
            w=0;
            Urilist.clear();

            if (IsDefeated==0){
                DialogHelp.getMessageDialog(this, "签收成功！此单为"+orderType+"订单，需要进行核销操作！",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String outerid = mBarcode;
                                int serviceType=2;
                                // The literal "JIYOUJIA" selects service type 11 and anything else
                                // type 2. Request code 9999 equals CODE_HEXIAO, so the
                                // verification result arrives in onActivityResult, which reports
                                // it and resets the screen.
                                if (tmallSign.equals("JIYOUJIA")) {
                                   serviceType=11;
                                }else {
                                   serviceType=2;
                                }

                                MsfService myService = AlibabaSDK.getService(MsfService.class);
                                myService.sign(SignSignAty.this,
                                        outerid,
                                        orderId,
                                        "YOUR_LICENSE_CODE",//licensecode
                                        serviceType,
                                        9999);
                            }
                        }).show();
            }else {

                // When the picture upload failed, the pictures are saved locally before the
                // verification dialog, as in handler message 222.
                savePic2DB();

                DialogHelp.getMessageDialog(this,
                        "签收成功！图片上传失败,图片会在两分钟后自动上传！此单为"+orderType+"订单，需要进行核销操作！",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String outerid = mBarcode;
                                int serviceType=2;
                                if (tmallSign.equals("JIYOUJIA")) {
                                    serviceType=11;//机油家
                                }else {
                                    serviceType=2;//默认天猫装
                                }

                                MsfService myService = AlibabaSDK.getService(MsfService.class);
                                myService.sign(SignSignAty.this,
                                        outerid,
                                        orderId,
                                        "YOUR_LICENSE_CODE",//licensecode
                                        serviceType,
                                        9999);
                            }
                        }).show();

            }
        }else{
            if (IsDefeated == 0) {
                myhandle.sendEmptyMessage(111);
            } else {
                myhandle.sendEmptyMessage(222);
            }
        }
    }

    private Handler handler;
    private String savenum;
    private List<SignPic> signPics;
    /**
     * Must match the request code passed to MsfService.sign so onActivityResult can recognise the
     * verification result.
     */
    private final int CODE_HEXIAO = 9999;
    private final int CODE_JIYOUJIA = 8888;
    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    public AtomicInteger picNum = new AtomicInteger(0);
    private ArrayList<ImageItem> selImageList;
    /**
     * Upper bound on photos; the add slot disappears from the count once five are picked.
     */
    private int maxImgCount = 5;
    private static final int REQUEST_CODE_SELECT = 100;
    private static final int PREVIEW_CODE = 101;
    /**
     * One compressed path per real photo, filled in startCompressPic and read by UploadSignPic and
     * savePic2DB.
     */
    private List<String> compressResults = new ArrayList<>(); //压缩后图片地址
    private List<String> uploadResults = new ArrayList<>(); //上传后图片地址
    private int picnum = 0; //待上传照片数
    /**
     * Set to 1 by any failing step of the picture upload. It selects which result dialog appears
     * and whether pictures are saved locally, and resetAty clears it.
     */
    private int IsDefeated = 0; //图片上传是否失败
    /**
     * Server URLs returned by the file upload, registered against the consignment by UploadPicpath
     * and cleared by the result dialogs.
     */
    private List<String> Urilist = new ArrayList<>();
    public static final int CODE_COMPRESS_OK = 101;
    public static final int CODE_COMPRESS_FAIL = 102;
    public static final int CODE_COMPRESS_NO = 103;

    /**
     * Turns each compressed path into a request map and sends them all in one request. The wait
     * dialog is closed right after the call because the request completes later through its
     * callback. An empty compressResults, which happens when isUpload is "1", still sends an empty
     * list.
     */
    void UploadSignPic() {
        showWaitDialog();
        picnum = compressResults.size();

        ArrayList<Map<String, String>> params = new ArrayList<>();
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic pic = null;
            pic = new SignPic();
            pic.setConsignID(mBarcode);
            pic.setLocalFileName(compressResults.get(i));
            params.add(BitmapUtil.getPicDataMap(pic));
        }
        startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip", params);
        hideWaitDialog();
    }

    /**
     * An empty reply, an unparseable reply or any empty entry marks the upload as failed, while
     * each non-empty entry adds its "url" to Urilist. UploadPicpath runs on every response, so the
     * URLs that did succeed are still registered.
     */
    private void startRequest(String url, List<Map<String, String>> mapParams) {
        String content = BitmapUtil.genUri(mapParams);
        com.bridanex.ztfbos.util.Callback<String> callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Constant.MyPicState = 0;
                if (response.equals("")) {
                    IsDefeated = 1;
                } else {
                    List<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    if (maps == null || maps.size() == 0) {
                        IsDefeated = 1;
                    } else {
                        for (Map<String, String> map : maps) {
                            picnum--;
                            if (map == null || map.size() == 0) {
                                IsDefeated = 1;
                            } else {
                                Urilist.add(MapUtils.getMapValue(map, "url"));
                            }
                        }
                    }
                }
                UploadPicpath(mBarcode);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
            }
        };
        HttpUtil.up(url, content, callback);
    }

    /**
     * Registers the uploaded URLs against the consignment, naming them with a sequence and a
     * timestamp. Because consignid never changes inside the loop, w simply counts 1, 2, 3, and
     * three URLs become names ending _001, _002 and _003.
     */
    private void UploadPicpath(String consignid) {
        String content = "";
        int i;
        JSONArray array = new JSONArray();
        JSONObject MySendJSON = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String last = null;
        Constant.MyPicState = 0;
        w = 0;
        try {
            MySendJSON.put("ConsignID", consignid);
            for (i = 0; i < Urilist.size(); i++) {
                if (last != null) {
                    if (last.equals(consignid)) {
                        w++;
                    } else {
                        last = consignid;
                        w = 1;
                    }
                } else {
                    last = consignid;
                    w = 1;
                }
                String xh = String.format("%03d", w);
                JSONObject mJson = new JSONObject();
                mJson.put("PicName", consignid + "_" + xh + "_Android_" + sdf.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                mJson.put("PicString", Urilist.get(i));
                array.put(mJson);
            }
            MySendJSON.put("TuPianList", array);
            content = MySendJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                // Every response path continues to startCheckConsume. Only IsSuccess "4" leaves
                // IsDefeated unchanged, and an empty or unparseable reply also sets it to 1.
                if (response.equals("")) {
                    IsDefeated = 1;
                    startCheckConsume();
                } else {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    if (map == null || map.size() == 0) {
                        IsDefeated = 1;
                        startCheckConsume();
                    } else {
                        if (map.get("IsSuccess").equals("4")) {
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
                hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignBillAddImageAppPath", content, callback);
    }

    private ReceiveBroadCast receiveBroadCast1;

    @Override
    public void finish() {
        super.finish();
        PayLogic.getInstance().removeObserver(this);
    }

    /**
     * The lock gate lets the first broadcast after afterSign or resetAty show the saved-locally
     * dialog and ignores the rest. lock starts at 1, so broadcasts before the first sign attempt
     * do nothing.
     */
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (lock == 0) {
                lock = 1;
                Constant.HTgb = 0;
                savePic2DB();

                DialogHelp.getMessageDialog(SignSignAty.this, "签收成功！图片上传失败图片会在两分钟后自动上传！",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetAty();
                                dialog.dismiss();
                            }
                        }).show();

            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiveBroadCast1);
        PayLogic.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * 1 blocks the broadcast dialog, and 0 allows it once.
     */
    private int lock = 1;
    /**
     * Per-picture sequence number used for picture names in UploadPicpath.
     */
    private int w = 0;
    private int cishu = 0;
    /**
     * 1 when the barcode came from the scanner; reset to 0 by any later edit to the field.
     */
    private int isscsn = 0;
    private int newisscan = 0;

    /**
     * "1" from the server means this consignment's pictures were already uploaded, so compression
     * and upload are skipped and the stored signer and remark are reused.
     */
    String isUpload = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //扫一扫 条码
                String barcode = data.getStringExtra("result");
                et_tm.setText(barcode);
                startCheckSign(barcode);
                // Set after setText because the text watchers reset the flag when the text
                // changes.
                isscsn = 1;

            } else if (requestCode == CODE_HEXIAO) {
                //天猫家装核销结果回调
                String msg = data.getStringExtra("ResultToPartner");
                boolean verifysuccess = false;
                try {
                    // A missing or malformed ResultToPartner leaves verifysuccess false, so it is
                    // reported to the server as not verified.
                    verifysuccess = new JSONObject(msg).getBoolean("verifysuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (verifysuccess == true) {
                    DialogHelp.getMessageDialog(this, "核销成功").show();

                } else {
                    DialogHelp.getMessageDialog(this, "核销失败").show();

                }
                startReturnConsumeResult(verifysuccess);
            }
        } else if (resultCode == 1004) {
            // New picks are inserted before the add slot, the last entry is removed and duplicates
            // are dropped in order: [x, add] with picks [a, b] becomes [x, a, b, add] and then [x,
            // a, b].
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                selImageList.addAll(selImageList.size() - 1, images);
                selImageList.remove(selImageList.size() - 1);
                selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                adapter.refresh();
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == PREVIEW_CODE) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                // The preview returns the full remaining list, so it replaces the selection as a
                // whole, which also handles deleted photos.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.refresh();
            }
        }

    }

    /**
     * Reports the verification outcome as IfCheck 1 or 0; whatever the reply,
     * afterReturnConsumeResult then resets the screen.
     */
    private void startReturnConsumeResult(boolean verifysuccess) {
        int checkFlag=1;
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("IfCheck", verifysuccess==true?checkFlag:0);
            mJson.put("ConsignID", mBarcode);
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.bridanex.ztfbos.util.Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterReturnConsumeResult(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                hideWaitDialog();
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_WeiTuoNoteCase_server/CheckUpdate", content, callback);


    }
    private void afterReturnConsumeResult(String response) {
        // The reply is a quoted string: "\"True\"" loses its first and last characters to give
        // True, which means success, and anything else means failure.
        if (response.length() >= 2 && response.substring(1, response.length() - 1).equals("True")) {
            AppContext.showToastShort("更新核销状态成功!");
        } else {
            AppContext.showToastShort("更新核销状态失败!");
        }
        resetAty();
    }

    /**
     * Returns the screen to search mode for the next barcode. Clearing the barcode field also
     * fires both text watchers, which clear the photos and the scan flag.
     */
    private void resetAty() {
        haveNotify = 0;
        IsDefeated=0;
        lock = 0;
        et_tm.setText("");
        mBarcode="";
        havePayMoney="0";
        tv_sign.setText("搜索");
        souce="2";
        ll_detail.setVisibility(View.GONE);
        selImageList.clear();
        adapter.refresh();
        et_memo.setText("");
        et_shouhuo.setText("");
        lastSginName="";
        lastRemark="";
        hideWaitDialog();
    }

    /**
     * Overwritten by notifyPaySuccess and shown by handler message 111.
     */
    String successString = "签收成功!";
    /**
     * Endpoint for the sign request, chosen in afterCheckSign and afterReCheckSign and forced to
     * the plain one for the "系统扣款" payment result.
     */
    private String useUrl="/App_GoodsSignIn_server/SignBillApp";
    /**
     * 0 lets the next payment success start signing, and 1 makes later ones only reset souce.
     */
    int haveNotify = 0;

    String souce = "2";
    /**
     * Any change to the barcode, typed or set in code, drops the looked-up details and picked
     * photos so a new code cannot be signed with the previous lookup.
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
            tv_sign.setText("搜索");
            ll_detail.setVisibility(View.GONE);
            selImageList.clear();
            adapter.refresh();
        }
    }
    /**
     * Signer and remark from the server's last sign, sent in place of the form values when
     * isUpload is "1".
     */
    String lastSginName="";
    String lastRemark="";
    /**
     * Bank-paid total from the server, compared with the amount due in afterReCheckSign; resetAty
     * sets it back to "0".
     */
    String havePayMoney="0";
}
