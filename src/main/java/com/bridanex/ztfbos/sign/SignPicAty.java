/*
 * Lets a user enter or scan a consignment number, asks the server whether extra sign-in photos may
 * be added, then picks up to five images and uploads them. Entering a number calls startCheckAdd,
 * which posts CheckSignIn, and afterCheckAdd shows the picture panel when the server agrees. The
 * upload row runs startCompressPic, which compresses the images into compressResults and then
 * calls UploadSignPic. startRequest then collects the returned file URLs in Urilist, and
 * myasyncTask posts them through UploadPicpath. The outcome reaches myhandle as message 111 or
 * 222, and any edit of the number resets the panel.
 */
package com.bridanex.ztfbos.sign;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.BusinessUtil;
import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.FileUtil;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.ListUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TimeUtil;
import com.bridanex.ztfbos.util.async.task.BackForeTask;
import com.bridanex.ztfbos.util.common.BaseUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签收补拍<br/>
 * 实现补拍主界面<br/>
 */
public class SignPicAty extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener, TextView.OnEditorActionListener {

    public static final int CODE_COMPRESS_OK = 101; // 压缩结束
    public static final int CODE_COMPRESS_FAIL = 102; // 压缩失败结束
    public static final int CODE_COMPRESS_NO = 103; // 可能不需要压缩

    /**
     * Set to the number of real images, excluding the add tile, just before compression of each
     * upload starts.
     */
    public AtomicInteger picNum = new AtomicInteger(0); // 要上传图片总数

    private ImagePickerAdapter adapter;
    /**
     * Shared with the adapter; it may end with an add-tile item whose name is null, which
     * startCompressPic relies on when counting images.
     */
    private ArrayList<ImageItem> selImageList; // 当前选择的所有图片
    private int maxImgCount = 5; //允许选择图片最大数
    /**
     * Paths of the compressed files, or of the originals when compression gives no file, in
     * selection order; cleared at the start of each compression and read by UploadSignPic and
     * startRequest.
     */
    private List<String> compressResults = new ArrayList<>(); // 压缩结果

    private EditText et_tm;
    private RecyclerView recyclerView;
    private LinearLayout ll_up;
    private TextView tv_btn;
    private LinearLayout ll_pic;

    /**
     * Assigned only after the number passes the format checks in startCheckAdd, so uploads always
     * use a validated number.
     */
    private String mBarcode; // 当前的（查询/上传）单号
    private List<SignPic> signPics;
    private Handler handler;
    /**
     * Set to the file count in UploadSignPic and decremented once per file, so it ends at zero.
     */
    private int mypicnum = 0;
    /**
     * Filled with the server URLs of uploaded files, read by UploadPicpath, and emptied whenever
     * myhandle handles a message.
     */
    private List<String> Urilist = new ArrayList<>();
    /**
     * Running picture sequence number used by UploadPicpath to build file names; reset to zero
     * there and in myhandle.
     */
    private int w;
    /**
     * Created on the UI thread so the background path submission can report its result through
     * messages.
     */
    private Handler myhandle;

    @Override
    public String getPermissionsId() {
        return "101";
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_sign_pic);
        setTitle("签收补拍");

        showScan();
        initImagePicker();
        initWidget();

        et_tm = findViewById(R.id.et_addimage_tm);
        // Pressing Enter in the number field starts the server check, the same as the search
        // button.
        et_tm.setOnEditorActionListener(this);
        et_tm.addTextChangedListener(new MyTextWatcher());

        tv_btn = findViewById(R.id.tv_sign_pic_btn);
        tv_btn.setText("搜索");

        ll_up = findViewById(R.id.ll_sign_addimage_up);
        ll_up.setOnClickListener(this);

