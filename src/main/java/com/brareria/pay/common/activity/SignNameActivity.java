/*
 * Collects a customer's handwritten signature for a card payment, confirms the transaction with a
 * server, uploads the signature image and hands a result to the host app's callback. onCreate
 * reads intent extras and waits for the signing frame's first layout before building a PaintView,
 * which keeps the strokes in an off-screen bitmap. The confirm button works only after a touch.
 * paymentConfirm posts the confirmation, and only a reply with state "00" reaches setResult, which
 * writes the PNG, starts the upload, reports a ComPayOrder and finishes. The upload's success
 * handler posts a second request with the image URL and receipt fields, whose outcome is only
 * logged.
 */
package com.brareria.pay.common.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brareria.mpos.newland.util.BitmapUtil;
import com.brareria.mpos.newland.util.LogUtil;
import com.brareria.mpos.newland.util.PayConst;
import com.brareria.mpos.newland.util.ResultData;
import com.brareria.pay.R;
import com.brareria.pay.common.PayApp;
import com.brareria.pay.common.model.ComPayOrder;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.MultipartRequest;
import com.brareria.mpos.newland.net.VolleyRequestNew;
import com.brareria.pay.common.utils.CommonUtil;
import com.brareria.pay.common.utils.LogUtils;
import com.brareria.pay.common.utils.ToastUtil;
import com.brareria.pay.common.view.PayLoadDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SignNameActivity extends PayBaseActivity implements MultipartRequest.MultipartProgressListener,
        View.OnClickListener {
    /**
     * Static so the static getBitmap can reach it. initDraw sets it and onDestroy clears it, so
     * getBitmap needs a drawing view to exist.
     */
    private static PaintView mView;
    static final int BACKGROUND_COLOR = Color.WHITE;
    static final int BRUSH_COLOR = Color.BLACK;
    private Button confirmButton;
    private FrameLayout frameLayout;
    /**
     * Filled from the frame's first layout. PaintView.init sizes its bitmap from these, and
     * Bitmap.createBitmap rejects zero sizes, so no PaintView may be built before that layout.
     */
    private  int width;
    private int height;
    private TextView timeTextView;
    private Timer timer;
    private boolean issend = false;
    private static Bitmap bm;
    /**
     * Set by any touch on the PaintView and reset by clear(). It blocks the confirm button until
     * the customer has drawn, and stops initDraw from adding a second view.
     */
    private boolean signed = false;
    private PayLoadDialog loadDialog;
    private final String TAG = SignNameActivity.class.getSimpleName();

    private String posinfo;
    private String money = "";
    private String url;
    private String ordernum = "";
    private String transRecordId = "";
    private String loginName = "";
    /**
     * Read with Bundle.getInt, so a missing "type" extra gives 0. Type 0 is handled as a purchase
     * and other values as a reversal, but paymentConfirm posts only for 0 or 1.
     */
    private int type;
    /**
     * Absolute path returned by createFile. savePicture reads it, so createFile must run first.
     */
    private String path;
    private AlertDialog numberDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_signlayout);
        // init reads this key again and uses "{}" when the stored value is null.
        posinfo = getIntent().getStringExtra("posinfo");
        LogUtil.e(TAG, "pos info : " + posinfo);
        frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
        // getWidth and getHeight return 0 until the frame has been laid out, so sizing waits for
        // this callback.
        frameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                width = v.getWidth();
                height = v.getHeight();
                initDraw();
                // Removed after the first call so later layout passes don't build another view.
                frameLayout.removeOnLayoutChangeListener(this);
            }
        });
        loadDialog = new PayLoadDialog(this);

        setupActionBar();
        init();

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置是否显示
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // Amount in yuan as a string. setResult later converts it to fen with formatYuanToFen.
            money = getIntent().getStringExtra("money");
            actionBar.setTitle("本次消费" + money + "元");
        } else{
            money = getIntent().getStringExtra("money");

        }
    }

    /**
     * Measures and lays out the new view itself with the known frame size, so its bitmap and
     * bounds match before the next layout pass.
     */
    public void initDraw() {
        if (signed) {
            return;
        }
        getWindowManager();
        mView = new PaintView(this);
        frameLayout.addView(mView);
        mView.measure(width, height);
        mView.layout(0, 0, width, height);
        mView.requestFocus();
    }


    /**
     * Keys that are missing leave the fields at their "" defaults.
     */
    public void init() {
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        Bundle b = getIntent().getExtras();
        if (b.containsKey("ordernum")) {
            ordernum = b.getString("ordernum");
        }
        if (b.containsKey("transactionId")) {
            transRecordId = b.getString("transactionId");
        }
        if (b.containsKey("loginName")) {
            loginName = b.getString("loginName", "");
        }
        if (b.containsKey("posinfo")) {
            posinfo = b.getString("posinfo", "{}");
        }
        type = b.getInt("type");

        timeTextView = findViewById(R.id.signtime);
        // Shows the current date as a four-digit year, a space and then month-day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM-dd",
                Locale.CHINA);
        timeTextView.setText(simpleDateFormat.format(new Date()));
    }

    /**
     * Upload progress from the multipart request, which savePicture registers by passing this.
     * Integer division floors the size, so 1500 bytes log as 1kb.
     */
    @Override
    public void transferred(long transferred, int progress) {
        LogUtil.e(TAG, "transferred transferred: " + transferred / 1024 + "kb" + "\t" + "progress: " + progress + "%");
    }

    //获取图片
    public static Bitmap getBitmap() {
        Bitmap b = mView.getCacheBitmap();
        bm = b;
        return b;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the finished activity's view isn't held by the class.
        mView = null;
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            if (!signed) {
                ToastUtil.shortToast("请客户签名");
            } else {
                paymentConfirm();
            }
        }
    }

    /**
     * Permission comes from the base class's checkPermissions with request code 2. Without it
     * nothing is written or reported and only a toast appears. createFile and savePicture run
     * before posinfo is parsed. If parsing throws, the file is still written and the upload still
     * starts, but no callback is made and the activity stays open.
     */
    private void setResult() {
        boolean hasWritePermission = checkPermissions(2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtil.e(TAG, "has write external permission ? " + hasWritePermission);
        if (hasWritePermission) {
            path = createFile();
            savePicture();
            JSONObject json = new JSONObject();
            ComPayOrder comPayOrder = new ComPayOrder();
            try {
                json = new JSONObject(posinfo);
                Gson gson = new Gson();
                // The amount is sent in fen, converted from the yuan string in money.
                comPayOrder.setAmount(CommonUtil.formatYuanToFen(money));
                // Key "37" of posinfo, the value paymentConfirm sends as unionpayDealID.
                comPayOrder.setPayorderid(json.optString("37", ""));
                // Type 0 gives respcode "2" and any other type gives "4".
                if (type == 0) {
                    comPayOrder.setRespcode("2");
                } else {
                    comPayOrder.setRespcode("4");
                }
                comPayOrder.setBusinesstime(json.optString("consumetime", ""));
                comPayOrder.setOrdernumber(ordernum);
                // The result goes out as JSON. The upload started by savePicture may still be
                // running after finish().
                PayApp.getInstance().getCallback().getResult(gson.toJson(comPayOrder));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.shortToast("无法创建签名图片,请检查应用权限");
        }
    }


    /**
     * Overwrites the same sign.png in the app's external cache each time. It returns the absolute
     * path, or the relative "sign.png" if an IOException happens before the path is taken.
     */
    public String createFile() {
        String filePath = "sign.png";
        ByteArrayOutputStream bout = null;
        try {
            File file = new File(getExternalCacheDir(), "sign.png");
            //如果文件不存在就在本地创建一个文件
            if (!file.exists()) {
                file.createNewFile();
            }

            LogUtil.e(TAG, "signature path: " + file.getAbsolutePath());
            filePath = file.getAbsolutePath();
            //把图片转化成二进制字节数组
            bout = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value 20.
            BitmapUtil.comp(getBitmap(), 100f, 300f).compress(Bitmap.CompressFormat.PNG, 20, bout);
            byte[] b = bout.toByteArray();
            if (b != null) {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(b);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bout != null) {
                    bout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press, so back can't leave the signing screen. Only repeat
        // events reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner class so it reads the activity's width, height and signed. The stroke in progress
     * lives in path and is copied into cacheBitmap when the finger lifts. onDraw paints the bitmap
     * and then the pending path on top.
     */
    class PaintView extends View {
        private Paint paint;
        private Canvas cacheCanvas;
        private Bitmap cacheBitmap;
        private Path path;
        /**
         * Last touch point. It is the control point for the next quadTo.
         */
        private float cur_x, cur_y;

        public Bitmap getCacheBitmap() {
            return cacheBitmap;
        }

        public PaintView(Context context) {
            super(context);
            init();
        }

        /**
         * 参数初始化定义
         */
        private void init() {
            paint = new Paint();
            paint.setAntiAlias(true);
            //设置画笔的宽度
            paint.setStrokeWidth(9f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(BRUSH_COLOR);
            path = new Path();
            // Sized from the activity's fields at construction, so both must already be above
            // zero.
            cacheBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawColor(BACKGROUND_COLOR);
        }

        /**
         * 清屏
         */
        public void clear() {
            if (cacheCanvas != null) {
                paint.setColor(BACKGROUND_COLOR);
                cacheCanvas.drawPaint(paint);
                paint.setColor(Color.BLACK);
                cacheCanvas.drawColor(Color.WHITE);
                invalidate();
                signed = false;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int curWidth = cacheBitmap != null ? cacheBitmap.getWidth() : 0;
            int curHeight = cacheBitmap != null ? cacheBitmap.getHeight() : 0;
            if (curWidth >= w && curHeight >= h) {
                return;
            }
            if (curWidth < w)
                curWidth = w;
            if (curHeight < h)
                curHeight = h;
            Bitmap newBitmap = Bitmap.createBitmap(curWidth, curHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas();
            newCanvas.setBitmap(newBitmap);
            if (cacheBitmap != null) {
                newCanvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
            cacheBitmap = newBitmap;
            cacheCanvas = newCanvas;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Down starts a subpath and move extends it with a curve from the previous point. Up
            // commits the path to the bitmap and empties it. Other actions leave path as it is.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cur_x = x;
                    cur_y = y;
                    path.moveTo(cur_x, cur_y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.quadTo(cur_x, cur_y, x, y);
                    cur_x = x;
                    cur_y = y;
                    break;
                case MotionEvent.ACTION_UP:
                    cacheCanvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();
            // Any touch event counts as signing, even one that draws nothing visible.
            signed = true;
            // Returning true keeps the move and up events of the gesture coming to this view.
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. Its result is forwarded unchanged and the activity
        // closes.
        if (requestCode == 1) {
            setResult(resultCode, data);
            finish();
        }
    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sign_name, menu);
        return true;
    }

    //选择菜单项
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clears the drawing, which also resets signed.
        if (item.getItemId() == R.id.action_resign) {
            if (signed || mView != null) {
                mView.clear();
            }
        }
        return true;
    }

    /**
     * Shows the loading dialog and builds the confirmation from posinfo keys. Missing keys default
     * to "" (the amount to "0"). Only types 0 and 1 post. On success with state "00" it goes on to
     * setResult.
     */
    private void paymentConfirm() {
        try {
            if (loadDialog != null && !loadDialog.isShowing()) {
                loadDialog.showData("确认中...");
                loadDialog.show();
            }
            LogUtils.e("发送交易确认");
            JSONObject json = new JSONObject(posinfo);
            Map<String, Object> map = new HashMap<>();
            // Key "4" holds fen, and formatFenToYuan turns it into yuan for accountReceived.
            map.put("accountReceived", CommonUtil.formatFenToYuan(json.optString("4", "0")));//金额（元)
            map.put("bankAccount", json.optString("2", ""));//卡号
            map.put("businessTime", json.optString("consumetime", ""));//交易时间
            // Several values are sent under two spellings of the same key, each holding the same
            // value.
            map.put("consignnotenum", ordernum);//订单号
            map.put("consignnoteNum", ordernum);//订单号
            map.put("loginName", loginName);
            map.put("merchantId", json.optString("42", ""));//商户号 42
            map.put("state", 0);
            if (type == 0) {
                map.put("paymentstate", "55");//消费
                map.put("paymentState", "55");//消费
            } else {
                map.put("paymentstate", "44");//撤消
                map.put("paymentState", "44");//撤消
                // A reversal also sends the original reference from key "37".
                map.put("oriUnionpayDealID", json.optString("37", ""));
            }
            map.put("terminalNo", json.optString("41", ""));//终端号 41

            map.put("terminalDealID", json.optString("11", ""));//交易流水号 11
            map.put("terminalDealId", json.optString("11", ""));//交易流水号 11

            map.put("unionpayDealID", json.optString("37", ""));//银联交易流水号 37
            map.put("unionpayDealId", json.optString("37", ""));//银联交易流水号 37
            map.put("paymentType", 2);
            if (type == 0 || type == 1) {
                VolleyRequestNew.postJson(true, "brareria.posdeal.com.pos.paymentreportconfirmt0",
                        map, new JSONResponseHandler() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                                try {
                                    issend = true;
                                    LogUtils.e("交易确认返回" + response.toString());
                                    // Any other state shows the server's message, or a fallback
                                    // text, and keeps the screen open. Since signed stays true,
                                    // the user can press confirm again.
                                    if (response.optString("state", "").equals("00")) {
                                        setResult();
                                    } else {
                                        ToastUtil.shortToast(response.optString("message", "确认失败 请重新上送"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.shortToast("确认失败 请重新上送");
                                }
                            }

                            @Override
                            public void onFail(VolleyError error) {
                                LogUtils.e(error.getMessage());
                                if (loadDialog != null && loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                                ToastUtil.shortToast("上送失败");
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            ToastUtil.shortToast("上送失败");
        }
    }

    /**
     * Uploads the signature under the form key "img0". On success it posts the image URL with
     * receipt fields to the savepicture method. filemap and savemap are filled inside the
     * callback.
     */
    private void savePicture() {
        Map<String, Object> map = new HashMap<>();
        // Built from the path that createFile returned.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.shortToast("签名文件不存在");
            return;
        }
        map.put("img0", file);
        JsonObject filemap = new JsonObject();
        Map<String, Object> savemap = new HashMap<>();
        VolleyRequestNew.postFile(PayConst.UPLOAD_URL, map,
                new JSONResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.e(TAG, "upload success: " + response.toString());
                        // A missing "ret" reads as -1. Any non-zero value ends handling silently,
                        // with no toast and no second request.
                        int ret = response.optInt("ret", -1);
                        if (ret != 0) {
                            return;
                        }
                        String data = response.optString("data");
                        try {
                            // "data" is itself a JSON string. If it doesn't parse, the exception
                            // is only printed and nothing is saved.
                            JSONObject object = new JSONObject(data);
                            LogUtil.e(TAG, "file uploaded, data : " + object.toString());
                            String url = object.optString("img0");
                            JSONObject json = new JSONObject(posinfo);
                            filemap.addProperty("signature", url);//签名url
                            filemap.addProperty("merchantname", json.optString("membername", ""));//商户名称
                            filemap.addProperty("referno", json.optString("37", ""));//检索参考号
                            filemap.addProperty("authno", json.optString("38", ""));//授权号
                            filemap.addProperty("amount", money);//交易金额
                            filemap.addProperty("operatorno", loginName);//操作员号
                            filemap.addProperty("traceno", json.optString("11", ""));//交易流水号
                            filemap.addProperty("cardno", json.optString("2", ""));//卡号
                            // Fixed text. Whether the record is a purchase or a reversal is
                            // carried by sendinfo.type.
                            filemap.addProperty("transtype", "消费");//交易类型
                            filemap.addProperty("merchantno", json.optString("42", ""));//商户号
                            filemap.addProperty("terminalid", json.optString("41", ""));//终端编号
                            // Takes characters 2 to 7 of field 60; a shorter or missing field
                            // gives an empty batch number, as other missing fields give "".
                            String field60 = json.optString("60", "");
                            // For "0012345678" this gives "123456", and for "0012345" it gives "".
                            filemap.addProperty("batchno", field60.length() >= 8 ? field60.substring(2, 8) : "");//批次号
                            filemap.addProperty("datetime", json.optString("consumetime", ""));//交易时间
                            filemap.addProperty("iss", json.optString("bankName", ""));//银行名称


                            JsonObject sendinfo = new JsonObject();
                            // Any positive type is sent as 1 (reversal). Zero and negative values
                            // are sent as 0.
                            sendinfo.addProperty("type", type > 0 ? 1 : 0);//0 为消费 1、撤销
                            savemap.put("sendinfo", sendinfo);
                            savemap.put("posinfo", filemap);
                            LogUtil.e(TAG, "savemap: : " + ResultData.gson.toJson(savemap));
                            // The outcome of this second request is only logged. The user sees no
                            // toast either way.
                            VolleyRequestNew.postJson(true, "brareria.pay.com.pospay.savepicture", savemap, new JSONResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    LogUtil.e(TAG, "save purchase success result: : " + response.toString());
                                }

                                @Override
                                public void onFail(VolleyError error) {
                                    LogUtil.e(TAG, "save purchase fail : " + error.getMessage());
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(VolleyError error) {
                        LogUtil.e(TAG, "upload fail: " + error.toString());
                        String msg = error.getMessage();
                        // Uses the error's own message when it has one, otherwise a fixed retry
                        // text.
                        ToastUtil.shortToast(TextUtils.isEmpty(msg) ? "签名文件上传失败,请重试" : msg);
                    }
                }, this);
    }

}
