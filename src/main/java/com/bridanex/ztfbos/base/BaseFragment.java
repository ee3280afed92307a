package com.bridanex.ztfbos.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类：加载getContentViewLayoutId()的布局后调用initView
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutId(), container, false);
        initView(view);
        return view;
    }

    public abstract int getContentViewLayoutId();

    public abstract void initView(View rootView);

    /** 页签标题 */
    public String getTitle() {
        return "";
    }
}
