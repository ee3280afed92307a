/*
 * Records an exception against a consignment barcode: type, project, optional appointment time, a
 * description and up to five pictures. Save runs a chain. startCheck validates the form. If
 * pictures are present, startCompressPic compresses them in the background and preparePicArray
 * turns them into Base64 JSON. startSaveEx posts the record, and afterSaveEx shows the reply and
 * resets the form on success. Choosing a type reloads the project spinner and, for appointment
 * types, shows a time row set through a date dialog followed by a time dialog. Back navigation
 * asks for confirmation whenever any input holds data.
 */
package com.bridanex.ztfbos.ui.ex;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.UserInfo;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.ListUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.util.async.task.BackForeTask;
import com.bridanex.ztfbos.util.common.BaseUtil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增异常
 */
public class ExceptionNewAty extends BaseActivity implements AdapterView.OnItemSelectedListener,
        DatePickerDialog.OnDateSetListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private EditText et_tm;
    private Spinner sp_type;
    private Spinner sp_prj;
    private LinearLayout ll_time;
    private TextView tv_time;
    private Calendar calNow;
    private Calendar calSel;
    private EditText et_memo;
    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    private LinearLayout ll_save;
    /**
     * Backs the picture grid; the code counts the last entry as a picture only when its name is
     * set (see startCompressPic), so a list of size 1 is treated as having no pictures.
     */
    private ArrayList<ImageItem> selImageList;

    /**
     * Maps each type's display text to the code sent as ItemCode; its keys, after a leading "请选择",
     * fill the type spinner.
     */
    Map<String, String> typeMap = new HashMap<>();
    List<String> types = new ArrayList<>();
    List<String> prjs = new ArrayList<>();
    private ArrayAdapter<String> typeAdapter;
    private ArrayAdapter<String> prjAdapter;

    /**
     * Shared format for the appointment time shown in tv_time and for ScanTime in the saved
     * record.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Handler handler;

    private int maxImgCount = 5;

    /**
     * Set to the number of pictures being compressed each time a save with pictures starts.
     */
    public AtomicInteger picNum = new AtomicInteger(0); // 总图片数
    /**
     * Paths written by the background compression, one per picture in grid order; cleared at the
     * start of each compression run and read by preparePicArray.
     */
    private List<String> compressResults = new ArrayList<>(); // 压缩图片保存列表

    /**
     * Filled by preparePicArray, and null when the record has no pictures.
     */
    JSONArray picArray;
    /**
     * Barcode after startCheck upper-cases f and h; sent as ConsignID and used as the prefix of
     * every picture name.
     */
    String mBarcode;

    @Override
    public void initView() {
        setContentView(R.layout.aty_ex_new);
        setTitle("新增异常");
        showScan();

        et_tm = (EditText) findViewById(R.id.et_ex_tm);
        sp_type = (Spinner) findViewById(R.id.sp_ex_type);
        // Changing the type reloads the project spinner and toggles the time row in
        // onItemSelected.
        sp_type.setOnItemSelectedListener(this);
        sp_prj = (Spinner) findViewById(R.id.sp_ex_prj);
        ll_time = (LinearLayout) findViewById(R.id.ll_ex_time);
        tv_time = (TextView) findViewById(R.id.tv_ex_time);
        tv_time.setOnClickListener(this);
        et_memo = (EditText) findViewById(R.id.et_ex_memo);

        initWidget();
        initImagePicker();

        ll_save = (LinearLayout) findViewById(R.id.ll_ex_save);
        ll_save.setOnClickListener(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar back arrow goes through the same unsaved-input check as the hardware back
        // key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkInput())
                    AppManager.getAppManager().finishActivity();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkInput()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns false when none of the five inputs holds data, so callers close the screen at once;
     * otherwise it shows a confirm dialog whose positive button finishes the activity, and returns
     * true.
     */
    private boolean checkInput() {
        boolean input1 = false;
        boolean input2 = false;
        boolean input3 = false;
        boolean input4 = false;
        boolean input5 = false;
        if (!TextUtils.isEmpty(et_tm.getText())) {
            input1 = true;
        }
        if (!sp_type.getSelectedItem().toString().equals("请选择")) {
            input2 = true;
        }
        if (!sp_prj.getSelectedItem().toString().equals("请选择")) {
            input3 = true;
        }
        if (!TextUtils.isEmpty(et_memo.getText())) {
            input4 = true;
        }
        // size() > 1 because a single entry is not treated as a picture, matching the check in
        // startCheck.
        if (selImageList.size() > 1) {
            input5 = true;
        }

        if (!input1 && !input2 && !input3 && !input4 && !input5) {
            return false;
        } else {
            DialogHelp.getConfirmDialog(this, "您有数据尚未保存，是否退出？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getAppManager().finishActivity();
                }
            }).show();
            return true;
        }
    }

    private void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_ex_pic);
        selImageList = new ArrayList<>();
        // The adapter shares selImageList and caps the grid at maxImgCount pictures.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader()); // 设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
    }

    @Override
    public void initData() {
        // "请选择" goes first, so position 0 is the unselected state that startCheck and checkInput
        // test for.
        typeMap = ExceptionDao.getExType();
        types.add("请选择");
        types.addAll(typeMap.keySet());
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types);
        sp_type.setAdapter(typeAdapter);
    }

    @Override
    public String getPermissionsId() {
        return "266";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ex_time:
                // calSel is first set in onItemSelected when a type containing 预约 is chosen; the
                // date dialog opens on the current selection.
                MyDatePicker dateDialog = new MyDatePicker(this, this, calSel.get(Calendar.YEAR),
                        calSel.get(Calendar.MONTH), calSel.get(Calendar.DAY_OF_MONTH));
                dateDialog.show();
                break;
            case R.id.ll_ex_save:
                startCheck();
                break;
        }
    }

    private void startCheck() {
        // Lower-case f and h are upper-cased before validation, so "f123" is checked and saved as
        // "F123".
        mBarcode = et_tm.getText().toString().replace("f", "F");
        mBarcode = mBarcode.replace("h", "H");
        // The barcode is accepted when any one of the three BusinessUtil checks matches; otherwise
        // the error is shown on the barcode field itself.
        if (!BusinessUtil.checkConsignID(mBarcode)
                && !BusinessUtil.checkSub(mBarcode)
                && !BusinessUtil.checkReturn(mBarcode)) {
            et_tm.requestFocus();
            et_tm.setError(getString(R.string.isInvalidConsignID));
            return;
        }
        if (sp_type.getSelectedItem().toString().equals("请选择")) {
            AppContext.showToastShort("请先选择异常类型！");
            return;
        }
        if (sp_prj.getSelectedItem().toString().equals("请选择")) {
            AppContext.showToastShort("请选择异常项目！");
            return;
        }
        String memo = et_memo.getText().toString();
        // The trimmed length is tested, so "  abcd  " (4 characters after trimming) is rejected
        // while "abcde" passes.
        if (memo.trim().length() < 5) {
            et_memo.requestFocus();
            et_memo.setError("异常描述最少输入五个字！");
            return;
        }

        // For the 预约送货 type, barcodes matching checkSub or checkReturn are refused, whatever
        // checkConsignID says.
        if (sp_type.getSelectedItem().toString().equals("预约送货")) {
            if (BusinessUtil.checkSub(mBarcode) || BusinessUtil.checkReturn(mBarcode)) {
                AppContext.showToastShort(mBarcode + "非10位或12位单号不允许做异常登记！");
                return;
            }
        }

        // 检查完成，开始保存异常
        if (selImageList.size() > 1) {
            startCompressPic();
        } else {
            picArray = null;
            startSaveEx();
        }
    }

    private void startCompressPic() {
        showWaitDialog("正在压缩图片");
        compressResults.clear();
        // One less than the list size, plus the last entry when its name is set: size 3 with an
        // unnamed last entry gives 2, and size 5 with a named last entry gives 5.
        int realCount = selImageList.size() - 1;
        if (selImageList.get(selImageList.size() - 1).name != null) {
            realCount += 1;
        }
        // 检查图片文件异常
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
        // onBack compresses each picture into compressResults, and onFore builds picArray from
        // that list, so it relies on onBack having filled it.
        new BackForeTask(true) {
            @Override
            public void onFore() {
                preparePicArray();
            }

            @Override
            public void onBack() {
                for (int i = 0; i < finalRealCount; i++) {
                    String mSrcPic = selImageList.get(i).path;
                    // Falls back to the original path when compression returns null, so every
                    // picture still yields one entry.
                    String mDestPic = mSrcPic;
                    String mPicName = mSrcPic.substring(mSrcPic.lastIndexOf("/") + 1);
                    // Compressed copies go to a "pic" folder under the app cache dir and keep the
                    // source file name.
                    File mCachePath = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                    mCachePath.mkdirs();
                    File compressedFile = BitmapUtil.compressImageFile(mSrcPic, mCachePath, mPicName);
                    if (compressedFile != null) {
                        mDestPic = compressedFile.getAbsolutePath();
                    }
                    compressResults.add(mDestPic);
                }
            }
        };
    }

    /**
     * Reads each compressed file fully and turns it into a JSON object holding a picture name and
     * the Base64 content, then hides the wait dialog and posts the record.
     */
    private void preparePicArray() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        picArray = new JSONArray();
        // 图片列表准备
        for (int i = 0; i < compressResults.size(); i++) {
            // The sequence number is 1-based and zero-padded to three digits: the first picture
            // gets "001", the twelfth "012".
            String xh = String.format("%03d", i + 1);
            String s = compressResults.get(i);
            File f = new File(compressResults.get(i));
            byte[] imageBytes = null;
            try {
                // 读取图片文件内容
                FileInputStream fis = new FileInputStream(f);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 1 KB chunks until read returns -1 at end of file.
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

            String imageStr = Base64.encode(imageBytes);
            try {
                JSONObject json = new JSONObject();
                // The name joins barcode, sequence, "_Android_" and a millisecond timestamp; for
                // example, the second picture for F123 becomes F123_002_Android_ followed by the
                // yyyyMMddHHmmssSSS time and ".jpg".
                json.put("PicName", mBarcode + "_" + xh + "_Android_" + sdf.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                json.put("PicString", imageStr);
                picArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The wait dialog opened by startCompressPic is hidden here, and startSaveEx opens its own
        // before posting.
        hideWaitDialog();
        startSaveEx();
    }

    /**
     * Builds the record JSON from the form and the current user, then posts it to the server
     * picked by ServerUrlUtil; the response goes to afterSaveEx.
     */
    private void startSaveEx() {
        String content = "";
        try {
            JSONObject mJson = new JSONObject();
            UserInfo userInfo = AppContext.getInstance().getUserInfo();
            mJson.put("ConsignID", mBarcode);
            mJson.put("ScanTime", sdf.format(new Date(TimeUtil.getRealMs())));
            mJson.put("UserName", userInfo.getUserName());
            mJson.put("StationID", userInfo.getStationID());
            mJson.put("StationName", userInfo.getStationName());
            String type = sp_type.getSelectedItem().toString();
            // ItemCode is looked up in typeMap by the selected display name, while ItemValue sends
            // the name itself.
            mJson.put("ItemCode", typeMap.get(type));
            mJson.put("ItemValue", type);
            mJson.put("ExceptPName", sp_prj.getSelectedItem().toString());
            mJson.put("Remark", et_memo.getText().toString());
            // OrderSendTime is sent only when the time row is visible, which onItemSelected allows
            // only for types containing 预约.
            if (ll_time.getVisibility() == View.VISIBLE) {
                mJson.put("OrderSendTime", tv_time.getText().toString());
            }
            // With no pictures, picArray is null, and org.json's put removes the key for a null
            // value, so TuPianDataObjects is then absent from the body.
            mJson.put("TuPianDataObjects", picArray);
            mJson.put("IsPDA", "2");
            content = mJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a response, the wait dialog is closed before the result is shown.
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterSaveEx(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_Oper_server/InsertCusService", content, callback);
    }

    private void afterSaveEx(String response) {
        // Success is recognised only by these two exact strings; any other text is shown in a
        // plain dialog and the form is kept for another attempt.
        if (response.equals("保存成功") || response.equals("预约成功")) {
            DialogHelp.getMessageDialog(this, response, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetAty();
                }
            }).show();
        } else {
            DialogHelp.getMessageDialog(this, response).show();
        }
    }

    /**
     * Clears the form for the next record after a successful save; selection 0 puts both spinners
     * back on "请选择", and refresh redraws the emptied picture grid.
     */
    private void resetAty() {
        et_tm.setText("");
        sp_type.setSelection(0);
        sp_prj.setSelection(0);
        et_memo.setText("");
        selImageList.clear();
        adapter.refresh();
        et_tm.requestFocus();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_ex_type:
                // Projects are reloaded on every type change, including a change to the "请选择"
                // entry at position 0.
                String type = typeAdapter.getItem(i);
                prjs = ExceptionDao.getExPrjByType(type);
                // The "请选择" prompt is added only for zero or several projects; a lone project
                // stays as the only entry and is already selected, so startCheck passes without
                // the user picking it.
                if (prjs.size() > 1 || prjs.size() == 0) {
                    prjs.add(0, "请选择");
                }
                prjAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, prjs);
                sp_prj.setAdapter(prjAdapter);
                if (type.contains("预约")) {
                    // calSel is created once, at the current time with seconds set to zero, and
                    // kept across later type changes so an earlier pick survives.
                    if (null == calSel) {
                        calSel = Calendar.getInstance();
                        calSel.set(Calendar.SECOND, 0);
                    }
                    tv_time.setText(sdf.format(calSel.getTime()));
                    ll_time.setVisibility(View.VISIBLE);
                } else {
                    ll_time.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Holds the date from the first dialog; the time dialog that follows completes it.
        final Calendar calSelDate = Calendar.getInstance();
        calSelDate.set(Calendar.YEAR, year);
        calSelDate.set(Calendar.MONTH, monthOfYear);
        calSelDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        MyTimePicker timeDialog = new MyTimePicker(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                // calSel is replaced only once a time is set: it combines the picked date with the
                // picked hour and minute, with seconds set to zero.
                calSel = Calendar.getInstance();
                calSel.setTime(calSelDate.getTime());
                calSel.set(Calendar.HOUR_OF_DAY, i);
                calSel.set(Calendar.MINUTE, i1);
                calSel.set(Calendar.SECOND, 0);
                tv_time.setText(sdf.format(calSel.getTime()));
            }
        }, calSel.get(Calendar.HOUR_OF_DAY), calSel.get(Calendar.MINUTE), true);
        timeDialog.show();
    }

    @Override
    public void onItemClick(View view, String data) {
        // data is either "default_add" or a picture's position as text, which is parsed for the
        // preview.
        switch (data) {
            case "default_add":
                if (BaseUtil.checkPermission(this)) {
                    // The limit counts the remaining slots: with 2 entries in the list, 5 - 2 + 1
                    // = 4 more pictures may be picked.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size() + 1);
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            // 否则就进去预览图片
            default:
                Intent intent = new Intent(this, ImagePreviewDelActivity.class);
                intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, adapter.getRealSelImage());
                intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, Integer.parseInt(data));
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returns newly picked images, 101 the list kept after preview, and 1 a
        // scanned barcode.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {  // 添加选取的图片
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // New images are inserted before the last entry, then that last entry is dropped
                // and ListUtil.removeDuplicateWithOrder builds the list that replaces
                // selImageList.
                selImageList.addAll(selImageList.size() - 1, images);
                selImageList.remove(selImageList.size() - 1);
                selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                adapter.refresh();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) { // 用预览后的图片替换选中的图片
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                // The preview result replaces the whole selection, so deletions made during
                // preview take effect.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.refresh();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The result for request code 1 fills the barcode field from the "result" extra.
            String barcode = data.getStringExtra("result"); //得到新Activity 关闭后返回的数据
            et_tm.setText(barcode);
        }
    }

    /**
     * Date dialog for the appointment date; onStop is overridden with an empty body, so
     * DatePickerDialog's own onStop handling is skipped.
     */
    private class MyDatePicker extends DatePickerDialog {
        public MyDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onStop() {
            // 不调用父类 onStop
        }
    }

    /**
     * Time dialog for the appointment time; like MyDatePicker, it skips TimePickerDialog's own
     * onStop handling.
     */
    private class MyTimePicker extends TimePickerDialog {
        public MyTimePicker(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);
        }

        @Override
        protected void onStop() {
            // 不调用父类 onStop
        }
    }

}
