/*
 * Builds the main menu as swipeable pages of up to twelve entries each. initView fills three
 * parallel lists (titles, icons, target screen classes) that must stay the same length and order,
 * because one index ties a title to its icon and its screen. It then slices these lists into one
 * Fragment_Main per page, passed through arguments. Last, it wires the fragments into a ViewPager
 * and hands the pager to the indicator. initDatas must run before iniFragment, since the page
 * count comes from the title list size.
 */
package com.bridanex.ztfbos.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridanex.ztfbos.R;
import com.bridanex.ztfbos.base.BaseFragment;
import com.bridanex.ztfbos.charge.ChargeActivity;
import com.bridanex.ztfbos.entrust.EntrustAty;
import com.bridanex.ztfbos.ex.ExceptionFirstAty;
import com.bridanex.ztfbos.out.OutMainAty;
import com.bridanex.ztfbos.pay.PayMoneyActivity;
import com.bridanex.ztfbos.print.BlueToothListActivity;
import com.bridanex.ztfbos.query.QueryMainAty;
import com.bridanex.ztfbos.repentrust.RepairEntrustActivity;
import com.bridanex.ztfbos.sign.SignMainAty;
import com.bridanex.ztfbos.ui.CheckListActivity;
import com.bridanex.ztfbos.ui.InMainAty;
import com.bridanex.ztfbos.ui.MoneyPackMainActivity;
import com.bridanex.ztfbos.ui.PickUpAty;
import com.bridanex.ztfbos.ui.entering.EnteringAty;
import com.bridanex.ztfbos.ui.searchTrust.SearchEntrustAcitivity;
import com.bridanex.ztfbos.upload.NoUpload;
import com.bridanex.ztfbos.util.ListUtil;
import com.bridanex.ztfbos.util.network.ServerUrlUtil;
import com.bridanex.ztfbos.view.indicator.UiIndicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerMain extends BaseFragment {
    ViewPager viewPager;
    UiIndicator indicator;

    /**
     * One fragment per menu page, in page order; it is filled by iniFragment and read by the pager
     * adapter.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    private List<String> listTitle = new ArrayList<>();
    private List<Integer> listIco = new ArrayList<>();
    private List<Class> listClass = new ArrayList<>();

    int page = 0;

    @Override
    public void initView(View rootView) {
        viewPager = rootView.findViewById(R.id.main_pager);
        indicator = rootView.findViewById(R.id.indicator);

        initDatas();

        iniFragment();

        // The adapter returns the prebuilt fragments by position, so the page count equals
        // fragments.size().
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // The indicator is given the pager only after the adapter is set.
        indicator.setViewPager(viewPager);
    }


    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main_pager;
    }

    /**
     * Splits the three menu lists into 12-item pages and gives each page its slice through a
     * Bundle.
     */
    private void iniFragment() {
        //是整数就是12的倍数不够就加一页
        int page = (int) (listTitle.size() / 12f);
        if (listTitle.size() % 12 != 0) {
            ++page;
        }
        for (int i = 0; i < page; i++) {
            ArrayList<String> subListTitle;
            ArrayList<Integer> subListIco;
            ArrayList<Class> subListClass;
            //如果是最后一页、
            if (i == page - 1) {
                // The last page takes the remainder. For 16 titles, page index 1 gets indices 12
                // to 15.
                subListTitle = ListUtil.toArrlistString(listTitle.subList(i * 12, i * 12 + listTitle.size() % 12));
                subListIco = ListUtil.toArrlistInteger(listIco.subList(i * 12, i * 12 + listTitle.size() % 12));
                subListClass = ListUtil.toArrlistClass(listClass.subList(i * 12, i * 12 + listTitle.size() % 12));
            } else {
                // Every earlier page takes exactly twelve items, from i*12 up to but not including
                // i*12+12.
                subListTitle = ListUtil.toArrlistString(listTitle.subList(i * 12, i * 12 + 12));
                subListIco = ListUtil.toArrlistInteger(listIco.subList(i * 12, i * 12 + 12));
                subListClass = ListUtil.toArrlistClass(listClass.subList(i * 12, i * 12 + 12));
            }
            Fragment_Main fragment_main = new Fragment_Main();
            Bundle bundle = new Bundle();
            // Each page receives its own index and its slices; Fragment_Main reads them back under
            // the same keys.
            bundle.putInt("page", i);
            bundle.putSerializable("listTitle", subListTitle);
            bundle.putSerializable("listIco", subListIco);
            bundle.putSerializable("listClass", subListClass);
            fragment_main.setArguments(bundle);
            fragments.add(fragment_main);
        }
    }

    private void initDatas() {

        listTitle.add("录单");
        listTitle.add("入库");
        listTitle.add("出库");
        listTitle.add("签收");
        listTitle.add("取件");
        listTitle.add("查单补打");
        listTitle.add("订单跟踪");
        listTitle.add("异常");
        listTitle.add("委托管理");
        listTitle.add("费用查询");
        listTitle.add("进出港指导");
        listTitle.add("盘点");
        listTitle.add("未上传数据");
        listTitle.add("充值");
        listTitle.add("钱包");
        // The test-unit entry is added only when isTestServer() is false, giving 16 entries
        // instead of 15. The same condition guards the icon and class lists below so the three
        // lists stay aligned.
        if (!ServerUrlUtil.isTestServer()) {
            listTitle.add("测试单元");
        }

        listIco.add(R.drawable.ic_entering);
        listIco.add(R.drawable.ico_main_in);
        listIco.add(R.drawable.ico_main_out);
        listIco.add(R.drawable.ico_main_sign);
        listIco.add(R.drawable.ic_qujian);
        listIco.add(R.drawable.ic_find_repair);
        listIco.add(R.drawable.ic_genzong);
        listIco.add(R.drawable.ico_main_ex);
        listIco.add(R.drawable.ic_entrust);
        listIco.add(R.drawable.ico_main_cost);
        listIco.add(R.drawable.ico_main_query);
        listIco.add(R.drawable.ico_main_stock);
        listIco.add(R.drawable.ico_main_upload);
        listIco.add(R.drawable.ic_chongzhi);
        listIco.add(R.drawable.ic_pack_money);
        if (!ServerUrlUtil.isTestServer()) {
            listIco.add(R.drawable.ic_genzong);
        }

        listClass.add(EnteringAty.class);
        listClass.add(InMainAty.class);
        listClass.add(OutMainAty.class);
        listClass.add(SignMainAty.class);
        listClass.add(PickUpAty.class);
        listClass.add(RepairEntrustActivity.class);
        listClass.add(SearchEntrustAcitivity.class);
        listClass.add(ExceptionFirstAty.class);
        listClass.add(EntrustAty.class);
        listClass.add(ChargeActivity.class);
        listClass.add(QueryMainAty.class);
        listClass.add(CheckListActivity.class);
        listClass.add(NoUpload.class);
        listClass.add(PayMoneyActivity.class);
        listClass.add(MoneyPackMainActivity.class);
        if (!ServerUrlUtil.isTestServer()) {
            listClass.add(BlueToothListActivity.class);//测试单元
        }

    }


}
