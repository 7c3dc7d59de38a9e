/*
 * Shows a list of people as rows with an avatar, a name, a company line and a checkbox, and
 * reports choices through EventBus. Tapping a row flips its checkbox and posts a SelectedInfo of
 * type 1 carrying that person; when the row is unchecked it also posts the Integer 1 first. When
 * long presses are enabled, a long press stores the row position and row view in fields and opens
 * a small popup to set or cancel that person as a default for the current module. Confirming sends
 * a POST and, on a 200 status, updates the person's isdefault and selectStatus and posts the same
 * events as a tap. The popup's click handler and onDismiss read the fields that the long press
 * wrote.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectedInfo;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonnelInfoAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener, HttpManagerIn {

    /**
     * Held by reference, so the entries the popup updates are the caller's objects; a null list
     * gives zero rows.
     */
    private List<PersonnelInfo> list;
    private Context context;
    private LayoutInflater layoutInflater;//加载器
    /**
     * Position of the last long-pressed row. It is written before showItemPopWindow runs, and the
     * popup's click handler and success callback read it again later.
     */
    private int longClickItem;
    /**
     * Row the popup is anchored to; it is painted gray while the popup shows and set back to white
     * in onDismiss.
     */
    private View itemView;
    private boolean canLongClick;
    /**
     * Chooses the popup label (1, 2 or 6) and which module and typeid parameters go with the
     * request.
     */
    private int module;
    /**
     * Only the five-argument constructor sets this; with the four-argument one it stays 0, which
     * selects the URLs without datamodel=1.
     */
    private int isNews;

    public PersonnelInfoAdapter(Context context, List<PersonnelInfo> list, boolean canLongClick, int module) {
        this.context = context;
        this.list = list;
        this.canLongClick = canLongClick;
        this.module = module;
        layoutInflater = LayoutInflater.from(context);
    }

    public PersonnelInfoAdapter(Context context, List<PersonnelInfo> list, boolean canLongClick, int module, int isNews) {
        this.context = context;
        this.list = list;
        this.canLongClick = canLongClick;
        this.module = module;
        this.isNews = isNews;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonnelViewHolder holder = null;
        if (null == convertView) {
            holder = new PersonnelViewHolder();
            // Views are inflated and looked up only for a new row; a recycled row reuses the
            // holder stored in its tag.
            convertView = layoutInflater.inflate(R.layout.home_coordination_attendance_personnel_item, null);
            holder.headIv = convertView.findViewById(R.id.iv_head);
            holder.nameTv = convertView.findViewById(R.id.tv_name);
            holder.departmentTv = convertView.findViewById(R.id.tv_department);
            holder.checkCb = convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (PersonnelViewHolder) convertView.getTag();
        }
        PersonnelInfo info = list.get(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(info.userName);
        // The department line is hidden when the company name is empty, but its text is still set
        // so a recycled row never shows a stale value.
        if (TextUtils.isEmpty(info.companyName)) {
            holder.departmentTv.setVisibility(View.GONE);
        } else {
            holder.departmentTv.setVisibility(View.VISIBLE);
        }
        holder.departmentTv.setText(info.companyName);
        holder.checkCb.setTag(position);
        // The listener is attached before setChecked, so restoring selectStatus calls
        // onCheckedChanged, whose body is empty, and so has no further effect.
        holder.checkCb.setOnCheckedChangeListener(this);
        holder.checkCb.setChecked(info.selectStatus);
        // A final copy is needed because the inner click listener can only capture effectively
        // final locals.
        final PersonnelViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdd is the checkbox's new state. For example, tapping a checked row gives
                // isAdd false, so Integer 1 is posted and then a SelectedInfo with isAdd false.
                boolean isAdd = !finalHolder.checkCb.isChecked();
                finalHolder.checkCb.setChecked(isAdd);
                if (!isAdd) {
                    EventBus.getDefault().post(1);
                }
                try {
                    // Type 1 plus isAdd tells EventBus subscribers whether to add or remove this
                    // PersonnelInfo.
                    SelectedInfo info = new SelectedInfo();
                    info.type = 1;
                    info.isAdd = isAdd;
                    info.personnelInfo = list.get(position);
                    EventBus.getDefault().post(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (canLongClick) {
                    longClickItem = position;
                    showItemPopWindow(view);
                }
                // Returning true consumes the long press even when canLongClick is false, so the
                // row's click handler does not also fire.
                return true;
            }
        });
        return convertView;
    }

    private class PersonnelViewHolder {
        private ImageView headIv;
        private TextView nameTv;
        private TextView departmentTv;
        private CheckBox checkCb;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    /**
     * Builds a popup for the row at longClickItem. Its label and the endpoint it calls depend on
     * whether that person is already a default (isdefault == 1).
     */
    private void showItemPopWindow(View view) {
        itemView = view;
        boolean isDefault = false;
        if (list.get(longClickItem).isdefault == 1) {
            isDefault = true;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView textView = contentView.findViewById(R.id.tv_set);
        // The popup is 160 by 58 dp, converted to pixels for this screen.
        final PopupWindow window = new PopupWindow(contentView, Utils.dip2px(context, 160), Utils.dip2px(context, 58));
        window.setOutsideTouchable(true);
        final boolean finalIsDefault = isDefault;
        final boolean finalIsDefault1 = isDefault;
        // The whole popup content acts as the button.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the anchored row view, so the success callback can change
                // the checkbox of the row that was actually long-pressed.
                final PersonnelViewHolder holder = (PersonnelViewHolder) itemView.getTag();
                holder.checkCb.setTag(longClickItem);
                Map<String, String> map = new HashMap<>();
                map.put("useridstr", list.get(longClickItem).id + " ");
                // With isNews 1, both typeid and module get the module value; otherwise module is
                // sent for every module except 6 (executors).
                if (isNews == 1){
                    map.put("typeid", module + "");
                    map.put("module", module + "");
                }else{
                    if (module != 6) {//执行人员
                        map.put("module", module + "");
                    }
                }
                map.put("departidstr", "");

                String url;
                // URL choice: cancledefaultuser when the person is already a default,
                // setdefaultuser otherwise, with datamodel=1 added when isNews is 1. For example,
                // isNews 1 with isDefault true gives cancledefaultuser&datamodel=1.
                if (isNews == 1){
                    if (finalIsDefault1) {//已是默认人员，取消默认
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=cancledefaultuser&datamodel=1";
                    } else {
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=setdefaultuser&datamodel=1";
                    }
                }else{
                    if (finalIsDefault1) {
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=cancledefaultuser";
                    } else {
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=setdefaultuser";
                    }
                }
                Log.e("personnel",""+"onClick: "+map);
                // The loading dialog stays up until either callback dismisses it.
                final LoadingDialog mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
                mDialog.show();
                HttpClientManager.getInstance().volleyStringRequest_POST(url, 20872, map, new HttpManagerIn() {
                    @Override
                    public void onSuccess(String requestString, int requestCode) {
                        mDialog.dismiss();
                        JSONObject jsonObject = Utils.jsonIsTrue(requestString);
                        // Any status other than 200 shows the server message and leaves the person
                        // and the checkbox unchanged.
                        if (jsonObject.getIntValue("status") != 200) {
                            DialogBox.alert(context, jsonObject.getString("msg"));
                            return;
                        }else{
                            com.mobile.cloudcubic.utils.assist.ToastUtils.showShortToast(context,jsonObject.getString("msg"));
                            // On success the state flips: a former default gets isdefault 0,
                            // selectStatus false and an unchecked box; otherwise it gets 1, true
                            // and a checked box.
                            PersonnelInfo info = list.get(longClickItem);
                            holder.checkCb.setChecked(!finalIsDefault);
                            if (finalIsDefault) {
                                info.isdefault = 0;
                                info.selectStatus = false;
                            } else {
                                info.isdefault = 1;
                                info.selectStatus = true;
                            }
                            list.set(longClickItem,info);
                            // Integer 1 is posted only when a default is cancelled, the same as
                            // when a row is unchecked by a tap.
                            if (finalIsDefault) {
                                EventBus.getDefault().post(1);
                            }
                            SelectedInfo selectedInfo = new SelectedInfo();
                            selectedInfo.type = 1;
                            selectedInfo.isAdd = !finalIsDefault;
                            selectedInfo.personnelInfo = list.get(longClickItem);
                            EventBus.getDefault().post(selectedInfo);
                        }
                    }

                    @Override
                    public void onFailure(Object requestString, int requestCode) {
                        mDialog.dismiss();
                        Config.setRequestFailure(context, requestString);
                    }
                });

                // The popup closes as soon as the request is queued, which triggers onDismiss
                // before the response arrives.
                window.dismiss();
            }
        });

        // Only modules 1, 2 and 6 get a label; any other module keeps the text from the layout.
        if (isDefault) {
            switch (module) {
                case 1:
                    textView.setText("取消设置默认可见人员");
                    break;
                case 2:
                    textView.setText("取消设置默认抄送人员");
                    break;
                case 6:
                    textView.setText("取消设置默认执行人员");
                    break;
            }
        } else {
            switch (module) {
                case 1:
                    textView.setText("设置默认可见人员");
                    break;
                case 2:
                    textView.setText("设置默认抄送人员");
                    break;
                case 6:
                    textView.setText("设置默认执行人员");
                    break;
            }
        }
        // A transparent background drawable is set before the popup is shown.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Offset from the anchor's bottom-left corner: for a 900 by 200 px row, 300 px to the
        // right and 100 px up.
        window.showAsDropDown(itemView, itemView.getWidth() / 3, -itemView.getHeight() / 2);
        window.setOnDismissListener(this);
        itemView.setBackgroundColor(context.getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    public void onDismiss() {
        // Restores the row background that showItemPopWindow turned gray.
        itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public void onSuccess(String requestString, int requestCode) {
        JSONObject jsonObject = Utils.jsonIsTrue(requestString);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonObject.getString("msg"));
            return;
        }else{
            com.mobile.cloudcubic.utils.assist.ToastUtils.showShortToast(context,jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object requestString, int requestCode) {
        Config.setRequestFailure(context, requestString);
    }
}
