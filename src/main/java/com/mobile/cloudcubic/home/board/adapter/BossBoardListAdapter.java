/*
 * Binds each dashboard card in a RecyclerView, giving every card its title, total and period tabs,
 * and showing one of three chart views chosen by the card's type. On every bind, initPie fills all
 * three chart views from the card's child rows, whatever the type, so hidden charts also hold the
 * current data. Taps on the card and on the period tabs go to one ClickStatusListens callback with
 * the card position. A tab first writes the new period into the card's source field, so the
 * listener sees the new choice. Nothing is forwarded until setClickListens has been called.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.view.LineChartLeftView;
import com.mobile.cloudcubic.home.analysisreport.statement.view.LineChartView;
import com.mobile.cloudcubic.home.board.widget.AnnulusBossView;
import com.mobile.cloudcubic.home.board.widget.HistogramBossView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener shared by all card roots, reading the card position back from
 * the view tag.
 */
public class BossBoardListAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener{
    private Activity mContext;
    private List<BossBoardList> mList;
    /**
     * Null until setClickListens is called; every click path checks it and does nothing while it
     * is null.
     */
    private ClickStatusListens listens;

    public BossBoardListAdapter(Activity context, List<BossBoardList> list) {
        super(context, list);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_board_boss_bossboard_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Holders are marked non-recyclable, so scrolling inflates fresh rows instead of reusing
        // one whose chart views still carry another card's data.
        viewHolder.setIsRecyclable(false);
        viewHolder.titleName.setText(mList.get(position).name);
        viewHolder.sum_count_tx.setText("总数:" + mList.get(position).count);
        // All three charts are hidden first and then at most one is shown; a type other than 1, 2,
        // 3 or 4 leaves the card with no chart.
        viewHolder.annulsView.setVisibility(View.GONE);//饼图
        viewHolder.linechartLinear.setVisibility(View.GONE);//折线图
        viewHolder.histogramView.setVisibility(View.GONE);//直方图
        if (mList.get(position).type == 1 || mList.get(position).type == 4) {
            viewHolder.annulsView.setVisibility(View.VISIBLE);//饼图
        } else if (mList.get(position).type == 2) {
            viewHolder.histogramView.setVisibility(View.VISIBLE);//直方图
        } else if (mList.get(position).type == 3) {
            viewHolder.linechartLinear.setVisibility(View.VISIBLE);//折线图
        }
        // The line chart argument is null; initPie draws the line chart through the holder's own
        // views instead.
        initPie(position, mList, viewHolder.annulsView, null, viewHolder.histogramView, viewHolder);
        // The position goes into the tag so the shared onClick can tell which card was tapped.
        viewHolder.mClick.setTag(position);
        viewHolder.mClick.setOnClickListener(this);
        // Tab style follows source: 0 selects style 2, 2 selects style 0, and any other value, 1
        // included, selects style 1.
        if (mList.get(position).source == 0) {//本年
            viewHolder.tabadvancedView.setStyle(2);
        } else if (mList.get(position).source == 2) {//本月
            viewHolder.tabadvancedView.setStyle(0);
        } else {//本季
            viewHolder.tabadvancedView.setStyle(1);
        }
    }

