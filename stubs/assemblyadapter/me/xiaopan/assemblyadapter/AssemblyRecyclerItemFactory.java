// Stand-in for me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory (AssemblyAdapter library, not
// served): only the members the app calls or overrides.
package me.xiaopan.assemblyadapter;

import android.view.ViewGroup;

/** Decides which data items it draws and creates the item (view holder) for them. */
public abstract class AssemblyRecyclerItemFactory<ITEM extends AssemblyRecyclerItem> {
    private AssemblyRecyclerAdapter adapter;

    void setAdapter(AssemblyRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /** The adapter this factory was added to. */
    public AssemblyRecyclerAdapter getAdapter() {
        return adapter;
    }

    public abstract boolean isTarget(Object data);

    public abstract ITEM createAssemblyItem(ViewGroup parent);
}
