/*
 * Supplies the day cells of a month grid to an Android AdapterView. The list holds one Integer per
 * cell, where 0 marks an empty cell and any other value is a day number. getView reuses recycled
 * views through ViewHolder, greys each day relative to nowDay, and picks a background from the
 * selection state. Callers feed that state through the two updata methods: status 0 stores the
 * start date, status 1 stores the end date, and the displayed year and month are kept for building
 * each cell's date. Only the four-argument updata calls notifyDataSetChanged, so updata(year,
 * month) and setNowDay take effect on the next redraw.
 */
package com.bridanex.ztfbos.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridanex.ztfbos.R;

import java.text.ParseException;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private List<Integer> list;
    private Context context;
    //选择开始时间时status为0，选择结束时间时为1
    private int status = 0;
    //当前年月
    private int currentYear = -1, currentMonth = -1;
    //开始时间和结束时间
    private SaveData fromData;
    /**
     * Both ends are written only by the four-argument updata. However, getView swaps them in place
     * when CalendarUtils.specificSize(fromData, toData) is false, so the swapped order persists
     * into later calls.
     */
    private SaveData toData;
    //当前页第一天的星期数
    private int data = -1;
    //记录当前日期
    private int nowDay = -1;

    /**
     * day sets nowDay; pass -1 to draw every day in plain gray. The list is held as given, so
     * later changes to it appear after notifyDataSetChanged.
     */
    public CalendarAdapter(Context context, List<Integer> list, int day) {
        this.context = context;
        this.list = list;
        this.nowDay = day;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * ViewHolder是一个内部类，里面有个构造方法，参数为view。我们一般写holder.calendarShow = (TextView) view.findViewById(R.id.calendar_show);
     * 把控件id传入到holder里面–>把holder反扔进setTag里面–>最后使用的时候getTag–>拿到里面id–>拿到id所在的控件–>进行操作!
     */
    static class ViewHolder {
        TextView calendarShow;

        ViewHolder(View view) {
            calendarShow = (TextView) view.findViewById(R.id.calendar_show);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Only a fresh view is inflated and tagged with its ViewHolder. A recycled convertView
            // already carries its holder, which avoids repeating the findViewById lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //计算当前页第一天的星期数
        try {
            // Before any updata call, currentYear is -1, so the first day's weekday is taken for
            // the month CalendarUtils reports as current. A ParseException is only printed,
            // leaving data at its previous value.
            if (currentYear == -1) {
                data = CalendarUtils.getWeek(new SaveData(CalendarUtils.getCurentYear(), CalendarUtils.getCurentMonth(), 1));
            } else {
                data = CalendarUtils.getWeek(new SaveData(currentYear, currentMonth, 1));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A value of 0 marks an empty cell, which gets no text and the plain background. For day
        // cells with nowDay 15, day 20 is drawn light gray (#DCDCDC) while days 10 and 15 are
        // gray; nowDay -1 makes every day gray.
        if (!list.get(position).equals(0)) {
            holder.calendarShow.setText("" + String.valueOf(list.get(position)));
            if(nowDay==-1){
                holder.calendarShow.setTextColor(Color.GRAY);
            }else{
                if (list.get(position)>nowDay){
                    holder.calendarShow.setTextColor(Color.parseColor("#DCDCDC"));
                }else{
                    holder.calendarShow.setTextColor(Color.GRAY);
                }
            }
        } else {
            holder.calendarShow.setText("");
            holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_four);
        }

        // The selection state then overrides both background and colour. Each branch sets both,
        // because a recycled view may still carry the highlight of another cell.
        switch (status) {
            case 0:
                if (fromData != null) {
                    // The cell's date is built from its position, not from the list value, and
                    // compared with the start date. A match gets the start background and white
                    // text.
                    if (CalendarUtils.checkEqual(new SaveData(currentYear, currentMonth, position), fromData)) {
                        holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_one);
                        holder.calendarShow.setTextColor(Color.WHITE);
                    } else {
                        holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_four);
                        if(nowDay==-1){
                            holder.calendarShow.setTextColor(Color.GRAY);
                        }else{
                                if (list.get(position)>nowDay){
                                holder.calendarShow.setTextColor(Color.parseColor("#DCDCDC"));
                            }else{
                                holder.calendarShow.setTextColor(Color.GRAY);
                            }
                        }
                    }
                } else {
                    holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_four);
                    if(nowDay==-1){
                        holder.calendarShow.setTextColor(Color.GRAY);
                    }else{
                            if (list.get(position)>nowDay){
                            holder.calendarShow.setTextColor(Color.parseColor("#DCDCDC"));
                        }else{
                            holder.calendarShow.setTextColor(Color.GRAY);
                        }
                    }
                }

                break;
            case 1:
                // When specificSize returns false the two ends are exchanged, so the former end is
                // treated as the start in the checks below.
                if (!CalendarUtils.specificSize(fromData, toData)) {
                    SaveData data = fromData;
                    fromData = toData;
                    toData = data;
                }
                // If checkMonth holds, checkStatus gates the whole highlight: start, end and
                // in-between cells get backgrounds one, three and two. Otherwise the start and end
                // matches are tested first, and checkStatus only decides the in-between cells.
                if (CalendarUtils.checkMonth(fromData, toData)) {
                    if (CalendarUtils.checkStatus(currentYear, currentMonth, position, fromData, toData)) {
                        if (CalendarUtils.checkEqual(new SaveData(currentYear, currentMonth, position), fromData)) {
                            holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_one);
                            holder.calendarShow.setTextColor(Color.WHITE);
                        } else if (CalendarUtils.checkEqual(new SaveData(currentYear, currentMonth, position), toData)) {
                            holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_three);
                            holder.calendarShow.setTextColor(Color.WHITE);
                        } else {
                            holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_two);
                            holder.calendarShow.setTextColor(Color.WHITE);
                        }
                    } else {
                        holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_four);
                        if(nowDay==-1){
                            holder.calendarShow.setTextColor(Color.GRAY);
                        }else{
                                if (list.get(position)>nowDay){
                                holder.calendarShow.setTextColor(Color.parseColor("#DCDCDC"));
                            }else{
                                holder.calendarShow.setTextColor(Color.GRAY);
                            }
                        }
                    }
                } else {
                    if (CalendarUtils.checkEqual(new SaveData(currentYear, currentMonth, position), fromData)) {
                        holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_one);
                        holder.calendarShow.setTextColor(Color.WHITE);
                    } else if (CalendarUtils.checkEqual(new SaveData(currentYear, currentMonth, position), toData)) {
                        holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_three);
                        holder.calendarShow.setTextColor(Color.WHITE);
                    } else if (CalendarUtils.checkStatus(currentYear, currentMonth, position, fromData, toData)) {
                        holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_two);
                        holder.calendarShow.setTextColor(Color.WHITE);
                    } else {
                        holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_four);
                        if(nowDay==-1){
                            holder.calendarShow.setTextColor(Color.GRAY);
                        }else{
                                if (list.get(position)>nowDay){
                                holder.calendarShow.setTextColor(Color.parseColor("#DCDCDC"));
                            }else{
                                holder.calendarShow.setTextColor(Color.GRAY);
                            }
                        }
                    }
                }
                break;
            // Any status other than 0 or 1 falls back to the plain background and the nowDay
            // colouring.
            default:
                holder.calendarShow.setBackgroundResource(R.drawable.chose_calendar_four);
                if(nowDay==-1){
                    holder.calendarShow.setTextColor(Color.GRAY);
                }else{
                        if (list.get(position)>nowDay){
                        holder.calendarShow.setTextColor(Color.parseColor("#DCDCDC"));
                    }else{
                        holder.calendarShow.setTextColor(Color.GRAY);
                    }
                }
                break;
        }
        return convertView;
    }

    //设置当前时间
    public void setNowDay(int day) {
        this.nowDay = day;
    }

    /**
     * Changes only the displayed year and month and requests no redraw, so it shows once
     * notifyDataSetChanged or the four-argument updata runs.
     */
    public void updata(int year, int month) {
        this.currentYear = year;
        this.currentMonth = month;
    }

    /**
     * 用于更新日历的方法
     *
     * @param status 日历选择的状态 开始时间为0 结束时间为1
     * @param data   选择的时间
     * @param year   当前显示的年
     * @param month  当前显示的月
     */
    public void updata(int status, SaveData data, int year, int month) {
        this.currentYear = year;
        this.currentMonth = month;
        this.status = status;
        // A status other than 0 or 1 stores neither date, and getView then draws every cell
        // without a selection.
        if (status == 0) {
            this.fromData = data;
        } else if (status == 1) {
            this.toData = data;
        }
        notifyDataSetChanged();
    }
}
