// Stand-in for chihane.jdaddressselector.AddressSelector (the app's modified JDAddressSelector, not
// served): a small picker built on Android's own widgets.
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

/**
 * Steps through province, city, county and street: the provider gives each level's list, a tap
 * picks one and asks for the next level. After the street (or when a level comes back empty, its
 * place and the ones below are left blank) the listener gets the four picks. A tab goes back to
 * its level.
 */
public class AddressSelector {
    private static final int PROVINCE = 0, CITY = 1, COUNTY = 2, STREET = 3;
    private static final String[] HINTS = {"请选择省份", "请选择城市", "请选择区县", "请选择街道"};

    private final LinearLayout view;
    private final TextView[] tabs = new TextView[4];
    private final ListView listView;
    private final List<List<?>> levels = new ArrayList<>(Arrays.<List<?>>asList(null, null, null, null));
    private final Object[] picks = new Object[4];
    private int shownLevel = PROVINCE;
    private AddressProvider addressProvider;
    private OnAddressSelectedListener listener;

    AddressSelector(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            final int level = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(8, 24, 8, 24);
            tabs[i].setOnClickListener(v -> show(level));
            tabRow.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        view.addView(tabRow);
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, item, position, id) -> pick(shownLevel, position));
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f)));
        updateTabs();
    }

    View getView() {
        return view;
    }

    void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /** Sets the provider and loads the provinces from it. */
    public void setAddressProvider(AddressProvider addressProvider) {
        this.addressProvider = addressProvider;
        replyView();
    }

    /** Clears the picks and starts again at the province list. */
    public void replyView() {
        for (int i = 0; i < picks.length; i++) {
            picks[i] = null;
            levels.set(i, null);
        }
        if (addressProvider != null) {
            addressProvider.provideProvinces(data -> received(PROVINCE, data));
        } else {
            show(PROVINCE);
        }
    }

    private void received(int level, List<?> data) {
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }
        levels.set(level, data);
        show(level);
    }

    private void pick(int level, int position) {
        picks[level] = levels.get(level).get(position);
        for (int i = level + 1; i < picks.length; i++) {
            picks[i] = null;
            levels.set(i, null);
        }
        switch (level) {
            case PROVINCE:
                addressProvider.provideCitiesWith(((Province) picks[PROVINCE]).id, data -> received(CITY, data));
                break;
            case CITY:
                addressProvider.provideCountiesWith(((City) picks[CITY]).id, data -> received(COUNTY, data));
                break;
            case COUNTY:
                addressProvider.provideStreetsWith(((County) picks[COUNTY]).id, data -> received(STREET, data));
                break;
            default:
                finish();
        }
    }

    private void finish() {
        updateTabs();
        if (listener == null) {
            return;
        }
        Province province = picks[PROVINCE] != null ? (Province) picks[PROVINCE] : new Province();
        City city = picks[CITY] != null ? (City) picks[CITY] : new City();
        County county = picks[COUNTY] != null ? (County) picks[COUNTY] : new County();
        Street street = picks[STREET] != null ? (Street) picks[STREET] : new Street();
        if (province.name == null) province.name = "";
        if (city.name == null) city.name = "";
        if (county.name == null) county.name = "";
        if (street.name == null) street.name = "";
        listener.onAddressSelected(province, city, county, street);
    }

    private void show(int level) {
        List<?> data = levels.get(level);
        if (data == null && level != PROVINCE) {
            return;
        }
        shownLevel = level;
        List<String> names = new ArrayList<>();
        if (data != null) {
            for (Object item : data) {
                names.add(nameOf(item));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, names));
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            boolean reachable = i == PROVINCE || levels.get(i) != null;
            tabs[i].setVisibility(reachable ? View.VISIBLE : View.INVISIBLE);
            tabs[i].setText(picks[i] != null ? nameOf(picks[i]) : HINTS[i]);
            tabs[i].setTextColor(i == shownLevel ? Color.RED : Color.DKGRAY);
        }
    }

    private static String nameOf(Object item) {
        if (item instanceof Province) return ((Province) item).name;
        if (item instanceof City) return ((City) item).name;
        if (item instanceof County) return ((County) item).name;
        return ((Street) item).name;
    }
}
