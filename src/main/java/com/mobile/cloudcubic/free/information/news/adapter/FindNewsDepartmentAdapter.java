/*
 * Shows a department or company list where each row has a checkbox, a chosen/total count and a
 * next-level link. Tapping a row toggles its checkbox and posts a SelectedInfo on the EventBus,
 * preceded by the integer 1 when unchecking. The next-level link posts the stored SelectListInfo
 * as a sticky event, then calls the FindNewsDepartment listener with the row index. Long-press
 * records longClickItem, which showItemPopWindow reads to toggle that department's default setting
 * through a POST. On success it updates the list entry and posts the same kind of events.
 */
package com.mobile.cloudcubic.free.information.news.adapter;

import android.content.Context;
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
import java.util.Map;

public class FindNewsDepartmentAdapter extends BaseAdapter implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    private List<DepartmentInfo> list;
    private SelectListInfo selectInfo;
    /**
     * Receives the row index when a next-level link is tapped; it may stay null, in which case
     * only the sticky post happens.
     */
    private FindNewsDepartment findNewsDepartmentLis;
    private LayoutInflater layoutInflater;
    /**
     * Gates whether a long-press records its position in longClickItem.
     */
    private boolean canLongClick;
    private int longClickItem;//长按的item位置
    /**
     * Sent as the module parameter in the default-setting request unless it equals 6.
     */
    private int module;
    /**
     * A value of 1 makes row taps post SelectedInfo type 2; any other value gives type 0.
     */
    private int isCompany;//联系人中公司信息
    /**
     * The row the popup anchors to. It turns gray when the popup opens and back to white in
     * onDismiss.
     */
    private View itemView;

    public FindNewsDepartmentAdapter(Context context, List<DepartmentInfo> list, boolean canLongClick, int module, int isCompany) {
        this.context = context;
        this.list = list;
        this.canLongClick = canLongClick;
        this.module = module;
        this.isCompany = isCompany;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setFindNewsDepartment(FindNewsDepartment findNewsDepartmentLis) {
        this.findNewsDepartmentLis = findNewsDepartmentLis;
    }

    public void setSelectInfo(SelectListInfo selectInfo) {
        this.selectInfo = selectInfo;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return list == null ? 0 : list.size();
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
        DepartViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_workreport_depart_item, null);
            viewHolder = new DepartViewHolder();
            viewHolder.classifyTv = convertView.findViewById(R.id.tv_classify);
            viewHolder.countTv = convertView.findViewById(R.id.tv_count);
            viewHolder.nextTv = convertView.findViewById(R.id.tv_next);
            viewHolder.iconIv = convertView.findViewById(R.id.iv_next_level);
            viewHolder.checkCb = convertView.findViewById(R.id.cb_check);
            viewHolder.allView = convertView.findViewById(R.id.all_view);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DepartViewHolder) convertView.getTag();
        }
        // Hides the divider under the last row only; e.g. with 4 rows, position 3 has no line.
        viewHolder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        DepartmentInfo departmentInfo = list.get(position);
        viewHolder.classifyTv.setText(departmentInfo.name);
        // A chonseCount of 0 or less shows just the total, e.g. (12人) in gray. A positive count
        // shows chosen/total, e.g. (3/12), in a highlight color.
        if (departmentInfo.chonseCount <= 0) {
            viewHolder.countTv.setText("(" + departmentInfo.personCount + "人)");
            viewHolder.countTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        } else {
            viewHolder.countTv.setText("(" + departmentInfo.chonseCount + "/" + departmentInfo.personCount + ")");
            viewHolder.countTv.setTextColor(context.getResources().getColor(R.color.wuse37));
        }
        // An effectively final copy so the anonymous listener can capture the holder.
        DepartViewHolder finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips the checkbox from its current state. This listener changes only
                // views and events: departmentInfo.selectStatus is left as is, and the next bind
                // redraws from whatever selectStatus then holds.
                boolean nowChecked = !finalViewHolder.checkCb.isChecked();
                finalViewHolder.checkCb.setChecked(nowChecked);

                // The integer 1 is posted only on uncheck, and before the SelectedInfo.
                if (!nowChecked) EventBus.getDefault().post(1);

                SelectedInfo selectedInfo = new SelectedInfo();
                if (isCompany == 1)
                    selectedInfo.type = 2;
                else
                    selectedInfo.type = 0;
                selectedInfo.isAdd = nowChecked;
                selectedInfo.companyInfo = departmentInfo;
                // companyInfo and departmentInfo both get the same row object, whichever type was
                // set.
                selectedInfo.departmentInfo = departmentInfo;
                EventBus.getDefault().post(selectedInfo);

                // A checked row disables drilling into the next level and shows the disabled
                // arrow; unchecking restores the enabled look. This mirrors the selectStatus
                // branch below.
                if (nowChecked) {
                    finalViewHolder.nextTv.setEnabled(false);
                    finalViewHolder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    finalViewHolder.nextTv.setTextColor(context.getResources().getColor(R.color.wuse377));
                } else {
                    finalViewHolder.nextTv.setEnabled(true);
                    finalViewHolder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_junior));
                    finalViewHolder.nextTv.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true even when canLongClick is false, which consumes the long-press so
                // the click listener does not also fire.
                if (canLongClick) {
                    longClickItem = position;
                }
                return true;
            }
        });
        // selectStatus decides the link state and the checkbox on every bind. This overwrites
        // whatever a recycled view last showed.
        if (departmentInfo.selectStatus) {
            viewHolder.nextTv.setEnabled(false);
            viewHolder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
            viewHolder.nextTv.setTextColor(context.getResources().getColor(R.color.wuse377));
        } else {
            viewHolder.nextTv.setEnabled(true);
            viewHolder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_junior));
            viewHolder.nextTv.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }
        viewHolder.checkCb.setChecked(departmentInfo.selectStatus);
        viewHolder.checkCb.setTag(position);

        // Rows with id 0 hide the next-level link and its arrow.
        if (departmentInfo.id == 0) {
            viewHolder.iconIv.setVisibility(View.GONE);
            viewHolder.nextTv.setVisibility(View.GONE);
        } else {
            viewHolder.iconIv.setVisibility(View.VISIBLE);
            viewHolder.nextTv.setVisibility(View.VISIBLE);
        }
        // The adapter itself handles the link, and the position tag tells onClick which row was
        // tapped.
        viewHolder.nextTv.setOnClickListener(this);
        viewHolder.nextTv.setTag(position);
        return convertView;
    }

    private class DepartViewHolder {
        TextView classifyTv;
        TextView countTv;
        TextView nextTv;
        ImageView iconIv;
        CheckBox checkCb;
        View allView;
        View lineView;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position set in getView; a view without that tag would throw here.
        int tag = (int) v.getTag();
        // A sticky post stays available for subscribers that register later, such as a screen
        // opened by SelectIntent. It is posted before the callback.
        if (selectInfo != null) EventBus.getDefault().postSticky(selectInfo);

        if (findNewsDepartmentLis != null) findNewsDepartmentLis.SelectIntent(tag);
    }

    public interface FindNewsDepartment {
        void SelectIntent(int tag);
    }

    /**
     * Expects longClickItem from a long-press on the same row. itemView must be a row view from
     * getView, because the click handler reads its DepartViewHolder tag and onDismiss recolors it.
     */
    private void showItemPopWindow(View itemView) {
        this.itemView = itemView;
        // isdefault of 1 marks the department as default, which picks the cancel text and path.
        boolean isDefault = list.get(longClickItem).isdefault == 1 ? true : false;//当前设置状态是否为默认可见人员
        View view = LayoutInflater.from(context).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView setDefaultTv = view.findViewById(R.id.tv_set);
        if (isDefault == true) {
            setDefaultTv.setText("取消设置默认可见人员");
        } else {
            setDefaultTv.setText("设置默认可见人员");
        }
        // A fixed 160 by 58 dp popup.
        PopupWindow window = new PopupWindow(view, Utils.dip2px(context, 160), Utils.dip2px(context, 58));
        window.setOutsideTouchable(true);
        // A transparent background. PopupWindow needs a background for outside touches to dismiss
        // it on older Android versions.
        ColorDrawable drawable = new ColorDrawable(0);
        window.setBackgroundDrawable(drawable);

        // Offsets the popup right by a third of the row width and up by half its height; e.g. a
        // 900 by 120 px row gives offsets 300 and -60.
        window.showAsDropDown(itemView, itemView.getWidth() / 3, -itemView.getHeight() / 2);
        window.setOnDismissListener(FindNewsDepartmentAdapter.this);

        // Captures the state at open time, so the request and the later updates follow it rather
        // than re-reading isdefault.
        boolean finalIsDefault = isDefault;
        setDefaultTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepartViewHolder holder = (DepartViewHolder) FindNewsDepartmentAdapter.this.itemView.getTag();
                holder.checkCb.setTag(longClickItem);
                // 设置默认可见人员
                Map<String, Object> params = new HashMap<>();
                // The user id string is sent empty; only the department id identifies the target.
                params.put("useridstr", "");
                if (module != 6) {
                    params.put("module", "" + module);
                }
                // Either branch sends the row's id as departidstr.
                if (isCompany == 1) {
                    params.put("departidstr", "" + list.get(longClickItem).id);
                } else {
                    params.put("departidstr", "" + list.get(longClickItem).id);
                }
                // A currently default row sends the cancel action; otherwise it sends the set
                // action.
                String path = finalIsDefault == true
                        ? "/newmobilehandle/newcalenderprogramme.ashx?action=cancledefaultuser&datamodel=1"
                        : "/newmobilehandle/newcalenderprogramme.ashx?action=setdefaultuser&datamodel=1";
                LoadingDialog mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
                mDialog.show();
                // The response is handled inline with request code 20872, and the loading dialog
                // is dismissed in both outcomes.
                HttpClientManager.getInstance().volleyStringRequest_POST(path, 20872, params, new HttpManagerIn() {
                    @Override
                    public void onSuccess(String result, int requestCode) {
                        mDialog.dismiss();
                        JSONObject json = Utils.jsonIsTrue(result);
                        int status = json.getIntValue("status");
                        // Only status 200 changes local state; any other status just alerts the
                        // server's msg.
                        if (status == 200) {
                            ToastUtils.showShortToast(context, json.getString("msg"));
                            DepartmentInfo myDefaultUserInfo = list.get(longClickItem);
                            // The checkbox moves to the new state. isdefault and selectStatus are
                            // updated together so the next bind keeps it, e.g. setting gives
                            // isdefault 1 and a checked, selected row.
                            holder.checkCb.setChecked(!finalIsDefault);
                            SelectedInfo selectedInfo = new SelectedInfo();
                            if (finalIsDefault == true) {
                                myDefaultUserInfo.isdefault = 0;
                                myDefaultUserInfo.selectStatus = false;
                            } else {
                                myDefaultUserInfo.isdefault = 1;
                                myDefaultUserInfo.selectStatus = true;
                            }
                            list.set(longClickItem, myDefaultUserInfo);
                            // As with unchecking a row, the integer 1 precedes the SelectedInfo
                            // only when cancelling.
                            if (finalIsDefault == true)
                                EventBus.getDefault().post(1);
                            // Type is always 0 here, regardless of isCompany, and companyInfo is
                            // not filled.
                            selectedInfo.type = 0;
                            selectedInfo.isAdd = !finalIsDefault;
                            selectedInfo.departmentInfo = list.get(longClickItem);
                            EventBus.getDefault().post(selectedInfo);
                        } else {
                            DialogBox.alert(context, json.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Object error, int requestCode) {
                        mDialog.dismiss();
                        Config.setRequestFailure(context, error);
                    }
                });
                // Dismisses right after sending, without waiting for the response; this also
                // triggers onDismiss, which resets the row color.
                window.dismiss();
            }
        });
        // Highlights the anchored row while the popup is open.
        this.itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    public void onDismiss() {
        // Assumes itemView was set by showItemPopWindow, because this listener is only attached to
        // that popup.
        itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }
}
