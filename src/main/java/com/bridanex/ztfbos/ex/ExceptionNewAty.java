/*
 * Form for registering an exception against a waybill number: the number, an exception type, a
 * project list that depends on the type, an optional appointment time, a memo and up to five
 * pictures. Saving runs startCheck, which validates the fields. It then runs startCompressPic,
 * which compresses the pictures as a background task. preparePicArray then Base64-encodes each
 * compressed file into a JSON array, and startSaveEx posts the whole record. A success reply shows
 * a message whose button resets the form. selImageList is shared by the picker adapter, the picker
 * results and the compression step. It carries a trailing "add" placeholder, which is why several
 * counts subtract one. Leaving with any data entered asks for confirmation first.
 */
package com.bridanex.ztfbos.ex;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.UserInfo;
import com.bridanex.ztfbos.dialog.DialogHelp;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionNewAty extends BaseActivity implements
        Spinner.OnItemSelectedListener, DatePickerDialog.OnDateSetListener,
        ImagePickerAdapter.OnRecyclerViewItemClickListener {

    private TextView tv_time;
    private EditText et_tm;
    private Spinner sp_type, sp_prj, sp_time;
    private LinearLayout ll_time, ll_save;
    private EditText et_memo;

    private Handler handler;

    private Calendar calNow, calSel;
    private ArrayAdapter<String> prjAdapter, typeAdapter;
    Map<String, String> typeMap = new HashMap<>();
    List<String> types = new ArrayList<>(), prjs = new ArrayList<>();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set in startCheck, after normalizing letters. Reused later for the picture names and for the
     * ConsignID field.
     */
    String mBarcode; //输入的单号

    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    private int maxImgCount = 5;               //允许选择图片最大数
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    public AtomicInteger picNum = new AtomicInteger(0); //待压缩的照片数
    /**
     * Filled by the background loop with one path per picture, in the order of selImageList. Read
     * afterwards by preparePicArray.
     */
    private List<String> compressResults = new ArrayList<>();
    /**
     * Null when no pictures are attached. Otherwise preparePicArray rebuilds it on every save.
     */
    JSONArray picArray;

    @Override
    public void initView() {
        setContentView(R.layout.aty_ex_new);
        setTitle("新增异常");

        showScan();

        et_tm = findViewById(R.id.et_ex_tm);

        sp_type = findViewById(R.id.sp_ex_type);
        sp_type.setOnItemSelectedListener(this);

        sp_prj = findViewById(R.id.sp_ex_prj);

        ll_time = findViewById(R.id.ll_ex_time);
        tv_time = findViewById(R.id.tv_ex_time);
        tv_time.setOnClickListener(this);

        et_memo = findViewById(R.id.et_ex_memo);

        initWidget();
        initImagePicker();

        ll_save = findViewById(R.id.ll_ex_save);
        ll_save.setOnClickListener(this);

        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput returns true when something was entered, and it has already shown the
                // confirm dialog in that case. So the activity closes here only when the form is
                // empty.
                if (!checkInput()) {
                    AppManager.getAppManager().finishActivity();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When data exists, the back key is consumed (true is returned) and the confirm
                // dialog decides whether to leave.
                if (!checkInput()) {
                    return super.onKeyDown(keyCode, event);
                }

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //检查是否有输入
    private boolean checkInput() {
        // Any one of five signs of input counts as unsaved data. The dialog is shown as a side
        // effect, and callers use the return value only to decide whether to close right away.
        boolean hasScan, hasSelType, hasPrj, hasInput, hasImg, hasData;

        hasScan = !TextUtils.isEmpty(et_tm.getText());
        // Both spinners use "请选择" as the prompt entry, so any other selection counts as a choice.
        hasSelType = !"请选择".equals(sp_type.getSelectedItem().toString());
        hasPrj = !"请选择".equals(sp_prj.getSelectedItem().toString());
        hasInput = !TextUtils.isEmpty(et_memo.getText());
        // With only the placeholder present the size is 1, so more than one item means at least
        // one real picture.
        hasImg = selImageList.size() > 1; //有默认的添加图标
        hasData = hasScan || hasSelType || hasPrj || hasInput || hasImg;

        if (hasData) {
            DialogHelp.getConfirmDialog(this, "您有数据尚未保存，是否退出？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity();
                }
            }).show();
        }

        return hasData;
    }

    private void initWidget() {
        recyclerView = findViewById(R.id.rv_ex_pic);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh();

        // Three pictures per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        // Uses the same limit as the adapter, so the picker and the grid agree on the five-picture
        // maximum.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
    }


    @Override
    public void initData() {
        // Keys are the type names shown in the spinner, and values are the codes sent as ItemCode.
        // The prompt goes at index 0, so resetAty's setSelection(0) brings the prompt back.
        typeMap = ExceptionDao.getExType();
        types.add("请选择");
        types.addAll(typeMap.keySet());
        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                types);
        sp_type.setAdapter(typeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ex_save:
                startCheck();
                break;
            case R.id.tv_ex_time:
                // calSel is created only when a type containing "预约" is selected, and only then is
                // the time row visible. The date dialog opens on calSel's date, and onDateSet
                // follows it with a time dialog.
                new MyDatePicker(this, this, calSel.get(Calendar.YEAR),
                        calSel.get(Calendar.MONTH),
                        calSel.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    private void startCheck() {
        // Upper-cases the letters f and h before the format checks, so "h12" becomes "H12".
        mBarcode = et_tm.getText().toString().replace("f", "F");
        mBarcode = mBarcode.replace("h", "H");

        // The number is rejected only if it fails all four format checks; passing any one of them
        // is enough.
        if (!BusinessUtil.checkConsignID(mBarcode)
                && !BusinessUtil.checkSub(mBarcode)
                && !BusinessUtil.checkReturn(mBarcode)
                && !BusinessUtil.checkNewConsignID(mBarcode)) {
            et_tm.requestFocus();
            et_tm.setError(getString(R.string.isInvalidConsignID));

            return;
        }

        if ("请选择".equals(sp_type.getSelectedItem().toString())) {
            AppContext.showToastShort("请先选择异常类型！");

            return;
        }

        if ("请选择".equals(sp_prj.getSelectedItem().toString())) {
            AppContext.showToastShort("请选择异常项目！");

            return;
        }

        // The memo is measured after trimming, so "  abc  " counts as 3 characters and is
        // rejected.
        if (et_memo.getText().toString().trim().length() < 5) {
            et_memo.requestFocus();
            et_memo.setError("异常描述最少输入五个字！");

            return;
        }

        //预约送货不允许子单号或返单号
        if ("预约送货".equals(sp_type.getSelectedItem().toString())
                && (BusinessUtil.checkSub(mBarcode)
                || BusinessUtil.checkReturn(mBarcode))) {
            AppContext.showToastShort(mBarcode + "非10位或12位单号不允许做异常登记！");

            return;
        }

        // With pictures attached, saving continues through compression. Without them, picArray is
        // cleared so an array from an earlier save is not sent again.
        if (selImageList.size() > 1) { //去掉 "添加" 占位图
            startCompressPic();
        }
        else {
            picArray = null;
            startSaveEx();
        }
    }

    private void startCompressPic() {
        showWaitDialog("正在压缩图片");
        compressResults.clear();
        final int realCount;
        // The last item is counted too when it has a name, meaning the list is full and holds no
        // placeholder. Example: three pictures plus the placeholder gives size 4 and realCount 3.
        // Five pictures with no placeholder give size 5, so selCount is 4 and realCount is 5.
        int selCount = selImageList.size() - 1; //不含默认添加图

        if (selImageList.get(selImageList.size() - 1).name != null) { //最后一项不是添加占位图
            realCount = selCount + 1;
        }
        else {
            realCount = selCount;
        }

        File file;
        // Every file is checked before any work starts, and one missing file cancels the whole
        // save with a toast.
        for (int i = 0; i < realCount; ++i) {
            file = new File(selImageList.get(i).path);
            if (!file.exists()) {
                hideWaitDialog();
                AppContext.showToastShort("图片文件异常！请检查图片文件");

                return;
            }
        }

        picNum.set(realCount);

        // onBack compresses each picture into compressResults. onFore builds the upload from that
        // list and then saves, so it depends on onBack having finished.
        new BackForeTask(true) {
            @Override
            public void onFore() {
                preparePicArray();
            }

            @Override
            public void onBack() {
                String srcPath, fName;
                for (int i = 0; i < realCount; ++i) {
                    srcPath = selImageList.get(i).path;
                    // The file name is the text after the last slash, so "/a/b/c.jpg" gives
                    // "c.jpg". The compressed copy is written under that name into the cache
                    // directory's pic folder.
                    fName = srcPath.substring(srcPath.lastIndexOf("/") + 1);

                    //返回null说明压缩失败
                    File dir = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                    dir.mkdirs();
                    File result = BitmapUtil.compressImageFile(srcPath, dir, fName);

                    if (result != null) {
                        srcPath = result.getAbsolutePath();
                    }

                    compressResults.add(srcPath); //压缩失败后使用源文件
                }
            }
        };
    }

    private void preparePicArray() {
        File file;
        String picBase64Str, fileNameSuffix;
        byte[] photoBytes = null;
        String picNoStr;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        JSONObject obj;
        picArray = new JSONArray();

        for (int i = 0; i < compressResults.size(); ++i) {
            // The picture number is zero-padded to three digits: i = 0 gives "001" and i = 11
            // gives "012".
            picNoStr = String.format("%03d", i + 1);
            fileNameSuffix = compressResults.get(i);
            file = new File(compressResults.get(i));
            // Reset for each file, so a failed read never carries the previous picture's bytes
            // into this entry.
            photoBytes = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
                byte[] temp = new byte[1024];
                int len;
                // Copies the file in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = fis.read(temp)) != -1) {
                    baos.write(temp, 0, len) ;
                }
                fis.close() ;
                baos.close();
                photoBytes = baos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            picBase64Str = Base64.encode(photoBytes);

            try {
                obj = new JSONObject();
                // The name follows the pattern number_001_Android_ followed by a millisecond
                // timestamp and .jpg. The timestamp comes from TimeUtil.getRealMs, not the device
                // clock value directly.
                obj.put("PicName", mBarcode + "_" + picNoStr + "_Android_"
                        + sdf.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                obj.put("PicString", picBase64Str);
                picArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Closes the compression dialog; startSaveEx then opens its own wait dialog for the
        // upload.
        hideWaitDialog();
        startSaveEx();
    }

    private void startSaveEx() {
        String param = "";
        JSONObject obj;
        String typeStr;

        try {
            obj = new JSONObject();
            UserInfo user = AppContext.getInstance().getUserInfo();
            obj.put("ConsignID", mBarcode);
            obj.put("ScanTime", sdf.format(new Date(TimeUtil.getRealMs())));
            obj.put("UserName", user.getUserName());
            obj.put("StationID", user.getStationID());
            obj.put("StationName", user.getStationName());
            typeStr = sp_type.getSelectedItem().toString();
            obj.put("ItemCode", typeMap.get(typeStr));
            obj.put("ItemValue", typeStr);
            obj.put("ExceptPName", sp_prj.getSelectedItem().toString());
            obj.put("Remark", et_memo.getText().toString());

            // The time row is visible only for types containing "预约", so OrderSendTime is sent
            // only for those.
            if (ll_time.getVisibility() == View.VISIBLE) {
                obj.put("OrderSendTime", tv_time.getText().toString());
            }

            // With org.json, putting a null value removes the key, so TuPianDataObjects is left
            // out entirely when no pictures are attached.
            obj.put("TuPianDataObjects", picArray);
            obj.put("IsPDA", "2");

            param = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The wait dialog is hidden before the reply is handled, so afterSaveEx's message dialog
        // appears on its own.
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterSaveEx(response);
            }
        };

        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer()
                + "/App_Oper_server/InsertCusService", param, callback);
    }

    private void afterSaveEx(String response) {
        //成功后重置
        if ("保存成功".equals(response) || "预约成功".equals(response)) {
            DialogHelp.getMessageDialog(this, response, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetAty();
                }
            }).show();
        }
        else {
            DialogHelp.getMessageDialog(this, response).show();
        }
    }

    /**
     * Clears the fields and pictures for the next entry. tv_time and calSel are kept, so the last
     * chosen time carries over to the next appointment.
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


    /**
     * Overrides onStop with an empty body, so DatePickerDialog's own onStop logic is skipped.
     */
    private class MyDatePicker extends DatePickerDialog {

        public MyDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onStop() {
        }
    }

    /**
     * Same empty onStop override as MyDatePicker, applied to the time dialog.
     */
    private class MyTimePicker extends TimePickerDialog {

        public MyTimePicker(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);
        }

        @Override
        protected void onStop() {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_ex_type:
                String sel = typeAdapter.getItem(position);
                prjs = ExceptionDao.getExPrjByType(sel);
                // The prompt is added when there are no projects or more than one. A single
                // project is selected directly, with no prompt. With no projects, only the prompt
                // remains, and startCheck blocks saving.
                if (prjs.size() > 1 || prjs.size() == 0) { //多个项目或无项目时, 添加"请选择"
                    prjs.add(0, "请选择");
                }
                prjAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                        prjs);
                sp_prj.setAdapter(prjAdapter);

                // calSel is created once, with seconds set to 0. It is kept across later type
                // changes, so the time shown survives switching types.
                if (sel.contains("预约")) {
                    ll_time.setVisibility(View.VISIBLE);

                    if (calSel == null) {
                        calSel = Calendar.getInstance();
                        calSel.set(Calendar.SECOND, 0);
                    }

                    tv_time.setText(sdf.format(calSel.getTime()));
                }
                else {
                    ll_time.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, final int year, final int monthOfYear,
                          final int dayOfMonth) {
        // Holds only the chosen date until the time dialog supplies the hour and minute.
        final Calendar calSelDate = Calendar.getInstance(); //仅用来保存选择的日期
        calSelDate.set(Calendar.YEAR, year);
        calSelDate.set(Calendar.MONTH, monthOfYear);
        calSelDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        TimePickerDialog.OnTimeSetListener myTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                //由选择的日期和时间生成calSel
                calSel = Calendar.getInstance();
                calSel.setTime(calSelDate.getTime());
                calSel.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calSel.set(Calendar.MINUTE, minute);
                calSel.set(Calendar.SECOND, 0);

                tv_time.setText(sdf.format(calSel.getTime()));
            }
        };

        // The time dialog opens on the previously chosen hour and minute, in 24-hour format.
        MyTimePicker mTimePicker = new MyTimePicker(this, myTimeSetListener,
                calSel.get(Calendar.HOUR_OF_DAY), calSel.get(Calendar.MINUTE), true);

        mTimePicker.show();
    }

    /*--------------------------------------------------------------------------------*/
    /**
     * 点击图片事件回调
     */
    @Override
    public void onItemClick(View view, String data) {
        // "default_add" is the tag of the placeholder cell. Any other value is the picture's
        // position as text, which is parsed into the preview's start index.
        switch (data) {
            case "default_add": //添加
                if (BaseUtil.checkPermission(this)) {
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    // Request code 100 is matched in onActivityResult to append the picked images.
                    startActivityForResult(intent, 100); //进入 ImageGridActivity 选择图片
                }
                break;

            default: //点击图片
                Intent intent = new Intent(this, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", adapter.getRealSelImage());
                intent.putExtra("selected_image_position", Integer.parseInt(data));
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * 图片选择回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> addImgList = (ArrayList<ImageItem>)
                        data.getSerializableExtra("extra_result_items");
                // Inserts the new images before the placeholder, drops the placeholder, then
                // removes duplicates while keeping order. Example: [A, add] with [B, C] becomes
                // [A, B, C, add], then [A, B, C].
                selImageList.addAll(selImageList.size() - 1, addImgList);
                selImageList.remove(selImageList.size() - 1); //删除占位符
                selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                adapter.refresh();
            }
        }
        //删除图片返回
        else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> mImageItems = (ArrayList<ImageItem>)
                        data.getSerializableExtra("extra_image_items");
                // The preview screen returns the remaining images after deletions, and they
                // replace the whole list.
                selImageList.clear();
                selImageList.addAll(mImageItems);
                adapter.refresh();
            }
        }//扫描返回
        else if (requestCode == 1 && resultCode == RESULT_OK) {
            String tm = data.getStringExtra("result");
            et_tm.setText(tm);
        }
    }

    /*------------------------------------------------------------------------------*/

    @Override
    public String getPermissionsId() {
        // The permission identifier that BaseActivity reads through this override.
        return "266";
    }
}
