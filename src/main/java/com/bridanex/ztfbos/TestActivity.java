/*
 * Test screen for picking up to five images, compressing them and uploading them to the file
 * server, then recording each compressed file through SignDao. The picker adapter shows
 * selImageList in a three-column grid, and a click opens either the image picker or a preview,
 * whose results rewrite the list. The upload button compresses each real image in a BackForeTask
 * into compressResults, builds one upload map per file and posts them all in one form string. When
 * the response arrives, the paths are saved locally. A countdown timer field, while running,
 * starts a DownInfoTask on every tick.
 */
package com.bridanex.ztfbos;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.ErroImage;
import com.bridanex.ztfbos.bean.SignPic;
import com.bridanex.ztfbos.sign.SignDao;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.BitmapUtil;
import com.bridanex.ztfbos.util.DirectoryUtils;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.ListUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.async.task.BackForeTask;
import com.bridanex.ztfbos.util.business.DownInfoTask;
import com.bridanex.ztfbos.util.common.BaseUtil;
import com.bridanex.ztfbos.util.common.MapUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 测试图片上传
 */

public class TestActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    @Override
    public void initData() {}

    @Override
    public void onClick(View v) {}

    private List<String> compressResults = new ArrayList<>();
    Button upClick;
    TextView imageUrl;
    private List<String> uploadResults = new ArrayList<>();
    /**
     * Given to both the adapter and the picker's select limit, so the two agree on the maximum.
     */
    private int maxImgCount = 5;               //允许选择图片最大数
    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    /**
     * Count of compressions still pending: set to the real image count before compressing and
     * decremented once for each message handled below.
     */
    public AtomicInteger picNum = new AtomicInteger(0);
    /**
     * Each message carries one compressed path in obj; the path is appended to compressResults and
     * the pending count drops by one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            compressResults.add(msg.obj.toString());
            picNum.decrementAndGet();
        }
    };
    /**
     * Handed to the adapter at creation; its last entry may be one with a null name, which the
     * counting in startCompressPic leaves out.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int picnum = 0;

    @Override
    public void initView() {
        setTitle("测试图片上传");
        setContentView(R.layout.activity_test);
        initImagePicker();
        initWidget();
        imageUrl = findViewById(R.id.image_url);
        upClick = findViewById(R.id.upClick);
        upClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCompressPic();
            }
        });
        // Bound to the looper of the thread running initView and passed to each DownInfoTask the
        // timer starts.
        mHandler = new Handler();
    }


    private void initWidget() {
        recyclerView = findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.refresh();
        // Three columns per row; a fixed size lets the RecyclerView skip re-measuring itself when
        // items change.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);                        //显示拍照按钮
        imagePicker.setCrop(false);                             //不裁剪
        imagePicker.setSelectLimit(maxImgCount);                //选中数量限制
        imagePicker.setOutPutX(1000);                          //裁剪保存宽度
    }

    @Override
    public void onItemClick(View view, String position) {
        // position is either the marker "default_add", which opens the picker only if the
        // permission check passes, or the decimal index of a picked image, which is parsed to open
        // the preview.
        switch (position) {
            case "default_add":
                //打开选择
                if (BaseUtil.checkPermission(this)) {
                    Intent intent1 = new Intent(this, ImageGridActivity.class);
                    startActivityForResult(intent1, 100);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // New images go before the current last entry, then the last entry is removed;
                // e.g. [A, P] with picks [B, C] becomes [A, B, C, P] and then [A, B, C]. The list
                // must hold at least one entry, or the index is -1.
                int index = selImageList.size() - 1;
                selImageList.addAll(index, images);
                selImageList.remove(selImageList.size() - 1);
                // The field is replaced by the list that removeDuplicateWithOrder returns before
                // the adapter refreshes.
                selImageList = (ArrayList<ImageItem>) ListUtil.removeDuplicateWithOrder(selImageList);
                adapter.refresh();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                // The preview returns the whole remaining list, so it replaces the selection
                // instead of merging with it.
                selImageList.clear();
                selImageList.addAll(images);
                adapter.refresh();
            }
        }
    }

    /**
     * 开始压缩图片
     */
    private void startCompressPic() {
        showWaitDialog("正在压缩图片");
        compressResults.clear();
        // Counts the images to upload: every entry but the last, plus the last when its name is
        // set; three entries with a nameless last one give 2, and a named last one gives 3. The
        // list must not be empty.
        int realCount = selImageList.size() - 1;
        if (selImageList.get(selImageList.size() - 1).name != null) {
            realCount++;
        }
        // Stops before any work if a selected file is missing, so no partial upload starts.
        for (int i = 0; i < realCount; i++) {
            if (!new File(selImageList.get(i).path).exists()) {
                hideWaitDialog();
                AppContext.showToastShort("图片文件异常！请检查图片文件");
                return;
            }
        }
        picNum.set(realCount);
        for (int i = 0; i < realCount; i++) {
            if (!new File(selImageList.get(i).path).exists()) {
                hideWaitDialog();
                AppContext.showToastShort("图片文件异常！请检查图片文件");
                return;
            }
        }

        final int finalRealCount = realCount;
        // onBack fills compressResults and onFore uploads whatever the list then holds, so the
        // upload depends on onBack having finished first.
        new BackForeTask(true) {

            @Override
            public void onFore() {
                hideWaitDialog();
                UploadSignPic();
            }

            @Override
            public void onBack() {
                for (int j = 0; j < finalRealCount; j++) {
                    String imagePath = selImageList.get(j).path;
                    String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    File file = new File(DirectoryUtils.getMyCacheDir(false), "pic");
                    file.mkdirs();
                    // The target name is the part of the path after the last slash; a null result
                    // keeps the original path, so that file is uploaded uncompressed.
                    File temp = BitmapUtil.compressImageFile(imagePath, file, imageName);
                    if (temp != null) {
                        imagePath = temp.getAbsolutePath();
                    }
                    compressResults.add(imagePath);
                }
            }
        };
    }

    public void UploadSignPic() {
        // Records how many files this upload covers.
        picnum = compressResults.size();

        List<Map<String, String>> list = new ArrayList<>();

        for (int i = 0; i < compressResults.size(); i++) {
            SignPic pic = new SignPic();
            // Each picture gets the same ID and a ConsignID made of a fixed prefix plus the
            // current millisecond time, so pictures built in the same millisecond share one
            // ConsignID.
            pic.setID("asd");

            pic.setConsignID("testuser" + System.currentTimeMillis());
            pic.setLocalFileName(compressResults.get(i));
            list.add(BitmapUtil.getPicDataMap(pic));
        }

        // All maps go out in a single request to the upload base address.
        startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByAppUnZip", list);
    }


    /**
     * 将图片转成BASE64
     *
     * @param signpic 图片实体类
     * @return 包含该字段的数据
     */
    private Map<String, String> getPicDataMap(SignPic signpic) {
        // Reads the whole file into memory, Base64-encodes it and returns the data, fileName and
        // id entries for one picture.
        Map<String, String> piclistmap = new HashMap<>(16);

        // 获取文件名
        String picname = signpic.getLocalFileName().substring(signpic.getLocalFileName().lastIndexOf("/") + 1);

        // 文件路径
        File file = new File(signpic.getLocalFileName());
        byte[] buffer = new byte[0];
        try {
            // 对本地文件进行转化
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;

            // 读取文件
            while ((n = fileInputStream.read(b)) != -1) {
                outputStream.write(b, 0, n);
            }
            // 文件buffer 数组
            buffer = outputStream.toByteArray();
            fileInputStream.close();
            outputStream.close();
        } catch (FileNotFoundException e) {

            // 如果在为空的情况下，赋值为 FileNotFoundException
            if (TextUtils.isEmpty(signpic.getTag())) {
                // 文件异常情况，赋值FileNotFoundException 进行递归
                signpic.setTag("FileNotFoundException");
                // Retries only once: the tag is set before recursing, so a second failure falls
                // through with the tag kept and an empty buffer.
                return getPicDataMap(signpic);
            } else {
                // tag 不为空时不再递归
                e.printStackTrace();
            }
        } catch (IOException e) {
            // 如果在为空的情况下，赋值为 IOException
            if (TextUtils.isEmpty(signpic.getTag())) {
                // IO异常情况，赋值IOException 进行递归
                signpic.setTag("IOException");
                return getPicDataMap(signpic);
            } else {
                // tag 不为空时不再递归
                e.printStackTrace();
            }
        }

        // 转为BASE64
        String picdata = Base64.encode(buffer);
        // Empty data falls back by tag: IOException selects the IO error image, any other tag
        // selects the file-not-found image, and no tag gives a fixed marker string.
        if (TextUtils.isEmpty(picdata)) {
            // 需要进行判断
            if (!TextUtils.isEmpty(signpic.getTag())) {
                if ("IOException".equals(signpic.getTag())) {
                    // 如果是 IO 异常
                    picdata = ErroImage.getErroImageByIo();
                } else {
                    // 默认赋值 为找不到文件异常图片
                    picdata = ErroImage.getErroImageByFileNotFind();
                }
            } else {
                // 无异常标记
                picdata = "pictrueunknownerro";
            }

        }

        piclistmap.put("data", picdata);

        // 赋值文件名
        piclistmap.put("fileName", picname);

        // 赋值ID
        piclistmap.put("id", signpic.getID());
        return piclistmap;
    }


    private void startRequest(String URL, List<Map<String, String>> listMap) {
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                // Clears the shared picture-state flag and saves every path without inspecting the
                // response body.
                Constant.MyPicState = 0;
                savePic2DB();

            }
        };

        // The body is the single form string from BitmapUtil.genUri, not one request per picture.
        HttpUtil.up(URL, BitmapUtil.genUri(listMap), stringCallback);
    }

    /**
     * 将数据和图片中转换为URI字符串
     *
     * @param listMap 上传所需的参数，图片进行了base64编码
     * @return URI格式的参数字符串
     */
    public String genUri(List<Map<String, String>> listMap) {
        // The fixed key order makes the body data=…&fileName=…&id=…, with each key's values joined
        // by $split$ in picture order; ids a and b give id=a$split$b.
        List<String> keyList = new ArrayList<>();
        keyList.add("data");
        keyList.add("fileName");
        keyList.add("id");
        StringBuilder uri = new StringBuilder();
        for (String key : keyList) {
            uri.append(key + "=");
            //获取图片个数,用$split$分割
            int i = 0;
            for (Map<String, String> map : listMap) {
                String value = MapUtils.getMapValue(map, key);
                if (i == 0) {
                    //为了防止加号被丢弃，这里先把它替换为%2B
                    value = value.replace("+", "%2B");
                    uri.append(value);
                } else {
                    //为了防止加号被丢弃，这里先把它替换为%2B
                    value = value.replace("+", "%2B");
                    uri.append("$split$" + value);
                }
                i++;
            }
            uri.append("&");
        }

        // There are always at least the three key= prefixes, so a trailing & always exists to cut;
        // an empty list yields data=&fileName=&id=.
        uri.setLength(uri.length() - 1);
        return uri.toString();
    }

    /**
     * 数据存入数据库
     */
    private void savePic2DB() {
        for (int i = 0; i < compressResults.size(); i++) {
            SignPic pic = new SignPic();

            // Every saved row gets the same fixed consign ID, unlike the time-based one sent in
            // UploadSignPic.
            pic.setConsignID("110000200172");

            pic.setLocalFileName(compressResults.get(i));
            SignDao.save2DB(pic);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Stops further ticks, so no new DownInfoTask starts after the screen closes.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * 定时器
     */
    CountDownTimer countDownTimer = new CountDownTimer(9999999, 1000) {

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With 9999999 ms in total and a 1000 ms interval, the timer ticks about 10000 times,
            // roughly 2.8 hours, each tick starting a new DownInfoTask with mHandler.
            new DownInfoTask().execute(mHandler);// 调度任务
        }
    };
    /**
     * Assigned in initView, which therefore has to run before any tick uses it.
     */
    Handler mHandler;

    @Override
    public String getPermissionsId() {
        return null;
    }
}
