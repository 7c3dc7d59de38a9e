/*
 * Registers request handlers on the given server for progress nodes, project labels, the links
 * between nodes and labels, follow-up marks, and plan-date arithmetic; each handler reads or
 * changes the records kept in the server's Store, in tables such as projectNodes, projectLabels,
 * nodeLabels and nodeMarks. A handler answers with AppServer.ok carrying data, or with
 * AppServer.result carrying a code and message, using 400 when a record is missing or input fails
 * a check. The handlers share the static helpers below: ids turns comma lists into numbers,
 * keeping the part after the last "|" and skipping non-numbers; labels keeps the labels of the
 * requested project plus those marked company-wide; setLabels makes a node's links match a given
 * label set; workdays counts Monday to Friday only. None of these routes answers until register
 * has been called with the server.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：进度节点的新增、编辑、删除与标签（ProgressFragment 的创建、节点详情的编辑与删除，
 * node.AddedProjectNodeActivity、node.AddProjectNodeEditActivity、SelectSignActivity、LableAdapter）。
 * 节点在表 projectNodes（见 ScheduleActions）；标签在表 projectLabels（projectId、title、isAllUsable 1为公司通用），
 * 节点选用的标签在表 nodeLabels（cspId、labelId），其 id 即节点标签的 id（LableAdapter 按它移除）。
 */
class NodeActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 标签列表（SelectSignActivity 请求码355，分页：data.rows[{id,title,isAllUsable,isChonse}]），
        // 项目的与公司通用的；isChonse 为 cspId 节点已选用
        server.on(ProjectActions.SCHEDULE, "labellist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject l : Store.page(labels(store, req), req)) {
                    JSONObject row = Store.pick(l, "id", "title");
                    row.put("isAllUsable", l.getIntValue("isAllUsable"));
                    row.put("isChonse", chosen(store, req.getInt("cspId"), l.getIntValue("id")) == null ? 0 : 1);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 项目可用的全部标签（node.AddedProjectNodeActivity 请求码355：data.rows[{id,title}]）
        server.on(ProjectActions.SCHEDULE, "alllabelList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject l : labels(store, req)) {
                    rows.add(Store.pick(l, "id", "title"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新增与修改标签（请求码20872：地址中 projectId、isAllUsable，修改另有 id；表单 title，读 msg）
        server.on(ProjectActions.SCHEDULE, "addlabel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "标签名称不能为空");
                }
                JSONObject l = new JSONObject(true);
                l.put("companyId", req.user.getIntValue("companyId"));
                l.put("projectId", req.getInt("projectId"));
                l.put("title", req.get("title").trim());
                l.put("isAllUsable", req.getInt("isAllUsable") == 1 ? 1 : 0);
                l.put("userId", req.userId());
                l.put("createTime", CommonActions.now());
                store.add("projectLabels", l);
                return AppServer.result(200, "添加成功");
            }
        });
        server.on(ProjectActions.SCHEDULE, "editlabel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject l = store.find("projectLabels", req.getInt("id"));
                if (l == null) {
                    return AppServer.result(400, "标签不存在或已删除");
                }
                if (req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "标签名称不能为空");
                }
                l.put("title", req.get("title").trim());
                l.put("isAllUsable", req.getInt("isAllUsable") == 1 ? 1 : 0);
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除标签（请求码20872：labelIdStr），各节点对它的选用一并移除
        server.on(ProjectActions.SCHEDULE, "deletelabel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int removed = 0;
                for (int id : ids(req.get("labelIdStr"))) {
                    if (store.remove("projectLabels", id)) {
                        removed++;
                        for (JSONObject link : store.where("nodeLabels", "labelId", id)) {
                            store.remove("nodeLabels", link.getIntValue("id"));
                        }
                    }
                }
                return removed == 0 ? AppServer.result(400, "标签不存在或已删除") : AppServer.result(200, "删除成功");
            }
        });

        // 节点选用标签（SelectSignActivity 请求码732：地址中 projectId、isUsableNode、cspId，表单 labelIdStr，读 msg）：
        // 节点的标签成为所选的这些
        server.on(ProjectActions.SCHEDULE, "chonselabel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                List<Integer> chosen = ids(req.get("labelIdStr"));
                if (chosen.isEmpty()) {
                    return AppServer.result(400, "请先选择标签");
                }
                setLabels(store, node.getIntValue("id"), chosen);
                return AppServer.result(200, "设置成功");
            }
        });

        // 移除节点的一个标签（LableAdapter 请求码732：labelId 为节点标签的 id，读 msg）
        server.on(ProjectActions.SCHEDULE, "deletechonselabel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return store.remove("nodeLabels", req.getInt("labelId")) ? AppServer.result(200, "移除成功")
                        : AppServer.result(400, "标签不存在或已移除");
            }
        });

        // 编辑节点的内容（node.AddProjectNodeEditActivity 请求码357、355：name、plansToStart、plannedCompletion、planDays、
        // cspMark、personliabRows、joinUsersRows、labelRows[{id,title}]、attmentList[{path}]、categoryid 等）
        server.on(ScheduleActions.DETAIL + "editdetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("id", node.getIntValue("id"));
                data.put("name", UsersActions.str(node.getString("name")));
                data.put("cbHoliday", 0);
                data.put("planDays", ScheduleActions.planDays(node));
                data.put("plansToStart", UsersActions.str(node.getString("planStart")));
                data.put("plannedCompletion", UsersActions.str(node.getString("planEnd")));
                data.put("cspMark", UsersActions.str(node.getString("mark")));
                data.put("categoryid", node.getIntValue("category"));
                JSONObject category = store.find("constructionStages", node.getIntValue("category"));
                data.put("categoryname", category == null ? "" : category.getString("name"));
                data.put("personliable", ProjectActions.userName(store, node.getIntValue("userId")));
                JSONArray liable = new JSONArray();
                JSONObject u = store.find("users", node.getIntValue("userId"));
                if (u != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("personliableId", u.getIntValue("id"));
                    row.put("personliable", UsersActions.str(u.getString("realName")));
                    row.put("isCheked", 1);
                    row.put("pinyin", Store.pinyin(u.getString("realName")));
                    row.put("personliableAvatar", UsersActions.str(u.getString("avatars")));
                    row.put("personliableIdType", "1");
                    liable.add(row);
                }
                data.put("personliabRows", liable);
                JSONArray join = new JSONArray();
                for (int id : ids(node.getString("joinUserIds"))) {
                    JSONObject j = store.find("users", id);
                    if (j != null) {
                        JSONObject row = new JSONObject(true);
                        row.put("joinUsersId", id);
                        row.put("joinUsersName", UsersActions.str(j.getString("realName")));
                        row.put("joinUsersAvatar", UsersActions.str(j.getString("avatars")));
                        row.put("joinUsersType", "1");
                        join.add(row);
                    }
                }
                data.put("joinUsersRows", join);
                data.put("labelRows", labelRows(store, node.getIntValue("id")));
                JSONArray attachments = new JSONArray();
                for (String path : UsersActions.str(node.getString("path")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject a = new JSONObject(true);
                        a.put("path", path.trim());
                        attachments.add(a);
                    }
                }
                data.put("attmentList", attachments);
                return AppServer.ok(data);
            }
        });

        // 保存节点的编辑（请求码20872：地址中 projectid、nodeid；nodename、planstart、plannedcompletion、personstr、joinusers、
        // remark、path 等，读 msg）
        server.on(ProjectActions.SCHEDULE, "editnode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("nodeid"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                JSONObject bad = checkDates(req.get("nodename"), req.get("planstart"), req.get("plannedcompletion"));
                if (bad != null) {
                    return bad;
                }
                node.put("name", req.get("nodename").trim());
                node.put("planStart", req.get("planstart"));
                node.put("planEnd", req.get("plannedcompletion"));
                putPeople(node, req);
                node.put("mark", req.get("remark"));
                node.put("category", req.getInt("Category"));
                node.put("path", req.get("path").replaceAll("^,+", ""));
                return AppServer.result(200, "保存成功");
            }
        });

        // 新增节点（node.AddedProjectNodeActivity 请求码20872：地址中 projectid；name、planStartDate、planCompletionDate、
        // labelIdStr、personstr、joinusers、remark、path，cspId 为上级节点，读 msg）：排在项目节点之后，未开工
        server.on(ProjectActions.DYNAMIC, "addchilnode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectid"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject bad = checkDates(req.get("name"), req.get("planStartDate"), req.get("planCompletionDate"));
                if (bad != null) {
                    return bad;
                }
                int sort = 0;
                for (JSONObject n : ScheduleActions.nodes(store, p.getIntValue("id"))) {
                    sort = Math.max(sort, n.getIntValue("sort"));
                }
                JSONObject node = new JSONObject(true);
                node.put("projectId", p.getIntValue("id"));
                node.put("parentId", req.getInt("cspId"));
                node.put("name", req.get("name").trim());
                node.put("sort", sort + 1);
                node.put("status", 0);
                node.put("userId", req.userId());
                node.put("planStart", req.get("planStartDate"));
                node.put("planEnd", req.get("planCompletionDate"));
                node.put("startTime", "");
                node.put("endTime", "");
                putPeople(node, req);
                node.put("mark", req.get("remark"));
                node.put("category", req.getInt("Category"));
                node.put("path", req.get("path"));
                int id = store.add("projectNodes", node);
                setLabels(store, id, ids(req.get("labelIdStr")));
                return AppServer.result(200, "创建成功");
            }
        });

        // 删除节点（节点详情与 ProjectProgressFragment，请求码20872：地址中 projectid、deleteAllNode，表单 nodeidstr，读 msg）
        server.on(ProjectActions.SCHEDULE, "deletenode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int removed = 0;
                for (int id : ids(req.get("nodeidstr"))) {
                    JSONObject node = store.find("projectNodes", id);
                    if (node == null) {
                        continue;
                    }
                    if (!store.where("acceptances", "cspId", id).isEmpty()) {
                        return AppServer.result(400, "「" + node.getString("name") + "」已有验收记录，不能删除");
                    }
                    for (JSONObject child : store.where("projectNodes", "parentId", id)) {
                        if (req.getInt("deleteAllNode") == 1) {
                            store.remove("projectNodes", child.getIntValue("id"));
                        }
                    }
                    store.remove("projectNodes", id);
                    removed++;
                }
                return removed == 0 ? AppServer.result(400, "节点不存在或已删除") : AppServer.result(200, "删除成功");
            }
        });

        // 删除自己的跟进（SinglePlanDetailsFollowUpFragment 请求码4965：id 为跟进，cspid 为节点，读 msg）
        server.on(ProjectActions.SCHEDULE, "deletemarked", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("nodeMarks", req.getInt("id"));
                if (m == null) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                if (m.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "只能删除自己的跟进");
                }
                store.remove("nodeMarks", m.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 跟进对客户是否可见（SinglePlanDetailsFollowUpFragment 请求码5942、CommentMessageAdapter：id、noCustomerVisual，读 msg）
        server.on(ProjectActions.SCHEDULE, "settracksee", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("nodeMarks", req.getInt("id"));
                if (m == null) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                m.put("nocustomervisual", req.getInt("noCustomerVisual") == 1 ? 1 : 0);
                return AppServer.result(200, m.getIntValue("nocustomervisual") == 1 ? "已设为客户不可见" : "已设为客户可见");
            }
        });

        // 项目节点所用的标签（ProgressFragment 的标签筛选、ProjectProgressSettingActivity，请求码732：projectids，
        // data.rows[{id,title}]）
        server.on(ProjectActions.DYNAMIC, "getprojectconstructionschedulestage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<Integer> projects = ids(req.get("projectids"));
                for (JSONObject l : store.matching("projectLabels", req)) {
                    if (l.getIntValue("isAllUsable") == 1 || projects.contains(l.getIntValue("projectId"))) {
                        rows.add(Store.pick(l, "id", "title"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 节点排序（ProgressFragment 请求码4947：idsorts 为 "节点id|序号,..."）
        server.on(ProjectActions.SCHEDULE, "updateconstructionsort", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int sorted = 0;
                for (String pair : req.get("idsorts").split(",")) {
                    String[] parts = pair.split("\\|");
                    if (parts.length == 2) {
                        List<Integer> id = ids(parts[0]);
                        List<Integer> sort = ids(parts[1]);
                        JSONObject node = id.isEmpty() ? null : store.find("projectNodes", id.get(0));
                        if (node != null && !sort.isEmpty()) {
                            node.put("sort", sort.get(0));
                            sorted++;
                        }
                    }
                }
                return sorted == 0 ? AppServer.result(400, "没有可排序的节点") : AppServer.result(200, "排序已保存");
            }
        });

        // 填报节点的完工率（节点详情请求码19：地址中 cspId，表单 completionRate，开启权重时另有 weight，读 msg）
        server.on(ProjectActions.DYNAMIC, "addcompletionrate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                int rate = req.getInt("completionRate");
                if (rate <= 0 || rate > 100) {
                    return AppServer.result(400, "完工率须在1到100之间");
                }
                if (rate <= node.getIntValue("completionRate")) {
                    return AppServer.result(400, "提交的完工率必须大于当前完工率");
                }
                node.put("completionRate", rate);
                return AppServer.result(200, "提交成功");
            }
        });

        // 节点的验收模板可选项（SelectProjectTypeAndAcceptanceActivity type 2，请求码355：data[{ID,Name}]，表 acceptanceTemplates）
        server.on(ProjectActions.SCHEDULE, "getAcceptanceTemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.matching("acceptanceTemplates", req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", t.getIntValue("id"));
                    row.put("Name", t.getString("name"));
                    rows.add(0, row);
                }
                return AppServer.ok(rows);
            }
        });

        // 改节点的项目类别（categoryid，表 constructionStages）与验收模板（templatetypeid），节点详情请求码5683，读 msg
        server.on(ProjectActions.SCHEDULE, "editProjectCategory", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspid"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                if (store.find("constructionStages", req.getInt("categoryid")) == null) {
                    return AppServer.result(400, "请选择项目类别");
                }
                node.put("category", req.getInt("categoryid"));
                return AppServer.result(200, "项目类别已修改");
            }
        });
        server.on(ProjectActions.SCHEDULE, "editAcceptanceTemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspid"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                if (store.find("acceptanceTemplates", req.getInt("templatetypeid")) == null) {
                    return AppServer.result(400, "请选择验收模板");
                }
                node.put("acceptanceTemplateId", req.getInt("templatetypeid"));
                return AppServer.result(200, "验收模板已修改");
            }
        });

        // 一条跟进与它的回复（DynamicFollowDetailInfoActivity 请求码732、SinglePlanOrNodeDetailsFollowUpUtils 请求码355：id 为跟进；
        // data.currentUserID 与 rows，第一行是跟进本身，其后为 parentmarkId 是它的回复，旧的在前）
        server.on(ProjectActions.SCHEDULE, "cspreplaylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("nodeMarks", req.getInt("id"));
                if (m == null) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                rows.add(replyRow(store, m, m));
                for (JSONObject r : store.where("nodeMarks", "parentmarkId", m.getIntValue("id"))) {
                    rows.add(replyRow(store, r, m));
                }
                JSONObject data = new JSONObject(true);
                data.put("currentUserID", req.userId());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 计算工期（计算节假日时，请求码5682/357：planDate 工期、planBgnDate、planEndDate；type 1 由开始与工期得完成，
        // 0 由完成与工期得开始，2 由开始与完成得工期；周六、周日不计）。回应 data.planDateRtn、planBgnDateRtn、planEndDateRtn
        server.on("/mobileHandle/myproject/mypiesingleinfodetail.ashx", "getdate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                try {
                    int days = req.getInt("planDate");
                    LocalDate begin = req.get("planBgnDate").isEmpty() ? null : LocalDate.parse(req.get("planBgnDate"));
                    LocalDate end = req.get("planEndDate").isEmpty() ? null : LocalDate.parse(req.get("planEndDate"));
                    int type = req.getInt("type");
                    if (type == 1 && begin != null && days > 0) {
                        end = workdays(begin, days, 1);
                    } else if (type == 0 && end != null && days > 0) {
                        begin = workdays(end, days, -1);
                    } else if (type == 2 && begin != null && end != null) {
                        if (end.isBefore(begin)) {
                            return AppServer.result(400, "完工时间不能小于开工时间");
                        }
                        days = 0;
                        for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
                            days += workday(d) ? 1 : 0;
                        }
                    } else {
                        return AppServer.result(400, "请填写计划日期与工期");
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("planDateRtn", days);
                    data.put("planBgnDateRtn", begin.toString());
                    data.put("planEndDateRtn", end.toString());
                    return AppServer.ok(data);
                } catch (DateTimeParseException e) {
                    return AppServer.result(400, "日期格式不正确");
                }
            }
        });
    }

    static JSONObject replyRow(Store store, JSONObject r, JSONObject parent) {
        JSONObject row = new JSONObject(true);
        row.put("id", r.getIntValue("id"));
        row.put("fromUserID", r.getIntValue("userId"));
        JSONObject u = store.find("users", r.getIntValue("userId"));
        row.put("realName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("torealName", r == parent ? "" : ProjectActions.userName(store, parent.getIntValue("userId")));
        String time = UsersActions.str(r.getString("createTime"));
        row.put("time", time);
        row.put("memo", UsersActions.str(r.getString("memo")));
        row.put("IsReply", 1);
        row.put("IsShowReplyPop", 1);
        JSONArray pics = new JSONArray();
        for (Object o : ProjectActions.pics(r.getString("photoList"))) {
            JSONObject pic = (JSONObject) o;
            pic.put("path", pic.getString("url"));
            pics.add(pic);
        }
        row.put("attaRows", pics);
        return row;
    }

    static boolean workday(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    /**
     * 从 from 起（含）按 step 方向数 days 个工作日，所到的那一天
     */
    static LocalDate workdays(LocalDate from, int days, int step) {
        LocalDate d = from;
        while (!workday(d)) {
            d = d.plusDays(step);
        }
        for (int counted = 1; counted < days; ) {
            d = d.plusDays(step);
            counted += workday(d) ? 1 : 0;
        }
        return d;
    }

    /**
     * 节点名称与计划日期：有问题时的回应，没有时为 null
     */
    static JSONObject checkDates(String name, String start, String end) {
        if (name.trim().isEmpty()) {
            return AppServer.result(400, "请填写节点名称");
        }
        if (start.isEmpty() || end.isEmpty()) {
            return AppServer.result(400, "请填写计划开始与完工日期");
        }
        if (end.compareTo(start) < 0) {
            return AppServer.result(400, "完工时间不能小于开工时间");
        }
        return null;
    }

    /**
     * 负责人（personstr 为 "类型|id,..."，取第一位）与参与人（joinusers 同样写法）
     */
    static void putPeople(JSONObject node, Req req) {
        List<Integer> liable = ids(req.get("personstr"));
        if (!liable.isEmpty()) {
            node.put("userId", liable.get(0));
        }
        StringBuilder join = new StringBuilder();
        for (int id : ids(req.get("joinusers"))) {
            join.append(join.length() == 0 ? "" : ",").append(id);
        }
        node.put("joinUserIds", join.toString());
    }

    /**
     * 逗号分隔的 id（每项可为 "类型|id"，取 | 后的数），不是数的跳过
     */
    static List<Integer> ids(String s) {
        List<Integer> ids = new ArrayList<>();
        for (String part : UsersActions.str(s).split(",")) {
            String id = part.contains("|") ? part.substring(part.lastIndexOf('|') + 1) : part;
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // 不是 id 的跳过
            }
        }
        return ids;
    }

    /**
     * 项目可用的标签：该项目的与公司通用的，新的在前
     */
    static List<JSONObject> labels(Store store, Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : store.matching("projectLabels", req)) {
            if (l.getIntValue("isAllUsable") == 1 || l.getIntValue("projectId") == req.getInt("projectId")) {
                rows.add(l);
            }
        }
        return rows;
    }

    static JSONObject chosen(Store store, int cspId, int labelId) {
        for (JSONObject link : store.where("nodeLabels", "cspId", cspId)) {
            if (link.getIntValue("labelId") == labelId) {
                return link;
            }
        }
        return null;
    }

    /**
     * 节点的标签设为 labelIds 这些（保留已选用的，移除未选的）
     */
    static void setLabels(Store store, int cspId, List<Integer> labelIds) {
        for (JSONObject link : store.where("nodeLabels", "cspId", cspId)) {
            if (!labelIds.contains(link.getIntValue("labelId"))) {
                store.remove("nodeLabels", link.getIntValue("id"));
            }
        }
        for (int labelId : labelIds) {
            if (store.find("projectLabels", labelId) != null && chosen(store, cspId, labelId) == null) {
                JSONObject link = new JSONObject(true);
                link.put("cspId", cspId);
                link.put("labelId", labelId);
                store.add("nodeLabels", link);
            }
        }
    }

    /**
     * 节点的标签（id 为节点标签的 id，title 为标签名）
     */
    static JSONArray labelRows(Store store, int cspId) {
        JSONArray rows = new JSONArray();
        for (JSONObject link : store.where("nodeLabels", "cspId", cspId)) {
            JSONObject l = store.find("projectLabels", link.getIntValue("labelId"));
            if (l != null) {
                JSONObject row = new JSONObject(true);
                row.put("id", link.getIntValue("id"));
                row.put("title", l.getString("title"));
                rows.add(row);
            }
        }
        return rows;
    }
}
