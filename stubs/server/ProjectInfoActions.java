package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：工地的项目详情（项目菜单“项目详情”的 ProjectDetailsNewActivity 与“切换视图”的 ProjectDetailsActivity 所读的
 * myprojectdetail.ashx），与把当前定位设为项目坐标（myclientdetail.ashx updatexy：项目行的 x、y、address）。
 * 业主取自项目的客户（表 customers），工期取自项目的 beginTime、endTime 与节点（表 projectNodes）。
 */
class ProjectInfoActions {

    static final String[] STATE_COLORS = {"999999", "FF9800", "1F79FF", "4CAF50"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目详情（请求码357：data.propertyName、openStatusStr、openStatusColor、clientname、contactMobile、isHighForbadeMobile、
        // x、y、isUpdateLocation、address、contractDateStr、practicalDurationStr、actualDurationStr、houseType、projectStyle、
        // projectArea、insideArea、outsideArea、clientDescription、isShowContractAndFKInfo、isShowAccountInfo、payType、
        // totalContractAmount、newTotalPaid、newTotalUnPaid、financelist、isViewXml）
        server.on("/mobileHandle/myproject/myprojectdetail.ashx", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject c = store.find("customers", p.getIntValue("customerId"));
                int state = Math.max(0, Math.min(p.getIntValue("state"), ProjectActions.STATE_NAMES.length - 1));
                String planStart = "";
                String planEnd = "";
                for (JSONObject n : store.where("projectNodes", "projectId", p.getIntValue("id"))) {
                    String s = UsersActions.str(n.getString("planStart"));
                    String e = UsersActions.str(n.getString("planEnd"));
                    planStart = !s.isEmpty() && (planStart.isEmpty() || s.compareTo(planStart) < 0) ? s : planStart;
                    planEnd = e.compareTo(planEnd) > 0 ? e : planEnd;
                }
                JSONObject data = new JSONObject(true);
                data.put("id", p.getIntValue("id"));
                data.put("propertyName", ProjectActions.name(p));
                data.put("openStatusStr", ProjectActions.STATE_NAMES[state]);
                data.put("openStatusColor", STATE_COLORS[state]);
                data.put("clientname", c == null ? "" : UsersActions.str(c.getString("name")));
                data.put("contactMobile", c == null ? "" : UsersActions.str(c.getString("mobile")));
                data.put("isHighForbadeMobile", 0);
                data.put("module", 0);
                data.put("x", UsersActions.str(p.getString("x")));
                data.put("y", UsersActions.str(p.getString("y")));
                data.put("isUpdateLocation", 1);
                data.put("address", UsersActions.str(p.getString("address")));
                data.put("contractDateStr", period(p.getString("beginTime"), p.getString("endTime")));
                data.put("practicalDurationStr", period(planStart, planEnd));
                data.put("actualDurationStr", period(p.getString("startDate"), actualEnd(p)));
                data.put("houseType", c == null ? "" : UsersActions.str(c.getString("houseType")));
                data.put("projectStyle", UsersActions.str(p.getString("projectStyle")));
                data.put("projectArea", c == null ? "" : UsersActions.str(c.getString("area")));
                data.put("insideArea", "");
                data.put("outsideArea", "");
                data.put("clientDescription", UsersActions.str(p.getString("remark")));
                data.put("isShowContractAndFKInfo", 0);
                data.put("isShowAccountInfo", 0);
                data.put("payType", "");
                data.put("totalContractAmount", "");
                data.put("newTotalPaid", "");
                data.put("newTotalUnPaid", "");
                data.put("financelist", new JSONArray());
                data.put("isViewXml", 0);
                // 切换视图（ProjectDetailsActivity）另读的：楼号房号、公司、项目人员
                data.put("floorCode", c == null ? "" : UsersActions.str(c.getString("floorCode")));
                data.put("roomCode", c == null ? "" : UsersActions.str(c.getString("roomCode")));
                data.put("area", c == null ? "" : UsersActions.str(c.getString("area")));
                data.put("imgPath", "");
                data.put("secondclientname", "");
                data.put("secondcontactMobile", "");
                JSONObject company = store.find("companies", p.getIntValue("companyId"));
                data.put("companyname", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("externalstaffuserName", "");
                JSONArray people = new JSONArray();
                String[][] roles = {{"clerkId", "clerkName", "业务员"}, {"designerId", "designerName", "设计师"}, {"gcId", "gcsupervisionName", "工长"}};
                for (String[] role : roles) {
                    JSONObject u = store.find("users", p.getIntValue(role[0]));
                    data.put(role[1], u == null ? "" : UsersActions.str(u.getString("realName")));
                    if (u != null) {
                        JSONObject person = new JSONObject(true);
                        person.put("shenfen", role[2]);
                        person.put("realName", UsersActions.str(u.getString("realName")));
                        person.put("avatar", UsersActions.str(u.getString("avatars")));
                        person.put("phone", UsersActions.str(u.getString("mobile")));
                        people.add(person);
                    }
                }
                data.put("projectPerson", people);
                data.put("projectPersonCount", people.size());
                data.put("projectFramework", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 切换视图的模块格（ProjectDetailsActivity 请求码355：data 的各 isShow* 为0时显示），按项目所选的标签
        server.on(ProjectActions.DYNAMIC, "projectdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONArray tabs = p.getJSONArray("tabs");
                java.util.List<String> chosen = new java.util.ArrayList<>();
                if (tabs == null) {
                    chosen.addAll(java.util.Arrays.asList(ProjectActions.DEFAULT_TABS));
                } else {
                    for (int i = 0; i < tabs.size(); i++) {
                        chosen.add(tabs.getString(i));
                    }
                }
                JSONObject data = new JSONObject(true);
                for (String flag : new String[]{"isShowConstructionschedule", "isShowDelay", "isShowProjectChange", "isShowAccept",
                        "isShowProjectRemould", "isShowScore", "isShowXJ", "isShowDesign", "isShowYS", "isShowFile",
                        "isShowClientChonseGoods", "isShowCLSG", "isShowGoodsOrder", "isShowCLPS", "isShowMonitor"}) {
                    data.put(flag, chosen.contains(flag) ? 0 : 1);
                }
                return AppServer.ok(data);
            }
        });

        // 把当前定位设为项目坐标（请求码17：projectid、x 经度、y 纬度，表单 address；读 msg）
        server.on("/mobileHandle/client/myclientdetail.ashx", "updatexy", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectid"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("x").trim().isEmpty() || req.get("y").trim().isEmpty()) {
                    return AppServer.result(400, "定位失败，请重新定位");
                }
                p.put("x", req.get("x").trim());
                p.put("y", req.get("y").trim());
                if (!req.get("address").trim().isEmpty()) {
                    p.put("address", req.get("address").trim());
                }
                return AppServer.result(200, "项目坐标已更新");
            }
        });
    }

    /** 项目的实际完工：竣工（state 3）后为 endTime，之前空；实际开工为 startDate */
    static String actualEnd(JSONObject p) {
        return p.getIntValue("state") == 3 ? UsersActions.str(p.getString("endTime")) : "";
    }

    /** "开始 至 结束"，两头都没有时为空 */
    private static String period(String from, String to) {
        from = UsersActions.str(from);
        to = UsersActions.str(to);
        return from.isEmpty() && to.isEmpty() ? "" : from + " 至 " + to;
    }
}
