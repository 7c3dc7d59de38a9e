/*
 * Lets the user choose an approval flow and returns the choice to the calling activity. onCreate
 * turns the "type" extra into a server flow type, builds the flow list URL from it and the
 * "projectId" extra, and loads the list with tag 355. onSuccess fills three index-aligned lists of
 * flow ids, range-person flags and names, and binds the names to the list view. Tapping a row
 * records its position and sends a tag 357 query with that flow id, the derived urlType and the
 * "detailId" extra. That answer is saved to preferences and returned with the flow id and name
 * through setResult, then the activity finishes.
 */
package com.mobile.cloudcubic.home.project.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class CheckProcessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * Flow ids from the tag-355 response; index i matches checklist and checkRangePerson at i, and
     * a row's list position indexes all of them.
     */
    private List<Integer> checkId;
    private List<Integer> checkRangePerson;
    private List<String> checklist;
    /**
     * Flow list request URL, built once in onCreate and reused by the pull-down refresh.
     */
    private String url;
    private int projectId;
    private int detailId;
    private int type;
    /**
     * Server-side flow type taken from the text after "&type=" in url, and sent as the type
     * parameter of the tag-357 query; for example caller type 27 builds "...&type=30", so urlType
     * becomes 30, and it stays 0 when url has no type parameter.
     */
    private int urlType;
    /**
     * Row tapped last; onItemClick sets it before sending the tag-357 request so onSuccess can
     * look up the chosen flow id and name when the answer arrives.
     */
    private int position;

    @Override
    protected String setTitleString() {
        return "选择审批流程";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        detailId = getIntent().getIntExtra("detailId", 0);
        type = getIntent().getIntExtra("type", 0);
        // Map the caller's type to the server-side flow list type
        if (type == 1) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=1";
        } else if (type == 2) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=2";
        } else if (type == 3) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=3";
        } else if (type == 4) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=4";
        } else if (type == 5) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=5";
        } else if (type == 6) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=6";
        } else if (type == 7) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=7";
        } else if (type == 9) {
            urlType = 8;
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=8";
        } else if (type == 10) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=9";
        } else if (type == 11) {
            // Types 11 and 23 also pass the "billType" extra as BillModule, placed after the type
            // value in the URL.
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=11&BillModule=" + getIntent().getStringExtra("billType");
        } else if (type == 12) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=12";
        } else if (type == 15) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=15";
        } else if (type == 16) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=16";
        } else if (type == 17) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=17";
        } else if (type == 18) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=18";
        } else if (type == 19) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=20";
        } else if (type == 20) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=21";
        } else if (type == 21) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=22";
        } else if (type == 22) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=13";
        } else if (type == 23) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=23&BillModule=" + getIntent().getStringExtra("billType");
        } else if (type == 24) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=24";
        } else if (type == 25) {
            urlType = 25;
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=25";
        } else if (type == 26) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=26";
        } else if (type == 27) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=30";
        } else if (type == 28) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=31";
        } else if (type == 29) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=32";
        } else if (type == 30) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=33";
        } else if (type == 31) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=34";
        } else if (type == 32) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=35";
        } else if (type == 33) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=36";
        } else if (type == 34) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=37";
        } else if (type == 35) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=38";
        } else if (type == 36) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=41";
        } else if (type == 37) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=42";
        } else if (type == 38) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=43";
        } else if (type == 39) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=44";
        } else if (type == 40) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=45";
        } else if (type == 41) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=46";
        } else if (type == 42) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=47";
        } else if (type == 43) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=48";
        } else if (type == 44) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=49";
        } else if (type == 45) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=50";
        } else if (type == 46) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=51";
        } else if (type == 47) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=52";
        } else if (type == 49) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=54";
        } else if (type == 50) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=55";
        } else if (type == 51) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=57";
        } else if (type == 52) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=58";
        } else if (type == 53) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=59";
        } else if (type == 54) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=14";
        } else if (type == 55) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=60";
        } else if (type == 56) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=61";
        } else if (type == 57) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=62";
        } else if (type == 58) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=64";
        } else if (type == 59) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=65";
        } else if (type == 60) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=66";
        } else if (type == 61) {
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=67";
        } else {
            // Any type not listed, such as 8, 13, 14, 48 or the default 0, requests the flow list
            // with no type parameter.
            url = "/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId;
        }
        // Read the type parameter back out of the url
        if (url.indexOf("&type=") > 0)
            urlType = Utils.setInteger(url.substring(url.indexOf("&type="), url.length()).replace("&type=", ""));
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        // The three lists start empty and are filled only by the tag-355 response.
        checkId = new ArrayList<Integer>();
        checkRangePerson = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation because the flow list is not paged.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Clearing before the reload keeps the refreshed ids and names from being appended
                // after the old ones.
                checkId.clear();
                checklist.clear();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, CheckProcessActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is nothing more to load, so completing here stops the pull-up indicator
                // from staying visible.
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Initial load; tag 355 marks the flow list response in onSuccess.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        // Both tags share this handler, so the loading dialog and pull animation are stopped first
        // whichever request finished.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject job = Utils.jsonIsTrue(result);
            if (job.getIntValue("status") == 200) {
                // Flows are read from data.row; each non-null row appends its id, isRangePerson
                // flag and name at the same index, keeping the three lists aligned, and a missing
                // array leaves them as they were.
                JSONArray array = JSON.parseArray(JSON.parseObject(job.getString("data")).getString("row"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = JSON.parseObject(array.get(i).toString());
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));
                            checkRangePerson.add(obj.getIntValue("isRangePerson"));
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A new adapter is set on every successful load, so the list view shows checklist
                // as it stands after this response.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                // A non-200 status shows the server msg with DialogBox.alert and leaves the
                // activity open.
                DialogBox.alert(this, job.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject job = Utils.jsonIsTrue(result);
            if (job.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(job.getString("data"));
                // The node id from this answer is stored in base preferences under
                // "rangePersonnodeId", apart from the returned intent.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                Intent intent = new Intent();
                // position is the row stored by onItemClick, so the returned id and name belong to
                // the tapped flow; the isRangePerson extra comes from this response, not from
                // checkRangePerson.
                intent.putExtra("processId", checkId.get(position));
                intent.putExtra("name", checklist.get(position));
                intent.putExtra("isRangePerson", data.getIntValue("isRangePerson"));
                // The caller receives result code 0x125 with the processId, name and isRangePerson
                // extras, and the activity then closes.
                setResult(0x125, intent);
                finish();
            } else {
                // A refused choice shows msg and keeps the activity open so another flow can be
                // picked.
                DialogBox.alert(this, job.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * Shows one text row per flow name in checklist order, so a row's position equals the index
     * into checkId used when it is tapped.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity mContext, List<String> general) {
            this.mContext = mContext;
            // Keeps the given list reference, so the adapter reads checklist as it is when rows
            // are drawn.
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; onItemClick uses the position, not this id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A view is inflated only when no recycled one is given; the ViewHolder stored as its
            // tag lets recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved for onSuccess, since the tag-357 response carries no row index.
        this.position = position;
        setLoadingDiaLog(true);
        // Asks whether the chosen flow uses a range person, passing flowId from checkId, the
        // derived urlType and detailId from the intent; the answer is handled under tag 357.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + checkId.get(position) + "&type=" + urlType + "&id=" + detailId, 357, CheckProcessActivity.this);
    }
}
