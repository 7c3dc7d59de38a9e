/*
 * Shows an address-book list of contacts, each element a Plan, with avatar, name, a post line and
 * a tell button. A letter header appears above a row only when its pinyin initial differs from the
 * previous row's, so the list is expected to arrive sorted by pinyin. The caller supplies
 * letterIndexes and sections, and getLetterPosition and getLetterName expose them for a letter
 * index sidebar. Tapping a row's tell view opens a confirm dialog whose positive button starts a
 * dial intent once CALL_PHONE is granted.
 */
package com.mobile.cloudcubic.home.mail.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.HashMap;
import java.util.List;

public class AddressBookAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Matches the two values getItemViewType returns, though both types inflate the same row
     * layout.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private LayoutInflater mInflater;
    /**
     * Supplied by the caller: maps a section letter to the list position where that section
     * starts; only getLetterPosition reads it.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Section names read by getLetterName with no bounds check, so an index outside the array
     * throws.
     */
    private String[] sections;
    /**
     * Must hold Plan instances: getView and onClick's row casts go through Plan, so any other
     * element type throws ClassCastException.
     */
    private List<Object> mList;
    private Context context;
    public AddressBookAdapter(Context context, List<Object> list, HashMap<String, Integer> letterIndexes, String[] sections) {
        this.context = context;
        mList = list;
        this.letterIndexes = letterIndexes;
        this.sections = sections;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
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
    public int getItemViewType(int position) {
        // Only the first row is type 0 and every other row is type 1, so recycled views for row 0
        // are kept apart from the rest.
        return position == 0 ? 0 :1;



    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only when no recycled view is offered; recycled rows
        // reuse the ViewHolder stored as their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_mail_mailbook_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_listview_letter);
            holder.headIv = (ImageActi) convertView.findViewById(R.id.id_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.id_name);
            holder.postTv = (TextView) convertView.findViewById(R.id.id_post);
            holder.tellTv =  convertView.findViewById(R.id.id_tell);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Plan bean = (Plan) mList.get(position);
        String nowLetter = PinyinUtils.getCopyLetter(bean.getPinyin());
        // The header shows only where the letter changes, e.g. previous B and current C shows C,
        // previous C and current C hides it; the GONE branch matters because a recycled view may
        // still have a visible header.
        if (position >= 1) {
            String copyLetter = PinyinUtils.getCopyLetter(((Plan) mList.get(position - 1)).getPinyin());
            if (!TextUtils.equals(nowLetter, copyLetter)) {//不相同就展示
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(nowLetter);
            } else {
                holder.letter.setVisibility(View.GONE);
            }
        } else {
            // Row 0 has no predecessor to compare with, so it just takes its own letter.
            holder.letter.setText(nowLetter);
        }
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.getAvtars(),holder.headIv);
            holder.nameTv.setText(bean.getName());
            holder.postTv.setText("职位"+bean.getId());

            // Stores the row position on the tell view so the single shared onClick can read it
            // back.
            holder.tellTv.setTag((Integer) position);
            holder.tellTv.setOnClickListener(this);
        return convertView;
    }

    public int getLetterPosition(String letter) {
        // Letters absent from the map give -1 instead of a null unboxing failure.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    public String getLetterName(int index) {
        return sections[index];
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in getView; a view without that tag would throw here.
        final int position = (int)view.getTag();
        if (view.getId() == R.id.id_tell) {
            // Only the positive button dials; the negative listener does nothing itself.
            new AlertDialog(context).builder().setTitle("13900000000")
                    .setPositiveButton("呼叫", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:13900000000"));
                            // Without CALL_PHONE it requests the permission and returns, so the
                            // dial only happens on a later tap; the cast requires the adapter's
                            // context to be an Activity.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                PermissionUtils.requestCustomerMultiPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, null);
                                return;
                            }
                            context.startActivity(dialIntent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * Caches a row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        private TextView letter;
        private ImageActi headIv;
        private TextView postTv;
        private TextView nameTv;
        private View tellTv;
    }
}
