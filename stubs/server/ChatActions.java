/*
 * register attaches the group, request, notice and friend handlers, then imports every user into
 * the IM stub. Join requests share the friends table with friend requests. A groupid key marks a
 * join request, and friendship, applylist and the accept and reject handlers use that key to keep
 * the two kinds apart. Accepting sets state 1 and adds a join applicant to the group's members.
 * Deleting a request only sets a hidden flag for that user. notice stores a row and forwards it
 * through toIM, and registerNotices also runs toIM for the notices already in the store when it is
 * registered.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器替身：消息模块的好友接口（/mobileHandle/friends/newfriend.ashx）。
 * 表 friends：{id, userId, friendId, state}，state 1 为已是好友、0 为申请中（userId 向 friendId 申请）。
 * 入群申请与好友申请同列（applylist 的 type、deleteapply 的 applyid 共用）：行多一个 groupid，friendId 为群主。
 * 群组成员（/mobileHandle/friends/newgroup.ashx）：表 groups 的 members（用户id），create_user_id 为群主。
 * 通知（/mobileHandle/users/message.ashx）：表 notices，contentType 为通知类型（10054 批量分配等），userId 为收到的人；
 * 每条通知（notice）也交给腾讯云通讯替身，在收到的人的消息页成为该类通知账号的未读会话。
 */
class ChatActions {

