/*
 * Test screen that, when the request button is clicked, reads one image file, Base64-encodes it
 * and uploads it as a form-style request, then toasts the raw reply. uploadPic builds the
 * parameter map. startRequest joins it into key=value text with genUri, escapes plus signs and
 * sends it through HttpUtil.up, keeping the wait dialog up until a response arrives.
 */
package com.bridanex.ztfbos.test;

import android.view.View;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.Base64;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SignUploadTest extends BaseActivity {

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_test);
        findViewById(R.id.btn_request).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void startRequest(String url, Map<String, String> mapParams) {
        // 表单编码中 "+" 会被解码为空格，需转义
        String genUri = genUri(mapParams).replace("+", "%2B");
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                AppContext.showToastShort(response);
            }
        };
        showWaitDialog();
        HttpUtil.up(url, genUri, callback);
    }
    private void startRequest(String url,String json) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                hideWaitDialog();
                AppContext.showToastShort(response);
            }
        };
        showWaitDialog();
        HttpUtil.post(url, json, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_request:
                uploadPic();
                break;

            default:
                break;
        }
    }

    // 图片上传
    private void uploadPic() {
        // substring(8) drops the eight-character /sdcard/ prefix, leaving IMG_2013.jpg as the file
        // name sent to the server.
        String fileName = "/sdcard/IMG_2013.jpg".substring(8);
        // 图片 转 base64字符串
        String b64 = null;
        File file = new File("/sdcard/IMG_2013.jpg");

        FileInputStream inputStream = null;
        byte[] data = null;// 转成二进制
        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads 1 KB chunks until read returns -1, collecting them in the byte stream so a
            // file of any size ends up in data.
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            data = byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64 output can contain +, which startRequest escapes before sending.
        b64 = Base64.encode(data);

        Map<String, String> mapParams = new HashMap<>(16);
        mapParams.put("id", "666");
        mapParams.put("data", b64);
        mapParams.put("fileName", fileName);
        startRequest(ServerUrlUtil.urlUp + "/UpDownFile.asmx/UpImgByApp", mapParams);
    }
    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order, then
     * trims the trailing &: {id=666} gives id=666& and then id=666. Values are appended unencoded,
     * and the map needs at least one entry for the trim to work.
     */
    public String genUri(Map<String, String> data) {
        Set<String> keySet = data.keySet();
        StringBuilder builder = new StringBuilder();
        for (String key : keySet) {
            builder.append(key + "=" + data.get(key) + "&");
        }
        builder.setLength(builder.length() - 1);
        return builder.toString();
    }
}
