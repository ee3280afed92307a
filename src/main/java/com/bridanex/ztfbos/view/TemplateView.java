/*
 * A FrameLayout whose content is inflated from getTemplateId on the first onMeasure rather than in
 * the constructor. This way subclass fields are set before getTemplateId and onTemplateLoaded run.
 */
package com.bridanex.ztfbos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 以一个布局模板为内容的 View：模板在第一次测量时加载（此时子类已构造完），加载后调 onTemplateLoaded
 */
public abstract class TemplateView extends FrameLayout {
    private View templateRoot;

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (templateRoot == null) {
            // Passing this as parent with attachToRoot false gives the template root layout params
            // from this FrameLayout, and addView then attaches it. The null check above keeps
            // later measures from inflating again.
            templateRoot = LayoutInflater.from(getContext()).inflate(getTemplateId(), this, false);
            addView(templateRoot);
            onTemplateLoaded();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** 模板布局 id */
    protected abstract int getTemplateId();

    protected void onTemplateLoaded() {
    }

    protected View findViewInTemplateById(int id) {
        // Returns null until the first measure has inflated the template.
        return templateRoot == null ? null : templateRoot.findViewById(id);
    }
}