        ll_pic = findViewById(R.id.ll_sign_addimage_pic);
        // Kept hidden until the server allows extra photos for the entered number.
        ll_pic.setVisibility(View.GONE);
        ll_pic.setOnClickListener(this);
        // Every message first hides the wait dialog and clears w and Urilist, so the next upload
        // starts from an empty URL list whatever the outcome.
        myhandle = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                hideWaitDialog();
                w = 0;
                Urilist.clear();
                switch (msg.what) {
                    // Failure: the dialog does nothing on close, so the number and selected images
                    // stay for a retry.
                    case 222:
                        Dialog dialogcantoperat = DialogHelp.getMessageDialog(SignPicAty.this,
                                "签收补拍上传失败，请重试", view -> {
                                });
                        // Skips showing when the activity is closing, because a dialog cannot be
                        // attached to a finishing window.
                        if (!isFinishing()) {
                            dialogcantoperat.show();
                        }
                        break;
                    case 111:
                        Dialog dialogcan = DialogHelp.getMessageDialog(SignPicAty.this,
                                "签收补拍上传成功", view -> resetAty());
                        if (!isFinishing()) {
                            dialogcan.show();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void initWidget() {
        recyclerView = findViewById(R.id.rv_pic_pic);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh(); // 会添加一个 default_add
        // Three thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());//设置图片加载器
        imagePicker.setShowCamera(true);//显示拍照按钮
        imagePicker.setCrop(false);//不允许裁剪（单选才有效）
        imagePicker.setSelectLimit(maxImgCount);//选中数量限制
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
    }

    // 把压缩的图片保存到本地数据库
    private void savePic2DB() {
        // Writes one SignPic record per compressed path, each tagged with the current number.
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic signPic = new SignPic();
            signPic.setConsignID(mBarcode);
            signPic.setLocalFileName(compressResults.get(i));

            SignDao.save2DB(signPic);
        }
    }

    // 上传拍照图片（图片内容以BASE64编码提交）
    private void startUploadPic() {
        // Reads each compressed file fully into memory and Base64-encodes it. Each file is named
        // with a 1-based three-digit sequence, so the third image gets "003", plus a 17-digit
        // millisecond timestamp.
        String url = ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignInAddImage";
        SimpleDateFormat tmSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        JSONArray tupianList = new JSONArray();
        for (int i = 0; i < compressResults.size(); i++) {
            String no = String.format("%03d", (i + 1));
            String filePath = compressResults.get(i);
            File file = new File(filePath);
            FileInputStream fis;
            byte[] buffer = null;
            try {
                fis = new FileInputStream(file);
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
            // 图片数据做BASE64编码
            String bsdStr = Base64.encode(buffer);

            try {
                JSONObject object = new JSONObject();
                object.put("PicName", mBarcode + "_" + no + "_Android补_" + tmSdf.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                object.put("PicString", bsdStr);
                tupianList.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If building the JSON fails, an empty body is posted.
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("ConsignID", mBarcode);
            object.put("TuPianList", tupianList);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback sc = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterUploadPic(response);
            }
        };
        // The wait dialog is shown before the post and hidden in the callback.
        showWaitDialog();
        HttpUtil.post(url, json, sc);
    }

    private void afterUploadPic(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int IsSuccess = object.getInt("IsSuccess");
            // The code treats IsSuccess 4 as success, as afterCheckAdd does, and UploadPicpath
            // does with the string form.
            if (IsSuccess == 4) {
                // 上传补拍照片成功
                DialogHelp.getMessageDialog(this, "上传补拍照片成功！", view -> resetAty()).show();
            } else {
                // 上传补拍照片失败
                DialogHelp.getMessageDialog(this, "上传补拍照片失败！").show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the number also fires MyTextWatcher, which repeats the same reset of the label,
     * panel and selection.
     */
    private void resetAty() {
        et_tm.setText("");
        tv_btn.setText("搜索");
        ll_pic.setVisibility(View.GONE);
        selImageList.clear();
        adapter.refresh();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the upload row is handled; clicks on the picture panel reach here but do nothing.
        if (id == R.id.ll_sign_addimage_up) { // 上传
            startCompressPic();
        }
    }

    /**
     * This serves two purposes: while the panel is hidden it acts as the search button, otherwise
     * it validates the selection and starts compression followed by upload.
     */
    private void startCompressPic() {
        // 只输入条码的情况
        if (ll_pic.getVisibility() == View.GONE) {
            startCheckAdd(et_tm.getText().toString());
            return;
        }

        // 至少选择一张图片
        if (selImageList.size() < 2) {
            AppContext.showToastShort(getString(R.string.mustPic));
            return;
        } else {
            compressResults.clear();
        }
        showWaitDialog("正在压缩图片");

        // 最后一项若为添加按钮（name为空）则不计入图片数
        int count = selImageList.size() - 1;
        if (selImageList.get(selImageList.size() - 1).name != null) count++;

        // 判断文件是否存在
        for (int i = 0; i < count; i++) {
            // Every file is checked before any compression, so one missing file stops the whole
            // upload.
            File file = new File(selImageList.get(i).path);
            if (!file.exists()) {
                hideWaitDialog();
                AppContext.showToastShort("图片文件异常！请检查图片文件");
                return;
            }
        }

        picNum.set(count);

        // Final copy of the count for use inside the anonymous task.
        final int realCount = count;
        new BackForeTask(true) {

            @Override
            public void onFore() {
                // Reads compressResults, so it must run only after onBack has finished filling it.
                showWaitDialog();
                UploadSignPic();
            }

            @Override
            public void onBack() {
                // Each image is compressed into the cache "pic" directory under its original file
                // name. When compression returns null the original path is used, so every selected
                // image still gets an entry.
                for (int i = 0; i < realCount; i++) {
                    String oriPath = selImageList.get(i).path;
                    Message msg = new Message();

                    String fileName;
                    int indexOf = oriPath.lastIndexOf("/");
                    fileName = oriPath.substring(indexOf + 1);

                    File cacheDir = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                    // Creates the directory if needed and does nothing when it already exists.
                    cacheDir.mkdirs();

                    String pahtString;
                    File file = BitmapUtil.compressImageFile(oriPath, cacheDir, fileName);
                    if (file != null) {
                        pahtString = file.getAbsolutePath();
                    } else {
                        pahtString = oriPath;
                    }

                    compressResults.add(pahtString);
                }
            }
        };
    }

    //选择图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The picked images are inserted before the trailing add tile, and that tile is
                // then removed. For example, [A, add] plus [B, C] becomes [A, B, C, add] and then
                // [A, B, C]; the refresh below rebuilds the grid from the list.
                selImageList.addAll(selImageList.size() - 1, images);
                selImageList.remove(selImageList.size() - 1);
                selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                adapter.refresh();
            }
            //预览图片返回
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                // The preview screen returns the images it kept, and these replace the whole
                // selection so deletions made there take effect.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selImageList.clear();
                selImageList.addAll(images);
                adapter.refresh();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Scan result: setting the text first resets the panel through the watcher, then the
            // check runs for the scanned number.
            String str = data.getStringExtra("result");
            et_tm.setText(str);
            startCheckAdd(str);
        }

    }


    @Override
    public void onItemClick(View view, String position) {
        // The add tile reports "default_add" and opens the picker with request 100; any other
        // value must be a numeric index and opens the preview with request 101. Both codes are
        // matched in onActivityResult.
        switch (position) {
            case "default_add":
                //打开选择
                if (BaseUtil.checkPermission(this)) {
                    Intent intentPick = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intentPick, 100);
                }
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", adapter.getRealSelImage());
                intentPreview.putExtra("selected_image_position", Integer.parseInt(position));
                startActivityForResult(intentPreview, 101);
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only key events carrying Enter trigger the check; editor actions with a null event are
        // ignored. Returning false leaves default handling in place.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String waybillNo = v.getText().toString();
            startCheckAdd(waybillNo);
        }
        return false;
    }

    // 校验单号，并向服务器查询是否允许补拍
    private void startCheckAdd(String waybillNo) {
        String msg;
        // 输入的单号是否为空
        if (StringUtils.isBlank(waybillNo)) {
            msg = getString(R.string.mustInputNo);
            AppContext.showToastShort(msg);
            return;
        }

        // 输入的单号是否合法
        if (BusinessUtil.checkConsignID(waybillNo) || BusinessUtil.checkNewConsignIDJustMaster(waybillNo)) {
            // 合法
        } else {
            // 非法
            msg = getString(R.string.isInvalidConsignID);
            AppContext.showToastShort(msg);
            return;
        }

        // Stored before the server reply, so it holds the last validated number even if the server
        // refuses.
        mBarcode = waybillNo;

        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("ConsignID", waybillNo);
            // The station of the logged-in user is sent with the number.
            object.put("StationID", AppContext.getInstance().getUserInfo().getStationID());
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringCallback sc = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterCheckAdd(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/CheckSignIn", json, sc);
    }

    private void afterCheckAdd(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int isSuccess = object.getInt("IsSuccess");
            // On 4 the panel appears and the button label switches to upload. Otherwise the
            // server's ErrorMessage is shown; if that key is missing, the JSONException is caught
            // and nothing is shown.
            if (isSuccess == 4) {
                // 可以拍摄,显示图片框
                ll_pic.setVisibility(View.VISIBLE);
                tv_btn.setText("上传照片");
            } else {
                String errorMsg = object.getString("ErrorMessage");
                AppContext.showToastShort(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs UploadPicpath off the main thread because it uses the blocking HttpUtil.postSync.
     */
    class myasyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String consignid = params[0];
            UploadPicpath(consignid);
            return null;
        }
    }

    /**
     * Builds one parameter map per compressed file with BitmapUtil.getPicDataMap, each tagged with
     * the current number, and sends all of them in a single request.
     */
    void UploadSignPic() {
        String url = ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip";
        mypicnum = compressResults.size();
        Map<String, String> map;
        ArrayList<Map<String, String>> maps = new ArrayList<>();
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic picInfo = new SignPic();
            picInfo.setConsignID(mBarcode);
            picInfo.setLocalFileName(compressResults.get(i));
            map = BitmapUtil.getPicDataMap(picInfo);
            maps.add(map);
            mypicnum--;
        }
        startRequest(url, maps);
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in keySet order and without encoding;
     * for example a=1 and b=2 give "a=1&b=2". It needs at least one entry, because with an empty
     * map setLength(-1) throws.
     */
    public String genUri(Map<String, String> params) {
        Set<String> keys = params.keySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keys) {
            stringBuilder.append(key + "=" + params.get(key) + "&");
        }
        stringBuilder.setLength(stringBuilder.length() - 1); //去掉最后一个&
        String uri = stringBuilder.toString();
        return uri;
    }

    private void startRequest(String url, ArrayList<Map<String, String>> map) {
        StringCallback c = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Constant.MyPicState is reset to zero whether or not the upload worked.
                Constant.MyPicState = 0;
                // An empty response counts as failure.
                if ("".equals(response)) {
                    myhandle.sendEmptyMessage(222);
                } else {
                    // The "url" of each returned map is added to Urilist in response order; an
                    // empty or unparsable list is a failure.
                    List<Map<String, String>> maplist = JSONUtils.parseKeyAndValueToMapList(response);
                    if (maplist != null && maplist.size() != 0) {
                        for (Map<String, String> map : maplist) {
                            Urilist.add(map.get("url"));
                        }
                        myasyncTask task = new myasyncTask();
                        // The paths are submitted in the background. The cached files are deleted
                        // right away, since the files are already uploaded and the task needs only
                        // Urilist.
                        task.execute(mBarcode);
                        for (String s : compressResults) {
                            FileUtil.deletePicCache(s);
                        }
                    } else {
                        myhandle.sendEmptyMessage(222);
                    }
                }
            }
        };
        // The request body is built from the maps by BitmapUtil.genUri.
        HttpUtil.up(url, BitmapUtil.genUri(map), c);
    }

