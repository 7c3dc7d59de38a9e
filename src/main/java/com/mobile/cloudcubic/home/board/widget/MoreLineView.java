package com.mobile.cloudcubic.home.board.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 多条折线图：横轴为 setBottomTextList 给出的标签（相邻标签间距 rang 像素，间距为 0 时按宽度均分），
 * setDataList 给出每条线各点的数值，纵轴按最大值自动取整分 4 格。
 * setShowPopup：1 每个点都标数值，2 只标每条线的最大/最小值，3 不标。
 */
public class MoreLineView extends View {

    public static final int SHOW_POPUPS_ALL = 1;
    public static final int SHOW_POPUPS_MAXMIN_ONLY = 2;
    public static final int SHOW_POPUPS_NONE = 3;

    private static final int[] LINE_COLORS = {Color.parseColor("#4A90E2"), Color.parseColor("#7ED321"),
            Color.parseColor("#F5A623"), Color.parseColor("#D0021B"), Color.parseColor("#9013FE")};

    private final List<String> bottomTextList = new ArrayList<>();
    private final List<List<Integer>> dataLists = new ArrayList<>();
    private int rang;
    private int showPopupType = SHOW_POPUPS_NONE;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MoreLineView(Context context) {
        this(context, null);
    }

    public MoreLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(Color.parseColor("#E5E5E5"));
        gridPaint.setStrokeWidth(1);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShowPopup(int popupType) {
        showPopupType = popupType;
        invalidate();
    }

    public void setBottomTextList(List<String> list, int rang) {
        bottomTextList.clear();
        if (list != null) {
            bottomTextList.addAll(list);
        }
        this.rang = rang;
        requestLayout();
        invalidate();
    }

    public void setDataList(List<? extends List<Integer>> lists) {
        dataLists.clear();
        if (lists != null) {
            for (List<Integer> l : lists) {
                dataLists.add(new ArrayList<>(l));
            }
        }
        invalidate();
    }

    private float leftMargin() {
        return 36 * density;
    }

    private float sideMargin() {
        return 16 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (rang > 0 && bottomTextList.size() > 1) {
            int needed = (int) (leftMargin() + sideMargin() * 2 + rang * (bottomTextList.size() - 1));
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || needed > width) {
                width = Math.max(width, needed);
            }
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = (int) (200 * density);
        }
        setMeasuredDimension(width, height);
    }

    private int maxValue() {
        int max = 0;
        for (List<Integer> l : dataLists) {
            for (Integer v : l) {
                if (v != null && v > max) max = v;
            }
        }
        // 纵轴取整：4 格，每格为整数
        int step = Math.max(1, (max + 3) / 4);
        return step * 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = 16 * density;
        float bottom = getHeight() - 24 * density;
        float left = leftMargin() + sideMargin();
        float right = getWidth() - sideMargin();
        int max = maxValue();
        // 横向网格和纵轴刻度
        for (int i = 0; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4f;
            canvas.drawLine(leftMargin(), y, getWidth() - sideMargin() / 2, y, gridPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(max * i / 4), leftMargin() - 4 * density, y + textPaint.getTextSize() / 3, textPaint);
        }
        int count = bottomTextList.size();
        for (List<Integer> l : dataLists) {
            count = Math.max(count, l.size());
        }
        if (count == 0) {
            return;
        }
        float step = count > 1 ? (rang > 0 ? rang : (right - left) / (count - 1)) : 0;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < bottomTextList.size(); i++) {
            canvas.drawText(bottomTextList.get(i), left + step * i, getHeight() - 8 * density, textPaint);
        }
        for (int line = 0; line < dataLists.size(); line++) {
            List<Integer> values = dataLists.get(line);
            if (values.isEmpty()) continue;
            int color = LINE_COLORS[line % LINE_COLORS.length];
            linePaint.setColor(color);
            pointPaint.setColor(color);
            Path path = new Path();
            int maxIndex = 0, minIndex = 0;
            for (int i = 0; i < values.size(); i++) {
                float x = left + step * i;
                float y = bottom - (bottom - top) * values.get(i) / (float) max;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                if (values.get(i) > values.get(maxIndex)) maxIndex = i;
                if (values.get(i) < values.get(minIndex)) minIndex = i;
            }
            canvas.drawPath(path, linePaint);
            for (int i = 0; i < values.size(); i++) {
                float x = left + step * i;
                float y = bottom - (bottom - top) * values.get(i) / (float) max;
                canvas.drawCircle(x, y, 3 * density, pointPaint);
                boolean label = showPopupType == SHOW_POPUPS_ALL
                        || (showPopupType == SHOW_POPUPS_MAXMIN_ONLY && (i == maxIndex || i == minIndex));
                if (label) {
                    textPaint.setColor(color);
                    canvas.drawText(String.valueOf(values.get(i)), x, y - 6 * density, textPaint);
                    textPaint.setColor(Color.parseColor("#999999"));
                }
            }
        }
    }
}
