/*
 * Shows a bottom-sheet dialog with six cyclic wheels for picking counts from 0 to 10 (房, 厅, 厨, 卫,
 * 阳台 and 其他), and passes the six picked labels to a SelectPCAI callback when confirm is tapped.
 * Each wheel's listener writes the label at its index into the matching mCurrentName field. One
 * shared Handler and the isScroll flag keep confirm dimmed and inert while any wheel is scrolling.
 * The confirm listener reads all six fields at tap time, so it reports whatever the wheels last
 * sent.
 */
package com.mobile.cloudcubic.home.design.details.budget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.util.ArrayList;

public class Budget6LevelLinkageUtils {
    /**
     * Label lists for the six wheels, in dialog order, filled by appending inside showDayDialog.
     */
    private ArrayList<String> mProvinceData = new ArrayList<>();
    private ArrayList<String> mProvinceData1 = new ArrayList<>();
    private ArrayList<String> mProvinceData2 = new ArrayList<>();
    private ArrayList<String> mProvinceData3 = new ArrayList<>();
    private ArrayList<String> mProvinceData4 = new ArrayList<>();
    private ArrayList<String> mProvinceData5 = new ArrayList<>();
    /**
     * The last label each wheel reported. Each stays null until that wheel's listener fires, and a
     * failed index lookup leaves the previous value in place.
     */
    private String mCurrentName, mCurrentName1, mCurrentName2, mCurrentName3, mCurrentName4, mCurrentName5;
    /**
     * True from the moment any wheel starts moving until 400 ms after a wheel settles. While it is
     * set, the confirm tap does nothing.
     */
    private boolean isScroll;
    /**
     * Bound to the looper of the thread that constructs this object and shared by all six wheels
     * and the opening timer, so clearing its queue cancels every pending re-enable at once.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Public so callers holding the returned instance can reach the dialog. Each showDayDialog
     * call replaces it with a new one.
     */
    public AlertDialog dialog;

    /**
     * Builds and shows the dialog, then returns this for chaining. selectPCAI is called with the
     * six labels when confirm is accepted.
     */
    public Budget6LevelLinkageUtils showDayDialog(Context context, SelectPCAI selectPCAI, String title) {
        dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        View inflate = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_budget_bottom_area_dialog, null);
        final WheelView wheelDay = inflate.findViewById(R.id.wheelView_day);
        final WheelView wheelHour = inflate.findViewById(R.id.wheelView_hour);
        final WheelView wheelTime = inflate.findViewById(R.id.wheelView_time);
        final WheelView wheelStreet = inflate.findViewById(R.id.wheelView_street);
        final WheelView wheelBalcony = inflate.findViewById(R.id.wheelView_balcony);
        final WheelView wheelOther = inflate.findViewById(R.id.wheelView_other);
        final TextView confirmTv = inflate.findViewById(R.id.tv_confirm);
        // Eleven labels per wheel, counts 0 to 10, so a wheel index equals its count: index 3 on
        // the first wheel gives "3房".
        for (int i = 0; i < 11; i++) {
            mProvinceData.add(i + "房");
            mProvinceData1.add(i + "厅");
            mProvinceData2.add(i + "厨");
            mProvinceData3.add(i + "卫");
            mProvinceData4.add(i + "阳台");
            mProvinceData5.add(i + "其他");
        }
        wheelDay.setCyclic(true);//可循环滚动
        wheelDay.setItemNumber(5);
        wheelDay.setData(mProvinceData);//数据集合
        wheelDay.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Re-enables confirm 400 ms after a wheel settles rather than at once; a wheel that
                // starts moving cancels any reset still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    // The id indexes straight into the list. An out-of-range id throws, the
                    // exception is printed, and the field keeps its old value.
                    mCurrentName = mProvinceData.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                // Setting the flag and clearing every callback on the shared handler, including
                // re-enables posted by other wheels, keeps confirm inert while any wheel is still
                // moving.
                isScroll = true;
                handler.removeCallbacksAndMessages(null);
                // Same blue as the enabled color but with alpha 0x50 (80 of 255, about 31%
                // opaque), marking confirm as unavailable.
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    // Tracks the label live, so the field follows the wheel even before it
                    // settles.
                    mCurrentName = mProvinceData.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same pattern as the first wheel, with the 厅 labels stored into mCurrentName1.
        wheelHour.setCyclic(true);
        wheelHour.setItemNumber(5);
        wheelHour.setData(mProvinceData1);//数据集合
        wheelHour.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    mCurrentName1 = mProvinceData1.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                handler.removeCallbacksAndMessages(null);
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentName1 = mProvinceData1.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same pattern, with the 厨 labels stored into mCurrentName2.
        wheelTime.setCyclic(true);
        wheelTime.setItemNumber(5);
        wheelTime.setData(mProvinceData2);//数据集合
        wheelTime.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    mCurrentName2 = mProvinceData2.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                handler.removeCallbacksAndMessages(null);
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentName2 = mProvinceData2.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same pattern, with the 卫 labels stored into mCurrentName3.
        wheelStreet.setCyclic(true);
        wheelStreet.setItemNumber(5);
        wheelStreet.setData(mProvinceData3);//数据集合
        wheelStreet.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    mCurrentName3 = mProvinceData3.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                handler.removeCallbacksAndMessages(null);
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentName3 = mProvinceData3.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same pattern, with the 阳台 labels stored into mCurrentName4.
        wheelBalcony.setCyclic(true);
        wheelBalcony.setItemNumber(5);
        wheelBalcony.setData(mProvinceData4);//数据集合
        wheelBalcony.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    mCurrentName4 = mProvinceData4.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                handler.removeCallbacksAndMessages(null);
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentName4 = mProvinceData4.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same pattern, with the 其他 labels stored into mCurrentName5.
        wheelOther.setCyclic(true);
        wheelOther.setItemNumber(5);
        wheelOther.setData(mProvinceData5);//数据集合
        wheelOther.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    mCurrentName5 = mProvinceData5.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                handler.removeCallbacksAndMessages(null);
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentName5 = mProvinceData5.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a scroll, or within 400 ms after one, are ignored, so a wheel still
                // settling cannot submit a stale label.
                if (isScroll)
                    return;
                // A wheel whose listener never fired contributes null here.
                selectPCAI.selectPCA(mCurrentName, mCurrentName1, mCurrentName2, mCurrentName3, mCurrentName4, mCurrentName5);
                dialog.dismiss();
            }
        });
        // Opening timer that turns confirm to the enabled blue after 400 ms, unless a wheel starts
        // scrolling first and cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScroll = false;
                confirmTv.setTextColor(Color.parseColor("#1F79FF"));
            }
        }, 400);
        // Tapping outside closes the dialog without calling selectPCAI.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;   // 宽度
        window.setAttributes(params);//必须有！ 上面设置才有效
        // Returning this lets the caller keep the instance and reach its dialog field.
        return this;
    }

    /**
     * Callback for the confirmed picks. Arguments follow wheel order, from the 房 label first to
     * the 其他 label last, each in the form "2厅".
     */
    public interface SelectPCAI {
        void selectPCA(String select, String select1, String select2, String select3, String select4, String select5);
    }
}