    // 图片文件上传后，再提交图片路径数据
    private void UploadPicpath(String consignid) {
        String json = "";
        JSONObject mainObject = new JSONObject();
        JSONArray tuPianList_Array = new JSONArray();
        SimpleDateFormat tmSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Constant.MyPicState = 0;
        w = 0;
        try {
            mainObject.put("ConsignID", consignid);
            String no = null;
            for (int i = 0; i < Urilist.size(); i++) {
                if (no != null && no.equals(consignid)) {
                    w = w + 1;
                } else {
                    w = 1;
                    no = consignid;
                }
                String fileNum = String.format("%03d", w);
                JSONObject listObject = new JSONObject();
                listObject.put("PicName", consignid + "_" + fileNum + "_Android_" + tmSdf.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                listObject.put("PicString", Urilist.get(i));
                tuPianList_Array.put(listObject);
            }
            mainObject.put("TuPianList", tuPianList_Array);
            json = mainObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String openUrl = ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignBillAddImageAppPath";
        // A blocking call, which is why this method runs inside myasyncTask.
        String resultObj = HttpUtil.postSync(openUrl, json);
        if ("".equals(resultObj)) {
            //发信息
            myhandle.sendEmptyMessage(222);
        } else {
            Map<String, String> resultMap = JSONUtils.parseKeyAndValueToMap(resultObj);
            if ((resultMap != null && resultMap.size() != 0)) {
                if ("4".equals(resultMap.get("IsSuccess"))) {
                    myhandle.sendEmptyMessage(111);
                } else {
                    myhandle.sendEmptyMessage(222);
                }
            } else {
                //发信息
                myhandle.sendEmptyMessage(222);
            }
        }
    }


    /**
     * Upload depends on the panel being visible, so any edit to the number hides the panel and
     * drops the selection; photos can then only be sent under a number the server has just
     * checked.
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
            // 条码有变化，仅显示复位到搜索处
            tv_btn.setText("搜索");
            ll_pic.setVisibility(View.GONE);
            selImageList.clear();
            adapter.refresh();
        }
    }
}