    static void register(final AppServer server) {
        final Store store = server.store();
        registerGroups(server);
        registerApplies(server);
        registerNotices(server);
        // 公司服务器把每个用户的账号连同其姓名导入腾讯云通讯（替身），与同事的会话以其姓名为显示名
        for (JSONObject u : store.list("users")) {
            String name = UsersActions.str(u.getString("realName"));
            V2TIMManager.getInstance().importAccount(u.getString("mobile"), name.isEmpty() ? u.getString("nickname") : name);
        }

        // 查找好友（SearchFriendActivity 请求码732，参数 keywords、pageIndex、pageSize：
        // data.rows[{id,realname,nickname,avatars,username,secusername,signature}]），姓名、昵称或手机号含关键字的其他用户
        server.on(CommonActions.NEW_FRIEND, "searchfriend", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keywords = req.get("keywords");
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
                int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONArray rows = new JSONArray();
                int count = 0;
                for (JSONObject u : store.list("users")) {
                    boolean hit = keywords.isEmpty() || UsersActions.str(u.getString("realName")).contains(keywords)
                            || UsersActions.str(u.getString("nickname")).contains(keywords)
                            || UsersActions.str(u.getString("mobile")).contains(keywords);
                    if (u.getIntValue("id") == req.userId() || !hit) {
                        continue;
                    }
                    if (count++ >= from && rows.size() < size) {
                        rows.add(friendRow(u));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", count);
                return AppServer.ok(data);
            }
        });

        // 好友详情（UserInfoActivity 请求码355/357、ConversationActivity 357，参数 username：
        // data{realname,avatars,secusername,isfriend}，isfriend 3 为已是好友）
        server.on(CommonActions.NEW_FRIEND, "getfrienddetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = store.first("users", "mobile", req.get("username"));
                if (u == null) {
                    return AppServer.result(400, "用户不存在");
                }
                JSONObject data = friendRow(u);
                data.put("isfriend", friendship(store, req.userId(), u.getIntValue("id"), 1) != null ? 3 : 0);
                return AppServer.ok(data);
            }
        });

        // 是否仍是好友（UserInfoActivity 请求码732、FragmentIM 339，参数 username：status 200 为是，否则 msg）
        server.on(CommonActions.NEW_FRIEND, "checkfriendexists", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = store.first("users", "mobile", req.get("username"));
                if (u == null || friendship(store, req.userId(), u.getIntValue("id"), 1) == null) {
                    return AppServer.result(400, "对方不是您的好友");
                }
                return AppServer.result(200, "");
            }
        });

        // 申请加好友（UserInfoActivity 请求码20872，参数 username：显示 msg）
        server.on(CommonActions.NEW_FRIEND, "applyfriend", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = store.first("users", "mobile", req.get("username"));
                if (u == null || u.getIntValue("id") == req.userId()) {
                    return AppServer.result(400, "用户不存在");
                }
                if (friendship(store, req.userId(), u.getIntValue("id"), 1) != null) {
                    return AppServer.result(400, "对方已是您的好友");
                }
                if (friendship(store, req.userId(), u.getIntValue("id"), 0) == null) {
                    JSONObject row = new JSONObject(true);
                    row.put("userId", req.userId());
                    row.put("friendId", u.getIntValue("id"));
                    row.put("state", 0);
                    row.put("createTime", CommonActions.now());
                    store.add("friends", row);
                    notice(store, u.getIntValue("id"), "10028", UsersActions.str(req.user.getString("realName")) + "请求添加你为好友", "2", "查看申请");
                }
                return AppServer.result(200, "好友申请已发送");
            }
        });

        // 申请入群（EditGroupActivity 请求码20872，参数 username（本人账号）、groupid：显示 msg；扫群二维码的 CaptuActivity 请求码356
        // 经 friendaddconpeop.ashx applybymyself，参数 groupid：200 时"入群申请已发送"）：记一条给群主的申请，并通知群主（url 1 打开群通知）
        AppServer.Action joinGroup = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupid"));
                if (g == null || g.getJSONArray("members").contains(req.userId())) {
                    return AppServer.result(400, g == null ? "群组不存在" : "您已是该群成员");
                }
                for (JSONObject f : store.where("friends", "groupid", req.get("groupid"))) {
                    if (f.getIntValue("userId") == req.userId() && f.getIntValue("state") == 0) {
                        return AppServer.result(200, "入群申请已发送");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("friendId", g.getIntValue("create_user_id"));
                row.put("groupid", req.get("groupid"));
                row.put("state", 0);
                row.put("createTime", CommonActions.now());
                store.add("friends", row);
                notice(store, g.getIntValue("create_user_id"), "10028", UsersActions.str(req.user.getString("realName")) + "申请加入群" + g.getString("groupname"), "1", "查看申请");
                return AppServer.result(200, "入群申请已发送");
            }
        };
        server.on(CommonActions.NEW_FRIEND, "applyjoingroup", true, joinGroup);
        server.on("/mobileHandle/friends/friendaddconpeop.ashx", "applybymyself", true, joinGroup);
    }

    static void registerApplies(final AppServer server) {
        final Store store = server.store();

        // 好友申请（NewFriendActivity 请求码732，参数 type=2、pageIndex、pageSize：
        // data.rows[{applyid,realname,type,username,message,avatars,statusStr,status,isEdit}]），
        // 本人收到的和发出的申请；isEdit 1 为收到且待处理（显示接受、拒绝）；
        // type=1 为入群申请（GroupNotifyActivity 请求码732，行另有 groupid、groupName），对方为申请人或群主
        server.on(CommonActions.NEW_FRIEND, "applylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
                int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONArray rows = new JSONArray();
                int count = 0;
                for (JSONObject f : store.list("friends")) {
                    boolean received = f.getIntValue("friendId") == req.userId();
                    if (!received && f.getIntValue("userId") != req.userId() || f.getBooleanValue("hidden" + req.userId())
                            || f.containsKey("groupid") != "1".equals(req.get("type"))) {
                        continue;
                    }
                    if (count++ < from || rows.size() >= size) {
                        continue;
                    }
                    JSONObject u = store.find("users", f.getIntValue(received ? "userId" : "friendId"));
                    JSONObject row = friendRow(u == null ? new JSONObject() : u);
                    int state = f.getIntValue("state");
                    row.put("applyid", f.getIntValue("id"));
                    JSONObject g = store.first("groups", "groupid", f.getString("groupid"));
                    String group = g == null ? "" : UsersActions.str(g.getString("groupname"));
                    row.put("type", f.containsKey("groupid") ? 1 : 2);
                    row.put("groupid", f.getString("groupid"));
                    row.put("groupName", group);
                    row.put("message", f.containsKey("groupid") ? (received ? "申请加入群" : "已申请加入群") + group : received ? "请求添加你为好友" : "已发送好友申请");
                    row.put("status", state);
                    row.put("statusStr", state == 1 ? "已添加" : state == 2 ? "已拒绝" : "等待验证");
                    row.put("isEdit", received && state == 0 ? 1 : 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", count);
                return AppServer.ok(data);
            }
        });

        // 接受、拒绝好友申请（NewFriendActivity 请求码357，参数 applyid：显示 msg）；只有被申请人可处理待验证的申请；
        // 入群申请的接受、拒绝（GroupNotifyActivity 请求码357）同此，由群主处理，接受即把申请人加入群成员
        final String[][] answers = {{"acceptfriendapply", "1", "已添加好友"}, {"rejectfriendapply", "2", "已拒绝"},
                {"acceptgroup", "1", "已同意入群"}, {"rejectapplygroup", "2", "已拒绝"}};
        for (final String[] answer : answers) {
            server.on(CommonActions.NEW_FRIEND, answer[0], true, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    JSONObject f = store.find("friends", req.getInt("applyid"));
                    if (f == null || f.getIntValue("friendId") != req.userId() || f.getIntValue("state") != 0
                            || f.containsKey("groupid") != answer[0].contains("group")) {
                        return AppServer.result(400, "申请不存在或已处理");
                    }
                    f.put("state", Integer.parseInt(answer[1]));
                    JSONObject g = store.first("groups", "groupid", f.getString("groupid"));
                    if (g != null && "1".equals(answer[1]) && !g.getJSONArray("members").contains(f.getIntValue("userId"))) {
                        g.getJSONArray("members").add(f.getIntValue("userId"));
                    }
                    return AppServer.result(200, answer[2]);
                }
            });
        }

        // 删除申请记录（NewFriendActivity 请求码20872，参数 applyid：显示 msg）：只从本人的申请列表中去掉，好友关系不变
        server.on(CommonActions.NEW_FRIEND, "deleteapply", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = store.find("friends", req.getInt("applyid"));
                if (f == null || (f.getIntValue("friendId") != req.userId() && f.getIntValue("userId") != req.userId())) {
                    return AppServer.result(400, "申请不存在");
                }
                f.put("hidden" + req.userId(), true);
                return AppServer.result(200, "删除成功");
            }
        });
    }

    static void registerGroups(final AppServer server) {
        final Store store = server.store();

        // 群成员（GroupMemberActivity 请求码732，参数 groupid、keywords：data.rows[{account,realName,avatars,firstName,backcolor,membertype}]，
        // membertype 1 为群主；ConversationActivity 355 读 account、realName、avatars）
        server.on(CommonActions.NEW_GROUP, "getmemberuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupid"));
                if (g == null) {
                    return AppServer.result(400, "群组不存在");
                }
                JSONArray rows = new JSONArray();
                JSONArray members = g.getJSONArray("members");
                for (int i = 0; members != null && i < members.size(); i++) {
                    JSONObject u = store.find("users", members.getIntValue(i));
                    String name = u == null ? "" : UsersActions.str(u.getString("realName"));
                    if (u == null || !name.contains(req.get("keywords"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", u.getIntValue("id"));
                    row.put("account", UsersActions.str(u.getString("mobile")));
                    row.put("realName", name);
                    row.put("avatars", UsersActions.str(u.getString("avatars")));
                    row.put("firstName", name.isEmpty() ? "" : name.substring(0, 1));
                    row.put("backcolor", "#4A90E2");
                    row.put("membertype", u.getIntValue("id") == g.getIntValue("create_user_id") ? 1 : 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 邀请同事入群（InviteActivity 请求码20872，参数 groupid、username（账号）：显示 msg）；群成员才能邀请，同公司的用户才能被邀请
        server.on(CommonActions.NEW_FRIEND, "invitejoingroup", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupid"));
                JSONArray members = g == null ? null : g.getJSONArray("members");
                if (members == null || !members.contains(req.userId())) {
                    return AppServer.result(400, "群组不存在或您已不在群内");
                }
                JSONObject u = store.first("users", "mobile", req.get("username"));
                if (u == null || u.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该用户不存在");
                }
                if (members.contains(u.getIntValue("id"))) {
                    return AppServer.result(400, "该用户已在群内");
                }
                members.add(u.getIntValue("id"));
                return AppServer.result(200, "邀请成功");
            }
        });

        // 群是否还在（FragmentIM 点消息页的群会话，请求码338，参数 groupid：200 时再取群资料，否则删掉该群会话并显示 msg）；
        // 群已解散或用户已不在群内时回答 400
        server.on(CommonActions.NEW_GROUP, "checkgroupexists", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupid"));
                if (g == null || g.getJSONArray("members") == null || !g.getJSONArray("members").contains(req.userId())) {
                    return AppServer.result(400, "该群组已解散或您已不在群内");
                }
                return AppServer.result(200, "");
            }
        });

        // 群资料（EditGroupActivity 请求码732、ManageGroupInfoFragment 357、FragmentIM 357，参数 groupid：
        // data{groupname,groupdesc,groupAvatars,membercount,isedit,usertype,projectid,rows[{id,account,avatars,realName,membertype}]}），
        // usertype 1 为群主、2 为成员，isedit 1 为群主可编辑
        server.on(CommonActions.NEW_GROUP, "getgroupbaseinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupid"));
                if (g == null) {
                    return AppServer.result(400, "群组不存在");
                }
                boolean owner = g.getIntValue("create_user_id") == req.userId();
                JSONArray rows = new JSONArray();
                JSONArray members = g.getJSONArray("members");
                for (int i = 0; i < members.size(); i++) {
                    JSONObject u = store.find("users", members.getIntValue(i));
                    if (u != null) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", u.getIntValue("id"));
                        row.put("account", UsersActions.str(u.getString("mobile")));
                        row.put("avatars", UsersActions.str(u.getString("avatars")));
                        row.put("realName", UsersActions.str(u.getString("realName")));
                        row.put("membertype", u.getIntValue("id") == g.getIntValue("create_user_id") ? 1 : 0);
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("groupname", UsersActions.str(g.getString("groupname")));
                data.put("groupdesc", UsersActions.str(g.getString("introduce")));
                data.put("groupAvatars", UsersActions.str(g.getString("groupavatars")));
                data.put("membercount", rows.size());
                data.put("isedit", owner ? 1 : 0);
                data.put("usertype", owner ? 1 : 2);
                data.put("projectid", g.getIntValue("projectid"));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 创建群组（EditGroupActivity 请求码357，参数 groupname、logo、groupdesc、userAccountList（账号，逗号分隔）：显示 msg），
        // 创建人为群主；群号为 1000 加行号
        server.on(CommonActions.NEW_GROUP, "creategroup", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("groupname").trim().isEmpty()) {
                    return AppServer.result(400, "群组名称不能为空");
                }
                JSONArray members = new JSONArray();
                members.add(req.userId());
                for (String account : req.get("userAccountList").split(",")) {
                    JSONObject u = store.first("users", "mobile", account.trim());
                    if (u != null && !members.contains(u.getIntValue("id"))) {
                        members.add(u.getIntValue("id"));
                    }
                }
                JSONObject g = new JSONObject(true);
                g.put("companyId", req.user.getIntValue("companyId"));
                g.put("groupname", req.get("groupname"));
                g.put("groupavatars", req.get("logo"));
                g.put("introduce", req.get("groupdesc"));
                g.put("max_number", 500);
                g.put("create_user_id", req.userId());
                g.put("creat_datetime", CommonActions.now());
                g.put("members", members);
                int id = store.add("groups", g);
                g.put("groupid", String.valueOf(1000 + id));
                return AppServer.result(200, "创建成功");
            }
        });

        // 修改群资料（EditGroupActivity 请求码357，参数 groupid、groupname、logo、groupdesc：显示 msg）；只有群主可修改，未选新头像时 logo 为空、头像不变
        server.on(CommonActions.NEW_GROUP, "updategroupinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupid"));
                if (g == null) {
                    return AppServer.result(400, "群组不存在");
                }
                if (g.getIntValue("create_user_id") != req.userId()) {
                    return AppServer.result(400, "只有群主可以修改群资料");
                }
                g.put("groupname", req.get("groupname"));
                g.put("introduce", req.get("groupdesc"));
                if (!req.get("logo").isEmpty()) {
                    g.put("groupavatars", req.get("logo"));
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 本人的群组（GroupListActivity 请求码732，参数 keywords：data{groupapplycount,createGroupRows[{groupid,groupname,groupavatars}],joinGroupRows[...]}），
        // 本人创建的与加入的群分列，群名含关键字；groupapplycount 为本人待处理的入群申请数
        server.on(CommonActions.NEW_GROUP, "getusergroups", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray created = new JSONArray();
                JSONArray joined = new JSONArray();
                for (JSONObject g : store.list("groups")) {
                    boolean owner = g.getIntValue("create_user_id") == req.userId();
                    JSONArray members = g.getJSONArray("members");
                    if (members == null || !members.contains(req.userId()) || !UsersActions.str(g.getString("groupname")).contains(req.get("keywords"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("groupid", UsersActions.str(g.getString("groupid")));
                    row.put("groupname", UsersActions.str(g.getString("groupname")));
                    row.put("groupavatars", UsersActions.str(g.getString("groupavatars")));
                    (owner ? created : joined).add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("groupapplycount", groupApplies(store, req.userId()));
                data.put("createGroupRows", created);
                data.put("joinGroupRows", joined);
                return AppServer.ok(data);
            }
        });

        // 查找群组（JoinGroupActivity 请求码732，参数 keywords、pageIndex、pageSize：data.rows[{groupid,groupname,groupavatars,groupdesc}]），
        // 本公司群名含关键字的群
        server.on(CommonActions.NEW_GROUP, "searchgroups", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : store.matching("groups", req)) {
                    if (UsersActions.str(g.getString("groupname")).contains(req.get("keywords"))) {
                        found.add(g);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject g : Store.page(found, req)) {
                    JSONObject row = Store.pick(g, "groupid", "groupname", "groupavatars");
                    row.put("groupdesc", UsersActions.str(g.getString("introduce")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 把群导入腾讯云通讯（GroupListActivity 请求码357，参数 groupId：只读 status，200 时打开群聊）；只有群成员可导入
        server.on("/api/CommanManage/ImportGroupToTencentCloudIM", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupId"));
                if (g == null || g.getJSONArray("members") == null || !g.getJSONArray("members").contains(req.userId())) {
                    return AppServer.result(400, "群组不存在或您已不在群内");
                }
                // 导入即把群名与成员账号交给云通讯替身（V2TIMConversationManager），群消息由此记入各成员的会话
                List<String> accounts = new ArrayList<>();
                JSONArray members = g.getJSONArray("members");
                for (int i = 0; i < members.size(); i++) {
                    JSONObject u = store.find("users", members.getIntValue(i));
                    if (u != null) {
                        accounts.add(u.getString("mobile"));
                    }
                }
                V2TIMManager.getConversationManager().importGroup(g.getString("groupid"), g.getString("groupname"), accounts);
                return AppServer.result(200, "导入成功");
            }
        });

        // 移除群成员（GroupMemberActivity 请求码20872，参数 groupid、accountlist（账号，逗号分隔）：显示 msg）；只有群主可移除，群主不能移除自己
        server.on(CommonActions.NEW_GROUP, "killuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.first("groups", "groupid", req.get("groupid"));
                if (g == null) {
                    return AppServer.result(400, "群组不存在");
                }
                if (g.getIntValue("create_user_id") != req.userId()) {
                    return AppServer.result(400, "只有群主可以移除群成员");
                }
                JSONArray members = g.getJSONArray("members");
                for (String account : req.get("accountlist").split(",")) {
                    JSONObject u = store.first("users", "mobile", account.trim());
                    if (u != null && u.getIntValue("id") == req.userId()) {
                        return AppServer.result(400, "群主不能移除自己");
                    }
                    if (u != null) {
                        members.remove(Integer.valueOf(u.getIntValue("id")));
                    }
                }
                return AppServer.result(200, "移除成功");
            }
        });
    }

    static void registerNotices(final AppServer server) {
        final Store store = server.store();
        final String path = "/mobileHandle/users/message.ashx";
        // 种子里的通知在此之前已由公司服务器发出：交给云通讯替身（同一条只记一次）
        for (JSONObject n : store.list("notices")) {
            toIM(store, n);
        }

        // 某类通知的列表（MesNotificaClassDetailsActivity 请求码355，参数 id（通知类型，如 10054 批量分配）、showunread、keyword、
        // pageIndex、pageSize：data{isopen,rows[{id,title,url,state,isTongBu,companycode,createtime,tongBuMsg,linkTitle}]}），
        // 发给本人的该类通知，新的在前；state 1 为未读；isopen 0 为本人关闭了该类通知（用户的 closedNotices）
        server.on(path, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject n : store.where("notices", "userId", req.userId())) {
                    if (n.getString("contentType").equals(req.get("id")) && UsersActions.str(n.getString("title")).contains(req.get("keyword"))
                            && (!"1".equals(req.get("showunread")) || n.getIntValue("state") == 1)) {
                        mine.add(0, n);
                    }
                }
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 20;
                int from = Math.min(Math.max(req.getInt("pageIndex") - 1, 0) * size, mine.size());
                JSONArray rows = new JSONArray();
                for (JSONObject n : mine.subList(from, Math.min(from + size, mine.size()))) {
                    rows.add(Store.pick(n, "id", "title", "url", "state", "isTongBu", "companycode", "createtime", "tongBuMsg", "linkTitle"));
                }
                JSONArray closed = req.user.getJSONArray("closedNotices");
                JSONObject data = new JSONObject(true);
                data.put("isopen", closed != null && closed.contains(req.get("id")) ? 0 : 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 通知已读（MesNotificaClassDetailsActivity 点开未读通知时，参数 noticemessageid；回应不读）
        server.on(path, "upstate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("notices", req.getInt("noticemessageid"));
                if (n == null || n.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "通知不存在");
                }
                n.put("state", 0);
                return AppServer.result(200, "");
            }
        });

        // 删除一条通知（MesNotificaClassDetailsActivity 长按删除，请求码20872，参数 id：显示 msg 后重新加载）
        server.on(path, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("notices", req.getInt("id"));
                if (n == null || n.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "通知不存在");
                }
                store.remove("notices", n.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 推送通知（设置 → PushNotifyActivity 请求码355：data.rows[{id,name,imgpath,lastNoticeDate,isforbidden}]）：用户收到过的通知类型
        // （名称取自表 noticeKinds），最近一条的时间；isforbidden 与 message.ashx 的 isopen 同义：打开着的为1，关闭了的（closedNotices）为0，
        // 行的开关图标是下一步的动作（0 时显示“打开”，点了发 isopenorclose=1）
        server.on("/newmobilehandle/commonmodule.ashx", "getuserforbidden", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.Map<String, String> last = new java.util.LinkedHashMap<>();
                for (JSONObject n : store.where("notices", "userId", req.userId())) {
                    String kind = n.getString("contentType");
                    String time = UsersActions.str(n.getString("createtime"));
                    if (!last.containsKey(kind) || time.compareTo(last.get(kind)) > 0) {
                        last.put(kind, time);
                    }
                }
                JSONArray closed = req.user.getJSONArray("closedNotices");
                JSONArray rows = new JSONArray();
                for (java.util.Map.Entry<String, String> e : last.entrySet()) {
                    JSONObject kind = store.first("noticeKinds", "id", e.getKey());
                    JSONObject row = new JSONObject(true);
                    row.put("id", e.getKey());
                    row.put("name", kind == null ? e.getKey() : UsersActions.str(kind.getString("name")));
                    row.put("imgpath", kind == null ? "" : UsersActions.str(kind.getString("imgpath")));
                    row.put("lastNoticeDate", e.getValue());
                    row.put("isforbidden", closed != null && closed.contains(e.getKey()) ? 0 : 1);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 打开、关闭某类通知（MesNotificaClassDetailsActivity 右上角、PushNotifyActivity，请求码732，参数 moduleId（通知类型）、
        // isopenorclose（1 打开，0 关闭）：显示 msg），记在用户的 closedNotices
        server.on("/mobileHandle/users/mymessage.ashx", "add_openorclose", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray closed = req.user.getJSONArray("closedNotices");
                if (closed == null) {
                    closed = new JSONArray();
                    req.user.put("closedNotices", closed);
                }
                closed.remove(req.get("moduleId"));
                if ("0".equals(req.get("isopenorclose"))) {
                    closed.add(req.get("moduleId"));
                }
                return AppServer.result(200, "0".equals(req.get("isopenorclose")) ? "已关闭该类通知" : "已打开该类通知");
            }
        });

        // 通知所属工程的名称（UtilsManager.getIntentDetails 打开通知前，参数 url（通知的 url，& 之后的部分成了别的参数）、send_user：
        // data.projectName，非200时不读）：url 中 projectid 或 idarr 的第一个客户
        server.on(path, "getprojectname", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Matcher m = Pattern.compile("(?i)(projectid|idarr)=(\\d+)").matcher(req.get("url"));
                JSONObject c = m.find() ? store.find("customers", Integer.parseInt(m.group(2))) : null;
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "通知没有关联工程");
                }
                JSONObject data = new JSONObject(true);
                data.put("projectName", CustomerActions.listRow(store, c).getString("projectname"));
                return AppServer.ok(data);
            }
        });

        // 批量分配通知里的客户（NoticeCustomerListActivity 请求码355，参数 idArr（客户id，逗号分隔）、keywords、datetimescree、scope（projecttype 1
        // 为 source）、position（见 CustomerActions.picked）、pageIndex、pageSize：
        // data{dataRecord,totalCount,isShow,screeModule,rows[{id,ProjectName,Name,clientMobile,memo,ProjectType,projectTypeStr}]}）
        server.on(path, "getbulidinglist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (String id : req.get("idArr").split(",")) {
                    JSONObject c = id.trim().matches("\\d+") ? store.find("customers", Integer.parseInt(id.trim())) : null;
                    if (c != null && c.getIntValue("companyId") == req.user.getIntValue("companyId")
                            && (UsersActions.str(c.getString("name")) + UsersActions.str(c.getString("mobile")) + UsersActions.str(c.getString("address"))).contains(req.get("keywords"))
                            && CustomerActions.picked(req, c, c.getString("createTime"))) {
                        found.add(c);
                    }
                }
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
                int from = Math.min(Math.max(req.getInt("pageIndex") - 1, 0) * size, found.size());
                JSONArray rows = new JSONArray();
                for (JSONObject c : found.subList(from, Math.min(from + size, found.size()))) {
                    JSONObject listed = CustomerActions.listRow(store, c);
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
                    row.put("ProjectName", listed.getString("projectname"));
                    row.put("Name", listed.getString("clientName"));
                    row.put("clientMobile", listed.getString("clientMobile"));
                    row.put("memo", listed.getString("clerkname"));
                    row.put("ProjectType", c.getIntValue("state"));
                    row.put("projectTypeStr", listed.getString("projectTypeStr"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("dataRecord", found.size());
                data.put("totalCount", found.size());
                data.put("isShow", 1);
                data.put("screeModule", CustomerActions.screens(store, req, "1".equals(req.get("projecttype"))));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 给 userId 的一条通知（contentType 为通知类型：10028 好友申请（url 1 为群申请，否则好友申请）、10054 批量分配等）：记入表 notices，
     * 并如公司服务器一样交给腾讯云通讯，以通知类型为发送账号，未读地等在收到的人该类通知的会话里
     */
    static void notice(Store store, int userId, String contentType, String title, String url, String linkTitle) {
        JSONObject company = UsersActions.company(store, store.find("users", userId));
        JSONObject n = new JSONObject(true);
        n.put("userId", userId);
        n.put("contentType", contentType);
        n.put("title", title);
        n.put("url", url);
        n.put("state", 1);
        n.put("isTongBu", 1);
        n.put("companycode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
        n.put("createtime", CommonActions.now());
        n.put("tongBuMsg", "");
        n.put("linkTitle", linkTitle);
        store.add("notices", n);
        toIM(store, n);
    }

    /** 云通讯的单发单聊（替身 V2TIMManager.sendServerMessage）：通知类型发给收到的人的账号，时间为通知的 createtime，随机数为通知 id */
    private static void toIM(Store store, JSONObject n) {
        JSONObject u = store.find("users", n.getIntValue("userId"));
        if (u != null) {
            V2TIMManager.getInstance().sendServerMessage(n.getString("contentType"), u.getString("mobile"), n.getString("title"),
                    Timestamp.valueOf(n.getString("createtime")).getTime(), n.getIntValue("id"));
        }
    }

    /** 给 userId（群主）的待处理入群申请数 */
    static int groupApplies(Store store, int userId) {
        int n = 0;
        for (JSONObject f : store.where("friends", "friendId", userId)) {
            n += f.containsKey("groupid") && f.getIntValue("state") == 0 ? 1 : 0;
        }
        return n;
    }

    /** 两人之间状态为 state 的好友行（不分方向，入群申请除外），没有时为 null */
    static JSONObject friendship(Store store, int a, int b, int state) {
        for (JSONObject f : store.list("friends")) {
            boolean pair = !f.containsKey("groupid") && ((f.getIntValue("userId") == a && f.getIntValue("friendId") == b)
                    || (f.getIntValue("userId") == b && f.getIntValue("friendId") == a));
            if (pair && f.getIntValue("state") == state) {
                return f;
            }
        }
        return null;
    }

    static JSONObject friendRow(JSONObject u) {
        JSONObject row = new JSONObject(true);
        row.put("id", u.getIntValue("id"));
        row.put("realname", UsersActions.str(u.getString("realName")));
        row.put("nickname", UsersActions.str(u.getString("nickname")));
        row.put("avatars", UsersActions.str(u.getString("avatars")));
        row.put("username", UsersActions.str(u.getString("mobile")));
        row.put("secusername", UsersActions.str(u.getString("mobile")));
        row.put("signature", UsersActions.str(u.getString("signature")));
        return row;
    }
}
