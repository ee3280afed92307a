/*
 * Shows a list of strings in a RecyclerView popup and reports the tapped item to an
 * OnSelectListener, together with the map at the same index when a matching map list is held. When
 * a TextView is bound, the tapped string is also written into it. The bound TextWatcher is
 * detached during that write, and the cursor is moved to the end for an EditText. Every tap
 * dismisses the popup.
 */
package com.bridanex.ztfbos.view.popupwindow.impl;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.view.popupwindow.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectPopupwindow extends BasePopupWindow {

    /**
     * 选择回调；setMapData 传入的两个列表长度一致时 dataMap 为对应项，否则为 null
     */
    public interface OnSelectListener {
        void onSelect(String select, Map<String, String> dataMap);
    }

    OnSelectListener onSelectListener;

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    RecyclerView mRecyclerView;
    SelectAdapter dataAdapter;
    TextView mbindView;
    TextWatcher mBindWatch;
    List<Map<String, String>> mapData;

    public SelectPopupwindow(Activity context) {
        super(context);
        init();
    }

    /**
     * Creates and stores an empty list on the first call when none is held, so the returned list
     * becomes the one that taps read from.
     */
    public List<Map<String, String>> getMapData() {
        if (mapData == null) {
            mapData = new ArrayList<>();
        }
        return mapData;
    }

    private void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.stock_search_list);
        dataAdapter = new SelectAdapter(getContext());
        mRecyclerView.setAdapter(dataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // position indexes both the adapter's list and mapData, which is why mapData is kept only
        // when the two sizes match.
        dataAdapter.setOnItemClickListener((view, position) -> {

            if (mbindView != null) {
                // detach the watcher so that setting the text does not trigger it
                if (mBindWatch != null) {
                    mbindView.removeTextChangedListener(mBindWatch);
                }
                // The listener runs before setText, so during the callback the bound view still
                // shows its previous text.
                if (onSelectListener != null) {
                    onSelectListener.onSelect(dataAdapter.getDataList().get(position), mapData != null ? mapData.get(position) : null);
                }
                mbindView.setText(dataAdapter.getDataList().get(position));
                if (mbindView instanceof EditText) {
                    ((EditText) mbindView).setSelection(dataAdapter.getDataList().get(position).length());
                }
                if (mBindWatch != null) {
                    mbindView.addTextChangedListener(mBindWatch);
                }
            } else {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(dataAdapter.getDataList().get(position), mapData != null ? mapData.get(position) : null);
                }
            }
            dismiss();

        });

    }

    public SelectPopupwindow(Activity context, int width, int height) {
        super(context, width, height);
        init();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_window_select_string);
    }

    @Override
    public View initAnimView() {
        return findViewById(R.id.stock_search_list);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return findViewById(R.id.stock_search_list);
    }

    /**
     * 设置要选择的数据
     */
    public void setData(List<String> listData) {
        // Clearing mapData means taps after plain setData report a null map.
        this.mapData = null;
        dataAdapter.getDataList().clear();
        dataAdapter.addAll(listData);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * 设置要选择的数据及每项对应的数据；两个列表长度不一致时不保留对应数据
     */
    public void setMapData(List<Map<String, String>> mapData, List<String> listData) {
        // The argument is stored before the null replacements below, so a null map list stays
        // null; the empty lists made below only serve the size check and the adapter. For example,
        // 3 maps with 3 strings keep the maps, while 3 maps with 2 strings drop them.
        this.mapData = mapData;

        if (mapData == null) {
            mapData = new ArrayList<>();
        }
        if (listData == null) {
            listData = new ArrayList<>();
        }
        if (mapData.size() != listData.size()) {
            this.mapData = null;
        }

        dataAdapter.getDataList().clear();
        dataAdapter.addAll(listData);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Only the view is replaced; a watcher stored by the two-argument form stays stored.
     */
    public void bindView(TextView bindView) {
        this.mbindView = bindView;
    }

    public void bindView(TextView bindView, TextWatcher bindTextWatch) {
        this.mbindView = bindView;
        if (bindView != null) {
            // The watcher is attached at once and stays attached outside taps; the tap handler
            // only removes it around its own setText.
            bindView.addTextChangedListener(bindTextWatch);
        }
        this.mBindWatch = bindTextWatch;
    }

}
