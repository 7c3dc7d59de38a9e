/*
 * Draws a month calendar with a title row, a weekday header and a grid of day cells, and turns
 * taps on it into selection changes and listener callbacks. Each cell shows a day number, an
 * optional label and a coloured dot taken from pointList, over light bands built from intList.
 * setMonth and setAppointMonth compute the grid fields (firstIndex, firstLineNum, lineNum,
 * lastLineNum) that onMeasure, both drawDayAndPre methods and touchDay all read, so one of them
 * must run before measuring. A released tap goes through touchFocusMove, touchDay and
 * setSelectedDay, which stores the day and redraws. The redraw of the selected cell then reports
 * onDayClick once, gated by isClick. Taps in the title band call the arrow and title callbacks
 * directly.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.CalendarEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历打卡效果
 */
public class CustomCalendar extends View {
    private String TAG = "CustomCalendar";
    private Paint mPaint;
    private Paint bgPaint;
    /**
     * First instant of the displayed month, parsed from a "yyyy年MM月" string so it always falls on
     * day 1 at midnight; compared by getTime against the current month in setMonth,
     * setAppointMonth and onTouchEvent.
     */
    private Date month;//对应月份
    /**
     * Set only in onMeasure as the view width divided by 7; drawing and every touch hit-test
     * divide or multiply by it.
     */
    private int columnWidth;//列宽
    private float titleHeight;//行高-标题（即点击滑动行高）
    private float weekHeight; //星期高度
    /**
     * Height of one grid row: top gap, day text, gap, then label text; rows are stacked by adding
     * it to start_Y.
     */
    private float oneHeight;//某一天占位的行高
    private float dayHeight;//日 高度
    private float preHeight;//预约 高度

    /**
     * Rows needed for the month. Together with the next two fields it satisfies firstLineNum + 7 *
     * (lineNum - 2) + lastLineNum = dayOfMonth, and lineNum is never below 4 for a 28-day month.
     */
    private int lineNum;   //日期行数
    private int firstLineNum;//第一行天数
    private int lastLineNum;//最后一行天数
    private int dayOfMonth;//日期天数
    /**
     * Selected day of the displayed month; 0 means none, which never matches a drawn cell because
     * days run from 1.
     */
    private int selectDay;//选中日期
    /**
     * Today's day of month, taken whatever month is shown; it is read only when isCurrentMonth is
     * true, for the today ring and the future-day check.
     */
    private int mToDay;//当前日期
    private int lastSelectDay;//上一次选中日期
    /**
     * Today in setMonth, but the day of the passed date in setAppointMonth; copied into selectDay
     * where needed.
     */
    private int currentDay;//当前日期

    /**
     * 0-based column of the month's first day, Sunday = 0, matching the order of WEEK_STR.
     */
    private int firstIndex;//第一列开始

    /**
     * Reused for each release point passed to touchFocusMove.
     */
    private PointF focusPoint = new PointF();
    private String[] WEEK_STR = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    private float pointSize;//打卡点大小
    private float leftSize;//左右大小图片

    /**
     * Arms the one-shot onDayClick call in drawDayAndPre; setSelectedDay sets it, while setPoint
     * and the call itself clear it. It starts true, so the first draw reports a selected day if a
     * listener is set by then.
     */
    private boolean isClick = true;
    /**
     * True when the displayed month equals the current month; enables the today ring and blocks
     * future days in setSelectedDay.
     */
    private boolean isCurrentMonth;

    private int grayDay = Color.parseColor("#949495");//非当前月灰色
    private int lineColor = Color.parseColor("#EEF9FF");//选中后底色

    /**
     * Written by drawMonth on every draw, so title hit-tests in onTouchEvent use the layout of the
     * last draw. rowLStart is the left arrow's left edge; rowRStart is the right edge of the title
     * text, not of the arrow.
     */
    private int rowLStart, rowRStart;//左右行标题开始坐标值
    /**
     * Scaled width of the left arrow bitmap, reused to size both arrow hit areas.
     */
    private int rowWidth;//标题左右的宽度

    private int mMonthRowL;//滑动按钮左图
    private int mMonthRowR;//滑动按钮右图
    private float mMonthRowSpac;//箭头与标题间距
    private int mTextColorMonth;
    private float mTextSizeMonth;//标题字体大小
    private float mMonthSpac;//字体间距

    private int mTextColorWeek;
    private float mTextSizeWeek;//星期字体大小

    private int mTextColorDay;
    private float mTextSizeDay;//日期字体大小

    private float mTextSizePre;//预约字体大小

    private int mSelectTextColor;
    private int mSelectBg;//选中背景色
    private int mSelectAssistColor;

    private float mCurrentBgStrokeWidth;
    private float mSelectRadius;//选中或当前日期背景半径
    private float mLineSpac;//日期和预约间距
    private float mTextSpac;//预约与背景等高线的间距

