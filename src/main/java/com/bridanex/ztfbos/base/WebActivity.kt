/*
 * Hosts a WebView that loads a URL from the launching intent, covered by a state layout that shows
 * loading or error views. initView builds those views and reads the url, id and operation-type
 * extras. It also wires a toolbar reload button, page-title tracking and in-page back navigation,
 * and installs a WebViewClient that switches the overlay as pages start, fail and finish. It then
 * loads the URL and calls init last. Subclasses extend it through init, loadUrl, onWebSuccess and
 * onClick.
 */
package com.bridanex.ztfbos.base

import android.graphics.Bitmap
import android.net.http.SslError
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bridanex.ztfbos.R
import com.bridanex.ztfbos.control.PayLogic
import com.bridanex.ztfbos.util.network.NetWorkUtil
import com.bridanex.ztfbos.widget.StateLayout
import kotlinx.android.synthetic.main.activity_web.*

open class WebActivity : BaseActivity() {
    var mOperType: String? = null
    private var mUrl: String? = null
    var mId: String? = null
    //为true时返回键不在网页内回退
    private var isForceBackFinish = false
    open fun init() {

    }

    override fun getPermissionsId(): String = ""

    override fun initView() {
        setContentView(R.layout.activity_web)
        setTitle("加载中..")
        val inflate = LayoutInflater.from(status_layout.context)

        val emptyView = inflate.inflate(R.layout.status_loading, status_layout, false)
        //为StateLayout添加错误页面的视图
        val errorView = inflate.inflate(R.layout.status_erro, status_layout, false)

        //为StateLayout添加无网络页面的视图
        val networkView = inflate.inflate(R.layout.status_loading, status_layout, false)

        //为StateLayout添加加载中页面的视图
        val loadingView = inflate.inflate(R.layout.status_loading, status_layout, false)

        // Tapping the error view's retry text reloads the current page.
        errorView.findViewById<View>(R.id.failed_tv).setOnClickListener {
            webView!!.reload()
        }
        status_layout.setEmptyView(emptyView)//设置为空的页面
                .setErrorView(errorView)//错误页面
                .setNetworkErrorView(networkView)//无网络
                .setLoadingView(loadingView)//加载中
                .initWithState(StateLayout.STATE_LOADING)//设置初始的状态

        mUrl = intent.getStringExtra("url")
        mId = intent.getStringExtra("id")
        mOperType = intent.getStringExtra(PayLogic.OPER_KEY)
        toolbar_draftico.setImageResource(R.mipmap.refresh_two)
        toolbar_draftico.visibility = View.VISIBLE
        toolbar_draftico.setOnClickListener {
            webView!!.reload()
        }
        if (webView != null) {
            // Each received page title replaces the placeholder title set above.
            webView!!.webChromeClient = object : WebChromeClient() {

                override fun onReceivedTitle(view: WebView, title: String) {//接受网页的标题
                    this@WebActivity.title = title
                    super.onReceivedTitle(view, title)
                }
            }

            // Only back key-down events with history to return to are consumed, stepping back one
            // page. Any other key, or back with no history or with isForceBackFinish set, returns
            // false so the activity handles it.
            webView!!.setOnKeyListener { _, keyCode, event ->

                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (!isForceBackFinish)
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView!!.canGoBack()) {//返回上一页面
                            webView!!.goBack()
                            return@setOnKeyListener true
                        }
                }
                false
            }
            webView!!.settings.javaScriptEnabled = true//启用js，让网页脚本起作用
        }

        val client = object : WebViewClient() {
            // Set to 1 when the main frame fails, so onPageFinished keeps the error view; reset to
            // 0 whenever a page starts.
            var isErro = 0

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isErro = 0
                status_layout.visibility = View.VISIBLE
                status_layout.setState(StateLayout.STATE_LOADING)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancels the load on any SSL error rather than proceeding.
                handler.cancel()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Failed subresources such as images are ignored; only a main-frame failure shows
                // the error view.
                if (!request.isForMainFrame) return
                status_layout.visibility = View.VISIBLE
                status_layout.setState(StateLayout.STATE_ERROR)
                isErro = 1
            }

            override fun onPageFinished(view: WebView, url: String) {

                super.onPageFinished(view, url)
                // Hides the overlay and reports success only when no main-frame error occurred
                // during this load.
                if (isErro != 1) {
                    status_layout.visibility = View.GONE
                    status_layout.setState(StateLayout.STATE_LOADING)
                    onWebSuccess()
                }

            }
        }
        webView.webViewClient = client
        loadUrl(mUrl)
        // With no network, the error view is shown right after the load starts.
        if (!NetWorkUtil.checkNetwork(this)) {
            status_layout.visibility = View.VISIBLE
            status_layout.setState(StateLayout.STATE_ERROR)
        }
        // Runs last, so subclass setup sees the extras, clients and started load.
        init()
    }

    // Subclasses may override this to load the URL differently; here it is a plain WebView load.
    open fun loadUrl(mUrl: String?) {
        webView!!.loadUrl(mUrl)
    }

    override fun initData() {

    }

    open fun onWebSuccess() {}

    open override fun onClick(v: View) {

    }

}
