/*
 * addreply and trackreplaydetail both start from change, which accepts a change only when its
 * project belongs to the caller's company. A reply stores as its rootId the target's rootId, or
 * the target's own id when the target is a top-level track. So every reply in a thread carries the
 * first track's id, and trackreplaydetail and replyCount query by rootId alone. trackRows keeps
 * only rows with rootId 0 and inserts each one at the front, which reverses the store order.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：变更单的跟进（OwnerChangeConfirmDetailsActivity 的跟进记录、AddFollowUpActivity、ChangeDetailsMoreFollowUpUtils）——
 * 写跟进与回复 projectChange.ashx?action=addreply、一条跟进的回复串 trackreplaydetail；变更详情（SiteActions 的
 * /api/ProjectChange/detail）以 trackRows 列出跟进。表 changeTracks：changeId、rootId 与 replyId（回复时为最初的跟进与所回复的那条，
 * 跟进本身为0）、remark、path（上传接口回答的地址，逗号分隔）、calledUsers（抄送）、userId、createTime。
 */
class ChangeFollowActions {

    static final String CHANGE = "/newmobilehandle/projectChange.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 写跟进或回复（请求码20872：id 为变更单，replyId 为所回复的跟进或回复（没有时为写跟进），projectId；
        // 表单 replyContent、path、calleduser；读 msg）
        server.on(CHANGE, "addreply", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = change(store, req);
                if (c == null) {
                    return AppServer.result(400, "变更不存在或已删除");
                }
                if (req.get("replyContent").trim().isEmpty()) {
                    return AppServer.result(400, "内容不能为空");
                }
                JSONObject t = new JSONObject(true);
                t.put("changeId", c.getIntValue("id"));
                t.put("rootId", 0);
                t.put("replyId", 0);
                if (req.getInt("replyId") > 0) {
                    JSONObject to = store.find("changeTracks", req.getInt("replyId"));
                    if (to == null || to.getIntValue("changeId") != c.getIntValue("id")) {
                        return AppServer.result(400, "回复的跟进不存在或已删除");
                    }
                    t.put("rootId", to.getIntValue("rootId") > 0 ? to.getIntValue("rootId") : to.getIntValue("id"));
                    t.put("replyId", to.getIntValue("id"));
                }
                t.put("remark", req.get("replyContent").trim());
                t.put("path", req.get("path").replaceAll("^,|,$", ""));
                t.put("calledUsers", req.get("calleduser"));
                t.put("userId", req.userId());
                t.put("createTime", CommonActions.now());
                store.add("changeTracks", t);
                return AppServer.result(200, req.getInt("replyId") > 0 ? "回复成功" : "跟进成功");
            }
        });

        // 一条跟进与其回复（ChangeDetailsMoreFollowUpUtils 请求码355：id 变更单、trackid 跟进、projectid；
        // data.sourceData{id,avatar,userName,createTime,remark,imageRows}、replyRow[{replyId,avatars,userName,createTime,
        // replyUserName,remark,replyImageRows}]，replyId 为该回复本身，用以再回复它）
        server.on(CHANGE, "trackreplaydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = change(store, req);
                JSONObject source = store.find("changeTracks", req.getInt("trackid"));
                if (c == null || source == null || source.getIntValue("changeId") != c.getIntValue("id")) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                JSONObject sourceData = trackRow(store, source);
                sourceData.put("avatar", sourceData.getString("avatars"));
                JSONArray replies = new JSONArray();
                for (JSONObject t : store.where("changeTracks", "rootId", source.getIntValue("id"))) {
                    JSONObject row = trackRow(store, t);
                    JSONObject to = store.find("changeTracks", t.getIntValue("replyId"));
                    row.put("replyId", t.getIntValue("id"));
                    row.put("replyUserName", to == null ? "" : ProjectActions.userName(store, to.getIntValue("userId")));
                    row.put("replyImageRows", row.get("imageRows"));
                    replies.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("sourceData", sourceData);
                data.put("replyRow", replies);
                return AppServer.ok(data);
            }
        });
    }

    /** 请求 id 所指、属本公司项目的变更单 */
    static JSONObject change(Store store, Req req) {
        JSONObject c = store.find("projectChanges", req.getInt("id"));
        JSONObject p = c == null ? null : store.find("projects", c.getIntValue("projectId"));
        return p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : c;
    }

    /** 变更单的跟进（不含回复），新的在前：详情的 trackRows */
    static JSONArray trackRows(Store store, JSONObject c) {
        List<JSONObject> tracks = new ArrayList<>();
        for (JSONObject t : store.where("changeTracks", "changeId", c.getIntValue("id"))) {
            if (t.getIntValue("rootId") == 0) {
                tracks.add(0, t);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject t : tracks) {
            rows.add(trackRow(store, t));
        }
        return rows;
    }

    /** 一条跟进或回复：id、回复数、写的人、时间、内容与图片[{path,title,isVR}] */
    static JSONObject trackRow(Store store, JSONObject t) {
        JSONObject row = new JSONObject(true);
        row.put("id", t.getIntValue("id"));
        row.put("replyCount", store.where("changeTracks", "rootId", t.getIntValue("id")).size());
        JSONObject u = store.find("users", t.getIntValue("userId"));
        row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("createTime", UsersActions.str(t.getString("createTime")));
        row.put("remark", UsersActions.str(t.getString("remark")));
        JSONArray images = new JSONArray();
        for (Object o : ProjectActions.pics(t.getString("path"))) {
            JSONObject pic = (JSONObject) o;
            pic.put("path", pic.getString("url"));
            images.add(pic);
        }
        row.put("imageRows", images);
        return row;
    }
}
