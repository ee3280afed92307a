/*
 * Lets the user pick up to five images in a grid, compresses each selected file in a background
 * task, then posts all compressed images in one form body and shows the returned URLs. A button
 * click starts startCompressPic, which launches one PicCompressTask per image. The handler
 * collects each compressed path and counts down picNum. When the count reaches zero it calls
 * UploadSignPic, which builds the parameter maps and hands them to startRequest. The selection
 * list is shared with the grid adapter and is rewritten by onActivityResult when the picker or
 * preview screens return.
 */
package com.bridanex.ztfbos.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.ErroImage;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.Callback;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.ListUtil;
import com.bridanex.ztfbos.util.PicCompressTask;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.common.BaseUtil;
import com.bridanex.ztfbos.util.common.JSONUtils;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.util.constant.Constant;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.widget.imagepicker.GlideImageLoader;
import com.bridanex.ztfbos.widget.imagepicker.ImagePickerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("deprecation")
public class TestActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener{
    TextView imageUrl;
    Button upClick;
    @SuppressWarnings("FieldCanBeLocal")
    private ImagePickerAdapter adapter;
    /**
     * The list may end with a placeholder entry whose name is null (the add cell);
     * startCompressPic and onActivityResult both treat the last element specially for that reason.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private List<String> compressResults = new ArrayList<>();//压缩之后的文件路径的集合
    private List<String> uploadResults = new ArrayList<>();//上传之后的文件路径的集合
    /**
     * Used both as the adapter's cell limit and as the picker's selection limit.
     */
    private int maxImgCount = 5;               //允许选择图片最大数
    private RecyclerView recyclerView;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        setTitle("测试图片上传");
        setContentView(R.layout.activity_test);
        initImagePicker();
        initWidget();

