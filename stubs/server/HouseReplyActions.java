package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：房源的评论与回复（PostReplyActivity num 3、4，/mobileHandle/houseresource/houseresuorce.ashx comment_add）——
 * 表 houseReplies（houseId、replyId 为所回复的评论，评论本身为0、userId、content、createTime）；
 * 房源详情的 replyRows、replyCount 与列表行的 commentCount 由它给出
 */
class HouseReplyActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 发表评论或回复（id 为房源，replyId 为所回复的评论；replyContent；读 status、msg）
        server.on(ToolActions.HOUSE, "comment_add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject house = store.find("houses", req.getInt("id"));
                if (house == null) {
                    return AppServer.result(404, "房源不存在或已删除");
                }
                String content = req.get("replyContent").trim();
                if (content.isEmpty()) {
                    return AppServer.result(404, "回复不能为空");
                }
                int replyId = req.getInt("replyId");
                JSONObject parent = replyId > 0 ? store.find("houseReplies", replyId) : null;
                if (replyId > 0 && (parent == null || parent.getIntValue("houseId") != house.getIntValue("id"))) {
                    return AppServer.result(404, "所回复的评论不存在或已删除");
                }
                JSONObject row = new JSONObject(true);
                row.put("houseId", house.getIntValue("id"));
                row.put("replyId", replyId);
                row.put("userId", req.userId());
                row.put("content", content);
                row.put("createTime", CommonActions.now());
                store.add("houseReplies", row);
                return AppServer.result(200, replyId > 0 ? "回复成功" : "评论成功");
            }
        });
    }

    /** 房源的评论数（评论与回复） */
    static int count(Store store, int houseId) {
        return store.where("houseReplies", "houseId", houseId).size();
    }

    /** 房源详情的 replyRows[{id,replycontent,nickName,avatar,createtime,childRow[同]}]，新的评论在前 */
    static JSONArray rows(Store store, int houseId) {
        List<JSONObject> all = store.where("houseReplies", "houseId", houseId);
        JSONArray rows = new JSONArray();
        for (JSONObject r : all) {
            if (r.getIntValue("replyId") != 0) {
                continue;
            }
            JSONObject row = row(store, r);
            JSONArray children = new JSONArray();
            for (JSONObject c : all) {
                if (c.getIntValue("replyId") == r.getIntValue("id")) {
                    children.add(row(store, c));
                }
            }
            row.put("childRow", children);
            rows.add(0, row);
        }
        return rows;
    }

    private static JSONObject row(Store store, JSONObject r) {
        JSONObject user = store.find("users", r.getIntValue("userId"));
        JSONObject row = new JSONObject(true);
        row.put("id", r.getIntValue("id"));
        row.put("replycontent", r.getString("content"));
        row.put("nickName", user == null ? "" : UsersActions.str(user.getString("realName")));
        row.put("avatar", user == null ? "" : UsersActions.str(user.getString("avatars")));
        row.put("createtime", r.getString("createTime"));
        return row;
    }
}
