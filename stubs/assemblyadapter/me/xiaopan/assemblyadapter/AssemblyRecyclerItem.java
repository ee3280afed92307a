// Stand-in for me.xiaopan.assemblyadapter.AssemblyRecyclerItem (AssemblyAdapter library, not served):
// only the members the app calls or overrides.
package me.xiaopan.assemblyadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row: inflated from a layout; onFindViews and onConfigViews run once when it is created,
 * onSetData each time it is bound to a data item.
 */
public abstract class AssemblyRecyclerItem<DATA> extends RecyclerView.ViewHolder {
    private DATA data;

    public AssemblyRecyclerItem(int itemLayoutId, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    /** The item last bound to this row. */
    public DATA getData() {
        return data;
    }

    void setData(int position, DATA data) {
        this.data = data;
        onSetData(position, data);
    }

    protected void onFindViews() {
    }

    protected abstract void onConfigViews(Context context);

    protected abstract void onSetData(int position, DATA data);
}
