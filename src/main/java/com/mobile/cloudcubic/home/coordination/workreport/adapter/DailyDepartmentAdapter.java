/*
 * Backs a ListView of departments; each row shows the name, head count, a checkbox and a button
 * that opens sub-departments. Tapping a row flips its checkbox and announces the change on
 * EventBus as a SelectedInfo of type 0, preceded by the integer 1 when unchecking. A checked row
 * cannot be opened. The open button starts DeailDepartmentActivity, first posting any
 * SelectListInfo as a sticky event. A long press, when allowed, remembers the row in longClickItem
 * and itemView and shows a popup that sets or cancels the department as a default over HTTP, then
 * updates the row and posts the same events.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DeailDepartmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 日报部门列表
 */
public class DailyDepartmentAdapter extends BaseAdapter implements View.OnClickListener, PopupWindow.OnDismissListener{
    private LayoutInflater layoutInflater;
    private Context context;
    private List<DepartmentInfo> list;
    /**
     * Chooses the popup wording for values 1, 2 and 6. It is sent as the request's module value
     * except for 6, and is passed on as the "type" extra when opening a sub-department.
     */
    private int module;
    private boolean canLongClick = true;//是否支持长按
    /**
     * Position of the last long-pressed row, read by the popup button and again inside the server
     * callback.
     */
    private int longClickItem;
    /**
     * Last long-pressed row; it is greyed while its popup shows and turned white again in
     * onDismiss.
     */
    private View itemView;
    public DailyDepartmentAdapter(Context context, List<DepartmentInfo> list, boolean canLongClick,int module) {
        this.context = context;
        this.list = list;
        this.canLongClick = canLongClick;
        this.module = module;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DepartViewHolder holder;// 获取ListView对应的Holder

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_workreport_depart_item, null);
            holder = new DepartViewHolder();

