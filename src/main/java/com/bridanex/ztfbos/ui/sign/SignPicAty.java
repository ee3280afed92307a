/*
 * Runs a screen for adding supplementary signed-receipt photos to a consignment. The user types or
 * scans a consignment number; startCheckAdd validates it locally and posts it to the CheckSignIn
 * service, and afterCheckAdd reveals the photo grid only when the server answers IsSuccess 4. A
 * second press of the upload panel runs startCompressPic, which compresses the selected images in
 * the background and then calls UploadSignPic. UploadSignPic sends the compressed files to an
 * upload endpoint, collects the returned URLs into Urilist, and hands them to myasyncTask, which
 * posts them to SignBillAddImageAppPath and reports 111 or 222 to myhandle. The flow shares
 * selImageList, compressResults, Urilist and mBarcode, and any edit of the number field clears the
 * selection.
 */
package com.bridanex.ztfbos.ui.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.SignPic;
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
import com.bridanex.ztfbos.util.common.JSONUtils;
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignPicAty extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener,
        TextView.OnEditorActionListener {
    /**
     * Result codes for compression outcomes; onBack assigns CODE_COMPRESS_FAIL to a Message for a
     * failed image.
     */
    public static final int CODE_COMPRESS_OK = 101;
    public static final int CODE_COMPRESS_FAIL = 102;
    public static final int CODE_COMPRESS_NO = 103;

    /**
     * Set to the number of real images just before background compression starts.
     */
    public AtomicInteger picNum = new AtomicInteger(0);
    private EditText et_tm;
    private List<SignPic> signPics;
    private Handler handler;
    private TextView tv_btn;
    private LinearLayout ll_pic, ll_up;
    private ImagePickerAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<ImageItem> selImageList;
    /**
     * Caps both the adapter and the picker's selection limit.
     */
    private int maxImgCount = 5;
    /**
     * Paths filled in by the background compression, one per real image, in selection order; these
     * are what gets uploaded.
     */
    private List<String> compressResults = new ArrayList<>();
    /**
     * Consignment number saved by startCheckAdd before the server confirms it, and used when
     * naming and linking the uploaded pictures.
     */
    private String mBarcode;
    private int mypicnum = 0;
    /**
     * Running sequence number for picture names in UploadPicpath; myhandle resets it to 0 after
     * each result.
     */
    private int w;
    private Handler myhandle;
    /**
     * Picture URLs returned by the upload endpoint, consumed by UploadPicpath and cleared by
     * myhandle.
     */
    private List<String> Urilist = new ArrayList<String>();

    @Override
    public void initView() {
        // The title reads "sign-in supplementary photo".
        setContentView(R.layout.aty_sign_pic);
        setTitle("签收补拍");
        showScan();

        initImagePicker();
        initWidget();

        et_tm = (EditText) findViewById(R.id.et_addimage_tm);
        et_tm.setOnEditorActionListener(this);
        et_tm.addTextChangedListener(new MyTextWatcher());
        tv_btn = (TextView) findViewById(R.id.tv_sign_pic_btn);
        tv_btn.setText("搜索");
        ll_up = (LinearLayout) findViewById(R.id.ll_sign_addimage_up);
        ll_up.setOnClickListener(this);
        ll_pic = (LinearLayout) findViewById(R.id.ll_sign_addimage_pic);
        // The photo grid stays hidden until afterCheckAdd gets a successful check;
        // startCompressPic uses this visibility to tell a search press from an upload press.
        ll_pic.setVisibility(View.GONE);
        ll_pic.setOnClickListener(this);

        // Receives the final result of the URL-linking step, which may be sent from the background
        // AsyncTask, and shows the outcome on the main thread. It hides the wait dialog and clears
        // w and Urilist before either dialog, so a retry starts from an empty URL list.
        myhandle = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                hideWaitDialog();
                w = 0;
                Urilist.clear();
                switch (msg.what) {
                    // 222 covers an empty upload response, an upload response without URLs, and
                    // any non-success from the link step.
                    case 222:
                        DialogHelp.getMessageDialog(SignPicAty.this, "签收补拍上传失败，请重试",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    // On success the screen is reset only when the user confirms the dialog.
                    case 111:
                        DialogHelp.getMessageDialog(SignPicAty.this, "签收补拍上传成功",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        resetAty();
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;

                }
            }
        };


    }

    private void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_pic_pic);
        selImageList = new ArrayList<>();
        // The adapter shares selImageList, so changes to that list show up after
        // adapter.refresh().
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh();
        // Three thumbnails per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Configures the shared ImagePicker singleton; the selection limit set here is overwritten in
     * onItemClick each time the picker is opened.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                            //不裁剪
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setOutPutX(1000);                      //保存文件的宽度。单位像素
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "101";
    }

    /**
     * Stores one SignPic record per compressed path, each tied to mBarcode.
     */
    private void savePic2DB() {
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic pic = new SignPic();
            pic.setConsignID(mBarcode);
            pic.setLocalFileName(compressResults.get(i));
            SignDao.save2DB(pic);
        }
    }

    /**
     * Builds a single JSON request carrying every compressed picture as Base64 text and posts it
     * to SignInAddImage; afterUploadPic handles the reply.
     */
    private void startUploadPic() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        JSONArray array = new JSONArray();
        for (int i = 0; i < compressResults.size(); i++) {
            // The sequence number is one-based and zero-padded, so the first picture is "001" and
            // the twelfth "012".
            String xh = String.format("%03d", i + 1);
            String picPath = compressResults.get(i);
            File f = new File(picPath);
            FileInputStream fis;
            byte[] imageBytes = null;
            try {
                fis = new FileInputStream(f);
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
            // If the file could not be read, imageBytes is still null here; the exceptions above
            // are only logged.
            String imageStr = Base64.encode(imageBytes);
            try {
                JSONObject json = new JSONObject();
                // Example name: consignment 123, second picture, gives "123_002_Android补_"
                // followed by the 17-digit timestamp and ".jpg".
                json.put("PicName", mBarcode + "_" + xh + "_" + "Android补_" + sdf.format(new Date(TimeUtil.getRealMs())) + ".jpg");
                json.put("PicString", imageStr);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String content = "";
        try {
            JSONObject json = new JSONObject();
            json.put("ConsignID", mBarcode);
            json.put("TuPianList", array);
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wait dialog shown just below is hidden in this callback before the reply is parsed.
        Callback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                afterUploadPic(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignInAddImage", content, callback);
    }

    private void afterUploadPic(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // The server signals success with IsSuccess equal to 4; an unparsable reply is only
            // logged and shows no dialog.
            if (json.getInt("IsSuccess") == 4) {
                DialogHelp.getMessageDialog(this, "上传补拍照片成功！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetAty();
                    }
                }).show();
            } else {
                DialogHelp.getMessageDialog(this, "上传补拍照片失败！").show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen to the search state. Clearing et_tm also fires
     * MyTextWatcher.afterTextChanged, which repeats the remaining steps.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sign_addimage_up:
                startCompressPic();
                break;
        }

    }

    /**
     * Acts as search while the grid is hidden, and as compress-then-upload once a consignment has
     * been accepted.
     */
    private void startCompressPic() {
        if (ll_pic.getVisibility() == View.GONE) {
            startCheckAdd(et_tm.getText().toString());
        } else {
            // The list may end with a placeholder entry, so fewer than two entries means no real
            // picture was chosen.
            if (selImageList.size() < 2) {
                AppContext.showToastShort(getString(R.string.mustPic));
            } else {
                compressResults.clear();
                showWaitDialog("正在压缩图片");
                // The last entry is counted as a real image only when its name is set. Example:
                // three entries with a null name on the last give 2 images; five named entries
                // give 5.
                int realCount = selImageList.size() - 1;
                if (selImageList.get(selImageList.size() - 1).name != null) {
                    realCount += 1;
                }

                // Every file is checked before any background work starts, so a missing file
                // aborts the whole upload with a toast.
                for (int i = 0; i < realCount; i++) {
                    File file = new File(selImageList.get(i).path);
                    if (!file.exists()) {
                        hideWaitDialog();
                        AppContext.showToastShort("图片文件异常！请检查图片文件");
                        return;
                    }
                }

                // Copied into a final local so the anonymous task can read it.
                final int finalRealCount = realCount;
                picNum.set(realCount);
                // onBack does the compression; onFore calls UploadSignPic, which reads
                // compressResults, so it depends on onBack having filled that list first.
                new BackForeTask(true) {
                    @Override
                    public void onFore() {

                        showWaitDialog();
                        UploadSignPic();
                    }

                    @Override
                    public void onBack() {
                        // compressResults was cleared above, so its entries line up with the first
                        // finalRealCount selected images.
                        for (int i = 0; i < finalRealCount; i++) {
                            String mSrcPic = selImageList.get(i).path;
                            String mDestPic = mSrcPic;
                            Message msg = new Message();
                            // The cached copy keeps the source file name; "/sdcard/DCIM/a.jpg"
                            // becomes "a.jpg" under the "pic" cache folder.
                            String mPicName = mSrcPic.substring(mSrcPic.lastIndexOf("/") + 1);
                            File mCachePath = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                            mCachePath.mkdirs();
                            File bitmap = BitmapUtil.compressImageFile(mSrcPic, mCachePath, mPicName);
                            // When compression returns null, the original path is kept, so the
                            // uncompressed file is uploaded instead.
                            if (bitmap == null)
                                msg.what = CODE_COMPRESS_FAIL;
                            else {
                                mDestPic = bitmap.getAbsolutePath();
                            }
                            compressResults.add(mDestPic);
                        }
                    }
                };
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the picker started from onItemClick.
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // New images go in before the last entry, then the last entry is dropped and
                // duplicates are removed, keeping the first occurrence.
                selImageList.addAll(selImageList.size() - 1, images);
                selImageList.remove(selImageList.size() - 1);
                selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                adapter.refresh();
            }
        } else if (resultCode == 1005) {
            // Request 101 is the preview screen, whose returned list replaces the whole selection,
            // reflecting deletions made there.
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                selImageList.clear();
                selImageList.addAll(images);
                adapter.refresh();
            }
        } else if (requestCode == 1 && resultCode == -1) {
            // A scan result carrying a "result" string is treated as a typed consignment number
            // and checked at once; RESULT_OK is -1.
            String barcode = data.getStringExtra("result");
            et_tm.setText(barcode);
            startCheckAdd(barcode);
        }
    }

    @Override
    public void onItemClick(View view, String data) {
        switch (data) {
            case "default_add":     //添加图片
            {
                if (BaseUtil.checkPermission(this)) {
                    // The limit allows only the remaining slots. Example: maxImgCount 5 with three
                    // entries gives 5 - 3 + 1 = 3 more images.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size() + 1);
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            }
            default://查看图片
                Intent intent = new Intent(this, ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", adapter.getRealSelImage());
                // data must be numeric here; Integer.parseInt throws on anything else.
                intent.putExtra("selected_image_position", Integer.parseInt(data));
                startActivityForResult(intent, 101);    //如果是预览，回调的Code不同
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only an Enter key event triggers a check; IME actions that arrive without a KeyEvent are
        // ignored.
        if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                startCheckAdd(v.getText().toString());
            }
        }
        // Returning false leaves the event to the default editor handling.
        return false;
    }

    /**
     * Rejects blank and locally invalid numbers with a toast before any network call.
     */
    private void startCheckAdd(String s) {
        if (StringUtils.isBlank(s)) {
            AppContext.showToastShort(getString(R.string.mustInputNo));
        } else {
            if (!BusinessUtil.checkConsignID(s)) {
                AppContext.showToastShort(getString(R.string.isInvalidConsignID));
            } else {
                // mBarcode is replaced even if the server later rejects the number.
                mBarcode = s;
                String content = "";
                try {
                    JSONObject json = new JSONObject();
                    json.put("ConsignID", s);
                    content = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Callback callback = new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        hideWaitDialog();
                        afterCheckAdd(response);
                    }
                };
                showWaitDialog();
                HttpUtil.post(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/CheckSignIn", content, callback);
            }
        }
    }

    /**
     * A successful check opens the photo grid and relabels the button to "upload photos";
     * otherwise the server's ErrorMessage is shown.
     */
    private void afterCheckAdd(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("IsSuccess") == 4) {
                ll_pic.setVisibility(View.VISIBLE);
                tv_btn.setText("上传照片");
            } else {
                AppContext.showToastShort(json.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
/**
 *
 *   ############上传补拍照片
 *
 * **/


    void UploadSignPic() {
        // mypicnum starts at the picture count and is decremented once per map, ending at 0.
        mypicnum = compressResults.size();
        ArrayList<Map<String, String>> mapParams = new ArrayList<>();
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic pic = new SignPic();
            pic.setConsignID(mBarcode);
            pic.setLocalFileName(compressResults.get(i));
            // Each picture becomes one parameter map built by BitmapUtil from the consignment and
            // local path.
            mapParams.add(BitmapUtil.getPicDataMap(pic));
            mypicnum--;
        }

        startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip" , mapParams);


    }

    /**
     * Joins map entries as key=value pairs separated by "&", in the map's key iteration order;
     * {a=1, b=2} gives "a=1&b=2". Values are not escaped.
     */
    public String genUri(Map<String, String> stringStringMap) {
        Set<String> keys = stringStringMap.keySet();
        StringBuilder param = new StringBuilder();
        for (String key : keys) {
            param.append(key + "=" + stringStringMap.get(key) + "&");
        }
        // Drops the trailing "&"; on an empty map the length is 0 and setLength(-1) throws
        // StringIndexOutOfBoundsException.
        param.setLength(param.length() - 1);
        return param.toString();
    }

    /**
     * Sends all picture maps in one upload request and, on a usable reply, starts the second step
     * that links the returned URLs to the consignment.
     */
    private void startRequest(String url, ArrayList<Map<String, String>> mapUri ){

        // The body is encoded by BitmapUtil.genUri, not by the genUri method of this class.
        String content = BitmapUtil.genUri(mapUri);
        Callback<String> callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                Constant.MyPicState = 0;
                // An empty reply is reported as failure through myhandle.
                if( response.equals("")){
                    myhandle.sendEmptyMessage(222);
                }else{
                    // The reply is parsed as a list of maps; each map's "url" value is collected,
                    // in reply order.
                    List<Map<String, String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    boolean b = maps != null && maps.size() != 0;
                    if(b){
                        for (Map<String, String> map:maps){
                            Urilist.add(map.get("url"));
                        }
                        // The link step makes a blocking HTTP call, so it runs on an AsyncTask
                        // thread.
                        new myasyncTask().execute(mBarcode);
                    }else{
                        myhandle.sendEmptyMessage(222);
                    }
                }
            }
        };
        HttpUtil.up(url, content, callback);

    }


    /**
     * Runs on the AsyncTask thread: posts the consignment with one entry per returned URL to
     * SignBillAddImageAppPath and reports 111 or 222 to myhandle.
     */
    private void UploadPicpath(String consignid){

        String content = "";
        JSONArray array = new JSONArray();
        JSONObject MySendJSON = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String last = null;
        Constant.MyPicState = 0;


        w = 0;
        try {
            MySendJSON.put("ConsignID", consignid);
            // last is null only on the first pass, so w counts 1, 2, 3 and so on for all entries
            // of this consignment.
            for(int i = 0; i < Urilist.size(); i++){
                if(last != null && last.equals(consignid)){
                    w++;
                }else{
                    last = consignid;
                    w = 1;
                }
                // Example: the third URL gets "003" in its picture name.
                String xh = String.format("%03d", w);
                JSONObject mJson = new JSONObject();
                mJson.put("PicName", consignid + "_" + xh + "_" + "Android_" + sdf.format(new Date((TimeUtil.getRealMs()))) + ".jpg");
                // PicString carries the uploaded URL here, not image data as in startUploadPic.
                mJson.put("PicString", Urilist.get(i));
                array.put(mJson);
            }
            MySendJSON.put("TuPianList", array);
            content = MySendJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // postSync blocks until the server answers, which is why this method must stay off the
        // main thread.
        String sync = HttpUtil.postSync(ServerUrlUtil.getRandServer() + "/App_GoodsSignIn_server/SignBillAddImageAppPath", content);
        if(sync.equals("")){
            myhandle.sendEmptyMessage(222);
        }else{
            // IsSuccess is read as a string and compared with "4"; a reply that parses to no
            // entries is a failure.
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(sync);
            boolean b = map != null && map.size() != 0;
            if(b){
                String s = map.get("IsSuccess");
                if(s.equals(String.valueOf(4))){
                    myhandle.sendEmptyMessage(111);
                }else{
                    myhandle.sendEmptyMessage(222);
                }
            }else{
                myhandle.sendEmptyMessage(222);
            }
        }

    }




    /**
     * Runs UploadPicpath with the consignment number passed to execute, here mBarcode.
     */
    class myasyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            UploadPicpath(strings[0]);
            return null;
        }
    }






    /**
     * Any change to the consignment number sends the screen back to the search state, so pictures
     * are never attached to a number other than the one checked.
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
            tv_btn.setText("搜索");
            ll_pic.setVisibility(View.GONE);
            selImageList.clear();
            adapter.refresh();
        }
    }
}
