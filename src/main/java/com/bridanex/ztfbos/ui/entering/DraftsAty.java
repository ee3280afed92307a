/*
 * Shows the current user's saved EnteringHold drafts from the greenDAO database in a list where
 * rows can be selected, searched, handed back for editing or deleted. Mylist is the shared state:
 * initView and the search button replace it with query results, and the adapter reads it on every
 * draw. Row taps, select-all, edit and delete all read or change its Ischeck flags, which hold the
 * strings "true" or "false". ButterKnife wires the views and the click handler. Edit returns one
 * chosen draft to the calling screen with result code 101.
 */
package com.bridanex.ztfbos.ui.entering;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.EnteringHold;
import com.bridanex.ztfbos.greendao.gen.DaoSession;
import com.bridanex.ztfbos.greendao.gen.EnteringHoldDao;
import com.bridanex.ztfbos.greendao.gen.GreenDaoManager;
import com.bridanex.ztfbos.ui.dialog.DialogHelp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DraftsAty extends BaseActivity {

    @BindView(R.id.drafts_tv_listview)
    ListView Listview;
    @BindView(R.id.drafts_tv_dele)
    TextView draftsTvDele;
    @BindView(R.id.drafts_tv_compile)
    TextView draftsTvCompile;
    @BindView(R.id.drafts_check_all)
    CheckBox draftsCheckAll;
    @BindView(R.id.drafts_ed_search)
    EditText draftsEdSearch;
    @BindView(R.id.drafts_tv_search)
    TextView draftsTvSearch;

    /**
     * Holds the rows being shown. Queries replace it as a whole rather than editing it, so the
     * adapter must read this field each time and keep no copy of its own.
     */
    private List<EnteringHold> Mylist = new ArrayList<>();
    private Myadapter myadapter;
    /**
     * Holds the drafts picked for deletion. It is a field because the confirm dialog's listener
     * reads it later, after onViewClicked has returned.
     */
    List<EnteringHold> delelist = new ArrayList<>();

    @Override
    public void initView() {
        setContentView(R.layout.aty_drafts);
        setTitle("草稿箱");
        // Binding comes after setContentView so the annotated view ids exist in the inflated
        // layout.
        ButterKnife.bind(this);

        DaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();
        // Loads only drafts whose UserID equals the stored UserID property, so each user sees just
        // their own drafts.
        Mylist = daoSession.getEnteringHoldDao().queryBuilder().where(EnteringHoldDao.Properties.UserID.eq(AppContext.getInstance().getProperty("UserID"))).list();
        myadapter = new Myadapter();
        Listview.setAdapter(myadapter);

        Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中或者取消选中
                if (Mylist.get(position).getIscheck().equals("false")) {
                    Mylist.get(position).setIscheck("true");
                } else {
                    Mylist.get(position).setIscheck("false");
                }
                myadapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @OnClick({R.id.drafts_tv_search, R.id.drafts_check_all, R.id.drafts_tv_compile, R.id.drafts_tv_dele})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drafts_tv_search:
                DaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();
                // Empty search text reloads the user's full list instead of running a like query.
                if (draftsEdSearch.getText().toString().equals("")) {
                    Mylist = daoSession.getEnteringHoldDao().queryBuilder().where(EnteringHoldDao.Properties.UserID.eq(AppContext.getInstance().getProperty("UserID"))).list();
                } else {
                    QueryBuilder qb = daoSession.getEnteringHoldDao().queryBuilder();
                    // Matches the typed text anywhere in consigner name, consign code or final
                    // station; for example "12" finds the code "A1205" and also a station named
                    // "Q12".
                    qb.whereOr(EnteringHoldDao.Properties.ConsignerName.like("%" + draftsEdSearch.getText().toString() + "%"), EnteringHoldDao.Properties.ConsignCode.like("%" + draftsEdSearch.getText().toString() + "%"), EnteringHoldDao.Properties.FinalStationName.like("%" + draftsEdSearch.getText().toString() + "%"));
                    // greenDAO joins separate conditions with AND, so the query is (name or code
                    // or station matches) and the user matches.
                    qb.where(EnteringHoldDao.Properties.UserID.eq(AppContext.getInstance().getProperty("UserID")));
                    Mylist = qb.list();
                }
                // Mylist now points at a new list, and since the adapter reads the field,
                // notifying it is enough to show the results.
                myadapter.notifyDataSetChanged();
                break;
            case R.id.drafts_check_all:
                // The checkbox has already toggled when the click arrives, so its new state
                // decides whether every row is cleared or set.
                if (!draftsCheckAll.isChecked()) {// 取消全选
                    for (int i = 0; i < Mylist.size(); i++) {
                        Mylist.get(i).setIscheck("false");
                    }
                } else {// 全选
                    for (int i = 0; i < Mylist.size(); i++) {
                        Mylist.get(i).setIscheck("true");
                    }
                }
                myadapter.notifyDataSetChanged();
                break;
            case R.id.drafts_tv_compile:
                List<EnteringHold> newlist = new ArrayList<>();
                for (int i = 0; i < Mylist.size(); i++) {
                    if (Mylist.get(i).getIscheck().equals("true")) {
                           newlist.add(Mylist.get(i));
                   }
                }
                // With no draft selected nothing happens; with two or more, a toast asks for one
                // and the screen stays open; exactly one is returned.
                if (newlist.size() != 0){
                    if (newlist.size() != 1) {
                        AppContext.showToast("请选择单个暂存信息");
                        return;
                    }
                    EnteringHold enteringHold = newlist.get(0);
                    Intent it = new Intent();
                    // The draft itself goes back under the key "enteringlist" with result code
                    // 101, which the caller must match to read it.
                    it.putExtra("enteringlist", enteringHold);
                    setResult(101, it);
                    AppManager.getAppManager().finishActivity();
                }

                break;
            case R.id.drafts_tv_dele:
                // Cleared first so that drafts left over from an earlier delete that was never
                // confirmed are not removed now.
                delelist.clear();
                for (EnteringHold hold : Mylist){
                   if (hold.getIscheck().equals("true")){
                       delelist.add(hold);
                   }
                }
                if (delelist.size() == 0){
                    AppContext.showToast("请选择要删除的对象");
                    return;
                }
                DialogHelp.getConfirmDialog(this, "确定删除吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DaoSession daoMaster = GreenDaoManager.getInstance().getDaoSession();
                        // Deletes all selected rows in one transaction, then drops the same
                        // objects from Mylist so the list matches the database without a new
                        // query.
                        daoMaster.getEnteringHoldDao().deleteInTx(delelist);
                        Mylist.removeAll(delelist);
                        myadapter.notifyDataSetChanged();
                        delelist.clear();
                    }
                }).show();
                break;
        }
    }

    // 适配数据
    class Myadapter extends BaseAdapter {
        /**
         * Holds the holder of the row drawn most recently; each getView call reuses it, so it is
         * valid only inside that call.
         */
        ViewHolder hold;

        @Override
        public int getCount() {
            return Mylist.size();
        }

        @Override
        public Object getItem(int position) {
            return Mylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id changes whenever the list is filtered or rows are
            // deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            EnteringHold enteringHold = Mylist.get(position);
            // A new row is inflated only when no recycled view is offered, and its holder is
            // stored as the tag so later reuse skips the id lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(DraftsAty.this).inflate(R.layout.item_drafts, viewGroup, false);
                hold = new ViewHolder(convertView);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            boolean check = false;
            // Same rule as the tap handler: only "false" shows unchecked, and "true" or any other
            // string shows checked.
            if (enteringHold.getIscheck().equals("false")) {
                check = false;
            } else {
                check = true;
            }
            hold.itemDraftsCheck.setChecked(check);
            hold.itemDraftsTvFname.setText(enteringHold.getConsignerName());
            hold.itemDraftsTvAddress.setText(enteringHold.getFinalStationName());
            hold.itemDraftsTvNum.setText(enteringHold.getConsignCode());
            return convertView;
        }

        class ViewHolder {

            @BindView(R.id.item_drafts_check)
            CheckBox itemDraftsCheck;
            @BindView(R.id.item_drafts_tv_fname)
            TextView itemDraftsTvFname;
            @BindView(R.id.item_drafts_tv_num)
            TextView itemDraftsTvNum;
            @BindView(R.id.item_drafts_tv_address)
            TextView itemDraftsTvAddress;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
