/*
 * Lists the current user's saved entering drafts, which are EnteringHold rows read through
 * greenDAO and filtered by the UserID property. The user can search them, check them, delete them,
 * or pick one to return. The rows live in Mylist, which the load and the search replace as a
 * whole. Myadapter and every click handler read that field, so calling notifyDataSetChanged after
 * a replacement is enough to redraw. Each entity keeps its check state as the string "true" or
 * "false" through setIscheck, and select-all, edit and delete all work by scanning Mylist for
 * "true". All four buttons route through onViewClicked.
 */
package com.bridanex.ztfbos.entering;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.AppManager;
import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseActivity;
import com.bridanex.ztfbos.bean.EnteringHold;
import com.bridanex.ztfbos.dialog.DialogHelp;
import com.bridanex.ztfbos.greendao.gen.DaoSession;
import com.bridanex.ztfbos.greendao.gen.EnteringHoldDao;
import com.bridanex.ztfbos.greendao.gen.GreenDaoManager;
import com.bridanex.ztfbos.util.async.task.BackForeTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 草稿箱
 */
public class DraftsAty extends BaseActivity {

    EditText draftsEdSearch;
    TextView draftsTvSearch;
    CheckBox draftsCheckAll;
    ListView Listview;
    TextView draftsTvCompile;
    TextView draftsTvDele;

    private Myadapter myadapter;
    /**
     * The load and the search replace this list rather than change it, so anything holding the old
     * list reference would go stale. The adapter avoids this by reading the field on every call.
     */
    private List<EnteringHold>Mylist=new ArrayList<>();
    /**
     * Collects the checked rows between the delete click and the confirmation; it is emptied at
     * each delete click and after a confirmed delete.
     */
    List<EnteringHold> delelist=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        setContentView(R.layout.aty_drafts);

