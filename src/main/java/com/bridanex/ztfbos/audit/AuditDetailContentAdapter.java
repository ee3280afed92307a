/*
 * Binds a list of string maps to rows built from the item_act_content layout. Each row shows a
 * map's "title" and "content" entries in two text views, with a separator line shown only above
 * the first row.
 */
package com.bridanex.ztfbos.audit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.util.common.MapUtils;
import com.bridanex.ztfbos.widget.adapter.ListBaseAdapter;
import com.bridanex.ztfbos.widget.adapter.SuperViewHolder;

import java.util.Map;

/**
 * <p>描述：审核管理——内容适配器</p>
 */
public class AuditDetailContentAdapter extends ListBaseAdapter<Map<String, String>> {

    /**
     * The context is only forwarded to ListBaseAdapter.
     */
    public AuditDetailContentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_act_content;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Only position 0 shows top_line. Rows can be reused, so the GONE branch is needed to hide
        // a line left visible by an earlier bind at position 0.
        if (position == 0) {
            holder.getView(R.id.top_line).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.top_line).setVisibility(View.GONE);
        }

        // The row's data comes from the list held by ListBaseAdapter, indexed by the adapter
        // position.
        Map<String, String> audit = getDataList().get(position);
        TextView item_act_title = holder.getView(R.id.item_act_title);
        TextView item_act_value = holder.getView(R.id.item_act_value);

        // 标题
        item_act_title.setText(MapUtils.getMapValue(audit, "title"));

        // 内容（去掉末尾的逗号）
        String content = MapUtils.getMapValue(audit, "content");
        if (content != null && !content.isEmpty()) {
            // Strips every trailing comma, so "a,b,," becomes "a,b" and ",," becomes "". The loop
            // stops once the string is empty, because "" does not end with ",".
            while (content.endsWith(",")) {
                content = content.substring(0, content.length() - 1);
            }
        }
        // A null content is passed on to setText unchanged, since the trimming above only runs for
        // non-empty text.
        item_act_value.setText(content);
    }
}
