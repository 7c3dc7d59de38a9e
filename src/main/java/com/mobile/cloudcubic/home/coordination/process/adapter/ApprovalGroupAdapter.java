/*
 * Builds one list row per form group, where each row holds a header and a vertical stack of input
 * fields generated from that group's Process entries. getView fills the header and the delete
 * controls, clears the row's field container, and calls processView once per Process. processView
 * picks a field view by the numeric type and appends an IdType to the shared listID, which callers
 * read through getListID. User actions go out through two optional listeners.
 * onPicListClick.change is called first to report which control is involved, then ApprovalGroupIn
 * receives the delete or a money, count or price check. Image fields start pickers with
 * startActivityForResult on the host activity, using request codes built from the field's
 * controlId.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ApprovalGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ApprovalGroupAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Host activity: it supplies the inflater and resources, and it must receive the results of
     * the pickers started with startActivityForResult.
     */
    private Activity mContext;
    private ArrayList<ProcessGroupType> mList;
    private LayoutInflater inflater;
    private onPicListClick onClick;
    private ApprovalGroupIn mApprovalLisnter;
    /**
     * Every processView call appends one IdType here, and nothing in this adapter clears it;
     * getListID hands out this same list.
     */
    private List<IdType> listID = new ArrayList<>();
    /**
     * Formats to at most two decimals and drops trailing zeros, e.g. 12.50 becomes "12.5" and 3.0
     * becomes "3".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    /**
     * 0 gives the editable layout with numbered headers and delete controls; any other value shows
     * the plain group name with the delete controls hidden.
     */
    private int typeDetails;//页面的类型（有些不展示添加数据）

    public ApprovalGroupAdapter(Activity context, ArrayList<ProcessGroupType> list) {
        mContext = context;
        mList = list;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Same as the two-argument constructor but sets typeDetails; the other constructor leaves it
     * at 0.
     */
    public ApprovalGroupAdapter(Activity context, ArrayList<ProcessGroupType> list, int typeDetails) {
        mContext = context;
        mList = list;
        this.typeDetails = typeDetails;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // One row per group; each row may render many fields.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so callers must read groups from their own list rather than through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Standard holder reuse: the child views are looked up once per inflated row, and the
        // holder is kept in the row's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_coordination_process_approvalprocess_group_child_item, null);
            viewHolder.mAddContentHintTx = (TextView) convertView.findViewById(R.id.content_hint_tx);
            viewHolder.deleteView = convertView.findViewById(R.id.delete_view);
            viewHolder.mDeleteTx = (TextView) convertView.findViewById(R.id.delete_tx);
            viewHolder.mApprovalProcessLinear = convertView.findViewById(R.id.approvalprocess_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (typeDetails == 0) {
            // Numbering is 1-based, e.g. a group named "Expense" at position 2 shows "Expense(3)".
            viewHolder.mAddContentHintTx.setText(mList.get(position).groupName + "(" + (position + 1) + ")");
            // With only one group the delete controls are hidden, so the last remaining group
            // cannot be removed from this row.
            if (mList.size() == 1) {
                viewHolder.mDeleteTx.setVisibility(View.GONE);
                viewHolder.deleteView.setVisibility(View.GONE);
            } else {
                viewHolder.mDeleteTx.setVisibility(View.VISIBLE);
                // The row position is stored as the tag on both delete views, because onClick
                // reads it back to tell the listener which group to remove. It is re-set on every
                // bind, so recycled rows carry the right index.
                viewHolder.mDeleteTx.setTag(position);
                viewHolder.mDeleteTx.setOnClickListener(this);
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.deleteView.setTag(position);
                viewHolder.deleteView.setOnClickListener(this);
            }
        } else {
            viewHolder.mAddContentHintTx.setText(mList.get(position).groupName);
            viewHolder.mDeleteTx.setVisibility(View.GONE);
            viewHolder.deleteView.setVisibility(View.GONE);
        }
        // A recycled row still holds the previous group's fields, so they are removed before this
        // group's fields are added.
        viewHolder.mApprovalProcessLinear.removeAllViews();
        // Each Process normally adds one field view and a 15-unit divider. A type with no matching
        // case adds no view, but it is still recorded in listID.
        for (int i = 0; i < mList.get(position).mProcess.size(); i++) {
            Process process = mList.get(position).mProcess.get(i);
            //生成各种类型
            processView(position, process, viewHolder.mApprovalProcessLinear, process.id, process.type, process.labelId, process.controlId, process.name, process.typeStr, process.contentStr, process.checkNull, process.mResults);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Both delete views share this branch; any other clicked view does nothing.
        switch (view.getId()) {
            case R.id.delete_tx:
            case R.id.delete_view://删除
                if (onClick != null) {
                    // The pic listener is told first, with the controlId of the group at index 0,
                    // and only then does the approval listener get the clicked row's index from
                    // the tag.
                    onClick.change(mList.get(0).controlId);
                }
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.delete((int) view.getTag());
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // With no groups there is nothing to check, so the handler returns before touching the
        // view's tag.
        if (mList.size() == 0) {
            return;
        }
        // Only the EditTexts of types 9, 21 and 22 get this listener, and processView stores their
        // Process in the tag, so the cast is correct for those fields.
        Process process = (Process) ((EditText) view).getTag();
        // Every branch acts only when focus is lost: it reports controlParentId, then asks for the
        // check that matches the type (9 money, 21 count, 22 price). Gaining focus does nothing.
        if (process.type == 9) {
            if (!hasFocus) {
                if (onClick != null) {
                    onClick.change(process.controlParentId);
                }
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.onMoneyCheck();
                }
            }
        } else if (process.type == 21) {
            if (!hasFocus) {
                if (onClick != null) {
                    onClick.change(process.controlParentId);
                }
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.onCountCheck();
                }
            }
        } else if (process.type == 22) {
            if (!hasFocus) {
                if (onClick != null) {
                    onClick.change(process.controlParentId);
                }
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.onPriceCheck();
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller are seen by the adapter and the other
     * way round.
     */
    public List<IdType> getListID() {
        return listID;
    }

    public void setApprovalLisnter(ApprovalGroupIn approvalLisnter) {
        mApprovalLisnter = approvalLisnter;
    }

    public void setOnPicListClick(onPicListClick click) {
        onClick = click;
    }

    /**
     * The one-argument change is called before a delete or a focus-loss check. The three-argument
     * change is called before a picker starts, with controlParentId, the field's controlId and the
     * literal 10.
     */
    public interface onPicListClick {
        void change(int controlParentId);//刷新

        void change(int controlParentId, int controlId, int position);
    }


    /**
     * 生成各种类型view
     */
    private void processView(final int mPosition, final Process process, LinearLayout mLinear, int id, int type, int labelId, int controlId, String name, String typeStr, String contentStr, int checkNull, final ArrayList<String> mResults) {
        // The IdType is recorded before the switch, so it is added even for types that render
        // nothing.
        listID.add(new IdType(id, labelId, type, controlId, checkNull));
        switch (type) {
            case 0://0:文本
                // Type 0 builds a text group and passes null as the fourth argument.
                mLinear.addView(ApprovalGroupUtils.getGroup(mContext, labelId, controlId, null, name, typeStr, contentStr));
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 1://1:单行文本
                mLinear.addView(ApprovalGroupUtils.getSingleInputGroup(mContext, labelId, controlId, name, typeStr, 1, contentStr));
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 2://2:多行文本
                mLinear.addView(ApprovalGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, name, typeStr, 5, contentStr));
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 20:
                //20:邮箱/
                mLinear.addView(ApprovalGroupUtils.getEmailInputGroup(mContext, labelId, controlId, name, typeStr, 2, contentStr));
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 9://9:金额
            case 21://21:件数
            case 22://22:单价
                // If contentStr cannot be parsed, including when it is null, the exception is
                // swallowed and the raw text is shown. For example, "1234.567" displays as
                // "1234.57" and "abc" stays "abc".
                String mContent = contentStr;
                try {
                    mContent = "" + df.format(Double.parseDouble(contentStr));
                } catch (Exception e) {
                }
                RelativeLayout mMoneySingleInputGroup = ApprovalGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, name, typeStr, 1, mContent);
                mLinear.addView(mMoneySingleInputGroup);
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                // The input inside the group is looked up by the Process controlId. If it is not
                // found, the method returns early: the divider is already added, but no focus
                // listener is attached.
                EditText mEditText = (EditText) mMoneySingleInputGroup.findViewById(process.controlId);
                if (mEditText == null) {
                    return;
                }
                mEditText.setOnFocusChangeListener(this);
                // The tag lets onFocusChange recover the Process and its type when focus leaves
                // this input.
                mEditText.setTag(process);
                break;
            case 3://3:单选
            case 4://4:多选
            case 5://5:新建
            case 6://6:选择
            case 8://8 :结果
            case 11://11:智能列表
            case 12://12:日期
            case 13://13:时间
            case 14://14:年
            case 15://15:年+月
            case 16://16:年+月+日
            case 18://18:数组
            case 19:
                // All picker-style types share one layout with a trailing 18x18 arrow icon. The
                // Process is set as the row's tag so it can be read back from the view.
                RelativeLayout mChoiceGroup = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 18, 18, R.mipmap.icon_all_more), name, typeStr, contentStr);
                mChoiceGroup.setTag(process);
                mLinear.addView(mChoiceGroup);
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 7://7:岗位

                mLinear.addView(ApprovalGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 18, 18, R.mipmap.icon_all_more), name, typeStr, contentStr));
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 17:
                // Title width is the screen width minus 48dp; padding is 12dp on every side except
                // the bottom.
                TextView hint = ViewUtils.getTitleHintTextView(mContext, 100000005, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, (DynamicView.dynamicWidth(mContext) - ViewUtils.dip2px(mContext, 48)), ViewGroup.LayoutParams.WRAP_CONTENT, name);
                hint.setPadding(ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), ViewUtils.dip2px(mContext, 12), 0);
                mLinear.addView(hint);
                ImageSelectView720Panorama mImageSelectView = new ImageSelectView720Panorama(mContext);
                mImageSelectView.clearStyle(R.color.transparent);
                mImageSelectView.clearWithinMargin(Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12), Utils.dip2px(mContext, 12));
                mImageSelectView.clearMargin();
                mImageSelectView.setPanoramaStr("");
                // The image view receives the field's controlId as its results code.
                mImageSelectView.setResultsCode(controlId);
                mImageSelectView.setGridNum(5);
                mImageSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
                    @Override
                    public void clickContinuityCamre() {
                        if (onClick != null) {
                            onClick.change(process.controlParentId, controlId, 10);
                        }
                        Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                        // Allows only the remaining capacity out of 5. For example, with 2 images
                        // already chosen, at most 3 more can be picked. The request code is
                        // controlId + 732, so controlId 5 gives 737, the same code the gallery
                        // picker in click() uses.
                        intent.putExtra("selector_max_image_number", 5 - mResults.size());
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        // The current selection list is passed in as the initial selection, so the
                        // picker starts with the images already chosen.
                        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                        intent.putExtra("isWaterMark", 0);
                        mContext.startActivityForResult(intent, controlId + 632 + 100);
                    }

                    @Override
                    public void clickContinuityFile() {
                        if (onClick != null) {
                            onClick.change(process.controlParentId, controlId, 10);
                        }
                        Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                        // The file picker's limit counts against 9, not 5. For example, with 2
                        // already chosen it allows 7. Its request code is controlId + 101.
                        intent.putExtra("selectSize", 9 - mResults.size());
                        mContext.startActivityForResult(intent, controlId + 100 + 1);
                    }
                });

                mImageSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
                    @Override
                    public void click() {
                        if (onClick != null) {
                            onClick.change(process.controlParentId, controlId, 10);
                        }
                        Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 5 - mResults.size());
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                        // Same extras and request code as the camera path except for the watermark
                        // flag, so results from both come back under controlId + 732.
                        mContext.startActivityForResult(intent, controlId + 632 + 100);
                    }

                    @Override
                    public void clickPanorama() {

                    }
                });
                mImageSelectView.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> mResults, int position) {
                        // Finds the Process in this row's group whose controlId matches this
                        // field; inside the loop, the local process shadows the outer one. It then
                        // drops the entry at position from both the comma-separated contentStr and
                        // mResults. For example, "a,b,c" with position 1 becomes "a,c".
                        for (int i = 0; i < mList.get(mPosition).mProcess.size(); i++) {
                            Process process = mList.get(mPosition).mProcess.get(i);
                            if (process.controlId == controlId) {
                                String[] split = process.contentStr.split(",");
                                if (split.length > 0) {
                                    String mS = "";
                                    for (int j = 0; j < split.length; j++) {
                                        if (j != position) {
                                            // Builds the joined string without a leading comma:
                                            // the first kept entry starts mS, and later ones are
                                            // appended after a comma.
                                            if (TextUtils.isEmpty(mS)) {
                                                mS = split[j];
                                            } else {
                                                mS += "," + split[j];
                                            }
                                        }
                                    }
                                    // An out-of-range position throws IndexOutOfBoundsException.
                                    // It is caught and printed, and contentStr is still replaced
                                    // below.
                                    try {
                                        process.mResults.remove(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    process.contentStr = mS;
                                }
                                break;
                            }
                        }

                    }
                });
                // The image view is given the Process's own results list, which is the same list
                // the pickers receive as their initial selection and count against.
                mImageSelectView.setResults(mResults);
                mLinear.addView(mImageSelectView);
                mLinear.addView(ViewUtils.getLinesView(mContext, 15));
                break;
        }
    }


    /**
     * Holds the header, the delete controls and the container that getView refills with fields on
     * every bind.
     */
    class ViewHolder {
        TextView mAddContentHintTx;//内容标题
        TextView mDeleteTx;//删除标题
        LinearLayout mApprovalProcessLinear;
        View deleteView;
    }

}