            holder.classifyTv = (TextView) convertView.findViewById(R.id.tv_classify);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            holder.nextTv = (TextView) convertView.findViewById(R.id.tv_next);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_next_level);
            holder.checkCb = convertView.findViewById(R.id.cb_check);
            holder.allView = convertView.findViewById(R.id.all_view);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (DepartViewHolder) convertView.getTag();
        }

        // Hides the divider under the last row only.
        holder.lineView.setVisibility(position == list.size()-1?View.GONE:View.VISIBLE);
        DepartmentInfo departmentInfo = list.get(position);
        holder.classifyTv.setText(departmentInfo.name);
        // E.g. a personCount of 5 shows as "(5人)".
        holder.countTv.setText("(" + departmentInfo.personCount + "人)");

        DepartViewHolder finalHolder = holder;
        // Listeners are set anew on each bind, so the captured holder and departmentInfo match
        // this position after the view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the checkbox itself. This handler does not write
                // departmentInfo.selectStatus, which the next bind uses to set the checkbox.
                boolean isCheck = !finalHolder.checkCb.isChecked();
                finalHolder.checkCb.setChecked(isCheck);


                if (!isCheck) {
                    // The integer event goes out before the SelectedInfo, and only when a row is
                    // unchecked.
                    EventBus.getDefault().post(1);
                }

                SelectedInfo selectedInfo = new SelectedInfo();
                selectedInfo.type = 0;
                selectedInfo.isAdd = isCheck;
                selectedInfo.departmentInfo = departmentInfo;

                EventBus.getDefault().post(selectedInfo);

                // A checked department has its open button disabled and greyed; unchecking enables
                // it again with the blue style.
                if (isCheck) {
                    finalHolder.nextTv.setEnabled(false);
                    finalHolder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    finalHolder.nextTv.setTextColor(context.getResources().getColor(R.color.wuse377));
                } else {
                    finalHolder.nextTv.setEnabled(true);
                    finalHolder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_junior));
                    finalHolder.nextTv.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                //支持长按才有长按操作
                if (canLongClick) {
                    longClickItem = position;
                    showItemPopWindow(v);
                }
                // Returning true consumes the long press even when canLongClick is false, so no
                // click follows it.
                return true;
            }
        });

        //按选中状态设置进入下级按钮
        if (departmentInfo.selectStatus) {
            // A stored selection disables the open button, mirroring what the row click handler
            // does.
            holder.nextTv.setEnabled(false);
            holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
            holder.nextTv.setTextColor(context.getResources().getColor(R.color.wuse377));
        } else {
            holder.nextTv.setEnabled(true);
            holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_junior));
            holder.nextTv.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }

        // The checkbox is restored from the stored selection, overriding any earlier toggles on
        // this recycled view.
        holder.checkCb.setChecked(departmentInfo.selectStatus);

        holder.checkCb.setTag(position);

        // The adapter handles the open button, and onClick reads the row index back from this tag.
        holder.nextTv.setOnClickListener(this);
        holder.nextTv.setTag(position);
        return convertView;
    }

    private class DepartViewHolder{
        private TextView classifyTv, countTv, nextTv;
        private ImageView iconIv;
        private CheckBox checkCb;
        private View allView,lineView;
    }

    @Override
    public void onClick(View v) {
        //进入下级
        int position = (int) v.getTag();
        // Posted sticky so a subscriber in the activity started below still receives it after
        // registering.
        if (selectInfo!=null) {
            EventBus.getDefault().postSticky(selectInfo);
        }

        Intent intent = new Intent(context, DeailDepartmentActivity.class);
        // The activity gets the department id, its name as the title, and module as the type.
        intent.putExtra("departId",list.get(position).id);
        intent.putExtra("titleName",list.get(position).name);
        intent.putExtra("type",module);
        context.startActivity(intent);
    }

    /**
     * 长按
     * @param v
     */
    private void showItemPopWindow(View v) {
        itemView = v;
        // isdefault equal to 1 turns the popup into a cancel action for this module.
        boolean isDefault = list.get(longClickItem).isdefault == 1;



        View contentView = LayoutInflater.from(context).inflate(
                R.layout.home_workreport_add_people_set_default, null);

        TextView setView = contentView.findViewById(R.id.tv_set);

        if (isDefault) {
            // Modules other than 1, 2 and 6 keep the layout's own text.
            switch (module){
                case 1:
                    setView.setText("取消设置默认可见人员");
                    break;
                case 2:
                    setView.setText("取消设置默认抄送人员");
                    break;
                case 6:
                    setView.setText("取消设置默认执行人员");
                    break;
            }
        } else {
            switch (module){
                case 1:
                    setView.setText("设置默认可见人员");
                    break;
                case 2:
                    setView.setText("设置默认抄送人员");
                    break;
                case 6:
                    setView.setText("设置默认执行人员");
                    break;
            }
        }

        // The popup has a fixed size of 160 by 58 dp. Outside touches plus a transparent
        // background let a tap elsewhere close it.
        PopupWindow popupWindow = new PopupWindow(contentView,
                Utils.dip2px(context, 160),Utils.dip2px(context, 58));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored a third of the row width to the right and half the row height up, so it
        // overlaps the pressed row.
        popupWindow.showAsDropDown(v, v.getWidth()/3, - v.getHeight() / 2);
        popupWindow.setOnDismissListener(this);

        setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's holder comes from the tag of the long-pressed view saved in itemView.
                final DepartViewHolder holder = (DepartViewHolder) itemView.getTag();

                holder.checkCb.setTag(longClickItem);

                HashMap<String, String> map = new HashMap<>();
                // Only a department id is sent; the user id list stays empty.
                map.put("useridstr", "");
                if (module != 6)
                    map.put("module", ""+module);
                map.put("departidstr", ""+list.get(longClickItem).id);

                String url;
                // isDefault was fixed when the popup opened, and it picks the cancel or set
                // action.
                if (isDefault) {
                    url = "/newmobilehandle/newcalenderprogramme.ashx?action=cancledefaultuser";
                } else {
                    url = "/newmobilehandle/newcalenderprogramme.ashx?action=setdefaultuser";
                }

                final LoadingDialog mDialog = new LoadingDialog(context,
                        R.style.LodingDialogStyle);
                mDialog.show();

                HttpClientManager.getInstance().volleyStringRequest_POST(url, 20872, map, new HttpManagerIn() {
                    @Override
                    public void onSuccess(String result, int flag) {
                        mDialog.dismiss();
                        final JSONObject jsonObject = Utils.jsonIsTrue(result);
                        // Status 200 means success; any other status shows the server message in
                        // an alert.
                        if (jsonObject.getIntValue("status") == 200) {
                            ToastUtils.showShortToast(context,jsonObject.getString("msg"));

                            DepartmentInfo departmentInfo = list.get(longClickItem);
                            holder.checkCb.setChecked(!isDefault);

                            // Default and selected move together: setting a default also selects
                            // the department, and cancelling deselects it.
                            if (isDefault) {
                                departmentInfo.isdefault = 0;
                                departmentInfo.selectStatus = false;
                            } else {
                                departmentInfo.isdefault = 1;
                                departmentInfo.selectStatus = true;
                            }

                            list.set(longClickItem, departmentInfo);
                            DailyDepartmentAdapter.this.notifyDataSetChanged();

                            // Same events as a manual toggle: cancelling posts 1 first, then a
                            // SelectedInfo whose isAdd matches the new state.
                            if (isDefault) {
                                EventBus.getDefault().post(1);
                            }

                            SelectedInfo selectedInfo = new SelectedInfo();
                            selectedInfo.type = 0;
                            selectedInfo.isAdd = !isDefault;
                            selectedInfo.departmentInfo = list.get(longClickItem);

                            EventBus.getDefault().post(selectedInfo);

                        } else {
                            DialogBox.alert(context, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Object result, int flag) {
                        // On failure the item stays unchanged, and Config.setRequestFailure
                        // reports the error.
                        mDialog.dismiss();
                        Config.setRequestFailure(context, result);
                    }
                });

                // The popup closes right after the request is sent, not when it completes;
                // onDismiss then restores the row colour.
                popupWindow.dismiss();

            }
        });

        //底色变成灰色
        itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray));
    }

    /**
     * Runs for every popup dismissal, whether it comes from the button or an outside tap.
     */
    @Override
    public void onDismiss() {
        //底色复原
        itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Optional selection state posted sticky before opening a sub-department; it stays null until
     * setSelectInfo is called.
     */
    private SelectListInfo selectInfo;

    public void setSelectInfo(SelectListInfo selectInfo) {
        this.selectInfo = selectInfo;
    }
}
