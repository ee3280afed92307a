/*
 * Polls the server for the outcome of one payment order and reports it through Callback.
 * startQuery registers the order in a map shared by all instances, starts a daemon Timer that
 * counts elapsed seconds, and posts a delayed message to a Handler; each message sends one
 * request, and a reply without a final result posts the next message, so requests repeat every
 * delay seconds plus network time. A final result, a failure or the counter reaching the window
 * ends the loop, calls the callback and finishes the activity.
 */
package com.brareria.pay.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.brareria.mpos.newland.net.JSONResponseHandler;
import com.brareria.mpos.newland.net.VolleyRequestNew;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHandler {

    /**
     * Minimum polling window in seconds; startQuery raises any shorter queryTime to this value, so
     * startQuery(5, 60) still polls for 600 seconds.
     */
    private static final long default_query_time = 600L;
    /**
     * 默认查询间隔，单位秒
     **/
    private static final long default_query_delay = 5L;

    private Activity mActivity;
    private String mOrderNumber;
    private String mCompanyId;
    private boolean mIsDelayNotify;
    private Callback mCallback;

    /**
     * Created in the constructor with no Looper argument, so it binds to the constructing thread's
     * Looper; the constructor must run on a thread that has one, and getNetData runs on that
     * thread.
     */
    private Handler handler;
    private Timer timer;
    /**
     * Seconds counted by the timer thread since the start delay; query compares it with mQueryTime
     * before each request.
     */
    private long time;
    private int MSG_QUERY = 1;
    /**
     * Static, so it is shared by every instance: an order number maps to false while a poll for it
     * is registered, which makes a second startQuery for the same order return early.
     */
    private static Map<String, Boolean> maps = new HashMap<String, Boolean>();
    /**
     * mDelay is both the wait before the first request and the wait after each non-final reply;
     * mQueryTime is the window in seconds after clamping.
     */
    private long mDelay;
    private long mQueryTime;

    public interface Callback {
        void getResult(String paymentjournal);

        void getError(String message);
    }


    public PayResultHandler(Activity mActivity,
                            String mCompanyId,
                            String mOrderNumber,
                            boolean isDelayNotify,
                            Callback callback) {
        this.time = 0L;
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_QUERY) {
                    getNetData();
                }
            }
        };
        this.mActivity = mActivity;
        this.mCompanyId = mCompanyId;
        this.mOrderNumber = mOrderNumber;
        this.mIsDelayNotify = isDelayNotify;
        this.mCallback = callback;
    }


    /**
     * Uses the defaults: first request and each retry 5 seconds apart, window 600 seconds.
     */
    public void startQuery() {
        startQuery(default_query_delay, default_query_time);
    }

    /**
     * 开启轮询查询支付结果
     *
     * @param delay     延迟启动查询（单位：秒）
     * @param queryTime 允许查询的最大时长（单位：秒，不能小于默认值）
     */
    public void startQuery(long delay, long queryTime) {
        if (maps == null) {
            maps = new HashMap<>();
        }
        // The entry is removed on a final result, on any error path, or by stopQuery, after which
        // the same order can be started again.
        if (maps.containsKey(mOrderNumber) && !maps.get(mOrderNumber)) {
            LogUtils.e("任务堆栈中包含此任务且未完成!!!!");
            return;
        }
        LogUtils.e("加入新任务mOrderCode:" + mOrderNumber);
        maps.put(mOrderNumber, false);
        if (queryTime < default_query_time) {
            queryTime = default_query_time;
        }
        if (this.timer != null) {
            // The timer of an earlier poll stops, so one timer counts this poll from zero.
            this.timer.cancel();
            this.time = 0L;
        }
        this.timer = new Timer(true);
        this.mDelay = delay;
        this.mQueryTime = queryTime;
        query();
        timing(delay);
    }

    private void query() {
        try {
            // After release the handler is null, so a late non-final reply schedules nothing and
            // no callback fires.
            if (this.handler != null) {
                // With defaults the counter starts ticking at 5 s, so a non-final reply arriving
                // about 600 s after the first request ends polling here; with 5 s gaps that allows
                // at most about 120 requests.
                if (this.time < this.mQueryTime) {
                    LogUtils.e("------------启动查询支付结果 ");
                    this.handler.sendEmptyMessageDelayed(this.MSG_QUERY, this.mDelay * 1000L);
                } else {
                    this.stopQuery();
                    // The window ended without a final result: the caller is told, as on an error.
                    if (mCallback != null) {
                        mCallback.getError("未查询到支付结果");
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void timing(long delay) {
        // Runs on the timer's own thread: the first increment comes after delay seconds, then one
        // every second, until the timer is cancelled.
        this.timer.schedule(new TimerTask() {
            public void run() {
                time++;
            }
        }, delay * 1000L, 1000L);
    }

    public void stopQuery() {
        if (maps != null) {
            // Clears the entries of every order, not just this one. The timer keeps running until
            // release or the next startQuery cancels it.
            maps.clear();
        }
        try {
            this.time = 0L;
            this.handler.removeMessages(this.MSG_QUERY);
            LogUtils.e("停止查询支付结果");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the activity reference, stops the counting thread and removes pending query messages;
     * the map entry for the order is left as it is.
     */
    public void release() {
        this.time = 0L;
        this.mActivity = null;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }

        if (this.handler != null) {
            this.handler.removeMessages(this.MSG_QUERY);
            this.handler = null;
        }

    }

    /**
     * 获取数据
     */
    private void getNetData() {
        Map<String, Object> params = new HashMap<>();
        params.put("companyid", mCompanyId);
        params.put("ordernumber", mOrderNumber);
        VolleyRequestNew.postJson(true, "brareria.pay.compay.router.paymentjournal.get", params, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A ret other than 0 counts as an error; with ret 0, respcode 2 in data is the
                    // only value that ends polling with a result, and any other respcode polls
                    // again.
                    if (result.getInt("ret") == 0) {
                        final JSONObject data = result.getJSONObject("data");
                        //respcode = 2 时表示已查询到支付结果
                        if (data.getInt("respcode") == 2) {
                            LogUtils.e("payresulthandler 查询到结果 mCallback = " + mCallback + " mActivity = " + mActivity);
                            // The map entry is removed under the ordernumber from the reply, not
                            // mOrderNumber, so it is cleared only if the server echoes the same
                            // string.
                            String ordernumber = data.getString("ordernumber");
                            if (maps.containsKey(ordernumber)) {
                                maps.remove(ordernumber);
                            }
                            if (mCallback != null) {
                                //是否延迟2s在通知外部
                                if (mIsDelayNotify && handler != null) {
                                    // Runs on handler 2000 ms later; the activity is finished only
                                    // after the callback. After release there is no handler, and
                                    // the result is passed on at once.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCallback.getResult(data.toString());
                                            if (mActivity != null) {
                                                mActivity.finish();
                                            }
                                        }
                                    }, 2000);
                                } else {
                                    mCallback.getResult(data.toString());
                                    if (mActivity != null) {
                                        mActivity.finish();
                                    }
                                }
                            }
                        } else {
                            //尚无结果，继续轮询
                            query();
                        }
                    } else {
                        // A nonzero ret, a JSON error or a network failure ends polling: no
                        // further query is scheduled, and the order may be polled again.
                        maps.remove(mOrderNumber);
                        if (mCallback != null) {
                            mCallback.getError(result.toString());
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    maps.remove(mOrderNumber);
                    if (mCallback != null) {
                        mCallback.getError("json解析错误");
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                }
            }

            @Override
            public void onFail(VolleyError result) {
                // getMessage may be null for a VolleyError without a message, and that null is
                // passed on to getError.
                maps.remove(mOrderNumber);
                if (mCallback != null) {
                    mCallback.getError(result.getMessage());
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            }
        });
    }

}