        imageUrl = (TextView)findViewById(R.id.image_url);
        upClick = (Button)findViewById(R.id.upClick);
        upClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCompressPic();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return null;
    }

    private void initWidget() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_sign_pic);
        selImageList = new ArrayList<>();
        // The adapter is given the selection list object as it is at this point, together with the
        // five-image cap.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh();
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 初始化图片控件
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不允许裁剪（单选才有效）
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
    }

    @Override
    public void onItemClick(View view, String data) {
        // "default_add" comes from the add cell; any other value is taken as the numeric position
        // of an image to preview.
        switch (data) {
            case "default_add":
                if (BaseUtil.checkPermission(this)) {
                    // The limit counts the trailing placeholder as a free slot. Example: max 5,
                    // two images plus the placeholder gives size 3, so the limit is 5 - 3 + 1 = 3.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size() + 1);
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            default:
                Intent previewIntent = new Intent(this, ImagePreviewDelActivity.class);
                previewIntent.putExtra("extra_image_items", adapter.getRealSelImage());
                // The data string must parse as an integer, or parseInt throws
                // NumberFormatException.
                previewIntent.putExtra("selected_image_position", Integer.parseInt(data));
                startActivityForResult(previewIntent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picker results arrive with non-OK codes: 1004 from the grid picker (request 100)
        // and 1005 from the preview screen (request 101).
        if (resultCode != RESULT_OK) {
            if (resultCode == 1004) {
                if (data != null && requestCode == 100) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    // The new images go in before the last element, and that last element is then
                    // removed. The old trailing entry is dropped and the picked images end the
                    // list.
                    selImageList.addAll(selImageList.size() - 1, images);
                    selImageList.remove(selImageList.size() - 1);

                    // Duplicates are removed with their order kept, and the field now points at
                    // the list this call returns.
                    selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                    adapter.refresh();
                }
            } else if (resultCode == 1005) {
                //预览图片返回
                if (data != null && requestCode == 101) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    selImageList.clear();
                    // The preview screen returns the full remaining set, so it replaces the
                    // selection outright.
                    selImageList.addAll(images);
                    adapter.refresh();
                }
            }
        }
    }

    /**
     * Holds the number of compressions still outstanding. The handler decrements it, and upload
     * starts when it hits zero.
     */
    public AtomicInteger picNum = new AtomicInteger(0);//异步地增减运算的原子操作类
    private int picnum=0;
    //开始压缩图片
    private void startCompressPic(){
        showWaitDialog("正在压缩图片");
        compressResults.clear();
        // Example: three images plus a placeholder with a null name gives size 4, so realCount is
        // 3. Five real images with no placeholder give 4 + 1 = 5.
        int realCount = selImageList.size()-1;
        if(selImageList.get(selImageList.size()-1).name != null){
            realCount += 1;
        }
        // Every file is checked before any task starts, so one missing file aborts the whole batch
        // rather than uploading part of it.
        for(int i=0;i<realCount;i++){
            File file = new File(selImageList.get(i).path);
            if(!file.exists()){
                hideWaitDialog();
                AppContext.showToastShort("图片文件异常！请检查图片文件");
                return;
            }
        }
        if(realCount <= 0){
            hideWaitDialog();
            return;
        }
        // The counter is set before any task is launched, so an early completion cannot drive it
        // to zero too soon.
        picNum.set(realCount);
        for(int i=0;i<realCount;i++){
            new PicCompressTask().execute(handler, selImageList.get(i).path);
        }
    }


    //上传图片，到自己的服务器
    public void UploadSignPic() {
        picnum = compressResults.size();
        ArrayList<Map<String, String>> params= new ArrayList<>();
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic pic = new SignPic();
            pic.setID("asd");
            // Each entry gets the fixed ID "asd" and a consign ID suffixed with the current time
            // in milliseconds.
            pic.setConsignID("testuser"+System.currentTimeMillis());
            pic.setLocalFileName(compressResults.get(i));
            // The map is built by BitmapUtil.getPicDataMap, not by the private method of the same
            // name below.
            params.add(BitmapUtil.getPicDataMap(pic));
        }
        startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip",params);
    }
    /**
     * Reads the whole file into memory, Base64-encodes it and returns a map with data, fileName
     * and id. fileName is the text after the last slash, so "/a/b/c.jpg" gives "c.jpg".
     */
    private Map<String,String> getPicDataMap(SignPic signpic) {
        Map<String, String> mapParams = new HashMap<>();
        String picName = signpic.getLocalFileName().substring(signpic.getLocalFileName().lastIndexOf("/") + 1);
        File f = new File(signpic.getLocalFileName());
        FileInputStream fis;
        byte[] picBytes = new byte[0];
        try {
            fis = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //读取输入流中的数据，每次读取到的数据存放在bytes字节数组中
            //n==-1说明已经读到输入流末尾，数据读取完毕
            byte[] bytes = new byte[1024];
            int n;
            // Copies the stream in 1024-byte chunks until read returns -1.
            while ((n = fis.read(bytes)) != -1) {
                out.write(bytes, 0, n);
            }
            picBytes = out.toByteArray();
            fis.close();
            out.close();
        } catch (FileNotFoundException e) {
            if (TextUtils.isEmpty(signpic.getTag())) {
                signpic.setTag("FileNotFoundException");
                // On the first failure the tag is set and the method calls itself once more.
                // Because the tag is then non-empty, a second failure logs the exception instead
                // of recursing again.
                mapParams = getPicDataMap(signpic);
                return mapParams;
            } else {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (TextUtils.isEmpty(signpic.getTag())) {
                signpic.setTag("IOException");
                mapParams = getPicDataMap(signpic);
                return mapParams;
            } else {
                e.printStackTrace();
            }
        }
        String picStr = Base64.encode(picBytes);
        // An empty encoding is replaced by a substitute. The "IOException" tag picks the I/O
        // image, any other non-empty tag picks the file-not-found image, and no tag picks a fixed
        // literal.
        if (TextUtils.isEmpty(picStr)) {
            if (!TextUtils.isEmpty(signpic.getTag())) {
                if (signpic.getTag().equals("IOException")) {
                    picStr = ErroImage.getErroImageByIo();
                } else {
                    picStr = ErroImage.getErroImageByFileNotFind();
                }
            }else {
                picStr = "pictrueunknownerro";
            }
        }
        mapParams.put("data",picStr);
        mapParams.put("fileName",picName);
        mapParams.put("id",signpic.getID());
        return mapParams;
    }


    @SuppressWarnings("StringConcatenationInLoop")
    private void startRequest(String uploadUrl, List<Map<String, String>> mapParams) {
        // The body comes from BitmapUtil.genUri, not the local genUri.
        String content = BitmapUtil.genUri(mapParams);

        Callback<String> callback = new StringCallback(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The shared picture state is reset to 0 on every response, whatever its content.
                Constant.MyPicState = 0;
                if(!response.equals("")){
                    List<Map<String,String>> maps = JSONUtils.parseKeyAndValueToMapList(response);
                    if(maps!=null  && maps.size()!=0){
                        // URLs are appended with a leading comma, so "a" and "b" show as ",a,b".
                        // Entries with an empty url are skipped, and the text view is refreshed
                        // after each append.
                        String buffer="";
                        for(Map<String,String> map : maps){
                            String url = map.get("url");
                            if(!url.equals("")){
                                buffer = buffer + "," + url;
                                imageUrl.setText(buffer);
                            }
                        }
                    }
                }
            }
        };


        HttpUtil.up(uploadUrl,content,callback);
    }

    //拼接上传参数
    public String genUri(List<Map<String,String>> maps){
        ArrayList<String> set = new ArrayList<>();
        set.add("data");
        set.add("fileName");
        set.add("id");
        StringBuilder param = new StringBuilder();
        int i;
        for(String key:set){
            param.append(key).append("=");
            i = 0;
            for(Map<String,String> map : maps){
                if(i==0){
                    param.append(MapUtils.getMapValue(map,key).replace("+", "%2B"));
                }else{
                    param.append("$split$").append(MapUtils.getMapValue(map,key).replace("+", "%2B"));
                }
                i+=1;
            }
            param.append("&");
        }
        // Drops the trailing "&" left by the last key.
        param.setLength(param.length() - 1);
        return param.toString();
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. Each message carries one compressed file path. compressResults therefore fills
     * in completion order, not selection order.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            compressResults.add(msg.obj.toString());
            int leftNum = picNum.decrementAndGet();
            if(leftNum == 0){
                hideWaitDialog();
                UploadSignPic();
            }
        }
    };
}
