/*
 * Shows one week of dates at a time in a seven-column grid, lets the user swipe between weeks and
 * tap a day, and refuses any day after today. At construction, CalendarSelectorView reads today's
 * date and works out which week row of the month holds it. init then builds the first grid from a
 * SignWorkerDateAdapter for that year, month and week. A fling builds a new grid and adapter for
 * the next or previous week, with getCurrent carrying currentYear, currentMonth and currentWeek
 * across month and year edges, and swaps the new grid in. Taps and flings report the chosen month
 * and date through CalendarLinstens.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.SpecialCalendar;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.SignWorkerDateAdapter;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignWorkerCalendarSelectorView extends ViewFlipper implements
        GestureDetector.OnGestureListener{

    private Context mContext;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    private SignWorkerDateAdapter dateAdapter;
    /**
     * year_c, month_c and day_c hold today's date and are never changed afterwards; taps and left
     * flings check against them as the upper limit.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private int week_c = 0;
    private int week_num = 0;
    private String currentDate = "";
    /**
     * currentYear, currentMonth and currentWeek describe the week now on screen and move by one
     * week with each fling.
     */
    private int currentYear;
    private int currentMonth;
    private int currentWeek;
    private int currentDay;
    private int daysOfMonth = 0; // 某月的天数
    private int dayOfWeek = 0; // 具体某一天是星期几
    private int weeksOfMonth = 0;//某月周数
    /**
     * Week count of currentMonth; getCurrent compares currentWeek against it to decide when to
     * roll into the next month.
     */
    private int currentNum=0;
    private SpecialCalendar sc = null;
    private boolean isLeapyear = false; // 是否为闰年
    private CalendarLinstens calendarLinstens;//获取监听事件
    /**
     * Grid index of the selected cell. It keeps its value when the adapter is replaced, so after a
     * fling it points at the same column of the new week.
     */
    private int selectPostion=0;
    private String[] dayNumbers = new String[7]; // 一个gridview中的日期存入此数组中

    public SignWorkerCalendarSelectorView(Context context){
        super(context);
        mContext=context;
        // Must run before init, because init builds the adapter from the currentYear, currentMonth
        // and currentWeek set here.
        CalendarSelectorView();
        init();
    }

    public SignWorkerCalendarSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        CalendarSelectorView();
        init();
    }

    /**初始化当前日期*/
    public void CalendarSelectorView() {
        Date date = new Date();
        // Unpadded month and day, so each part of the formatted string parses directly as an int
        // after splitting on "-".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        currentYear=year_c;
        currentMonth=month_c;
        currentDay=day_c;
        sc = new SpecialCalendar();
        getCalendar(year_c, month_c);
        // getCalendar has to run first, since getWeeksOfMonth reads the daysOfMonth and dayOfWeek
        // it fills in.
        week_num=getWeeksOfMonth();
        currentNum=week_num;
        // Finds the row that holds today. A first-weekday value of 7 is handled as a month with no
        // leading days; otherwise the first row holds 7-dayOfWeek days. For example, dayOfWeek 3
        // and day 10 give 10-4=6, which is not a multiple of 7, so 6/7+2 gives week 2; day 11
        // gives 7/7+1, also week 2.
        if(dayOfWeek==7) {
            week_c = currentDay/7+1;
        } else {
            if(currentDay<=7-dayOfWeek){
                week_c = 1;
            } else if ((currentDay-(7-dayOfWeek))%7 == 0){
                week_c = (currentDay-(7-dayOfWeek))/7+1;
            } else {
                week_c = (currentDay-(7-dayOfWeek))/7+2;
            }
        }
        currentWeek=week_c;
        // Changes nothing while today's week lies inside the month. If today is in the last row
        // and the month's last weekday value is not 6, the view starts on week 1 of the next month
        // instead.
        getCurrent();
    }

    /**
     * 初始化界面
     * */
    public void init(){
        gestureDetector=new GestureDetector(this);
        // The last argument tells the adapter whether this is the first week of the month.
        dateAdapter = new SignWorkerDateAdapter(mContext, currentYear, currentMonth, currentWeek, currentWeek==1);
        this.addGridView();
        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        selectPostion=dateAdapter.getTodayPosition();
        gridView.setSelection(selectPostion);
        // The flipper holds this grid as its only child; each fling adds a second grid and then
        // removes the first.
        this.addView(gridView, 0);
    }
    /**得到某月有几周*/
    public int getWeeksOfMonth(int year, int month){
        // Leading days, with 7 counted as 0. For example, 3 leading days plus 31 days gives 34;
        // that is not a multiple of 7, so 34/7+1 gives 5 weeks.
        int preMonthRelax = getWhichDayOfWeek(year, month);
        if(preMonthRelax == 7) {
            preMonthRelax = 0;
        }
        int totalDay = sc.getDaysOfMonth(sc.isLeapYear(year), month) + preMonthRelax;
        if (totalDay%7 ==0){
            weeksOfMonth = totalDay/7;
        } else {
            weeksOfMonth = totalDay/7+1;
        }
        return weeksOfMonth;
    }
    /**得到某月第一天为星期几*/
    public int getWhichDayOfWeek(int year, int month){
        return sc.getWeekdayOfMonth(year, month);
    }
    /**得到某月最后一天为星期几*/
    public int getLastDayOfWeek(int year, int month){
        return sc.getWeekDayOfLastMonth(year, month, sc.getDaysOfMonth(sc.isLeapYear(year), month));
    }
    /**得到某年的某月的天数*/
    public void getCalendar(int year, int month){
        isLeapyear = sc.isLeapYear(year); // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
    }
    /**得到某月有几个周*/
    public int getWeeksOfMonth(){
        int preMonthRelax = 0;
        if(dayOfWeek == 7) {
            preMonthRelax = 0;
        } else {
            preMonthRelax = dayOfWeek;
        }
        if((daysOfMonth+preMonthRelax)%7 == 0) {
            weeksOfMonth = (daysOfMonth+preMonthRelax)/7;
        } else {
            weeksOfMonth = (daysOfMonth+preMonthRelax)/7 + 1;
        }
        return weeksOfMonth;
    }
    /**
     * Builds a fresh seven-column grid and stores it in gridView, replacing the previous
     * reference. The caller must still set an adapter and add the grid to the flipper.
     */
    public void addGridView() {
        android.widget.LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView = new GridView(mContext);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Routes every touch on the grid through the gesture detector so that flings reach
        // onFling. The grid's own handling is skipped only when the detector reports the event as
        // consumed.
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("mContext", "day:" + dayNumbers[position]);
                // Rejects any cell after today by comparing year, then month, then day against
                // year_c, month_c and day_c. A rejected tap shows a toast and leaves the selection
                // unchanged.
                if((dateAdapter.getCurrentYear(position)) > year_c){
                    ToastUtils.showShortCenterToast(mContext, "不能选择未来的日子");
                    return;
                } else if(dateAdapter.getCurrentYear(position) == year_c){
                    if(dateAdapter.getCurrentMonth(position) > month_c){
                        ToastUtils.showShortCenterToast(mContext, "不能选择未来的日子");
                        return;
                    }else if(dateAdapter.getCurrentMonth(position) == month_c){
                        int m=Integer.parseInt(dateAdapter.getDayNumbers()[position]);
                        if(m>day_c){
                            ToastUtils.showShortCenterToast(mContext, "不能选择未来的日子");
                            return;
                        }
                    }
                }
                selectPostion = position;
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();
                // Sends a year-and-month label and a year-month-day string. The month is
                // zero-padded to two digits, for example 3 becomes "03"; the day is passed on as
                // the adapter's string unchanged.
                if(calendarLinstens!=null){
                    //将点击的日期的结果返回
                    calendarLinstens.getMonth(dateAdapter.getCurrentYear(selectPostion)+"年"+dateAdapter.getCurrentMonth(selectPostion)+"月");
                    calendarLinstens.getTime(dateAdapter.getCurrentYear(selectPostion)+"-"+(dateAdapter.getCurrentMonth(selectPostion)<10?"0"+dateAdapter.getCurrentMonth(selectPostion):dateAdapter.getCurrentMonth(selectPostion))+"-"+dayNumbers[selectPostion]);
                }
            }
        });

        gridView.setLayoutParams(params);
    }

    /**得到当前的年-月-日-周**/
    public void getCurrent() {
        if ((currentWeek)>currentNum){
            if (currentMonth + 1 <= 12) {
                currentMonth +=1;
            } else {
                currentMonth = 1;
                currentYear +=1;
            }
            currentWeek = 1;
            // currentNum has to follow the new month; otherwise the next comparison would use the
            // old month's week count.
            currentNum=getWeeksOfMonth(currentYear, currentMonth);
        } else if((currentWeek)==currentNum){
            int lastDay=getLastDayOfWeek(currentYear, currentMonth);
            if(lastDay!=6){
                if (currentMonth + 1 <= 12) {
                    currentMonth +=1;
                } else {
                    currentMonth = 1;
                    currentYear +=1;
                }
                currentWeek = 1;
                currentNum=getWeeksOfMonth(currentYear, currentMonth);
            }
        }else if((currentWeek)<1) {
            if (currentMonth - 1 >= 1) {
                currentMonth = currentMonth - 1;
            } else {
                currentMonth = 12;
                currentYear -= 1;
            }
            int preMonthRelax = getWhichDayOfWeek(currentYear, currentMonth);
            if (preMonthRelax == 7) {
                preMonthRelax = 0;
            }
            currentWeek = (sc.getDaysOfMonth(sc.isLeapYear(currentYear), currentMonth) + preMonthRelax) / 7;
            currentNum = getWeeksOfMonth(currentYear, currentMonth);
        }
    }
    /**
     * 左右滑动切换周
     * */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only a horizontal travel of more than 80 pixels counts as a swipe. Right-to-left shows
        // the next week, left-to-right shows the previous one, and a shorter travel returns false.
        if (e1.getX() - e2.getX() > 80) {
            //    向左滑动
            if(dateAdapter.getCurrentYear(selectPostion) > year_c){
                return true;
            } else if(dateAdapter.getCurrentYear(selectPostion) == year_c){
                if(dateAdapter.getCurrentMonth(selectPostion) > month_c){
                    return true;
                }else if(dateAdapter.getCurrentMonth(selectPostion) == month_c){
                    int m=Integer.parseInt(dateAdapter.getDayNumbers()[selectPostion]);
                    if(m>=day_c){
                        return true;
                    }
                }
            }
            // The new grid replaces gridView before its adapter is set, so the item click listener
            // reads the dateAdapter and dayNumbers of the week being shown.
            this.addGridView(); // 添加一个gridView
            currentWeek += 1;
            getCurrent();
            dateAdapter = new SignWorkerDateAdapter(mContext, currentYear, currentMonth, currentWeek ,currentWeek==1);
            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);
            boolean flag=false;
            // selectPostion still holds the previous index when it is read against the new
            // adapter. When that cell falls in today's month, the loop picks the first cell whose
            // day number equals today's day and selects it. Otherwise nothing is highlighted and
            // only the month is reported.
            for(int i=0;i<dateAdapter.getDayNumbers().length;i++){
                if(dateAdapter.getCurrentYear(selectPostion) <= year_c && dateAdapter.getCurrentMonth(selectPostion) <= month_c
                        && (dateAdapter.getCurrentMonth(selectPostion) == month_c && Integer.parseInt(dateAdapter.getDayNumbers()[i])==day_c )){
                    selectPostion=i;
                    flag=true;
                    break;
                }
            }
            if(flag){
                dateAdapter.setSeclection(selectPostion);
                if(calendarLinstens!=null){
                    calendarLinstens.getMonth(dateAdapter.getCurrentYear(selectPostion)+"年"+dateAdapter.getCurrentMonth(selectPostion)+"月");
                    calendarLinstens.getTime(dateAdapter.getCurrentYear(selectPostion)+"-"+(dateAdapter.getCurrentMonth(selectPostion)<10?"0"+dateAdapter.getCurrentMonth(selectPostion):dateAdapter.getCurrentMonth(selectPostion))+"-"+dayNumbers[selectPostion]);
                }
            }else{
                dateAdapter.setSeclection(-1);
                if(calendarLinstens!=null){
                    calendarLinstens.getMonth(dateAdapter.getCurrentYear(selectPostion)+"年"+dateAdapter.getCurrentMonth(selectPostion)+"月");
                }
            }
            // Adds the new grid after the current one, animates to it and then drops the old one
            // at index 0, so the flipper again holds a single grid.
            this.addView(gridView, 1);
            this.setInAnimation(AnimationUtils.loadAnimation(mContext,R.anim.set_calendar_push_left_in));
            this.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.set_calendar_push_left_out));
            this.showNext();
            this.removeViewAt(0);
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            //    向右滑动
            this.addGridView(); // 添加一个gridView
            // Moving back has no date limit. The listener is told the date found at the old
            // selectPostion in the new week, and then the highlight is cleared.
            currentWeek -= 1;
            getCurrent();
            dateAdapter = new SignWorkerDateAdapter(mContext, currentYear, currentMonth, currentWeek ,currentWeek==1);
            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);
            if(calendarLinstens!=null){
                calendarLinstens.getMonth(dateAdapter.getCurrentYear(selectPostion)+"年"+dateAdapter.getCurrentMonth(selectPostion)+"月");
                calendarLinstens.getTime(dateAdapter.getCurrentYear(selectPostion)+"-"+(dateAdapter.getCurrentMonth(selectPostion)<10?"0"+dateAdapter.getCurrentMonth(selectPostion):dateAdapter.getCurrentMonth(selectPostion))+"-"+dayNumbers[selectPostion]);
            }
            this.addView(gridView, 1);
            dateAdapter.setSeclection(-1);
            this.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.set_calendar_push_right_in));
            this.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.set_calendar_push_right_out));
            this.showPrevious();
            this.removeViewAt(0);
            return true;
        }
        return false;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    //监听事件
    public void setCalendarLinstens(CalendarLinstens calendarLinstens){
        this.calendarLinstens=calendarLinstens;
    }
    //日历监听调用接口
    public interface CalendarLinstens{
        public void getTime(String time);
        public void getMonth(String time);
    }
}
