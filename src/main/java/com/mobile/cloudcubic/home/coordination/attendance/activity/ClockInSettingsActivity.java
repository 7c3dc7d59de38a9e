/*
 * Builds the attendance settings form and lets the user set the late and quiet-time rows through a
 * wheel dialog. initViews looks up the views, sends all three switches and the clickable icons and
 * texts to this activity, and fills the hour and day-type lists. The late and quiet switches show
 * or hide their detail rows. Each reset text records its row in selectStaus and opens
 * showResetLateTime. The wheel listeners keep durationString and typeString current, and the
 * dialog's confirm view calls back into onClick, which copies those strings into the row that
 * selectStaus names. The two personnel icons open SelectPersonnelActivity with type 2 for the
 * person in charge or 1 for attendance staff.
 */
package com.mobile.cloudcubic.home.coordination.attendance.activity;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.util.ArrayList;

/**考勤设置*/
public class ClockInSettingsActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private final static String TAG = "ClockInSettingsActivity";

    private EditText attednanceGroupNameEt;//考勤分组名称
    private EditText attednanceAddressEt;//考勤地址
    private TextView offsetDistanceTv;//偏移距离
    private TextView officeTimeTv;//上班时间
    private TextView offTimeTv;//下班时间
    private TextView degreePeopleTv;//学位人员
    private TextView fuctionaryPeopleTv;//负责人
    private ImageView clearAttendanceIv;//清除店址
    private ImageView offsetDistanceIv;//选择偏移距离
    private ImageView officeTimeIv;//上班时间
    private ImageView offTimeIv;//下班时间
    private ImageView degreePeopleIv;//选择学位人员
    private ImageView functionaryPeopleIv;//负责人

    private LinearLayout totalLine;
    private Switch switchEarly;//提前允许打卡
    private Switch switchLate;//是否允许迟到
    private Switch switchQuiet;//是否允许免打扰

    private RelativeLayout lateSettingRel;//迟到设置行布局
    private TextView resetLateTimeTv;//点击选择允许迟到时间
    private TextView lateMinuteTv;//显示允许迟到分钟数量
    private View lineView;//重新选择迟到时间分割线

    private LinearLayout quietSettingLine;//免打扰设置总线性布局
    private TextView quietTimeHourTv;//重设时间显示
    private TextView quietTimeDayTv;//显示时间类型
    private TextView resetQuietTimeTv;//重置免打扰时间
    private TextView quietTimeHourTv2;//工作日免打扰显示
    private TextView quietTimeDayTv2;//工作日免打扰时间
    private TextView resetQuietTimeTv2;//重设工作日免打扰时间
    private AlertDialog.Builder albuilder;//选择时间对话框
    private AlertDialog alertDialog;//选择时间对话框

    /**
     * Written by the wheel listeners and read only in onClick's confirm case. Each is reset to the
     * first entry of its list whenever a dialog opens, so confirming without scrolling still gives
     * a value.
     */
    private String durationString, typeString;//选择的几小时与类型
    /**
     * Set in onClick just before a dialog opens; the confirm case switches on it to pick which
     * text views to update.
     */
    private int selectStaus;//1. 迟到设置，2. 免打扰设置，3。 工作日免打扰

    /**
     * Filled once in initViews with twelve entries, 1 to 12 hours, and shared by both quiet-time
     * dialogs.
     */
    ArrayList<String> hourList = new ArrayList<>();
    /**
     * Exactly two entries, added once in initViews and shared by both quiet-time dialogs as the
     * second wheel's data.
     */
    ArrayList<String> dayList = new ArrayList<>();//时间类型集合

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_settings);
    }

    @Override
    protected String setTitleString() {
        return "考勤设置";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("规则");
        initViews();
    }

    private void initViews(){
        attednanceGroupNameEt = (EditText) findViewById(R.id.et_attendance_group_name);
        attednanceAddressEt = (EditText) findViewById(R.id.et_attendance_address);
        offsetDistanceTv = (TextView) findViewById(R.id.tv_offset_distance);
        officeTimeTv = (TextView) findViewById(R.id.tv_office_time);
        offTimeTv = (TextView) findViewById(R.id.tv_off_time);
        degreePeopleTv = (TextView) findViewById(R.id.tv_degree_people);
        fuctionaryPeopleTv = (TextView) findViewById(R.id.tv_functionary_people);
        clearAttendanceIv = (ImageView) findViewById(R.id.iv_clear_attendance_address);
        offsetDistanceIv = (ImageView) findViewById(R.id.iv_offset_distance);
        officeTimeIv = (ImageView) findViewById(R.id.iv_office_time);
        offTimeIv = (ImageView) findViewById(R.id.iv_off_time);
        degreePeopleIv = (ImageView) findViewById(R.id.iv_degree_people);
        functionaryPeopleIv = (ImageView) findViewById(R.id.iv_functionary_people);

        totalLine = (LinearLayout) findViewById(R.id.total_line);
        // The transition on totalLine animates changes among its children over 200 ms, so rows
        // that onCheckedChanged shows or hides inside it slide rather than jump.
        LayoutTransition  layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);//动画间隔
        totalLine.setLayoutTransition(layoutTransition);
        switchEarly = (Switch) findViewById(R.id.switch_eraly);
        switchLate = (Switch) findViewById(R.id.switch_late);
        switchQuiet = (Switch) findViewById(R.id.switch_quiet);
        // All three switches report to onCheckedChanged.
        switchEarly.setOnCheckedChangeListener(this);
        switchLate.setOnCheckedChangeListener(this);
        switchQuiet.setOnCheckedChangeListener(this);
        clearAttendanceIv.setOnClickListener(this);
        degreePeopleIv.setOnClickListener(this);
        functionaryPeopleIv.setOnClickListener(this);

        //迟到设置
        lateSettingRel = (RelativeLayout) findViewById(R.id.rel_late_time_setting);
        resetLateTimeTv = (TextView) findViewById(R.id.tv_reset_late_time);
        lateMinuteTv = (TextView) findViewById(R.id.tv_late_minute);
        lineView = findViewById(R.id.line_view);
        resetLateTimeTv.setOnClickListener(this);

        //免打扰
        quietSettingLine =  (LinearLayout) findViewById(R.id.line_quiet_time_setting);
        quietTimeHourTv =  (TextView) findViewById(R.id.tv_quiet_time_hour);
        quietTimeDayTv =  (TextView) findViewById(R.id.tv_quiet_time_day);
        resetQuietTimeTv =  (TextView) findViewById(R.id.tv_reset_quiet_time);
        quietTimeHourTv2 =  (TextView) findViewById(R.id.tv_quiet_time_hour2);
        quietTimeDayTv2 =  (TextView) findViewById(R.id.tv_quiet_time_day2);
        resetQuietTimeTv2 =  (TextView) findViewById(R.id.tv_reset_quiet_time2);
        resetQuietTimeTv.setOnClickListener(this);
        resetQuietTimeTv2.setOnClickListener(this);

        // The loop runs for i = 1 through 12, giving twelve labels from "1小时" to "12小时".
        for (int i = 1; i <= 12; i++){
            hourList.add(i + "小时");
        }
        dayList.add("半天");
        dayList.add("一天");
    }

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object error, int tag) {

    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // A single handler serves the icons, the reset texts and the dialog's confirm view, which
        // arrives here because showResetLateTime registers this activity as its listener.
        switch (view.getId()){
            case R.id.iv_clear_attendance_address://删除考勤店址
                attednanceAddressEt.setText("");
                break;
            case R.id.iv_functionary_people://负责人
                // Type 2 selects the person-in-charge mode, in which SelectPersonnelActivity hides
                // its select-all rows.
                Intent intent = new Intent(this,SelectPersonnelActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.iv_degree_people://学位人员
                intent = new Intent(this,SelectPersonnelActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.tv_reset_late_time://重置迟到时长
                selectStaus = 1;//选择状态为1时，迟到状态
                // The minute list is rebuilt on each tap. Stepping i from 5 to 120 by 5 gives 24
                // labels: 5, 10, … 120 minutes.
                ArrayList<String> minuteArray = new ArrayList<>();
                for (int i = 5; i <= 120; i += 5){
                    minuteArray.add( i + "分钟");
                }
                showResetLateTime(minuteArray);
                break;
            case R.id.tv_reset_quiet_time://重置休息日免打扰
                selectStaus = 2;//选择状态为2时，休息日免打扰状态
                // Passing two lists makes showResetLateTime show both wheels, the hour list and
                // the half-day or whole-day list.
                showResetLateTime(hourList,dayList);
                break;
            case R.id.tv_reset_quiet_time2://重置工作日免打扰
                selectStaus = 3;//选择状态为3时，工作日免打扰状态
                showResetLateTime(hourList,dayList);
                break;
            // This view lives in the dialog, so alertDialog is the one most recently created by
            // showResetLateTime.
            case R.id.tv_confirm://询问对话框确认
                alertDialog.dismiss();
                // Case 1 writes only the duration because the late dialog has no second wheel. Any
                // typeString left from an earlier quiet dialog is ignored there.
                switch (selectStaus){
                    case 1://选择迟到时间
                        lateMinuteTv.setText(durationString);
                        break;
                    case 2://选择休息日免打扰时间
                        quietTimeHourTv.setText(durationString);
                        quietTimeDayTv.setText(typeString);
                        break;
                    case 3://选择工作日免打扰时间
                        quietTimeHourTv2.setText(durationString);
                        quietTimeDayTv2.setText(typeString);
                        break;
                }
                break;
        }
    }

    /**
     * Needs at least one non-empty list, since it reads multipleList[0].get(0). The first list
     * feeds a cyclic wheel. A second list, if given, feeds a non-cyclic wheel; otherwise that
     * wheel is hidden.
     */
    private void showResetLateTime(ArrayList<String>... multipleList){
        // Each call creates a new builder and dialog and overwrites the fields, so the confirm
        // case dismisses the dialog that is currently open.
        albuilder = new AlertDialog.Builder(this,R.style.DialogStyle);
        alertDialog = albuilder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.reset_time_dialog, null);
        WheelView wheelViewHour = (WheelView) view.findViewById(R.id.wheelView_hour);
        WheelView wheelViewDay = (WheelView) view.findViewById(R.id.wheelView_day);
        TextView confirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        confirmTv.setOnClickListener(this);
        wheelViewHour.setCyclic(true);
        wheelViewHour.setData(multipleList[0]);
        // Seeds the duration with the first item, for example "5分钟" in the late dialog, before any
        // scrolling.
        durationString = multipleList[0].get(0);
        wheelViewHour.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {

            }

            @Override
            public void selecting(int id, String text) {
                // Starts at the first entry when the dialog opens and is updated when the wheel
                // reports a selection.
                durationString = text;
            }
        });
        // Only the quiet-time calls pass two lists, so only they show the day-type wheel and reset
        // typeString.
        if (multipleList.length > 1){
            wheelViewDay.setCyclic(false);
            wheelViewDay.setData(multipleList[1]);
            // Seeds the type with the first entry, "半天", when the lists come from dayList.
            typeString = multipleList[1].get(0);
            wheelViewDay.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {

                }

                @Override
                public void selecting(int id, String text) {
                    typeString = text;
                }
            });
        }else {
            // With one list, the day wheel is removed from the layout so only the duration wheel
            // shows.
            wheelViewDay.setVisibility(View.GONE);
        }
        alertDialog.setCanceledOnTouchOutside(true);//点击外部可以关闭对话框
        alertDialog.show();
        // Sets the inflated layout as the window content after show(), in place of the dialog's
        // default content.
        alertDialog.setContentView(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the quiet and late switches change the layout here; any other switch id matches no
        // case.
        switch (compoundButton.getId()){
            case R.id.switch_quiet://是否设置节假日或工作日免打扰
                if (isChecked){
                    quietSettingLine.setVisibility(View.VISIBLE);
                }else{
                    quietSettingLine.setVisibility(View.GONE);
                }
                break;
            case R.id.switch_late://是否设置允许迟到
                if(isChecked){
                    // Turning late on hides the separator and shows the late-time row; turning it
                    // off reverses both.
                    lineView.setVisibility(View.GONE);
                    lateSettingRel.setVisibility(View.VISIBLE);
                }else{
                    lineView.setVisibility(View.VISIBLE);
                    lateSettingRel.setVisibility(View.GONE);
                }
                break;
        }
    }
}