        setTitle("草稿箱");
        draftsEdSearch = findViewById(R.id.drafts_ed_search);
        draftsTvSearch = findViewById(R.id.drafts_tv_search);
        draftsCheckAll = findViewById(R.id.drafts_check_all);
        Listview = findViewById(R.id.drafts_tv_listview);
        draftsTvCompile = findViewById(R.id.drafts_tv_compile);
        draftsTvDele = findViewById(R.id.drafts_tv_dele);
        findViewById(R.id.drafts_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.drafts_tv_dele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.drafts_tv_compile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.drafts_tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Loading is split between two callbacks: onBack runs the UserID query, and onFore
        // attaches the adapter and the row click listener. The adapter is only created in onFore.
        new BackForeTask(true){

            @Override
            public void onBack(){
                DaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();

                // The user id comes from AppContext's "UserID" property, so each user sees only
                // their own drafts.
                Mylist = daoSession.getEnteringHoldDao().queryBuilder().where(EnteringHoldDao.Properties.UserID.eq(AppContext.getInstance().getProperty("UserID"))).list();
            }
            @Override
            public void onFore(){
                myadapter = new Myadapter();
                Listview.setAdapter(myadapter);
                Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Any value other than the string "true", null included, flips to
                        // "true". This matches getView, which shows only rows set to "true"
                        // as checked.
                        if (!"true".equals(Mylist.get(i).getIscheck())){
                            Mylist.get(i).setIscheck("true");
                        }else{
                            Mylist.get(i).setIscheck("false");
                        }
                        myadapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }

    @Override
    public void initData() {


    }

    @Override
    public String getPermissionsId() {
        return "";
    }

    @Override
    public void onClick(View v) {

    }

    public void onViewClicked(View view) {
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.drafts_check_all:
                //点击全选
                if (draftsCheckAll.isChecked()){
                    for (int i = 0; i <Mylist.size() ; i++){
                        Mylist.get(i).setIscheck("true");

                    }
                }else{
                    for (int i = 0; i <Mylist.size() ; i++){
                        Mylist.get(i).setIscheck("false");
                    }
                }
               myadapter.notifyDataSetChanged();
                break;
            case R.id.drafts_tv_search:

                    DaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();
                    // An empty box reloads all of the user's drafts, and any other text runs a
                    // search. A SQLiteException from the reload is printed and Mylist keeps its
                    // previous contents.
                    if ("".equals(draftsEdSearch.getText().toString())){

                        try{
                            Mylist =daoSession.getEnteringHoldDao().queryBuilder().where(EnteringHoldDao.Properties.UserID.eq(AppContext.getInstance().getProperty("UserID"))).list();
                        }catch (SQLiteException e){
                            e.printStackTrace();
                        }
                    }else{
                        QueryBuilder queryBuilder = daoSession.getEnteringHoldDao().queryBuilder();
                        // The three LIKE conditions are OR'ed together and then AND'ed with the
                        // UserID condition. For example, typing "12" matches a draft whose
                        // ConsignCode is "A123" or whose consigner or final station name contains
                        // "12", but only among this user's drafts.
                        queryBuilder.whereOr(EnteringHoldDao.Properties.ConsignerName.like("%"+ draftsEdSearch.getText().toString()+"%"),EnteringHoldDao.Properties.ConsignCode.like("%"+ draftsEdSearch.getText().toString()+"%"),EnteringHoldDao.Properties.FinalStationName.like("%"+ draftsEdSearch.getText().toString()+"%"));
                        queryBuilder.where(EnteringHoldDao.Properties.UserID.eq(AppContext.getInstance().getProperty("UserID")));
                        Mylist = queryBuilder.list();
                    }

                    myadapter.notifyDataSetChanged();
                break;
            case R.id.drafts_tv_compile:
                // Collects the checked rows, because editing needs exactly one.
                List<EnteringHold> list = new ArrayList<>();
                for (int i = 0 ; i < Mylist.size(); i ++){
                    if ("true".equals(Mylist.get(i).getIscheck())){
                        list.add(Mylist.get(i));
                    }
                }
                // With nothing checked the click does nothing, and with two or more checked a
                // toast asks for a single entry.
                if (list.size()==0){

                }else if (list.size()!=1){
                    AppContext.showToast("请选择单个暂存信息");
                }else{
                    EnteringHold h = list.get(0);
                    // The chosen draft goes back to the caller under the "enteringlist" extra with
                    // result code 101, and the screen is then closed through AppManager.
                    intent.putExtra("enteringlist",h );
                    setResult(101,intent);
                    AppManager.getAppManager().finishActivity();
                }
                break;
            case R.id.drafts_tv_dele:
                // Cleared first so that rows from an earlier, cancelled confirmation are not
                // carried over into this delete.
                delelist.clear();
                for (EnteringHold h :Mylist){
                    if ("true".equals(h.getIscheck())){
                        delelist.add(h);
                    }
                }
               if (delelist.size()==0){
                   AppContext.showToast("请选择要删除的对象");
               }else{
                   DialogHelp.getConfirmDialog(DraftsAty.this, "确定删除吗？", new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           DaoSession daoSession = GreenDaoManager.getInstance().getDaoSession();
                           // The database rows are removed in one transaction before the same
                           // objects are dropped from Mylist and the list is redrawn. delelist is
                           // then cleared.
                           daoSession.getEnteringHoldDao().deleteInTx(delelist);
                           Mylist.removeAll(delelist);
                           myadapter.notifyDataSetChanged();
                           delelist.clear();
                        }
                   }).show();

               }
                break;
        }
    }
    /**
     * Adapter over whatever Mylist holds at the time of each call, using row positions as item
     * ids.
     */
    class Myadapter extends BaseAdapter{
        @Override
        public int getCount() {
            return Mylist.size();
        }

        @Override
        public Object getItem(int i) {
            return Mylist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        /**
         * Holds the row bound most recently. It is reassigned on every getView call from the tag
         * of the new or recycled view.
         */
        ViewHolder hold;
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            EnteringHold entering = Mylist.get(i);
            // A new row is inflated only when no recycled view is passed in. Recycled rows carry
            // their ViewHolder in the tag, so the child lookups run once per row view.
            if (view==null){
                view = LayoutInflater.from(DraftsAty.this).inflate(R.layout.item_drafts,viewGroup,false);
                view.setTag(hold=new ViewHolder(view));
            }else{
                hold = (ViewHolder) view.getTag();
            }
            // The checkbox is set on every bind, not only on inflation, because a recycled view
            // may still show the state of another row.
            boolean checked = "true".equals(entering.getIscheck());
            hold.itemDraftsCheck.setChecked(checked);
            hold.itemDraftsTvFname.setText(entering.getConsignerName());
            hold.itemDraftsTvAddress.setText(entering.getFinalStationName());
            hold.itemDraftsTvNum.setText(entering.getConsignCode());
            return view;
        }

        class ViewHolder{
            CheckBox itemDraftsCheck;
            TextView itemDraftsTvFname;
            TextView itemDraftsTvNum;
            TextView itemDraftsTvAddress;

            ViewHolder(View view){
                itemDraftsCheck = view.findViewById(R.id.item_drafts_check);
                itemDraftsTvFname = view.findViewById(R.id.item_drafts_tv_fname);
                itemDraftsTvNum = view.findViewById(R.id.item_drafts_tv_num);
                itemDraftsTvAddress = view.findViewById(R.id.item_drafts_tv_address);
            }
        }
    }
}
