/*
 * Draws a ring chart from a list of numbers. setDatas turns each value into a sweep angle in
 * proportion to its share of the total, and onDraw paints the wedges one after another around the
 * view centre. It then covers the middle with white circles and writes the total and a caption
 * there. With animation on, a worker thread raises multiple from 1 to overallMultiple and posts
 * message 16 to the handler, which invalidates, so every wedge grows from 0 to its full size over
 * the steps. drawArc records one touch Region per wedge only once multiple equals overallMultiple,
 * and onTouchEvent hit-tests those regions on ACTION_UP to toggle the selected index and report it
 * to the AnnularClick listener.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnnularChartView extends View {
    private Paint mPaint; // 画笔
    private Paint mPaint1; // 内部画笔
    private Paint mPaint2; // 点击后画笔
    private Paint mPaint3; // 点击后外环画笔
    private Float[] angle; // 扇形角度集合 （数据）
    private int action; // 视图操作
    private Rect oRect; // 文字区域
    private float sum; // 数据总和
    private float diameter; // 圆直径
    private List<Region> regionList; // 触摸区域集合
    private AnnularClick onCk; // 点击

    /**
     * Current animation step; every start and sweep angle is scaled by multiple / overallMultiple,
     * so a value of 150 draws the chart at full size.
     */
    private int multiple = 1; // 倍数
    private String[] colorstr = {"#1F79FF", "#f6564d", "#f28c29", "#07beab", "#386fa8", "#7b87b7", "#1F79FF", "#f6564d", "#f28c29", "#07beab", "#386fa8", "#7b87b7",}; //扇形颜色填充
    private Float sweepAngle = 0.0F; // 比例角度（扇形角度值）
    private Float startAngle = 0.0F; // 附加角度（扇形开始角度值）
    private int mHeight; // 视图高度
    private int mWith; // 视图宽度
    private Paint textPaint; // 文字画笔
    /**
     * Number of animation steps, and also the value multiple must reach before touch regions are
     * recorded.
     */
    private int overallMultiple = 150; // 总倍数（单个扇形）
    /**
     * Selected wedge position, or -1 when nothing is selected.
     */
    private int index = -1; // 点击扇形下标
    private int angleColor; // 扇形颜色填充

    private final int ACTION_CLICK = 1; // 点击
    private final int ACTION_MOVE = 2; // 移动

    private Context context; // 上下文
    private Paint tPaint, tCountPaint; // 圆心文字画笔
    private Boolean isDynamic = false; // 循环开启
    /**
     * Pause in milliseconds between animation steps. From step 132 on (150 * 7 / 8 = 131 in
     * integer math), each step adds 1 ms to the next pause, so the growth slows toward the end.
     */
    private int time = 5; // 时间间隔
    private final Runnable animation = new Runnable() {
        public void run() {
            for (int i = 1; i <= overallMultiple; i++) {
                // The redraw message is sent before the isDynamic check, so a stopped animation
                // still gets one last redraw. The no-argument Handler is bound to the looper of
                // the thread that built the view, so invalidate runs there and not on this worker
                // thread.
                handler.sendEmptyMessage(16);
                if (!isDynamic) {
                    break;
                }
                // When the loop completes, multiple ends at overallMultiple (150), which is what
                // lets drawArc start collecting touch regions.
                multiple = i;
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i > overallMultiple * 7 / 8) {
                    time = time + 1;
                }
            }
        }
    };
    /**
     * setDatas replaces this thread once it has terminated.
     */
    private Thread thread = new Thread(animation);

    /**
     * Both constructors prepare the paints and regionList through init().
     */
    public AnnularChartView(Context context) {
        super(context);
        this.context = context;
        init();
        initdata();
    }

    public AnnularChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initdata();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        regionList = new ArrayList<Region>();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1.0f);
        mPaint.setAntiAlias(true); // 取锯齿
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(30);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(5);
        mPaint1 = new Paint();
        mPaint1.setColor(Color.WHITE);
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setStrokeWidth(5);
        mPaint1.setAntiAlias(true);
        mPaint2 = new Paint();
        mPaint2.setColor(Color.BLACK);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(4);
        mPaint2.setAntiAlias(true);
        mPaint3 = new Paint();
        mPaint3.setColor(Color.BLACK);
        mPaint3.setStyle(Paint.Style.STROKE);
        mPaint3.setStrokeWidth(7);
        mPaint3.setAntiAlias(true);
        getScreenSize();
        oRect = new Rect();
        // 文字画笔
        tPaint = new Paint();
        tPaint.setAntiAlias(true);
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setTextSize(40);
        tPaint.setColor(Color.GRAY);
        tPaint.setAntiAlias(true);
        tPaint.setStrokeWidth(4);
        // 文字画笔
        tCountPaint = new Paint();
        tCountPaint.setAntiAlias(true);
        tCountPaint.setStyle(Paint.Style.FILL);
        tCountPaint.setTextSize(65);
        tCountPaint.setColor(Color.BLACK);
        tCountPaint.setAntiAlias(true);
        tCountPaint.setStrokeWidth(4);
    }

    /**
     * 初始化获取屏幕宽高
     */
    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float dens = dm.density;
        int SCREEN_WIDTH = dm.widthPixels;
        int SCREEN_HEIGTH = dm.heightPixels;
    }

    /**
     * 重写测量方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWith = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Ninety percent of the smaller side, computed in integer math; for example, 1000 x 600
        // gives 600 * 9 / 10 = 540.
        diameter = mWith > mHeight ? (float) (mHeight * 9 / 10) : mWith * 9 / 10;
    }

    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 16) {
                invalidate();
            }
        }
    };

    /**
     * 绘制扇形
     */
    private void drawArc(Canvas canvas, RectF rectF, float startAngle, float sweepAngle, int color, int position) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo((float) Math.cos(Math.toRadians(startAngle)) * diameter / 2, (float) Math.sin(Math.toRadians(startAngle)) * diameter / 2);
        RectF outerRect = new RectF(-diameter / 2, -diameter / 2, diameter / 2, diameter / 2);
        path.addArc(outerRect, startAngle, sweepAngle);
        path.lineTo(0, 0);
        // 返回（精确的）边界，即坐标系中最小的矩形边框
        path.close();
        path.computeBounds(outerRect, true);// 设置区域路径和剪辑描述的区域
        Region r = new Region();
        // 根据精确边界生成的的能容纳它的最小矩形
        r.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        // Regions from partly grown frames are skipped, so the hit areas always match the final
        // wedge sizes.
        if (overallMultiple == multiple) {
            regionList.add(r);
        }
        // 绘制背景扇形
        mPaint.setColor(color);
        canvas.drawArc(rectF, startAngle, sweepAngle, true, mPaint);
        // 绘制点击的扇形
        if (index == position) {
            canvas.drawArc(rectF, startAngle, sweepAngle, true, mPaint2);
            // 向中间缩放的区域，用来放大选择的块
            RectF scaleRectF = new RectF();
            // Same radius (0.27 * diameter) as the inner circle that onDraw paints afterwards, so
            // only the outer half of the 7 px stroke stays visible as a highlight on the ring's
            // inner edge.
            scaleRectF.set((float) (-diameter * 2.7 / 10), (float) (-diameter * 2.7 / 10), (float) (diameter * 2.7 / 10), (float) (diameter * 2.7 / 10));
            // 放大点击的视图
            canvas.drawArc(scaleRectF, startAngle, sweepAngle, true, mPaint3);
        }
    }

    /**
     * 绘制中间文字
     */
    private void drawCentreText(Canvas canvas, String text) {
        // tx centres the text horizontally on x = 0. dy puts the baseline so the text is roughly
        // centred on y = 0; for example, top -42, bottom 11 and descent 10 give 53 / 2 - 10 = 16.
        tPaint.getTextBounds(text, 0, text.length(), oRect); // 文字区域
        float tx = -tPaint.measureText(text) / 2;
        Paint.FontMetricsInt metricsInt = tPaint.getFontMetricsInt();
        int top = metricsInt.top;
        int bottom = metricsInt.bottom;
        int dy = (bottom - top) / 2 - metricsInt.descent;
        canvas.drawText(text, tx, dy, tPaint);
    }

    /**
     * 绘制下面文字
     */
    private void drawCentreBottomText(Canvas canvas, String text) {
        tPaint.getTextBounds(text, 0, text.length(), oRect); // 文字区域
        float tx = -tPaint.measureText(text) / 2;
        Paint.FontMetricsInt metricsInt = tPaint.getFontMetricsInt();
        int top = metricsInt.top;
        int bottom = metricsInt.bottom;
        // Multiplying top by 4 moves the baseline below the centre; with top -42, bottom 11 and
        // descent 10, the result is (11 + 168) / 2 - 10 = 79.
        int dy = (bottom - top * 4) / 2 - metricsInt.descent;
        canvas.drawText(text, tx, dy, tPaint);
    }

    /**
     * 绘制上面文字
     */
    private void drawCentreTopText(Canvas canvas, String text) {
        tCountPaint.getTextBounds(text, 0, text.length(), oRect); // 文字区域
        float tx = -tCountPaint.measureText(text) / 2;
        Paint.FontMetricsInt metricsInt = tCountPaint.getFontMetricsInt();
        int top = metricsInt.top;
        int bottom = metricsInt.bottom;
        // Dividing top by 4 keeps the baseline near the centre line, so the large count sits above
        // the caption; with top -42, bottom 11 and descent 10, -42 / 4 truncates to -10 and (11 +
        // 10) / 2 - 10 = 0.
        int dy = (bottom - top / 4) / 2 - metricsInt.descent;
        canvas.drawText(text, tx, dy, tCountPaint);
    }

    /**
     * 绘制扇形上名称（水平偏移角度、垂直偏移角度）
     */
    private void drawArcText(Canvas canvas, String text, Float hAngle, Float vAngle) {
        tPaint.getTextBounds(text, 0, text.length(), oRect); // 文字区域
        float tx = -tPaint.measureText(text) / 2;
        Paint.FontMetricsInt metricsInt = tPaint.getFontMetricsInt();
        int top = metricsInt.top;
        int bottom = metricsInt.bottom;
        int dy = (bottom - top) / 2 - metricsInt.descent;
        // hAngle and vAngle are added as pixel offsets to the centred text position.
        canvas.drawText(text, tx + hAngle, dy + vAngle, tPaint);
    }

    /**
     * 重写绘制方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre before the null check, so every later coordinate is
        // relative to the centre.
        canvas.translate((mWith / 2), (mHeight / 2)); // 重新定位坐标--->画布位移
        if (angle == null) {
            return;
        }
        RectF rectF = new RectF();
        if (regionList != null) {
            // Cleared every frame, so only the regions from the latest full-size frame remain for
            // hit testing.
            regionList.clear();
        }
        Float angleTemp = 0.0F;
        // 绘制扇形
        for (int i = 0; i < angle.length; i++) {
            if (i > 0) {
                // Each start angle is the sum of the earlier sweeps; for example, angles [90, 180,
                // 90] start at 0, 90 and 270.
                angleTemp = angleTemp + angle[i - 1];
                startAngle = angleTemp;
            } else {
                startAngle = 0f;
            }
            sweepAngle = angle[i];
            // colorstr has 12 entries, so colours repeat after 12 data values.
            angleColor = Color.parseColor(colorstr[i % colorstr.length]);
            // At step 75 of 150, the angles [90, 180, 90] are drawn with starts 0, 45 and 135 and
            // sweeps 45, 90 and 45.
            Float nowStartAngle = startAngle * multiple / overallMultiple;
            Float nowSweepAngle = sweepAngle * multiple / overallMultiple;
            if (index == i) {
                if (i == 0) {
                    nowStartAngle = startAngle * multiple / (overallMultiple - 2);
                }
                // The selected wedge uses one step less; at full size a 180 degree share draws as
                // 180 * 149 / 150 = 178.8, leaving a small gap after it.
                nowSweepAngle = sweepAngle * (multiple - 1) / overallMultiple;
            }
            rectF.set(-diameter / 2, -diameter / 2, +diameter / 2, diameter / 2);
            drawArc(canvas, rectF, nowStartAngle, nowSweepAngle, angleColor, i);
        }
        // 绘制内部大圆白色边缘
        canvas.drawCircle(0, 0, (float) (diameter * 2.7 / 10), mPaint1);
        // 绘制内部小圆
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(0, 0, (float) (diameter * 2.7 / 10 * 17 / 18), mPaint);
        // 绘制文字
        drawCentreTopText(canvas, sum + "");
        drawCentreBottomText(canvas, "录入客户总数");
    }

    /**
     * 重写触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = ACTION_CLICK;
                break;
            case MotionEvent.ACTION_UP:
                if (action == ACTION_CLICK) {
                    for (int j = 0; j < regionList.size(); j++) {
                        Region pieRegion = regionList.get(j);
                        // The touch point is shifted by half the view size so that it matches the
                        // centre-origin coordinates the regions were built in.
                        if (pieRegion.contains((int) (event.getX() - mWith / 2), (int) (event.getY() - mHeight / 2))) {
                            // Tapping the selected wedge again clears the selection; the listener
                            // then receives -1 together with the raw screen coordinates.
                            if (index == j) {
                                index = -1;
                            } else {
                                index = j;
                            }
                            if (onCk != null) {
                                onCk.onClick(index, (int) event.getRawX(), (int) event.getRawY());
                            }
                            break;
                        }
                    }
                    // The view redraws after every completed tap, even one that hits no wedge.
                    invalidate();
                }
                break;
        }
        // Consuming ACTION_DOWN is required for this view to receive the matching ACTION_UP.
        return true;
    }

    /**
     * Lets the owner change or clear (-1) the highlighted wedge from outside, for example when a
     * popup closes.
     */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    /**
     * 设置数据集合
     */
    public void setDatas(List<Float> datas, Boolean isDynamic) {
        // The array is resized whenever the number of values changes.
        if (angle == null || angle.length != datas.size()) {
            angle = new Float[datas.size()];
        }
        sum = 0;
        for (int j = 0; j < datas.size(); j++) {
            // sum is reset on each call; an all-zero list makes every angle NaN.
            sum += datas.get(j);
        }
        for (int i = 0; i < datas.size(); i++) {
            // For example, [1, 2, 1] sums to 4 and gives angles of 90, 180 and 90 degrees.
            angle[i] = datas.get(i) / sum * 360;
        }
        this.isDynamic = isDynamic;
        if (isDynamic) {
            // A Thread can only be started once, so a finished thread is replaced by a new one.
            if (thread.getState() == Thread.State.TERMINATED) {
                thread = new Thread(animation);
            }
            // A thread that is still running matches neither state, so it keeps animating from its
            // current step with the new angles.
            if (thread.getState() == Thread.State.NEW) {
                multiple = 1;
                thread.start();// 启动是会自动掉run（）
            }
        } else {
            // Without animation the chart is drawn at full size at once, so touch regions are
            // collected on the next draw.
            multiple = overallMultiple;
        }
    }

    /**
     * 停止线程
     */
    public void stapThread() {
        if (thread.isAlive()) {
            // The worker thread sees the flag on its next check, after it has posted one more
            // redraw, and then exits.
            isDynamic = false;
        }
    }

    private void initdata() {

    }

    /**
     * 扇形点击
     */
    public interface AnnularClick {
        /**
         * position is the newly selected wedge or -1 after a deselect; x and y are raw screen
         * coordinates of the tap.
         */
        public void onClick(int position, int x, int y);
    }

    public void setOnAnnularClick(AnnularClick onCk) {
        this.onCk = onCk;
    }

}
