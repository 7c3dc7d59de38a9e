/*
 * Shows one page of up to eight Model items in a grid, for use as a page in a paged view.
 * newInstance stores the page index and the full list in the fragment arguments, and onCreateView
 * cuts that page's items from the list, feeds them to a GridBaseAdapter and opens an activity when
 * an item is tapped. The inflated view is kept in a field and handed back on later onCreateView
 * calls rather than rebuilt.
 */
package com.mobile.cloudcubic.home.coordination.process.widget;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;

import java.util.ArrayList;
import java.util.List;

public class GridFragment extends Fragment {
    private int index = -1;//当前页数
    private GridView gv;
    private List<Model> modelList;//原始数据
    private View view;
    private FragmentActivity context;



    /**
     * Build instances through this method: onCreateView reads getArguments without a null check,
     * so a fragment created another way throws there. Model must be Parcelable for the list to go
     * into the Bundle.
     */
    public static GridFragment newInstance(int index, ArrayList<Model> modellist) {
        GridFragment fragment = new GridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putParcelableArrayList("model", modellist);
        fragment.setArguments(bundle);
        return fragment;
    }


    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is only built the first time; after that the cached view keeps the list and
        // adapter it was given then.
        if (view == null) {
            context = getActivity();
            Bundle args = getArguments();
            index = args.getInt("index");
            modelList = args.getParcelableArrayList("model");
            // 每页显示的条目数
            int group = 8;
            List<Model> itemsList;
            // Slices items index*8 up to index*8+8, cut off at the list end. With 19 items, page 2
            // runs from 16 to 24, which passes 19, so it takes sublist(16, 19), three items. An
            // index whose start lies past the list size makes subList throw.
            if (index * group + group >= modelList.size()) {
                itemsList = modelList.subList(index * group, modelList.size());
            } else {
                itemsList = modelList.subList(index * group, index * group + group);
            }
            Log.i("tag", "当前页数是" + index + "view是null哦");
            view = LayoutInflater.from(context).inflate(R.layout.home_coordination_process_approval_fragment_grid, container, false);
            //获取控件
            gv = (GridView) view.findViewById(R.id.gridview);
            // subList returns a view backed by modelList, so the items are copied into their own
            // list for the adapter and the click handler.
            final ArrayList<Model> text = new ArrayList<>();
            text.addAll(itemsList);
            gv.setAdapter(new GridBaseAdapter(getActivity(), text));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id) {
                    // Items with more than one workflow go to a chooser screen, all others
                    // straight to the approval screen. The two intents use the key names in
                    // opposite ways: the chooser gets getIndex() as fromId and fromId as id, the
                    // approval screen gets getIndex() as id and fromId as fromId.
                    if(text.get(position).workFlowInfoCount>1){
                        Intent intent = new Intent(context, ChoiseProcessActivity.class);
                        intent.putExtra("fromId", text.get(position).getIndex());
                        intent.putExtra("id", text.get(position).fromId);
                        intent.putExtra("title", text.get(position).getName());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, ApprovalProcessActivity.class);
                        intent.putExtra("id", text.get(position).getIndex());
                        intent.putExtra("fromId", text.get(position).fromId);
                        intent.putExtra("title", text.get(position).getName());
                        startActivity(intent);
                    }

                }
            });
        } else {
            Log.i("tag", "当前页数是" + index + "view不不不是null哦");
            // A reused view can still be attached to the container of its earlier creation, and
            // returning it while it has a parent would make adding it again throw, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        Log.i("tag", "当前页数是" + index);
        return view;
    }



}
