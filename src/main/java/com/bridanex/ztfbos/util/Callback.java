package com.bridanex.ztfbos.util;

import okhttp3.Call;
import okhttp3.Response;

/**
 * HttpUtil的回调：parseResponse在网络线程把应答转成结果，onResponse/onError在主线程执行。
 */
public abstract class Callback<T> {

    /**
     * 把成功（2xx）的应答转成结果；抛出的异常按请求失败交给onError
     */
    public abstract T parseResponse(Response response) throws Exception;

    public void onResponse(T response) {
    }

    /**
     * 请求失败：连接失败、非2xx状态码或应答解析失败
     */
    public void onError(Call call, Exception e) {
        onError(e);
    }

    public void onError(Exception e) {
        LogUtil.e("HttpUtil", String.valueOf(e));
    }
}
