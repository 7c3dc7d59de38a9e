package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器替身：主界面启动时的其他接口——连拍设置与日程提醒（/newmobilehandle/commonmodule.ashx）、
 * 心跳与位置（refreshcache.ashx、locus.ashx）、通讯录好友与群组（/mobileHandle/friends/...）
 */
class CommonActions {

    static final String COMMON_MODULE = "/newmobilehandle/commonmodule.ashx";
    static final String REFRESH_CACHE = "/refreshCacheHandle/refreshcache.ashx";
    static final String LOCUS = "/mobileHandle/users/locus.ashx";
    static final String NEW_FRIEND = "/mobileHandle/friends/newfriend.ashx";
    static final String NEW_GROUP = "/mobileHandle/friends/newgroup.ashx";
    static final String C_GROUP = "/mobileHandle/friends/cgroup.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 连拍设置（MainActivity 请求码1589：data 为 {status,width,height}）
        server.on(COMMON_MODULE, "getcontinuephoto", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject photo = company == null ? null : company.getJSONObject("continuePhoto");
                JSONObject data = new JSONObject(true);
                data.put("status", photo == null ? 0 : photo.getIntValue("status"));
                data.put("width", photo == null ? 0 : photo.getIntValue("width"));
                data.put("height", photo == null ? 0 : photo.getIntValue("height"));
                return AppServer.ok(data);
            }
        });

        // 打卡、汇报的日程提醒（MainActivity 请求码806：data.rows，表 sendMessages 中本人或本公司的行）
        server.on(COMMON_MODULE, "getsendmessagelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                int companyId = req.user.getIntValue("companyId");
                for (JSONObject m : store.list("sendMessages")) {
                    boolean mine = m.getIntValue("userId") == req.userId()
                            || (m.getIntValue("userId") == 0 && m.getIntValue("companyId") == companyId);
                    if (mine && (req.get("type").isEmpty() || req.get("type").equals(String.valueOf(m.getIntValue("type"))))) {
                        JSONObject row = new JSONObject(true);
                        row.putAll(m);
                        row.put("userMobile", UsersActions.str(req.user.getString("mobile")));
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 心跳：记下用户最近在线时间与位置（MainActivity 请求码869，回应不读）
        server.on(REFRESH_CACHE, "heart", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                req.user.put("onlineTime", now());
                req.user.put("longitude", req.get("longitude"));
                req.user.put("latitude", req.get("latitude"));
                return AppServer.result(200, "");
            }
        });

        // 上传位置轨迹（MainActivity 请求码732），存入表 locus
        server.on(LOCUS, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("longitude", req.get("longitude"));
                row.put("latitude", req.get("latitude"));
                row.put("address", req.get("address"));
                row.put("createTime", now());
                store.add("locus", row);
                return AppServer.result(200, "上传成功");
            }
        });

        // 好友（MainActivity 请求码293：data.rows[{id,type,realname,avatars,username,nickname,secusername}]），
        // 为同公司的其他用户，姓名含参数 keywords（选群成员、通讯录的搜索）；FriendListNewsActivity 另读 groupapplycount（本人待处理的入群申请数）
        server.on(NEW_FRIEND, "contact", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject u : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
                    if (u.getIntValue("id") == req.userId() || !UsersActions.str(u.getString("realName")).contains(req.get("keywords"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", u.getIntValue("id"));
                    row.put("type", 1);
                    row.put("realname", UsersActions.str(u.getString("realName")));
                    row.put("avatars", UsersActions.str(u.getString("avatars")));
                    row.put("username", UsersActions.str(u.getString("mobile")));
                    row.put("nickname", UsersActions.str(u.getString("nickname")));
                    row.put("secusername", UsersActions.str(u.getString("mobile")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("groupapplycount", ChatActions.groupApplies(store, req.userId()));
                return AppServer.ok(data);
            }
        });

        // 本人所在的群组（MainActivity 请求码294：顶层 rows）；cgroup.ashx?action=snyPtoG（登录后同步本人所在的群，回应不读）答法相同
        AppServer.Action myGroups = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject g : store.list("groups")) {
                    JSONArray members = g.getJSONArray("members");
                    if (members == null || !members.contains(req.userId())) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("groupid", UsersActions.str(g.getString("groupid")));
                    row.put("groupname", UsersActions.str(g.getString("groupname")));
                    row.put("groupavatars", UsersActions.str(g.getString("groupavatars")));
                    row.put("introduce", UsersActions.str(g.getString("introduce")));
                    row.put("max_number", g.getIntValue("max_number"));
                    row.put("number", members.size());
                    row.put("create_user_id", g.getIntValue("create_user_id"));
                    row.put("creat_datetime", UsersActions.str(g.getString("creat_datetime")));
                    rows.add(row);
                }
                JSONObject obj = AppServer.result(200, "");
                obj.put("rows", rows);
                return obj;
            }
        };
        server.on(NEW_GROUP, "getallgroupbylogin", true, myGroups);
        server.on(C_GROUP, "snyPtoG", true, myGroups);

        // 本人所在群组的全部成员（MainActivity 请求码295：data.rows[{id,account,nickName,avatars}]）
        server.on(NEW_GROUP, "getcurrentuserallgroupuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONArray seen = new JSONArray();
                for (JSONObject g : store.list("groups")) {
                    JSONArray members = g.getJSONArray("members");
                    if (members == null || !members.contains(req.userId())) {
                        continue;
                    }
                    for (int i = 0; i < members.size(); i++) {
                        JSONObject u = store.find("users", members.getIntValue(i));
                        if (u == null || seen.contains(u.getIntValue("id"))) {
                            continue;
                        }
                        seen.add(u.getIntValue("id"));
                        JSONObject row = new JSONObject(true);
                        row.put("id", u.getIntValue("id"));
                        row.put("account", UsersActions.str(u.getString("mobile")));
                        row.put("nickName", UsersActions.str(u.getString("realName")));
                        row.put("avatars", UsersActions.str(u.getString("avatars")));
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
