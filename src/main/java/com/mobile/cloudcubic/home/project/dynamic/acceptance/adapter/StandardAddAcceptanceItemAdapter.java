/*
 * A RecyclerView adapter renders one editable acceptance-check row per standard entry. Each row
 * shows the entry's name and content, a pass/fail choice, a remark box, tracking text whose
 * leading words can be tapped to add them to the remark, example pictures, a picture picker and
 * approval-form controls. Row listeners write every edit straight back into the shared entity list
 * that getList returns. Before any picker or common-words activity starts, currentPosition records
 * the row. The activity that gets the result can then read getCurrentPosition to learn which row
 * the result is for.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.utils.ApprovalGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.entity.ManyCamera;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter itself is the shared listener for the quick-reply button, the money input fields and
 * the example-picture grid. Each of these callbacks finds its row through view tags set while the
 * row is bound, not through the holder.
 */
public class StandardAddAcceptanceItemAdapter extends RecyclerView.Adapter<StandardAddAcceptanceItemAdapter.AcceptanceItemHolder> implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    /**
     * An Activity rather than a plain Context, because rows start activities for results through
     * it.
     */
    private Activity mContext;
    /**
     * Holds the caller's own list, not a copy; row listeners replace entries and change their
     * fields in place.
     */
    private ArrayList<AcceptanceStandardEntity> followDetailInfoList;
    /**
     * Optional callback that receives the row index just before a picture-source activity is
     * started.
     */
    private ClickPic clickPic;
    /**
     * Index of the row that last started a picker, panorama, file or common-words activity; it
     * stays set until another row starts one.
     */
    private int currentPosition;
    private int projectId;
    /**
     * 1 after the radio group reports a real selection change, reset to 0 by the next button
     * click; it lets a tap on an already selected option clear the choice.
     */
    private int isClick;
    /**
     * List that setScroll moves; the adapter does not otherwise use it.
     */
    private RecyclerView recyvPic;
    private int cspId;//动态类型 ,1施工动态，2维修联系单（计划整改通知），3验收（跟单），4验收（不合格）
    private ApprovalGroupIn mApprovalLisnter;//金额合计监听者

    /**
     * The list is stored by reference, so the caller sees every edit made through the rows.
     */
    public StandardAddAcceptanceItemAdapter(Activity mContext, ArrayList<AcceptanceStandardEntity> followDetailInfoList,
                                            int projectId, int cspId, RecyclerView recyvPic) {
        this.followDetailInfoList = followDetailInfoList;
        this.projectId = projectId;
        this.cspId = cspId;
        this.recyvPic = recyvPic;
        this.mContext = mContext;
    }

    @Override
    public AcceptanceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML layout_ attributes on the item root are not
        // applied.
        return new AcceptanceItemHolder(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_standradaddacceptance_item, null));
    }

    @Override
    public void onBindViewHolder(final AcceptanceItemHolder holder, final int position, List<Object> payloads) {
        // An empty payload means a full bind. Any non-empty payload refreshes only the
        // picked-picture grid from the entity, leaving typed text and listeners as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        }
    }

    @Override
    public void onBindViewHolder(final AcceptanceItemHolder holder, final int position) {
        // Listeners created below capture this entity and the bind-time position, and they write
        // to both when the user edits the row.
        final AcceptanceStandardEntity followDetailInfo = followDetailInfoList.get(position);
        holder.name.setText(followDetailInfo.name);
        holder.standard.setText(followDetailInfo.standard);
        // The standard label is wrapped in a grey font tag and put before the content, and
        // Utils.isContentHtml turns the markup into the text shown.
        String content = "<font color='#9E9E9E'>" + followDetailInfo.standard + "：</font>\n" + followDetailInfo.content;
        holder.content.setText(Utils.isContentHtml(content));
        //复用的条目仍挂着上一条数据的监听，先移除
        if (holder.explainWatcher != null) {
            holder.explainEt.removeTextChangedListener(holder.explainWatcher);
        }
        // Cleared before the saved status is applied so that the setChecked calls below do not
        // fire the previous row's listener and overwrite its entity.
        holder.checkRg.setOnCheckedChangeListener(null);
        holder.explainEt.setText(followDetailInfo.remark);
        // The row index travels in the tag so that the shared onClick knows which row asked for
        // common words.
        holder.quickReplyLinear.setTag(position);
        holder.quickReplyLinear.setOnClickListener(this);
        // With no tracking text, both the text and its show/hide header are hidden, whatever
        // isHide says.
        if (TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
            holder.trackingTx.setVisibility(View.GONE);
            holder.mTrackingLinear.setVisibility(View.GONE);
        } else {
            // isHide 0 means expanded, with the arrow turned 180 degrees; the toggle listener
            // further down keeps the same pairing.
            holder.trackingTx.setVisibility(followDetailInfo.isHide == 0 ? View.VISIBLE : View.GONE);
            holder.hideTrackingView.setRotation(followDetailInfo.isHide == 0 ? 180 : 0);
            holder.mTrackingLinear.setVisibility(View.VISIBLE);
            //处理多个链接：每行第一个空格前的文字可点击，点击后追加到说明
            final SpannableStringBuilder builder = new SpannableStringBuilder(followDetailInfoList.get(position).tracking);
            int atIndex = 0;
            int lineIndex = -1;
            // Walks the tracking text line by line. The first pass starts at offset 0, later
            // passes start at the newline after the previous line start, and the loop stops when
            // no newline follows the last line start.
            do {
                if (lineIndex < 0) {
                    lineIndex = 0;
                } else {
                    // Later passes look for the next newline after the previous line start, so
                    // lineIndex points at the newline itself, not at the first character of the
                    // line.
                    lineIndex = followDetailInfoList.get(position).tracking.indexOf("\n", lineIndex + 1);
                }
                // Looks for the first space at or after the line start. For "A x\nB y" the first
                // pass gives 0 and 1, and the second gives 3 and 5.
                atIndex = followDetailInfoList.get(position).tracking.indexOf(" ", lineIndex);
                // A result of -1 means no space is left in the text, so no span is added for that
                // line.
                if (atIndex >= lineIndex) {
                    // Captured so that the click handler can find the same line start again in the
                    // text the TextView shows.
                    final int finalLineIndex = lineIndex;
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Reads the text the widget shows, which holds the same characters as
                            // tracking.
                            String wordStr = ((TextView) widget).getText().toString();
                            int start = wordStr.indexOf(" ", finalLineIndex);
                            // Skips the leading newline on every line except the first, then
                            // strips any newline or space left over. In the "A x\nB y" example,
                            // tapping the second word adds "B" and tapping the first adds "A".
                            followDetailInfo.remark = followDetailInfo.remark + wordStr.substring(finalLineIndex == 0 ? finalLineIndex : finalLineIndex + 1, start).replace("\n", "").replace(" ", "");
                            holder.explainEt.setText(followDetailInfo.remark);
                            Utils.setEditCursorLast(holder.explainEt);
                            // Puts the same entity object back at the bound position, so the list
                            // and the remark box now hold the joined text.
                            followDetailInfoList.set(position, followDetailInfo);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The clickable words keep normal text colour with no underline, so
                            // only the background tint below marks them.
                            ds.setColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    }, lineIndex, atIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Tints the same range as the clickable span, which for every line after the
                    // first also covers the newline before the word.
                    builder.setSpan(new BackgroundColorSpan(Color.parseColor("#149E9E9E")), lineIndex, atIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } while (followDetailInfoList.get(position).tracking.indexOf("\n", lineIndex + 1) != -1);
            // The ClickableSpans get taps only while the TextView uses a link movement method.
            holder.trackingTx.setMovementMethod(LinkMovementMethod.getInstance());
            holder.trackingTx.setText(builder);
        }
        // The example block is shown only when there is at least one example picture; a null or
        // empty list hides it.
        if (followDetailInfoList.get(position).examplePics != null && followDetailInfoList.get(position).examplePics.size() > 0) {
            holder.example_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.mExampleGridView.getLayoutParams();
            // Width is the dynamic unit times a column band, minus 25dp for each picture. The band
            // is 1 for up to 3 pictures, 2 for up to 6, 3 for 7–9, and so on. For
            // example, 5 pictures give 2 units minus 125dp.
            linearParams.width = DynamicView.dynamicWidth(mContext) *
                    (followDetailInfoList.get(position).examplePics.size() <= 3 ? 1
                            : followDetailInfoList.get(position).examplePics.size() <= 6 ? 2 : (followDetailInfoList.get(position).examplePics.size() > 9 ? (followDetailInfoList.get(position).examplePics.size() + 2) / 3 : 3))
                    - followDetailInfoList.get(position).examplePics.size() * Utils.dp2px(mContext, 25);
            // Only the width is computed; the height follows the grid content.
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), holder.example_bg_view);
            holder.mExampleGridView.setLayoutParams(linearParams);
            // One column per picture, so all example pictures sit in a single row.
            holder.mExampleGridView.setNumColumns(followDetailInfoList.get(position).examplePics.size());
            holder.mExampleGridView.setHorizontalSpacing(10);
            ImgGridAdapter imgGridAdapter = new ImgGridAdapter(mContext, followDetailInfoList.get(position).examplePics);
            holder.mExampleGridView.setAdapter(imgGridAdapter);
            // The grid carries the row index so that onItemClick can find this row's example list.
            holder.mExampleGridView.setTag(position);
            holder.mExampleGridView.setOnItemClickListener(this);
            // Shows the picture count, for example "共 5 张" for five pictures.
            holder.example_size_tx.setText("共 " + followDetailInfoList.get(position).examplePics.size() + " 张");
        } else {
            holder.example_rela.setVisibility(View.GONE);
        }
        // A RadioButton applies its check change before its click listener runs. So a tap on an
        // unselected option first goes through the group listener, which sets isClick to 1, and
        // this listener only resets the flag.
        holder.checkRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick == 0) {
                    // Reached only when the tapped option was already selected and no change
                    // fired, so the tap clears the group and marks the entity as unchecked with
                    // -1.
                    if (holder.checkRb.isChecked()) {
                        holder.checkRg.clearCheck();
                        followDetailInfo.checkStatus = -1;
                        followDetailInfoList.set(position, followDetailInfo);
                    }
                } else {
                    isClick = 0;
                }
            }
        });
        holder.checkNotRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick == 0) {
                    if (holder.checkNotRb.isChecked()) {
                        holder.checkRg.clearCheck();
                        followDetailInfo.checkStatus = -1;
                        followDetailInfoList.set(position, followDetailInfo);
                    }
                } else {
                    isClick = 0;
                }
            }
        });
        //是否合格
        if (followDetailInfo.checkStatus == 1) {
            // checkStatus 1 is pass, 0 is fail, and any other value, such as -1, shows neither
            // option selected.
            holder.checkRb.setChecked(true);
        } else if (followDetailInfo.checkStatus == 0) {
            holder.checkNotRb.setChecked(true);
        } else {
            holder.checkRb.setChecked(false);
            holder.checkNotRb.setChecked(false);
        }
        // Attached only after the saved status has been applied, so it records user choices only.
        // clearCheck also fires it with id -1, which matches no case and leaves checkStatus to the
        // caller.
        holder.checkRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tells the button click listener that a real change has just been applied, so it
                // must not clear the group.
                isClick = 1;
                switch (checkedId) {
                    case R.id.rb_check:
                        followDetailInfo.checkStatus = 1;
                        break;
                    case R.id.rb_check_not:
                        followDetailInfo.checkStatus = 0;
                        break;
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        // Filled again just before the new watcher is attached, so this programmatic set does not
        // run the watcher.
        holder.explainEt.setText(followDetailInfo.remark);
        Utils.setEditCursorLast(holder.explainEt);
        // Stored on the holder so that the next bind of this holder can detach it; every edit is
        // written into the entity at once.
        holder.explainWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    followDetailInfo.remark = s.toString();
                } else {
                    followDetailInfo.remark = "";
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        };
        // Attached last, after all text has been set for this bind.
        holder.explainEt.addTextChangedListener(holder.explainWatcher);
        // Picker setup runs on every bind because holders are reused across rows.
        holder.imageSelectView.setGridNum(Config.fileMaxSize);
        holder.imageSelectView.clearMargin();
        holder.imageSelectView.clearWithinMargin(0, Utils.dp2px(mContext, 12), 0, 0);
        holder.imageSelectView.setWaterMark(1);
        holder.imageSelectView.setPanoramaStr("制作720°全景");
        holder.imageSelectView.clearStyle(R.color.trans);
        // Shows this row's picked pictures; the same call serves the payload-only refresh.
        holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        // Both callbacks first record the row and notify clickPic, so the result can be routed
        // back to this row.
        holder.imageSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                // Opens the watermark image selector with up to 20 images, hides files under
                // 100000 bytes and starts with the row's current selection; the result comes back
                // under request code 732.
                Intent intent = new Intent(mContext, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 20);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // whether show camera icon
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", holder.imageSelectView.getResults());
                mContext.startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                // Starts panorama making with the dynamic type, the project and makeType 3; the
                // result comes back under request code 4691.
                mContext.startActivityForResult(new Intent(mContext, Make720PanoramaActivity.class)
                        .putExtra("cspId", cspId)
                        .putExtra("projectId", projectId)
                        .putExtra("makeType", 3), 4691);
            }
        });
        // Continuity camera and cloud-file picking follow the same pattern: record the row, notify
        // clickPic, then start the activity.
        holder.imageSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
            @Override
            public void clickContinuityCamre() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }

                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // whether show camera icon
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", holder.imageSelectView.getResults());
                // Builds one entry for every row, not just this one, with its id, its remark as
                // title and its picture list. The camera screen gets all rows along with the index
                // of the row that started it.
                ArrayList<ManyCamera> list = new ArrayList<>();
                for (int i = 0; i < followDetailInfoList.size(); i++) {
                    ManyCamera mCamera = new ManyCamera();
                    mCamera.id = followDetailInfoList.get(i).id;
                    mCamera.title = followDetailInfoList.get(i).remark;
                    mCamera.pic = followDetailInfoList.get(i).addPicList;
                    list.add(mCamera);
                }
                intent.putExtra("many", list);
                intent.putExtra("position", currentPosition);
                intent.putExtra("isWaterMark", 1);
                // Uses request code 732, the same as the single-picker path, so both results are
                // handled by one path.
                mContext.startActivityForResult(intent, 732);
            }

            @Override
            public void clickContinuityFile() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                // Allows only as many files as are left under a limit of 20; for example, 15
                // picked pictures leave 5.
                intent.putExtra("selectSize", 20 - holder.imageSelectView.getResults().size());
                // The file picker result comes back under request code 1.
                mContext.startActivityForResult(intent, 1);
            }
        });
        // Every change to the picture list, from adding or removing pictures, replaces the
        // entity's list.
        holder.imageSelectView.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
            @Override
            public void change(ArrayList<String> picList, int runType) {
                followDetailInfo.addPicList = picList;
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        holder.hideTrackingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between shown (isHide 0, arrow 180) and hidden (isHide 1, arrow 0). The
                // text is shown again only if tracking is not empty.
                if (followDetailInfo.isHide == 0) {
                    holder.hideTrackingView.setRotation(0);
                    followDetailInfo.isHide = 1;
                    holder.trackingTx.setVisibility(View.GONE);
                } else {
                    holder.hideTrackingView.setRotation(180);
                    followDetailInfo.isHide = 0;
                    if (!TextUtils.isEmpty(followDetailInfoList.get(position).tracking))
                        holder.trackingTx.setVisibility(View.VISIBLE);
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        //审批流程
        holder.processLinear.removeAllViews();
        // Old controls are removed first because the holder may have shown another row; mProcess
        // must not be null here.
        for (int j = 0; j < followDetailInfoList.get(position).mProcess.size(); j++) {
            com.mobile.cloudcubic.home.coordination.process.entity.Process entity = followDetailInfoList.get(position).mProcess.get(j);
            // One control is built for each process entry, in list order, each tagged with this
            // row's position where its type uses tags.
            processView(entity, holder.processLinear, entity.id, entity.type, entity.labelId, entity.controlId, entity.name, entity.typeStr, entity.contentStr, entity.checkNull, position);
        }
    }

    /**
     * Caches the view references for one row, together with the remark watcher currently attached
     * to it.
     */
    public class AcceptanceItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView standard;
        TextView content;
        ImageSelectView720Panorama imageSelectView;
        RadioButton checkRb;
        RadioButton checkNotRb;
        RadioGroup checkRg;
        EditText explainEt;
        /**
         * The watcher attached by the last bind; null until the holder is bound for the first
         * time.
         */
        TextWatcher explainWatcher;
        TextView trackingTx;
        View example_bg_view;
        TextView example_size_tx;
        GridView mExampleGridView;
        RelativeLayout example_rela;
        LinearLayout processLinear;
        LinearLayout hideTrackingLinear;
        LinearLayout mTrackingLinear;
        View hideTrackingView;
        LinearLayout quickReplyLinear;

        public AcceptanceItemHolder(View view) {
            super(view);
            name = view.findViewById(R.id.acceptance_name_tx);
            standard = view.findViewById(R.id.acceptance_standard_tx);
            content = view.findViewById(R.id.acceptance_remark_tx);
            imageSelectView = view.findViewById(R.id.image_selelt);
            checkRb = view.findViewById(R.id.rb_check);
            checkNotRb = view.findViewById(R.id.rb_check_not);
            checkRg = view.findViewById(R.id.rgroup_check);
            explainEt = view.findViewById(R.id.et_explain);
            trackingTx = view.findViewById(R.id.tracking_tx);
            example_size_tx = view.findViewById(R.id.example_size_tx);
            mExampleGridView = view.findViewById(R.id.example_grid);
            example_rela = view.findViewById(R.id.example_rela);
            example_bg_view = view.findViewById(R.id.example_bg_view);
            processLinear = view.findViewById(R.id.process_lienar);
            hideTrackingLinear = view.findViewById(R.id.hide_tracking_linear);
            mTrackingLinear = view.findViewById(R.id.tracking_linear);
            hideTrackingView = view.findViewById(R.id.hide_tracking_view);
            quickReplyLinear = view.findViewById(R.id.quick_reply_linear);
        }
    }

    /**
     * Handles taps on the example grid. The grid's tag gives the row, and the tapped index gives
     * the starting picture.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The value read here is the row index stored on the grid while binding, not a type code.
        int runType = (int) parent.getTag();
        List<FileProjectDynamic> dynamicInfos = new ArrayList<>();
        // Each example picture becomes a FileProjectDynamic with its URL and title, keeping grid
        // order so the tapped index still matches.
        for (int i = 0; i < followDetailInfoList.get(runType).examplePics.size(); i++) {
            FileProjectDynamic dynamicInfo = new FileProjectDynamic();
            dynamicInfo.url = followDetailInfoList.get(runType).examplePics.get(i).getImg_url();
            dynamicInfo.fileName = followDetailInfoList.get(runType).examplePics.get(i).getTitle();
            dynamicInfos.add(dynamicInfo);
        }
        // Opens the shared file preview at the tapped picture, with the dialog title "附件预览".
        FileLoaderUtil.getInstance(mContext).mFindFile(dynamicInfos, position, "附件预览");
    }

    /**
     * Returns the live list with all row edits applied, not a copy.
     */
    public ArrayList<AcceptanceStandardEntity> getList() {
        return followDetailInfoList;
    }

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    /**
     * Meaningful only after a row has started an activity; before that it is 0.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns the adapter so that setter calls can be chained.
     */
    public StandardAddAcceptanceItemAdapter setClickPic(ClickPic clickPic) {
        this.clickPic = clickPic;
        return this;
    }

    /**
     * Only the quick-reply buttons are handled here, each identified by its view id.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.quick_reply_linear) {
            // The tag holds the row index set during binding. The common-words screen opens with
            // module 3 and the project id under request code 291.
            currentPosition = (int) v.getTag();
            mContext.startActivityForResult(new Intent(mContext, MoreCommonWordsPagerActivity.class)
                    .putExtra("module", 3)
                    .putExtra("projectId", projectId), 291);
        }
    }

    /**
     * Called with the row index just before a camera, panorama, continuity or file activity
     * starts.
     */
    public interface ClickPic {
        void onClickPosition(int position);
    }

    /**
     * Registered only on the money input fields that processView builds, so the tag always holds a
     * type-9 entity.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Nothing to check when the list has no rows.
        if (followDetailInfoList.size() == 0) {
            return;
        }
        com.mobile.cloudcubic.home.coordination.process.entity.Process entity = (com.mobile.cloudcubic.home.coordination.process.entity.Process) v.getTag(R.id.tag_first);
        // The money total is rechecked only when a money field loses focus and a listener has been
        // set.
        if (entity.type == 9) { //金额合计框
            if (!hasFocus && mApprovalLisnter != null) {
                mApprovalLisnter.onMoneyCheck();
            }
        }
    }

    /**
     * Returns the adapter so that setter calls can be chained.
     */
    public StandardAddAcceptanceItemAdapter setApprovalListener(ApprovalGroupIn mListener) {
        mApprovalLisnter = mListener;
        return this;
    }

    /**
     * Scrolls the RecyclerView passed to the constructor to the given item.
     */
    public void setScroll(int postion) {
        recyvPic.scrollToPosition(postion);
    }

    /**
     * 处理审批流程
     *
     * @param labelId     控件标题id
     * @param controlId   控件内容id
     * @param name        控件标题名
     * @param typeStr     控件内容名称
     * @param contentStr  控件内容
     * @param checkNull   是否必填
     */
    private void processView(com.mobile.cloudcubic.home.coordination.process.entity.Process entity, LinearLayout processLinear, int id, int type, int labelId, int controlId, String name, String typeStr, String contentStr, int checkNull, int position) {
        // Each known type adds its control with 12dp vertical padding, then a divider line.
        // Unknown types add nothing. Choice, date, dropdown and service controls carry the entity,
        // this adapter and the row index as tags for whatever handles their taps.
        switch (type) {
            case 0://标题
                // Title, single-line, multi-line and address controls get no tags.
                View scrollView = ApprovalGroupUtils.getGroup(mContext, labelId, controlId, null, name, typeStr, contentStr);
                scrollView.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(scrollView);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 1://单行输入框
                View singleInputView = ApprovalGroupUtils.getSingleInputGroup(mContext, labelId, controlId, name, typeStr, 1, contentStr);
                singleInputView.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(singleInputView);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 2://多行输入框
                View moreInputView = ApprovalGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, name, typeStr, 5, contentStr);
                moreInputView.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(moreInputView);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 3://单选框
                // Single choice, multiple choice, dropdown, trade type, date and service-unit rows
                // all use the same choice group with a more icon.
                RelativeLayout oneChoiceview = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                // tag_first holds the process entity, tag_second this adapter and tag_tenth the
                // row index.
                oneChoiceview.setTag(R.id.tag_first, entity);
                oneChoiceview.setTag(R.id.tag_second, this);
                oneChoiceview.setTag(R.id.tag_tenth, position);
                oneChoiceview.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(oneChoiceview);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 4://多选框
                RelativeLayout moreChoiceview = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                moreChoiceview.setTag(R.id.tag_first, entity);
                moreChoiceview.setTag(R.id.tag_second, this);
                moreChoiceview.setTag(R.id.tag_tenth, position);
                moreChoiceview.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(moreChoiceview);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 5://下拉框
            case 11://施工工种
                RelativeLayout spinnerview = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                spinnerview.setTag(R.id.tag_first, entity);
                spinnerview.setTag(R.id.tag_second, this);
                spinnerview.setTag(R.id.tag_tenth, position);
                spinnerview.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(spinnerview);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 6://日期
                RelativeLayout dateview = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                dateview.setTag(R.id.tag_first, entity);
                dateview.setTag(R.id.tag_second, this);
                dateview.setTag(R.id.tag_tenth, position);
                dateview.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(dateview);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 7://地址框
                View placeview = ApprovalGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                placeview.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(placeview);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 8:  //服务单位
                RelativeLayout serviceyview = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                serviceyview.setTag(R.id.tag_first, entity);
                serviceyview.setTag(R.id.tag_second, this);
                serviceyview.setTag(R.id.tag_tenth, position);
                serviceyview.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(serviceyview);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 9://金额框
                // The money field is the only control type that the adapter itself listens to.
                RelativeLayout  moneyInputView = ApprovalGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, name, typeStr, 1,contentStr);
                moneyInputView.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                processLinear.addView(moneyInputView);
                processLinear.addView(ViewUtils.getLinesView(mContext, 0));
                // The input is found by the entity's control id inside the group just built. If it
                // is not there, the control and divider stay added but get no focus listener.
                EditText editText = moneyInputView.findViewById(entity.controlId);
                if (editText == null) {
                    return;
                }
                // Focus changes on this field go to onFocusChange, which reads the entity from
                // tag_first to confirm the money type.
                editText.setOnFocusChangeListener(this);
                editText.setTag(R.id.tag_first, entity);
                editText.setTag(R.id.tag_second, this);
                editText.setTag(R.id.tag_tenth, position);
                break;
            // Other type values add no control and no divider.
            default:
                break;
        }
    }
}
