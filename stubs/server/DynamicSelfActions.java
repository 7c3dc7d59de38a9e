package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：项目动态消息页（ProjectDynamicActivity 的 ProjectDynamicFragment）中与“我”有关的标签，
 * /api/Dynamic/GetProjectDynamicBySelf?type=：0 @我的（回复我的跟进，或跟进内容 @ 我的姓名）、1 我负责的（我为工长的项目）、
 * 2 我参与的（我在项目中任业务员、设计师、工长或负责人）、3 我收藏的（收藏的节点）、4 我发表的（我写的跟进）、
 * 5 浏览记录（替身不记浏览，没有）。行与项目动态（ProjectActions.dynamicRow）相同，每个节点一行，最近跟进的在前；
 * projectModule 大于 0 时只取该模块的跟进。同页的全部、今日动态、已完工（不带 projectId 的 GetProjectDynamic，isTab 0、1、2）
 * 也由它回答，为类型 6 全部、7 今天的跟进、8 已完工节点的跟进。
 */
class DynamicSelfActions {

    static void register(final AppServer server) {
        server.on("/api/Dynamic/GetProjectDynamicBySelf", "", true, bySelf(server.store()));
    }

    static AppServer.Action bySelf(final Store store) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int type = req.has("isTab") ? 6 + req.getInt("isTab") : req.getInt("type");
                int module = req.getInt("projectModule");
                JSONObject user = req.user;
                String myName = user == null ? "" : UsersActions.str(user.getString("realName"));
                Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
                List<JSONObject> marks = store.list("nodeMarks");
                for (int i = marks.size() - 1; i >= 0; i--) {
                    JSONObject m = marks.get(i);
                    JSONObject p = store.find("projects", m.getIntValue("projectId"));
                    if (p == null || user == null || p.getIntValue("companyId") != user.getIntValue("companyId")
                            || (module > 0 && m.getIntValue("module") != module)) {
                        continue;
                    }
                    JSONObject node = store.find("projectNodes", m.getIntValue("cspId"));
                    JSONObject parent = store.find("nodeMarks", m.getIntValue("parentmarkId"));
                    boolean mine;
                    switch (type) {
                        case 0:
                            mine = (parent != null && parent.getIntValue("userId") == me && m.getIntValue("userId") != me)
                                    || (!myName.isEmpty() && UsersActions.str(m.getString("memo")).contains("@" + myName));
                            break;
                        case 1:
                            mine = p.getIntValue("gcId") == me;
                            break;
                        case 2:
                            mine = p.getIntValue("gcId") == me || p.getIntValue("clerkId") == me
                                    || p.getIntValue("designerId") == me || p.getIntValue("userId") == me;
                            break;
                        case 3:
                            mine = node != null && node.getIntValue("isCollect") == 1;
                            break;
                        case 4:
                            mine = m.getIntValue("userId") == me;
                            break;
                        case 6:
                            mine = true;
                            break;
                        case 7:
                            mine = UsersActions.str(m.getString("createTime")).startsWith(CommonActions.now().substring(0, 10));
                            break;
                        case 8:
                            mine = node != null && node.getIntValue("status") == 1;
                            break;
                        default:
                            mine = false;
                    }
                    if (!mine) {
                        continue;
                    }
                    String key = m.getIntValue("cspId") + "-" + m.getIntValue("module");
                    groups.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
                }
                List<JSONObject> rows = new ArrayList<>();
                for (List<JSONObject> g : groups.values()) {
                    JSONObject row = ProjectActions.dynamicRow(store, g);
                    JSONObject p = store.find("projects", g.get(0).getIntValue("projectId"));
                    row.put("projectId", p.getIntValue("id"));
                    row.put("projectName", ProjectActions.name(p));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("count", rows.size());
                data.put("currentUserID", me);
                return AppServer.ok(data);
            }
        };
    }
}
