/*
 * Base class for fragments whose subclasses supply only a layout id and initView. The layout is
 * inflated in onCreateView and initView runs from onViewCreated, once the view is attached. The
 * attached Context is kept in mContext. notifyMessage and getTitle are optional hooks with empty
 * defaults.
 */
package com.bridanex.ztfbos.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类：加载getContentViewLayoutId()的布局，视图创建后调用initView
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the fragment is attached.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewLayoutId(), container, false);
    }

    /** 视图已挂到Fragment上（requireView()可用）后再初始化 */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public abstract int getContentViewLayoutId();

    public abstract void initView(View rootView);

    /** 页面收到的消息（如搜索关键字），需要的子类覆盖 */
    public void notifyMessage(String tag) {
    }

    /** 页签标题 */
    public String getTitle() {
        return "";
    }
}
