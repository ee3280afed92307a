package com.bridanex.ztfbos.util;

import okhttp3.Response;

/**
 * 应答体按文本交给onResponse
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseResponse(Response response) throws Exception {
        return response.body().string();
    }
}