    //饼状图数据, 直方图数据
    private void initPie(int postion, List<BossBoardList> mList, AnnulusBossView pie, LineChartView lineChartView, HistogramBossView histView, ViewHolder viewHolder) {
        // Rebuilds the pie, histogram and line chart for card postion from scratch, clearing each
        // view first because the same views are filled again on every bind.
        pie.clearData();
        // Seven colors repeated 17 times, 119 entries in all, indexed by child row; both the pie
        // slices and the lines take row i's color from here.
        String[] color1 = {"#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
                "#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE",
        };
        for (int i = 0; i < mList.get(postion).mList.size(); i++) {
            // Rows past index 118 would run off the palette, so they fall back to one fixed color;
            // a card with 121 rows uses that color for rows 119 and 120.
            if (i < 119)
                pie.addData(mList.get(postion).chartTitle, mList.get(postion).mList.get(i).name, color1[i], mList.get(postion).mList.get(i).num);
            else
                pie.addData(mList.get(postion).chartTitle, mList.get(postion).mList.get(i).name, "#FF135F", mList.get(postion).mList.get(i).num);
        }
        pie.invalidate();
        // --------------设置直方图的数据--------------
        histView.clearData();
        // count is a String; if it is null, empty or not a number, the exception is printed and no
        // sum is set, but the bars below are still added.
        try {
            histView.setSum(Float.parseFloat(mList.get(postion).count), Float.parseFloat(mList.get(postion).count), mList.get(postion).chartTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < mList.get(postion).mList.size(); i++) {
            // Each bar gets the row name plus both of its values, num and num1, turned into
            // strings.
            histView.addData(mList.get(postion).mList.get(i).name, mList.get(postion).mList.get(i).num + "", mList.get(postion).mList.get(i).num1 + "");
        }
        // --------------设置带图例的折线图的数据--------------
        viewHolder.lineChartLeftView.clearData();
        // The legend is cleared and given one entry with an empty label and the values 0 and 100,
        // then laid out again.
        viewHolder.lineChartLeftView.add("", 0, 100);
        viewHolder.lineChartLeftView.requestLayout();
        viewHolder.lineGraph.removeAllLines();//移除线数据，避免出现数据错乱
        ArrayList<Line> lines = new ArrayList<Line>();
        // Lines are built only when there is at least one row and the first row has points;
        // otherwise the graph stays empty after removeAllLines and the date text is not set.
        if (mList.get(postion).mList.size() > 0 && mList.get(postion).mList.get(0).dataList.size() > 0) {
            for (int i = 0; i < mList.get(postion).mList.size(); i++) {
                Line line = new Line();
                // -----------日期下面的数据-----------
                for (int j = 0; j < mList.get(postion).mList.get(i).dataList.size(); j++) {
                    LinePoint point = new LinePoint();
                    point.setY(mList.get(postion).mList.get(i).dataList.get(j));
                    point.setX(j);
                    line.addPoint(point);
                }
                line.setShowingPoints(true);
                line.setColor(Color.parseColor(color1[i]));
                lines.add(line);
            }
            String dateStr = "";
            // The dates are not placed per point; they are joined into one text line, each label
            // followed by a fixed run of spaces.
            for (int i = 0; i < mList.get(postion).dateTimeList.split(",").length; i++) {
                dateStr += mList.get(postion).dateTimeList.split(",")[i] + "         ";
            }
            viewHolder.dateTx.setText(dateStr);
            viewHolder.lineGraph.setLines(lines);
            viewHolder.lineGraph.showHorizontalGrid(true);
            viewHolder.lineGraph.showMinAndMaxValues(true);
            viewHolder.lineGraph.setTextSize(Utils.dip2px(mContext, 13));
            viewHolder.lineGraph.setTextColor(Color.parseColor("#000000"));
            viewHolder.lineGraph.setGridColor(Color.parseColor("#000000"));
            // point selects the child row and position the index in that row's dataList; the toast
            // shows the row name and the value at that point.
            viewHolder.lineGraph.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {
                @Override
                public void onClick(int point, int position) {
                    Toast.makeText(mContext, (mList.get(postion).mList.get(point).name + "，统计数值: " + mList.get(postion).mList.get(point).dataList.get(position)), Toast.LENGTH_SHORT).show();
                }
            });
            // The Y axis is set from 0 to the card's maxNumber rather than being taken from the
            // points.
            viewHolder.lineGraph.setRangeY(0, mList.get(postion).maxNumber);
            viewHolder.lineGraph.setLineToFill(lines.size());//*****设置折线图颜色与坐标图上对应*****
        }
        // Left to right the tabs read 本月, 本季, 本年, and the handlers below map them to source 2, 1
        // and 0.
        viewHolder.tabadvancedView.setContent("本月", "本季", "本年");
        // Each tab writes its period into the card's source and reports the position; the tab
        // style set in onBindViewHolder changes only when the card is bound again. With no
        // listener set, a tab tap changes nothing, not even source.
        viewHolder.tabadvancedView.setOnTabClick(new TabAdvanced.onTabCick() {

            @Override
            public void tabLeft() {
                if (listens != null) {
                    BossBoardList child = mList.get(postion);
                    child.source = 2;
                    // The object was already changed in place, so set only stores the same
                    // reference back.
                    mList.set(postion, child);
                    listens.onClickItem(postion);
                }
            }

            @Override
            public void tabCenter() {
                if (listens != null) {
                    BossBoardList child = mList.get(postion);
                    child.source = 1;
                    mList.set(postion, child);
                    listens.onClickItem(postion);
                }
            }

            @Override
            public void tabRight() {
                if (listens != null) {
                    BossBoardList child = mList.get(postion);
                    child.source = 0;
                    mList.set(postion, child);
                    listens.onClickItem(postion);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position set in onBindViewHolder; the cast needs a view tagged
        // that way.
        if (listens != null)listens.onClickItem((Integer) v.getTag());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position argument is ignored and replaced by the parent AdapterView's tag, so that
        // tag must hold the Integer card position.
        position = (Integer) parent.getTag();
        if (listens != null)listens.onClickItem(position);
    }

    /**
     * mClick is the inflated root, so a tap on the card that no child handles counts as a card
     * click.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mClick;
        TextView titleName, sum_count_tx, dateTx;
        AnnulusBossView annulsView;//饼图
        LinearLayout linechartLinear;
        LineChartLeftView lineChartLeftView;//带图例的折线图
        LineGraph lineGraph;//通用线形图
        HistogramBossView histogramView;//直方图
        TabAdvanced tabadvancedView;

        public ViewHolder(View view) {
            super(view);
            mClick = view;
            titleName = (TextView) view.findViewById(R.id.title_name);
            sum_count_tx = (TextView) view.findViewById(R.id.sum_count_tx);
            tabadvancedView = (TabAdvanced) view.findViewById(R.id.tabadvanced_view);
            //饼状图
            annulsView = (AnnulusBossView) view.findViewById(R.id.annuls_view);
            //带图例的折线图
            lineChartLeftView = (LineChartLeftView) view.findViewById(R.id.line_chart_left);
            linechartLinear = (LinearLayout) view.findViewById(R.id.linechart_linear);
            lineGraph = (LineGraph) view.findViewById(R.id.act_lg_lineGraph);
            dateTx = (TextView) view.findViewById(R.id.date_tx);
            histogramView = (HistogramBossView) view.findViewById(R.id.hist_view);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all click forwarding.
     */
    public void setClickListens(ClickStatusListens listens) {
        this.listens = listens;
    }

    /**
     * Gets the card position after a card tap or a period tab tap.
     */
    public interface ClickStatusListens {
        void onClickItem(int postion);
    }
}
