// Stand-in for me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter (AssemblyAdapter library, not served):
// only the members the app calls.
package me.xiaopan.assemblyadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows a list of data items; each item is drawn by the first added factory whose isTarget accepts
 * it. The list passed in is the one shown, so callers that change it and notify see the change.
 */
public class AssemblyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List dataList;
    private final List<AssemblyRecyclerItemFactory> itemFactoryList = new ArrayList<>();

    public AssemblyRecyclerAdapter(List dataList) {
        this.dataList = dataList;
    }

    public AssemblyRecyclerAdapter(Object[] dataArray) {
        this(new ArrayList<>(java.util.Arrays.asList(dataArray)));
    }

    public void addItemFactory(AssemblyRecyclerItemFactory itemFactory) {
        itemFactory.setAdapter(this);
        itemFactoryList.add(itemFactory);
    }

    public List getDataList() {
        return dataList;
    }

    /** Appends to the shown list (made here when the adapter was built without one). */
    @SuppressWarnings("unchecked")
    public void addAll(Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList(collection.size());
        }
        dataList.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /** The view type is the index of the first factory that accepts the item. */
    @Override
    public int getItemViewType(int position) {
        Object data = dataList.get(position);
        for (int i = 0; i < itemFactoryList.size(); i++) {
            if (itemFactoryList.get(i).isTarget(data)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemFactory accepts item " + position + ": " + data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssemblyRecyclerItem item = itemFactoryList.get(viewType).createAssemblyItem(parent);
        item.onFindViews();
        item.onConfigViews(parent.getContext());
        return item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AssemblyRecyclerItem) holder).setData(position, dataList.get(position));
    }
}
