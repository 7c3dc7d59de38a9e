/*
 * Binds customer follow-up records to RecyclerView rows, each showing author, date, message, an
 * optional linked project, a picture strip, comments and a colored status badge.
 * onCreateViewHolder inflates one row layout, and ViewHolder looks up its views once;
 * onBindViewHolder fills them from the FollowBenas at that position and stores the position as a
 * tag on each clickable view. The adapter is itself the click and grid-item listener: onClick
 * reads that tag to either report to the FollowListens host or open the customer details screen,
 * and onItemClick opens a picture preview. The list given to the constructor is shared with the
 * base adapter and read on every bind and click.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CustomerDynamicFollowUpRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private List<FollowBenas> mList;
    private FollowListens listens;
    /**
     * Set only by the three-argument constructor; with the two-argument constructor it stays 0, so
     * the separator line is hidden on every row.
     */
    private int positionMore;


    /**
     * Optional; onClick checks for null before each callback, so taps on the reply label or
     * message views do nothing until a listener is set.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    public CustomerDynamicFollowUpRecyclerAdapter(Context context, List<FollowBenas> mList) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
    }

    public CustomerDynamicFollowUpRecyclerAdapter(Context context, List<FollowBenas> mList,int positionMore) {
        super(context, mList);
        this.context = context;
        this.positionMore=positionMore;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_addcustom_news_dynamic_follow_info_recycler_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        CustomerDynamicFollowUpRecyclerAdapter.ViewHolder viewHolder = (CustomerDynamicFollowUpRecyclerAdapter.ViewHolder) holder;
        // Only row 0 shows the separator, and only when the adapter was built with positionMore 1;
        // the else branch is needed because recycled rows may carry a visible line.
        if(positionMore==1&&position==0) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.lineView.setVisibility(View.GONE);
        }

        // The project block is shown when isHide equals 1 and hidden for any other value.
        if (mList.get(position).isHide==1){
            viewHolder.projectItem.setVisibility(View.VISIBLE);
            viewHolder.projectName.setText(mList.get(position).projectName);
            viewHolder.clientName.setText(mList.get(position).clientName);
            viewHolder.nextTime.setText("下次跟进："+mList.get(position).nextTime);
        }else{
            viewHolder.projectItem.setVisibility(View.GONE);
        }

        // The tag is set even when the block is hidden, so onClick can always read a position from
        // it.
        viewHolder.projectItem.setTag(position);
        viewHolder.projectItem.setOnClickListener(this);
        if (TextUtils.isEmpty(mList.get(position).headUrl)) {
            // INVISIBLE rather than GONE keeps the avatar's space, so names and dates stay aligned
            // across rows.
            viewHolder.headIv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.headIv.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(context)
                    .displayMyImage(mList.get(position).headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
        }

        viewHolder.nameTv.setText(mList.get(position).name);
        viewHolder.dateTv.setText(mList.get(position).date);
        // Content with "<" is rebuilt piece by piece: it is split on "<", each piece gets its "<"
        // back, and a piece opening with a letter tag whose following piece opens with "/" is
        // joined with it and rendered as HTML. Example "ab<b>x</b>y" gives "ab", "b>x", "/b>y";
        // "ab" is appended as text, then "<b>x" plus "</b>y" is rendered as HTML and the index
        // skips past the closing piece.
        if (mList.get(position).content.contains("<")) {
            // the view may be recycled, so clear text from a previous item before appending
            viewHolder.mMsgTv.setText("");
            try {
                Pattern pattern = Pattern.compile("[a-zA-Z]");
                String[] mStringReplace = mList.get(position).content.split("<");
                for (int i = 0; i < mStringReplace.length; i++) {
                    if (i > 0) {
                        mStringReplace[i] = "<" + mStringReplace[i];
                    } else {
                        // String.split keeps a leading empty piece when the content starts with
                        // "<"; it becomes "<", which the length check below then skips.
                        if (mList.get(position).content.substring(0, 1).contains("<")) {
                            mStringReplace[i] = "<" + mStringReplace[i];
                        }
                    }
                    // Pieces of one character are not appended at all.
                    if (mStringReplace[i].length() > 1) {

                        // Takes the single character right after "<" (or the first character when
                        // the piece has no "<") and tests whether it is a letter, i.e. the start
                        // of an opening tag.
                        if (pattern.matcher(mStringReplace[i].substring(mStringReplace[i].indexOf("<") + 1, mStringReplace[i].indexOf("<") + 2)).matches()) {
                            int k = i + 1;
                            // The next piece gets its "<" only in a local copy, so the array is
                            // left for the loop to restore when it reaches that piece.
                            String next = "<" + mStringReplace[k];
                            if (next.substring(next.indexOf("<") + 1, next.indexOf("<") + 2).contains("/")) {
                                viewHolder.mMsgTv.append(Utils.isContentHtml(mStringReplace[i] + next));
                                // Setting i to k makes the loop's increment move past the closing
                                // piece already rendered here.
                                i = k;
                            } else {
                                viewHolder.mMsgTv.append(mStringReplace[i]);
                            }
                        } else {
                            viewHolder.mMsgTv.append(mStringReplace[i]);
                        }
                    }
                }
                // String.split drops trailing empty pieces, so a content ending in "<" would lose
                // that character; it is appended back here before the log time.
                if (mList.get(position).content.substring(mList.get(position).content.length() - 1, mList.get(position).content.length()).contains("<")) {
                    viewHolder.mMsgTv.append("<");
                    viewHolder.mMsgTv.append(Utils.isContentHtml(mList.get(position).trackingLogTime));
                } else {
                    viewHolder.mMsgTv.append(Utils.isContentHtml(mList.get(position).trackingLogTime));
                }

            } catch (Exception e) {
                // Any exception in the piece-by-piece rendering falls back to rendering the whole
                // content plus the log time as HTML in one call, replacing whatever was partly
                // appended.
                viewHolder.mMsgTv.setText(Utils.isContentHtml(mList.get(position).content + mList.get(position).trackingLogTime));
                e.printStackTrace();
            }
        } else {
            // Without "<" the content is shown as plain text, and only trackingLogTime goes
            // through the HTML conversion.
            viewHolder.mMsgTv.setText(mList.get(position).content);
            viewHolder.mMsgTv.append(Utils.isContentHtml(mList.get(position).trackingLogTime));
        }
        viewHolder.mMsgTv.setTag(position);
        viewHolder.mMsgTv.setOnClickListener(this);
        viewHolder.nameTv.setTag(position);
        viewHolder.nameTv.setOnClickListener(this);
        viewHolder.dateTv.setTag(position);
        viewHolder.dateTv.setOnClickListener(this);
        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);
        viewHolder.findAllContentTx.setTag(position);
        viewHolder.findAllContentTx.setOnClickListener(this);
        // The label text is set regardless of count; a count of 0 hides the label below.
        viewHolder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        if (mList.get(position).replyCount == 0) {
            viewHolder.findAllContentTx.setVisibility(View.GONE);
        } else {
            viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }


        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            // linearSize is the number of screen widths the grid spans. It is 1 for up to 3
            // pictures, 2 for 4 to 6, 3 for 7 to 9, and so on.
            int linearSize = 1;
            // The background view and the linear strip are shown only for three or more pictures.
            if (mList.get(position).pics.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            if (mList.get(position).pics.size() > 3 && mList.get(position).pics.size() <= 6) {
                //根据图片张数设置动态的wrap_content
                linearSize = 2;
            } else if (mList.get(position).pics.size() > 6 && mList.get(position).pics.size() <= 9) {
                linearSize = 3;
            } else if (mList.get(position).pics.size() > 9) {
                // Integer (n + 2) / 3 rounds n / 3 up, so 10 pictures give 4 and 12 give 4.
                linearSize = (mList.get(position).pics.size() + 2) / 3;
            } else {
                linearSize = 1;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            int width = DynamicView.dynamicWidth((Activity) context);
            // Each picture takes away 25 dp, so with screen width W and 6 pictures this is 2W
            // minus 6 times 25 dp.
            int itemWidth = width * linearSize - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            if (mList.get(position).pics.size() % 3 != 0) {
                // When the count is not a multiple of 3 the width is a third of the screen per
                // picture instead; with 5 pictures it is W / 3 * 5 minus 5 times 25 dp, the
                // division being integer before the multiply.
                layoutParams.width = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            } else {
                layoutParams.width = itemWidth;
            }
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(layoutParams);
            // One column per picture puts every picture in a single row, which is why the grid
            // width above grows with the picture count.
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            // A new ImgGridAdapter is created on every bind, so a recycled row never shows the
            // previous item's pictures.
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));

            // The row position is stored on the grid so onItemClick can find which record's
            // pictures were tapped.
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
        // Every bind either hides the comment list or gives it a new adapter for this record's
        // comments.
        if (mList.get(position).commentContents.size() == 0) {
            viewHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            viewHolder.listViewScroll.setVisibility(View.VISIBLE);
            //加载评论
            viewHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));
        }
        // The base shape is reapplied on every bind, and mutate() below gives this view its own
        // drawable state, so recoloring one badge does not change the shared resource used by
        // other rows.
        viewHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if(!TextUtils.isEmpty(mList.get(position).confirmStr)){
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(" "+mList.get(position).confirmStr+" ");
            try {
                GradientDrawable myGrad = (GradientDrawable) viewHolder.info.getBackground().mutate();
                // Colors are accepted with or without a leading "#"; a malformed value makes
                // Color.parseColor throw, and the catch leaves the badge with whatever was already
                // applied.
                if(mList.get(position).confirmStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                }else
                    myGrad.setColor(Color.parseColor("#"+mList.get(position).confirmStrbgcolor));
                myGrad.setStroke(0, 0);
                if(mList.get(position).confirmStrcolor.contains("#")){
                    viewHolder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                }else
                    viewHolder.info.setTextColor(Color.parseColor("#"+mList.get(position).confirmStrcolor));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            viewHolder.info.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener in onBindViewHolder carries its row position as an
        // Integer tag, so this unboxing cast holds for them.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.find_all_content_tx://查看全部内容
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            // Tapping the project block opens the customer details screen for that record's
            // projectId directly, without going through the listener.
            case R.id.project_item:
                Intent intent = new Intent(context, CustomerDefineDetailsNewActivity.class);
                intent.putExtra("id",mList.get(position).projectId);
                intent.putExtra("isFree", mList.get(position).isFree);
                // custTypeInt 2 or 6 sends custType 1; every other value, e.g. 3, sends custType
                // 3; the raw value is also passed as the string "number".
                if(mList.get(position).custTypeInt==2||mList.get(position).custTypeInt==6){
                    intent.putExtra("custType", 1);
                }else
                    intent.putExtra("custType", 3);

                intent.putExtra("number",""+ mList.get(position).custTypeInt);
                intent.putExtra("custlistType", "8");
                context.startActivity(intent);
                break;
            // Taps on the message, name, date and click_item views all land here and report the
            // same onClickFollow callback.
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }


    /**
     * position is the tapped picture's index within the grid, while the grid's own tag gives the
     * record; every picture of that record is copied into FileProjectDynamic entries and the
     * preview opens at the tapped one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> picList=new ArrayList<>();
        for(int j=0;j<mList.get(parentPosition).pics.size();j++) {
            FileProjectDynamic ppd = new FileProjectDynamic();
            ppd.url=mList.get(parentPosition).pics.get(j).getImg_url();
            ppd.fileName=mList.get(parentPosition).pics.get(j).getTitle();
            picList.add(ppd);
        }
        FileLoaderUtil.getInstance(context).mFindFile(picList, position, "详情预览");
    }

    /**
     * Holds the views of one inflated row, looked up once so that each bind only sets values and
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;
        private LinearLayout projectItem;
        private TextView projectName;
        private TextView clientName;
        private TextView nextTime;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private TextView info;
        private CircleImageView headIv;
        private TextView dateTv;
        private TextView findAllContentTx;
        private LinearLayout click_item;
        private View lineView;

        public ViewHolder(View itemView) {
            super(itemView);
            annex_size_tx = (TextView) itemView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) itemView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) itemView.findViewById(R.id.gridview_comment_message);
            projectItem = itemView.findViewById(R.id.project_item);
            projectName = itemView.findViewById(R.id.name_project);
            clientName = itemView.findViewById(R.id.name_client);
            nextTime = itemView.findViewById(R.id.next_time);
            listViewScroll = (ListViewScroll) itemView.findViewById(R.id.lv_commtent);
            mMsgTv = (MessageTextView) itemView.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) itemView.findViewById(R.id.name_dynamic);
            info = (TextView) itemView.findViewById(R.id.order_info);
            headIv = (CircleImageView) itemView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) itemView.findViewById(R.id.date_dynamic);
            findAllContentTx = (TextView) itemView.findViewById(R.id.find_all_content_tx);
            click_item = (LinearLayout) itemView.findViewById(R.id.click_item);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    /**
     * Host callbacks: onClickMoreFollow comes from the reply-count label, onClickFollow from the
     * message, name, date and click_item views, each with the row position.
     */
    public interface FollowListens {
        void onClickMoreFollow(int position);

        void onClickFollow(int position);
    }
}