    public CustomCalendar(Context context) {
        this(context,null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by numeric styleable index. The second argument of each getter is
        // the fallback when the attribute is absent; for dimensions it is in pixels.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CustomCalendar,defStyleAttr,0);

        pointSize = typedArray.getDimension(9,9);
        leftSize = typedArray.getDimension(7,20);

        mMonthRowL = typedArray.getResourceId(4,0);
        mMonthRowR = typedArray.getResourceId(5,0);
        mMonthRowSpac = typedArray.getDimension(6,20);
        mTextColorMonth = typedArray.getColor(14, Color.BLACK);
        mTextSizeMonth = typedArray.getDimension(17,100);
        mMonthSpac = typedArray.getDimension(8,20);

        mTextColorWeek = typedArray.getColor(15, Color.BLACK);
        mTextSizeWeek = typedArray.getDimension(19,70);

        mTextColorDay = typedArray.getColor(13, Color.GRAY);
        mTextSizeDay = typedArray.getDimension(16,70);

        mTextSizePre = typedArray.getDimension(18,40);

        mSelectTextColor = typedArray.getColor(12,Color.YELLOW);
        mSelectAssistColor = typedArray.getColor(11,Color.YELLOW);
        mSelectBg = typedArray.getColor(10,Color.YELLOW);

        mCurrentBgStrokeWidth = typedArray.getDimension(2,5);
        mLineSpac = typedArray.getDimension(3,20);
        mTextSpac = typedArray.getDimension(20,20);
        typedArray.recycle();

        // Must follow the attribute reads because every height is derived from the text sizes and
        // gaps. It also sets up the current month, so lineNum is valid before the first onMeasure.
        initCompute();

        // Half the cell's content height plus a tenth of mLineSpac. For example dayHeight 80,
        // preHeight 46, mTextSpac 20 and mLineSpac 20 give 2 + 73 = 75. drawDateLine uses twice
        // this as stroke width, so bands match the selection disc's diameter.
        mSelectRadius = (float) (mLineSpac * 0.1) + (dayHeight + preHeight + mTextSpac) / 2;
    }

    private void initCompute() {
        mPaint = new Paint();
        bgPaint = new Paint();
        mPaint.setAntiAlias(true);  //抗锯齿
        bgPaint.setAntiAlias(true);  //抗锯齿

        // One Paint is switched through each text size only to measure font heights; the drawing
        // code sets size and colour again before use.
        mPaint.setTextSize(mTextSizeMonth);
        // Title band height is the month text height with mMonthSpac above and below; touch code
        // treats y <= titleHeight as the title.
        titleHeight = CustomCalendar.getFontHeight(mPaint) + (2 * mMonthSpac);

        mPaint.setTextSize(mTextSizeWeek);
        weekHeight = CustomCalendar.getFontHeight(mPaint);

        mPaint.setTextSize(mTextSizeDay);
        dayHeight = CustomCalendar.getFontHeight(mPaint);
        mPaint.setTextSize(mTextSizePre);
        preHeight = CustomCalendar.getFontHeight(mPaint);

        oneHeight = mLineSpac + dayHeight + mTextSpac +preHeight;

        // Formatting and reparsing cuts today down to the first of its month.
        setMonth(getMonthStr(new Date()));//实例化日历
    }

    /**
     * Rebuilds the grid for a month given as "yyyy年MM月" text. Today is preselected only when that
     * month is the current month; otherwise selectDay becomes 0 (none).
     */
    private void setMonth(String tempStr){//计算原始
        month = str2Date(tempStr);

        Calendar a = Calendar.getInstance();//原始日期
        a.setTime(new Date());
        mToDay = a.get(Calendar.DAY_OF_MONTH);//今天

        currentDay = a.get(Calendar.DAY_OF_MONTH);
        int currentWeek = a.get(a.DAY_OF_WEEK);
        todayWeekIndex = currentWeek - 1;

        //查看设置月份是否为当前月份
        Date currentMonth = str2Date(getMonthStr(new Date()));
        // Both sides are parsed from the same format, so equal timestamps mean the same year and
        // month.
        if (currentMonth.getTime() == month.getTime()){//当前月份
            isCurrentMonth = true;
            selectDay = currentDay;
        }else {
            isCurrentMonth = false;
            selectDay = 0;
        }

        Log.d(TAG, "设置月份："+month+"   今天"+currentDay +"号, 是否为当前月："+isCurrentMonth);

        a.setTime(month);//获取月份
        dayOfMonth = a.getActualMaximum(Calendar.DAY_OF_MONTH);//获取月份天数

        // The calendar now sits on day 1, so DAY_OF_WEEK is the weekday of the month's first day;
        // Sunday gives 1, hence the minus one.
        firstIndex = a.get(a.DAY_OF_WEEK) - 1;//第一天开始的index
        lineNum = 1;//默认一行
        firstLineNum = 7 - firstIndex;//第一行天数
        lastLineNum = 0;//最后一行天数
        int remainDays = dayOfMonth - firstLineNum;//去掉第一行的天数
        // Example: 31 days starting on Wednesday gives firstIndex 3 and firstLineNum 4. remainDays
        // goes 27, 20, 13, 6 while lineNum reaches 4, then the check below makes lineNum 5 and
        // lastLineNum 6.
        while (remainDays > 7){//超过一行
            lineNum++;
            remainDays -= 7; //去掉一行天数
        }
        // If the loop stops at exactly 7, the last row is full and lastLineNum is 7, so drawing
        // treats it as a full row.
        if (remainDays > 0){//最后剩余天数大于0，则为一行
            lineNum++;
            lastLineNum = remainDays;
        }
    }

    private int todayWeekIndex;//今天是星期几
    /**
     * Same grid setup as setMonth, but for the month of the given date. That date's day is always
     * selected, even outside the current month, while mToDay still comes from the real today.
     */
    private void setAppointMonth(String tempStr,Date date){//计算原始
        month = str2Date(tempStr);

        Calendar a = Calendar.getInstance();//原始日期
        a.setTime(date);

        currentDay = a.get(Calendar.DAY_OF_MONTH);
        int currentWeek = a.get(a.DAY_OF_WEEK);
        todayWeekIndex = currentWeek - 1;

        Calendar b = Calendar.getInstance();//今天
        b.setTime(new Date());
        mToDay = b.get(Calendar.DAY_OF_MONTH);//今天
        //查看设置月份是否为当前月份
        Date currentMonth = str2Date(getMonthStr(new Date()));
        selectDay = currentDay;
        if (currentMonth.getTime() == month.getTime()){//当前月份
            isCurrentMonth = true;
        }else {
            isCurrentMonth = false;
        }

        Log.d(TAG, "设置月份："+month+"   今天"+currentDay +"号, 是否为当前月："+isCurrentMonth);

        a.setTime(month);//获取月份
        dayOfMonth = a.getActualMaximum(Calendar.DAY_OF_MONTH);//获取月份天数

        firstIndex = a.get(a.DAY_OF_WEEK) - 1;//第一天开始的index
        lineNum = 1;//默认一行
        firstLineNum = 7 - firstIndex;//第一行天数
        lastLineNum = 0;//最后一行天数
        int remainDays = dayOfMonth - firstLineNum;//去掉第一行的天数
        while (remainDays > 7){//超过一行
            lineNum++;
            remainDays -= 7; //去掉一行天数
        }
        if (remainDays > 0){//最后剩余天数大于0，则为一行
            lineNum++;
            lastLineNum = remainDays;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //确定允许宽度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division leaves the remainder unused at the right edge; for example 1080 px
        // gives columns of 154 and 6 px spare.
        columnWidth = widthSize / 7;

        //确定允许高度=标题高 + 星期高 + 行数*一行日期高度
        float height = titleHeight + weekHeight + (lineNum * oneHeight) + mSelectRadius + 20;
        // Width takes the full allowed size, while height is always the computed value, whatever
        // the height spec says.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),(int)height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawMonth must run on every draw because it also records the arrow and title positions
        // that onTouchEvent hit-tests.
        drawMonth(canvas);//绘制标题
        drawWeek(canvas);//绘制星期栏
        drawDayAndPre(canvas);//绘制日期与预约
    }

    private void drawMonth(Canvas canvas) {
        mPaint.setTextSize(mTextSizeMonth);
        mPaint.setColor(mTextColorMonth);
        // Turns "yyyy年MM月" into "yyyy-MM" for display, centred horizontally below.
        String monthStr = getMonthStr(month).replace("年","-").replace("月","");//获得月份中数字

        float monthLen = CustomCalendar.getFontlength(mPaint,monthStr);
        float offsetStartX = (getWidth() - monthLen) / 2;//居中
        // The baseline sits mMonthSpac below the top plus the font's leading-minus-ascent offset.
        canvas.drawText(monthStr, offsetStartX, mMonthSpac + CustomCalendar.getFontLeading(mPaint) , mPaint);

        /** 左切换按钮 **/
        Bitmap bitMap = BitmapFactory.decodeResource(getResources(),mMonthRowL);//一个Bitmap 对象
        Matrix matrix = new Matrix();
        // Scales the bitmap to fit a leftSize square while keeping its aspect ratio. For example a
        // 40x60 image with leftSize 20 uses min(0.5, 0.33), giving about 13x20.
        float scale = Math.min(leftSize / bitMap.getWidth(), leftSize / bitMap.getHeight());
        matrix.postScale(scale, scale);//获得图片缩放比例
        Bitmap dstbmp = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);//得到新的图片
        int mMonthRowLheight = dstbmp.getHeight();
        rowWidth = dstbmp.getWidth();

        // The left arrow ends mMonthRowSpac before the title text.
        rowLStart = (int) (offsetStartX - mMonthRowSpac - rowWidth);
        Log.e(TAG, "drawMonth: "+(titleHeight - mMonthRowLheight) / 2);
        // Vertically centred in the title band; the right arrow below reuses this left-arrow
        // height for its position.
        canvas.drawBitmap(dstbmp,rowLStart,(titleHeight - mMonthRowLheight) / 2,new Paint());//左图

        /** 右切换按钮 **/
        Bitmap bitMap_R = BitmapFactory.decodeResource(getResources(),mMonthRowR);
        Matrix matrix_R = new Matrix();
        float scale_R = Math.min(leftSize / bitMap_R.getWidth(), leftSize / bitMap_R.getHeight());
        matrix_R.postScale(scale_R, scale_R);
        Bitmap dstbmp_R = Bitmap.createBitmap(bitMap_R, 0, 0, bitMap_R.getWidth(), bitMap_R.getHeight(), matrix_R, true);
        // Right edge of the title text; the right arrow is drawn mMonthRowSpac past it.
        rowRStart = (int) (offsetStartX+monthLen);
        canvas.drawBitmap(dstbmp_R, rowRStart+mMonthRowSpac,(titleHeight - mMonthRowLheight) / 2,new Paint());//右图
    }

    private void drawWeek(Canvas canvas) {//绘制日期标题
        // Each label is centred in its column, with its baseline placed from the top of the band
        // under the title.
        mPaint.setTextSize(mTextSizeWeek);
        for (int i = 0; i < WEEK_STR.length; i++) {
            mPaint.setColor(mTextColorWeek);
            int length = (int) CustomCalendar.getFontlength(mPaint, WEEK_STR[i]);
            int offsetStartX = (i * columnWidth) + ((columnWidth - length) / 2);//居中
            canvas.drawText(WEEK_STR[i], offsetStartX , titleHeight + CustomCalendar.getFontLeading(mPaint), mPaint);
        }
    }

    private void drawDayAndPre(Canvas canvas) {//绘制日期和预约
        // Top of the first day row, just under the weekday header.
        float start_Y = titleHeight + weekHeight;
        for (int line = 0; line < lineNum; line++) {//整行绘制
            // Row kinds are stored in lineNumber (1 first, 2 middle, 3 last) for the row drawer's
            // filler logic. The first row starts at column firstIndex; later rows start at column
            // 0 and pass the number of days before them.
            if (line==0){
                lineNumber=1;
                drawDayAndPre(canvas,start_Y,firstLineNum,0,firstIndex);//绘制第一行
            }else if (line == (lineNum - 1)){
                lineNumber=3;
                start_Y += oneHeight;
                // Days before row r are firstLineNum + 7 * (r - 1); for example firstLineNum 4 and
                // r = 2 give 11, so the row starts with day 12.
                drawDayAndPre(canvas,start_Y,lastLineNum,firstLineNum + (7 * (line - 1)),0);//绘制最后一行
            }else {
                lineNumber=2;//col中间的行颜色不用区分
                start_Y += oneHeight;
                drawDayAndPre(canvas,start_Y,7,firstLineNum + (7 * (line - 1)),0);//绘制中间行
            }
        }
    }

    /**
     * Draws one row of column cells starting at grid column firstIndex (this parameter shadows the
     * field), numbering them dayIndex + 1 onward. All circles and bands share one vertical centre:
     * start_Y + mLineSpac + half the cell content height.
     */
    private void drawDayAndPre(Canvas canvas,float start_Y,int column,int dayIndex, int firstIndex) {//绘制一行日期和预约
        int  day;
        // Top of the label line, below the day text.
        float preStart_Y = start_Y + mLineSpac + dayHeight;//预约Y坐标

        mPaint.setTextSize(mTextSizeDay);
        // Baseline offsets, measured once per row for the day and label sizes.
        float dayStart_Y = CustomCalendar.getFontLeading(mPaint);
        mPaint.setTextSize(mTextSizePre);
        float preD_Y = CustomCalendar.getFontLeading(mPaint);

        int sign = 0;


        // Bands are drawn before the cells, so rings, discs and text paint over them.
        drawDateLine(canvas,column,dayIndex, firstIndex,start_Y + mLineSpac + (dayHeight + preHeight+ mTextSpac) / 2);

        for (int col = 0; col < column; col++) {

            int offsetStartX = (col + firstIndex) * columnWidth;
            day = dayIndex + col + 1;

            //绘制背景
            if (isCurrentMonth) {////只有当前月才有背景
                if (mToDay == day) {
                    int length = columnWidth / 2 + offsetStartX;

                    bgPaint.setColor(mSelectBg);
                    bgPaint.setStyle(Paint.Style.STROKE);
                    bgPaint.setStrokeWidth(mCurrentBgStrokeWidth);

                    //绘制当前日期背景
                    canvas.drawCircle(length, start_Y + mLineSpac + (dayHeight + preHeight + mTextSpac) / 2, mSelectRadius-mCurrentBgStrokeWidth, bgPaint);
                }
            }

            // Restores fill mode after the stroke settings used for the today ring; without it the
            // selection disc would be drawn as an outline.
            bgPaint.setPathEffect(null);
            bgPaint.setStrokeWidth(0);//画笔宽度（默认是空心，所以看不到）
            bgPaint.setStyle(Paint.Style.FILL);//填充

            //绘制选中背景
            if (selectDay == day) {//选中日期
                // Reports the selection once per arming; the date string is the "yyyy-MM" title
                // plus the day without padding, e.g. day 5 ends in "-5".
                if (listener != null && isClick) {//不是移动设置月份，是点击月份后设置, isClick 最后执行，前面不执行
                    isClick = false;
                    listener.onDayClick(selectDay, getMonthStr(month).replace("年", "-").replace("月", "") + "-" + selectDay);
                }

                //绘制选中背景
                mPaint.setColor(mSelectTextColor);
                bgPaint.setColor(mSelectBg);

                int length = columnWidth / 2 + offsetStartX;
                float height = start_Y+mLineSpac+(dayHeight + preHeight + mTextSpac)/2;
                canvas.drawCircle(length,height, mSelectRadius, bgPaint);
            } else {
                mPaint.setColor(mTextColorDay);//设置画笔颜色
            }

            //日期
            mPaint.setTextSize(mTextSizeDay);
            int dayLength = (int) CustomCalendar.getFontlength(mPaint, day + "");
            int dayStartX = ((columnWidth - dayLength) / 2) + offsetStartX;//居中

            // Full rows grey their first and last columns (Sunday and Saturday); a selected
            // weekend day is recoloured again further down.
            if (column == 7) {
                if (col == 0 || col == (column - 1)) {
                    mPaint.setColor(Color.GRAY);//设置画笔颜色
                }
            }else {
                // Partial rows are only the first row (lineNumber 1) and the last row (lineNumber
                // 3). They grey one weekend column unless its pointList entry has isSign 1, and
                // fill the empty columns with grey numbers from the neighbouring month.
                Paint gary=new Paint();
                gary.setTextSize(mTextSizeDay);
                gary.setColor(grayDay);

                if (lineNumber==1){
                    if (col==(column-1)){
                        mPaint.setColor(grayDay);
                        sign=0;
                        for (int i = 0; i < pointList.size(); i++) {//多个打卡点
                            if (pointList.get(i).day == day){
                                sign=pointList.get(i).isSign;
                                break;
                            }
                        }
                        if (sign==1){
                            mPaint.setColor(mTextColorDay);
                        }
                    }

                    // The previous month's last days fill the columns left of the first cell,
                    // counting down. For example firstIndex 3 and a 30-day previous month draw 30,
                    // 29, 28 in columns 2, 1 and 0, reusing this cell's centred x offset.
                    if (col==0){//开始画非本月时间
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(month);
                        calendar.add(Calendar.MONTH, -1);//获取前一个月
                        Date lastMonth = calendar.getTime();
                        lastMonth = str2Date(getMonthStr(lastMonth));

                        calendar.setTime(lastMonth);
                        int daysOfMonth = calendar.getActualMaximum(Calendar.DATE);
                        // column here is firstLineNum, so 7 - column equals firstIndex filler
                        // cells.
                        for (int i = 1; i <= 7 - column; i++) {//多余的天数
                            canvas.drawText(""+daysOfMonth,dayStartX-(i*columnWidth),start_Y+mLineSpac+dayStart_Y,gary);
                            daysOfMonth--;
                        }
                    }
                }else if (lineNumber==3){
                    if (col==0){
                        mPaint.setColor(grayDay);
                        sign=0;
                        for (int i = 0; i < pointList.size(); i++) {//多个打卡点
                            if (pointList.get(i).day == day){
                                sign=pointList.get(i).isSign;
                                break;
                            }
                        }
                        if (sign==1){
                            mPaint.setColor(mTextColorDay);
                        }
                    }
                    // Next month's days 1, 2, … fill the columns right of the last cell. For
                    // example lastLineNum 5 draws 1 and 2 one and two columns further right.
                    if (col==(column-1)){
                        int dayNum=1;
                        for (int i = 0; i < 7 - column; i++) {//多余的天数
                            canvas.drawText(""+dayNum,dayStartX+(dayNum*columnWidth),start_Y+mLineSpac+dayStart_Y,gary);
                            dayNum++;
                        }
                    }
                }
            }
            // The selected day's text colour is applied last, overriding the weekend and filler
            // colours chosen above.
            if (selectDay == day) {//选中日期
                mPaint.setColor(Color.WHITE);
                mPaint.setColor(mSelectAssistColor);
            }
            canvas.drawText(day + "", dayStartX, start_Y+mLineSpac+dayStart_Y, mPaint);

            // Only the first pointList entry for this day is used. Its label is centred in the
            // column on the label line, in the highlight colour when the day is selected.
            for (int i = 0; i < pointList.size(); i++) {//多个打卡点
                if (pointList.get(i).day == day){
                    if (selectDay == day){
                        mPaint.setColor(mSelectAssistColor);
                    }else {
                        mPaint.setColor(mTextColorDay);
                    }
                    mPaint.setTextSize(mTextSizePre);
                    String workName = pointList.get(i).workName;//预约文字
                    int preLen = (int) CustomCalendar.getFontlength(mPaint, workName);
                    int preOffsetStartX = offsetStartX + ((columnWidth - preLen) / 2);//居中
                    canvas.drawText(workName, preOffsetStartX , preStart_Y + mTextSpac +preD_Y, mPaint);
                    break;
                }
            }

            for (int i = 0; i < pointList.size(); i++) {//多个打卡点
                if (pointList.get(i).day == day){
                    String color = pointList.get(i).colorPoint;
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so each colorPoint must be a valid colour string.
                    mPaint.setColor(Color.parseColor(color));
                    int length = (columnWidth) / 2 + offsetStartX;
                    // A dot of radius pointSize / 2 sits below the label, half a selection radius
                    // under the label gap.
                    canvas.drawCircle(length, start_Y + mLineSpac+dayHeight + preHeight +(float) (mTextSpac+(mSelectRadius*0.5)), pointSize/2, mPaint);
                    break;
                }
            }
        }
    }

    /**
     * Row kind set by the row loop before each row: 1 first, 2 middle, 3 last.
     */
    private int lineNumber;
    /**
     *  @param column  每行的列数(一月有多个行)
     *  @param dayIndex  绘制的第一日对应Index
     *  @param firstIndex  第一列开始位置
     *  @param start_Y  线Y轴位置
     */
    private void drawDateLine(Canvas canvas,int column, int dayIndex, int firstIndex,float start_Y){
        // An empty list draws nothing.
        if (intList.size()==0){
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);//设置绘制的颜色
        paint.setStrokeWidth(mSelectRadius*2);//设置画笔宽度
        paint.setStrokeCap(Paint.Cap.ROUND);

        // A single entry becomes a disc on its cell if that day is in this row.
        if (intList.size()==1){//当周只有一条
            for (int i = 0; i < column; i++) {
                if (intList.get(0).day==dayIndex+i+1){//计算哪一天需要划线
                    float startX = (i + firstIndex) * columnWidth + columnWidth / 2 - mSelectRadius + paint.getStrokeWidth()/2;
                    canvas.drawLine(startX, start_Y, (float) (startX - 0.1), start_Y, paint);
                    break;
                }
            }
        } else{
            // Checks whether every gap between neighbouring intList days is 1, for example
            // 5,6,7 giving gaps 1,1. The first gap only seeds myInt, so equals can become true
            // only with three or more entries; two entries always take the else branch.
            int myInt = -1;
            boolean equals = false;//整周相等
            for (int i = 0; i < intList.size() - 1; i++) {//整周所有天
                if (myInt==-1){
                    myInt= intList.get(i + 1).day - intList.get(i).day;
                }else if (myInt == 1 && myInt == intList.get(i + 1).day - intList.get(i).day){
                    equals = true;
                }else {
                    equals = false;
                    break;
                }
            }

            float startX=0;
            // Consecutive days are joined by one band from the first matching cell's centre to the
            // last matching cell's centre; startX == 0 marks the first match because column
            // centres are never 0.
            if (equals){//整周是连续的
                boolean isSelect=false;//是否有选中
                int curDay=0;
                for (int i = 0; i < intList.size(); i++) {//已经被选择的日子
                    for (int j = 0; j < column; j++) {
                        if (intList.get(i).day==dayIndex+j+1){
                            curDay=j;
                            isSelect=true;
                            if (startX==0){
                                startX = (firstIndex + j ) * columnWidth + columnWidth / 2 - mSelectRadius + paint.getStrokeWidth()/2;
                            }
                        }
                    }
                }
                if (isSelect){
                    // The end x reduces to the centre of column curDay + firstIndex, less 0.1. For
                    // example days 5 to 7 in columns 2 to 4 give one band from centre 2 to centre
                    // 4, and the caps add a radius at each end.
                    canvas.drawLine(startX, start_Y, (float) ( (curDay+firstIndex+1)* columnWidth-(columnWidth/2-mSelectRadius) - paint.getStrokeWidth()/2-0.1 ), start_Y, paint);
                }
            }else{
                // Otherwise each matching cell gets a disc, and pairs next to each other in list
                // order whose columns differ by 1 are also joined by a band.
                List<Integer> array=new ArrayList<>();//存储所在周有被选择的日子
                for (int i = 0; i < intList.size(); i++) {//已经被选择的日子
                    for (int j = 0; j < column; j++) {
                        if (intList.get(i).day==dayIndex+j+1){
                            startX = (firstIndex + j) * columnWidth + columnWidth / 2 - mSelectRadius + paint.getStrokeWidth()/2;
                            array.add(j);
                            canvas.drawLine(startX, start_Y, (float) (startX - 0.1), start_Y, paint);
                        }
                    }
                }
                for (int j = 0; j < array.size()-1; j++) {//是否相邻
                    if (Math.abs(array.get(j)-array.get(j+1))==1){
                        float startWidth = (firstIndex + array.get(j)) * columnWidth + columnWidth / 2 - mSelectRadius + paint.getStrokeWidth()/2;//确定开始位置
                        float stopWidth = (firstIndex + array.get(j+1))* columnWidth + columnWidth / 2 - mSelectRadius + paint.getStrokeWidth()/2;//确定结束位置
                        canvas.drawLine(startWidth, start_Y, (float) (stopWidth - 0.1), start_Y, paint);
                    }
                }
            }
        }
    }

    private String getMonthStr(Date date) {//Date转String
        // Month text with zero-padded month number; the formatter uses the default locale and time
        // zone.
        SimpleDateFormat formattor = new SimpleDateFormat("yyyy年MM月");
        return formattor.format(date);
    }

    /**
     * Returns null when parsing fails; strings from getMonthStr parse to the first of that month
     * at midnight.
     */
    private Date str2Date(String tempStr) {//str转Date
        Date tempDate = null;
        try {
            SimpleDateFormat formattor = new SimpleDateFormat("yyyy年MM月");
            tempDate = formattor.parse(tempStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempDate;
    }

    /**
     * Press position recorded on ACTION_DOWN and compared on ACTION_UP.
     */
    float downX = 0;
    float downY = 0;
    /**
     * Set to !isEnd at the end of setSelectedDay; it gates the lastSelectDay update on the next
     * call.
     */
    private boolean responseWhenEnd = false;
    /**
     * Replaced as a whole by setDay; drawDateLine reads only day and compares neighbours in list
     * order.
     */
    private List<CalendarEntity> intList=new ArrayList<>();//日期线条
    /**
     * Replaced by setPoint; drawing reads day, isSign, workName and colorPoint, using the first
     * entry per day.
     */
    private List<CalendarEntity> pointList=new ArrayList<>();//打卡点
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only press and release are handled, and returning true keeps the view receiving the
        // whole gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // The absolute deltas are compared, so a long drag in any direction fails this check.
                if (Math.abs(x - downX) < dayHeight && Math.abs(y - downY) < columnWidth) {
                    // Small movements count as a tap and are routed with isEnd false.
                    focusPoint.set(event.getX(), event.getY());
                    touchFocusMove(focusPoint, false);
                }
                // Both press and release must lie in the title band. The branches are tested in
                // order, so the left arrow area, which spans the arrow width plus two gaps, wins
                // over the title range.
                if ((downY <= titleHeight) && y<=titleHeight) {//切换日历
                    Date currentMonth= str2Date(getMonthStr(new Date()));

                    if (x >= rowLStart && x < rowLStart + mMonthRowSpac*2 + rowWidth) {//点击左栏
                        if (listener != null) {
                            listener.onLeftRowClick();
                        }
                    }else if (x > rowRStart && x < rowRStart + mMonthRowSpac * 2 + rowWidth) {//点击右栏
                        // The right arrow is forwarded only while the displayed month is before
                        // the current month.
                        if (currentMonth.getTime() > month.getTime()) {
                            if (listener != null) {
                                listener.onRightRowClick();
                            }
                        }
                    }else if (x > rowLStart && x < rowRStart) {//点击标题响应
                        if (listener != null) {
                            listener.onTitleClick(getMonthStr(month),month);
                        }
                    }
                }
                break;
            default:
                break;//触摸事件
        }
        return true;
    }

    /**
     *
     * @param point 点击点集合/滑动点集合
     * @param isEnd 是否为点击事件（false:滑动,true:点击）
     */
    public void touchFocusMove(PointF point,boolean isEnd) {
        // Only points below the title band are handled: the weekday strip first, then the day
        // grid.
        if (point.y > titleHeight) {//滑动点Y轴大于标题Y轴
            if (point.y <= titleHeight + weekHeight) {//滑动点Y轴小于等于星期Y轴
                // Calls from onTouchEvent pass false, so only callers passing true reach
                // onWeekClick.
                if (isEnd) {//抬起（点击）
                    if (listener != null) {
                        // The 1-based column is the ceiling of x / columnWidth, then made 0-based
                        // for WEEK_STR. For example x 400 with width 154 gives 2.59, then 3, then
                        // index 2; x 308 gives exactly 2, then index 1.
                        int x = (int) point.x / columnWidth;
                        Log.e(TAG, "列宽："+columnWidth+"  x坐标余数：" + point.x/columnWidth );
                        if (point.x/columnWidth - x >0){
                           x = x + 1;
                        }
                        if (listener != null) {
                            listener.onWeekClick(x-1,WEEK_STR[x-1]);//点击星期
                        }
                    }
                }
            } else {//点击日期时改变选中状态
                touchDay(point,isEnd);
            }
        }
    }

    private void touchDay(PointF point,boolean isEnd) {//计算选中日期
        boolean isY = false;
        // lineY starts at the bottom of the first row and grows one row at a time; the first row
        // whose bottom is at or below the tap is chosen. For example title 100, weekday strip 60
        // and row 150 put y 400 in row 2.
        float lineY = titleHeight + weekHeight + oneHeight;
        int week = 1;
        while (week <= lineNum) {//点击行，，是否点击合理(不是的话默认选中上次非滑动前选择的日期)，
            if (lineY >= point.y){//点击Y坐标小于点击日历Y坐标（即行数和列数计算，前提是假设均为多行）
                isY=true;
                break;
            }else {
                lineY += oneHeight;
            }
            week++;
        }
        if (isY){
            int x = (int) point.x / columnWidth;
            if (point.x/columnWidth - x >0){
                x=x+1;
            }
            if (x <= 0) x = 1;
            // The column is the ceiling of x / columnWidth, clamped to 1..7.
            if (x > 7) x = 7;

//绘制行数日期，和日期的计算方式不一样
            if (week == 1) {//第一行
                int firstW = firstIndex;
                // Columns up to firstIndex hold previous-month filler, so the current selection is
                // kept. Otherwise day = x - firstIndex; for example firstIndex 3 and column 5 give
                // day 2.
                if (x <= firstW){
                    setSelectedDay(selectDay,true);//点击上月日期时保持原选中
                }else {//设置选中日期
                    setSelectedDay(x - firstW,isEnd);
                }
            } else if (week == lineNum) {//最后一行
                // Columns after lastLineNum hold next-month filler. Otherwise, for example,
                // firstLineNum 4, row 3 and column 2 give 4 + 7 + 2 = 13.
                if (x > lastLineNum){
                    setSelectedDay(selectDay,true);
                }else {
                    setSelectedDay(firstLineNum + (7 * (week - 2)) + x,isEnd);
                }
            } else {//中间行
                setSelectedDay(firstLineNum + (7 * (week - 2)) + x,isEnd);
            }
        }else {
            // A tap below the last row re-selects the current day as an ended event.
            setSelectedDay(selectDay,true);
        }
    }

    /**
     * @param selectDay            选中日期
     */
    private void setSelectedDay(int selectDay,boolean isEnd) {//设置选中日期
        Log.w(TAG, "选中："+selectDay+"  事件是否结束"+isEnd);
        // The value is stored after the future check. On the early return, selectDay keeps its
        // previous value, no redraw is requested and isClick is not set.
        
        if (isCurrentMonth){
            // In the current month, days after today only trigger onDayFutureClick.
            if (selectDay > mToDay){//未来日期不可点击
                if (listener!=null){
                    listener.onDayFutureClick();
                }
                return;
            }
        }
        this.selectDay = selectDay;
        // Re-arms onDayClick so the redraw reports this day.
        isClick = true;
        invalidate();

        if (listener!=null && isEnd && responseWhenEnd){
            if (lastSelectDay != selectDay){//与上次选中不相同时记录
                lastSelectDay=this.selectDay;
            }
        }

        responseWhenEnd = !isEnd;
    }

    /**
     * Also requests layout, so onMeasure recomputes the height for a new lineNum; every invalidate
     * from this class, including setSelectedDay and setPoint, remeasures too.
     */
    @Override
    public void invalidate() {
        requestLayout();
        super.invalidate();
    }

    /**
     * Moves the displayed month by number months (negative goes back) and rebuilds the grid, but
     * requests no redraw. The returned string is year-month-1 without zero padding, because month
     * is always day 1.
     */
    public String monthChange(int number){//切换上下月
        Calendar c = Calendar.getInstance();//月历
        c.setTime(month);
        c.add(Calendar.MONTH, number);
        setMonth(getMonthStr(c.getTime()));

        String date = c.get(c.YEAR) + "-" + (c.get(c.MONTH) + 1) + "-" + c.get(c.DAY_OF_MONTH);
        return date;
    }

    /**
     * Parses "yyyy-MM-dd", shows that date's month and selects its day. A parse failure is caught
     * and printed, leaving the state unchanged; no redraw is requested here.
     */
    public void monthAppoint(String mainTime){//设置当日所在周日期
        Calendar c = Calendar.getInstance();//月历
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            c.setTime(sdf.parse(mainTime));
            setAppointMonth(getMonthStr(c.getTime()),sdf.parse(mainTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stores the list reference itself; the bands appear on the next draw, since no redraw is
     * requested here.
     */
    public void setDay(List<CalendarEntity> day) {//设置日期线条
        this.intList = day;
    }

    public void setPoint(List<CalendarEntity> point) {//设置打卡点
        pointList = point;
        // Disarms onDayClick so this redraw does not report the current selection again.
        isClick = false;
        invalidate();
    }

    public static float getFontlength(Paint paint, String str) {//获得字体长宽
        return paint.measureText(str);
    }

    public static float getFontHeight(Paint paint) {//绘制字体高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full glyph height from top to bottom.
        return fm.descent - fm.ascent;
    }

    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Distance from a line's top to its baseline, used to place text below a known top y.
        return fm.leading - fm.ascent;
    }

    private CalendarClickListener listener;
    public void setCalendarClickListener(CalendarClickListener listener) {//监听
        this.listener = listener;
    }

    /**
     * onWeekClick gets a 0-based column and its label; onDayClick gets the day and a "yyyy-MM-d"
     * string; onTitleClick gets the raw "yyyy年MM月" text and the first-of-month Date.
     */
    public interface CalendarClickListener {
        void onWeekClick(int day,String week);

        void onDayFutureClick();

        void onDayClick(int day,String monthDay);

        void onTitleClick(String date,Date month);

        void onLeftRowClick();

        void onRightRowClick();
    }
}
