/*
 * Shows one title and one hint-bearing text field per AdditionInfo item. What the user types is
 * kept per row position in a SparseArray, so recycled rows show the right text. getView binds the
 * holder's position before restoring the saved text. The single TextWatcher attached to each
 * inflated row writes every edit under the holder's current position.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AdditionInfo;

import java.util.List;

/**
 * 汇报模板预览的附加填写项：每行显示标题与带提示文字的输入框
 */
public class AdditionAdapter extends BaseAdapter {
    private Context mContext;
    private List<AdditionInfo> mList;
    private LayoutInflater mInflater;
    /**
     * Holds typed text keyed by row position, not by item. It lives only as long as this adapter.
     */
    private SparseArray<String> mTexts = new SparseArray<String>();

    public AdditionAdapter(Context context, List<AdditionInfo> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.additionadapter_item_own, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (EditText) convertView.findViewById(R.id.et_content);
            // The watcher captures the holder, not a position, so it reads holder.position at edit
            // time; that value follows the row through recycling.
            final ViewHolder h = holder;
            holder.content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This also fires on the setText in getView. By then holder.position already
                    // points at the new row, so the restored text is written back under the same
                    // key.
                    mTexts.put(h.position, s.toString());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdditionInfo info = mList.get(position);
        holder.title.setText(info.titile == null ? "" : info.titile);
        holder.content.setHint(info.hint == null ? "" : info.hint);
        // Must run before the setText below; in the reverse order, the restore would store the new
        // row's text under the previous row's position.
        holder.position = position;
        // A row that was never typed into gets an empty string, which clears text left over from
        // the recycled view.
        holder.content.setText(mTexts.get(position, ""));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        EditText content;
        int position;
    }
}
