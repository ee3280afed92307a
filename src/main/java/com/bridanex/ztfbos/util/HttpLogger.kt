/*
 * Forwards each OkHttp HttpLoggingInterceptor line to LogUtil.d under the tag httplog.
 */
package com.bridanex.ztfbos.util

import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtil.d("httplog", message)
    }
}
