/*
 * Test screen for HTTP calls. Its one button starts a plain background thread that calls
 * TopUtil.refresh2, which keeps the work off the UI thread. HttpTask is a separate AsyncTask that
 * fetches a text file with a blocking HttpUtil.get inside doInBackground and prints the body to
 * standard output.
 */
package com.bridanex.ztfbos.test;

import android.os.AsyncTask;
import android.view.View;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.util.HttpUtil;
import com.bridanex.ztfbos.util.StringCallback;
import com.bridanex.ztfbos.util.TopUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTest extends BaseActivity {
    final String URL = "http://gw.api.tbsandbox.com/router/rest";
    private static final String TAG = "HttpTest";

    @Override
    public void initView() {
        setContentView(R.layout.aty_test);
        findViewById(R.id.btn_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Thread is created on every click, so repeated taps run refresh2 calls at
                // the same time.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        TopUtil.refresh2();
                    }
                }.start();
            }
        });
    }

    @Override
    public void initData() {

    }

    private void startRequest(){
        new HttpTask().execute();
    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs its request on the AsyncTask worker thread; it has no onPostExecute, so nothing reaches
     * the UI.
     */
    class HttpTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("op","stat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String s = json.toString();
            StringCallback callback = new StringCallback(){

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    hideWaitDialog();
                    AppContext.showToastShort(response);
                }
            };
            // The GET returns the body directly, so this call blocks the worker thread until the
            // response arrives.
            String body = HttpUtil.get("http://storage.example/ztfbos/888003.txt");
            System.out.println(body);
            return null;
        }




    }

}
