package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：公司管理与组织中心——组织信息（/api/Organization/GetOrganizationInfo）、部门与成员
 * （/newmobilehandle/department.ashx）、员工与工人（/newmobilehandle/InsideEmployee.ashx）、操作权限
 * （/newmobilehandle/checkPower.ashx）、组织架构（OrganizeStructure.ashx）。
 * 部门为种子表 departments（parentId 为上级部门，0 为公司下），员工为 users（departmentId、roleId、enabled，
 * 其余表单字段记在行的 staff 中），工人为 workers（typeId 指向 workTypes）
 */
class AdminActions {

    static final String DEPARTMENT = "/newmobilehandle/department.ashx";
    static final String EMPLOYEE = "/newmobilehandle/InsideEmployee.ashx";
    static final String CHECK_POWER = "/newmobilehandle/checkPower.ashx";
    static final String STRUCTURE = "/newmobilehandle/OrganizeStructure.ashx";

    /**
     * 员工表单（AddStaffActivity、AddStaffEditActivity 提交的参数）中照原样记下的字段
     */
    private static final String[] STAFF_FIELDS = {"code", "email", "education", "idcard", "birthyday", "marital", "nation",
            "graduateschool", "specialty", "graduateDate", "address", "domicile", "emergencyuser", "emergencytelephone",
            "tradesinfo", "jointime", "trial", "formalitydate", "recruitsource", "limit", "begintime", "endtime", "shortCode",
            "tell", "bankName", "bankAccount", "security", "fund", "nature", "remark"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 组织中心（FragmentOrganization 请求码355：data 中公司、当前用户的角色与各行的文字，空字符串的行隐藏）
        server.on("/api/Organization/GetOrganizationInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                if (company == null) {
                    JSONObject obj = AppServer.result(501, "您还没有加入企业");
                    obj.put("companyName", "");
                    return obj;
                }
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                int companyId = company.getIntValue("id");
                boolean admin = role != null && role.getIntValue("id") == 1;
                JSONObject data = new JSONObject(true);
                data.put("id", companyId);
                data.put("companyName", UsersActions.str(company.getString("companyName")));
                data.put("companyCode", UsersActions.str(company.getString("companyCode")));
                data.put("logo", UsersActions.str(company.getString("logo")));
                data.put("greethings", "您好，" + UsersActions.str(req.user.getString("realName")));
                data.put("isCreate", admin ? 1 : 0);
                // 公司码（邀请加入）与加入申请：有添加员工权限的人可见
                boolean addPerson = addsStaff(store, req.user);
                data.put("isShowJoinAccount", addPerson && !UsersActions.str(company.getString("companyCode")).isEmpty() ? 1 : 0);
                data.put("isshowapplyuserlist", addPerson ? 1 : 0);
                data.put("groupId", role == null ? 0 : role.getIntValue("id"));
                data.put("groupStr", role == null ? "" : UsersActions.str(role.getString("name")));
                data.put("personCountStr", String.valueOf(staff(store, companyId).size()));
                data.put("isBranchOfficeInfo", company.getIntValue("isGroup"));
                data.put("organizeStructure", admin ? "公司架构" : "");
                data.put("department", departments(store, companyId, 0).size() + "个部门");
                data.put("role", store.where("roles", "companyId", companyId).size() + "个角色");
                data.put("workFlow", admin ? store.where("workflows", "companyId", companyId).size() + "个流程" : "");
                data.put("nbUser", staff(store, companyId).size() + "人");
                data.put("ex", store.matching("projectManagers", req).size() + "人");
                data.put("worker", store.matching("workers", req).size() + "人");
                // 外联的直接、间接提成说明：公司的设置，有外联权限的人可见
                boolean outreach = permissions != null && permissions.getIntValue("wlStatus") == 1;
                data.put("WLZJTC", outreach ? UsersActions.str(company.getString("WLZJTC")) : "");
                data.put("WLJJTC", outreach ? UsersActions.str(company.getString("WLJJTC")) : "");
                for (String f : new String[]{"nbStatus", "jingli", "wlStatus", "clientStatus"}) {
                    data.put(f, permissions == null ? 0 : permissions.getIntValue(f));
                }
                return AppServer.ok(data);
            }
        });

        // 下级部门（DepartmentManagementActivity 等，请求码355：data.companyName 为"公司>部门"路径，
        // rows[{id,name,personCount}]，isAddPerson/isEditDepartment/isAddDepartment 为0时显示对应入口）
        server.on(DEPARTMENT, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                int parentId = req.getInt("departmentId");
                JSONArray rows = new JSONArray();
                for (JSONObject d : departments(store, companyId, parentId)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", d.getIntValue("id"));
                    row.put("name", UsersActions.str(d.getString("name")));
                    row.put("personCount", members(store, companyId, d.getIntValue("id")).size());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("companyName", path(store, req.user, parentId));
                data.put("isAddPerson", allowed(store, req.user, "1050100") ? 0 : 1);
                data.put("isEditDepartment", allowed(store, req.user, "1050400") ? 0 : 1);
                data.put("isAddDepartment", allowed(store, req.user, "1050400") ? 0 : 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 部门成员（EmployeeActivity、DepartmentManagementActivity 等：departmentId 为该部门及其下级，
        // keyWord 按姓名或手机号，isseparation=1 为停用的员工，roleid 为担任该角色的员工（AuthorizedEmployeeActivity），type=2 时为未担任的（AuthorizedEmployeesActivity）；
        // rows[{id,personnelName,avatar,mobile,departmentName,roleName,...}]）
        server.on(DEPARTMENT, "departmentperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                List<JSONObject> people = req.getInt("departmentId") > 0 ? members(store, companyId, req.getInt("departmentId"))
                        : staff(store, companyId);
                String keyWord = req.get("keyWord").trim();
                boolean separated = req.getInt("isseparation") == 1;
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject u : people) {
                    boolean enabled = !u.containsKey("enabled") || u.getIntValue("enabled") != 0;
                    if (enabled != separated && (req.getInt("roleid") == 0 || (u.getIntValue("roleId") == req.getInt("roleid")) == (req.getInt("type") != 2))
                            && (keyWord.isEmpty() || UsersActions.str(u.getString("realName")).contains(keyWord)
                            || UsersActions.str(u.getString("mobile")).contains(keyWord))) {
                        found.add(u);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject person : Store.page(Store.byPinyin(found, "realName"), req)) {
                    rows.add(personRow(store, person));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 添加部门（DepartmentAddSetUpActivity：departmentid 为上级部门，name 必填）；
        // 选人页（CheckMemberDepartmentActivity）以同一接口添加部门
        server.on(DEPARTMENT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "部门名称不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("parentId", req.getInt("departmentid"));
                row.put("name", req.get("name").trim());
                putDepartmentFields(row, req);
                store.add("departments", row);
                return AppServer.result(200, "添加成功");
            }
        });

        // 部门设置（DepartmentAddSetUpActivity：departmentid、parentid 与表单字段）
        server.on(DEPARTMENT, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("departments", req.getInt("departmentid"));
                if (d == null) {
                    return AppServer.result(400, "部门不存在或已删除");
                }
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "部门名称不能为空");
                }
                if (req.getInt("parentid") == d.getIntValue("id")) {
                    return AppServer.result(400, "上级部门不能是本部门");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("name", req.get("name").trim());
                fields.put("parentId", req.getInt("parentid"));
                store.update("departments", d.getIntValue("id"), fields);
                putDepartmentFields(d, req);
                return AppServer.result(200, "保存成功");
            }
        });

        // 部门详情（DepartmentAddSetUpActivity 请求码355）
        server.on(DEPARTMENT, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("departments", req.getInt("departmentId"));
                if (d == null) {
                    return AppServer.result(400, "部门不存在或已删除");
                }
                JSONObject type = store.find("departmentTypes", d.getIntValue("deptType"));
                JSONObject manager = store.find("users", d.getIntValue("deptManagerId"));
                JSONObject parentManager = store.find("users", d.getIntValue("deptParentManagerId"));
                JSONObject data = new JSONObject(true);
                data.put("id", d.getIntValue("id"));
                data.put("name", UsersActions.str(d.getString("name")));
                data.put("parentId", d.getIntValue("parentId"));
                data.put("departmentName", d.getIntValue("parentId") == 0 ? path(store, req.user, 0)
                        : UsersActions.str(store.find("departments", d.getIntValue("parentId")).getString("name")));
                data.put("deptType", d.getIntValue("deptType"));
                data.put("deptTypeName", type == null ? "" : UsersActions.str(type.getString("name")));
                data.put("deptManagerId", d.getIntValue("deptManagerId"));
                data.put("deptManagerName", manager == null ? "" : UsersActions.str(manager.getString("realName")));
                data.put("deptParentManagerId", d.getIntValue("deptParentManagerId"));
                data.put("deptParentManagerName", parentManager == null ? "" : UsersActions.str(parentManager.getString("realName")));
                data.put("latitude", d.getDoubleValue("latitude"));
                data.put("longitude", d.getDoubleValue("longitude"));
                data.put("address", UsersActions.str(d.getString("address")));
                return AppServer.ok(data);
            }
        });

        // 删除部门（有下级部门或成员时不能删除）
        server.on(DEPARTMENT, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int id = req.getInt("departmentid");
                int companyId = req.user.getIntValue("companyId");
                if (!departments(store, companyId, id).isEmpty() || !members(store, companyId, id).isEmpty()) {
                    return AppServer.result(400, "该部门下还有部门或成员，不能删除");
                }
                return store.remove("departments", id) ? AppServer.result(200, "删除成功") : AppServer.result(400, "部门不存在或已删除");
            }
        });

        // 部门类型（ChoseDepartmentTypeActivity、ChoiseDepartmentTypeActivity：data.rows[{id,name}]）
        server.on(DEPARTMENT, "depttypelist", true, store.listAction("departmentTypes", null, "id", "name"));

        // 操作权限：添加成员、修改部门、添加部门、发布信息（status 200 可操作，否则提示 msg）
        AppServer.Action power = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String code = req.action.contains("person") ? "1050100" : req.action.contains("department") ? "1050400" : "1040500";
                return allowed(store, req.user, code) ? AppServer.result(200, "") : AppServer.result(400, "您没有此操作的权限，请联系管理员");
            }
        };
        for (String action : new String[]{"checkisaddperson", "checkiseditdepartment", "checkisadddepartment", "checkisaddxxfb"}) {
            server.on(CHECK_POWER, action, true, power);
        }

        // 员工表单的配置（AddStaffActivity、AddStaffEditActivity 请求码355：data.code 为新的员工编号，
        // trialRows/userTypeRows 为试用期与人员类别的选项 [{id,value}]，customRows 为自定义字段）
        server.on(EMPLOYEE, "customerfiled", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int max = 0;
                for (JSONObject u : store.list("users")) {
                    max = Math.max(max, u.getIntValue("id"));
                }
                JSONObject data = new JSONObject(true);
                data.put("code", String.format("YG%04d", max + 1));
                data.put("trialRows", options("无试用期", "一个月", "两个月", "三个月"));
                data.put("userTypeRows", options("正式员工", "兼职", "实习生"));
                data.put("customRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 职称（gettradesInfo 请求码390：data.rows[{id,name}]）
        server.on(EMPLOYEE, "gettradesInfo", true, store.listAction("trades", null, "id", "name"));

        // 员工信息查重（checktype 0 手机号、1 员工编号、2 姓名；有重复时 status 400 与提示）
        server.on(EMPLOYEE, "checkinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String value = req.get("checkvalue").trim();
                int type = req.getInt("checktype");
                for (JSONObject u : staff(store, req.user.getIntValue("companyId"))) {
                    String v = type == 0 ? u.getString("mobile") : type == 1 ? staffField(u, "code") : u.getString("realName");
                    if (!value.isEmpty() && value.equals(v)) {
                        return AppServer.result(400, type == 0 ? "该手机号码已存在" : type == 1 ? "该员工编号已存在" : "已有同名的员工");
                    }
                }
                return AppServer.result(200, "");
            }
        });

        // 添加员工（AddStaffActivity：姓名、手机号码、部门、职务权限必填，手机号码不能重复）
        server.on(EMPLOYEE, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty() || req.get("mobile").trim().isEmpty()) {
                    return AppServer.result(400, "姓名和手机号码不能为空");
                }
                if (UsersActions.findUser(store, req.get("mobile")) != null) {
                    return AppServer.result(400, "该手机号码已存在");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("mobile", req.get("mobile").trim());
                row.put("avatars", "");
                putStaff(row, req);
                store.add("users", row);
                return AppServer.result(200, "添加成功");
            }
        });

        // 修改员工（AddStaffEditActivity：userid 与表单参数）：部门、角色、启用状态随之改变
        server.on(EMPLOYEE, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = store.find("users", req.getInt("userid"));
                if (u == null) {
                    return AppServer.result(400, "员工不存在或已删除");
                }
                if (req.get("name").trim().isEmpty() || req.get("mobile").trim().isEmpty()) {
                    return AppServer.result(400, "姓名和手机号码不能为空");
                }
                JSONObject other = UsersActions.findUser(store, req.get("mobile"));
                if (other != null && other != u) {
                    return AppServer.result(400, "该手机号码已存在");
                }
                u.put("mobile", req.get("mobile").trim());
                putStaff(u, req);
                return AppServer.result(200, "修改成功");
            }
        });

        // 员工详情（AddStaffDetailsActivity 请求码355、AddStaffEditActivity 请求码732）
        server.on(EMPLOYEE, "userdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = store.find("users", req.getInt("id"));
                if (u == null) {
                    return AppServer.result(400, "员工不存在或已删除");
                }
                return AppServer.ok(staffDetail(store, req.user, u));
            }
        });

        // 员工附件（AddAttachmentActivity 请求码20872：id 为员工，七类附件各为逗号分隔的路径）
        server.on(EMPLOYEE, "editfile", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = store.find("users", req.getInt("id"));
                if (u == null) {
                    return AppServer.result(400, "员工不存在或已删除");
                }
                JSONObject files = new JSONObject(true);
                for (String f : FILE_FIELDS) {
                    files.put(f, req.get(f));
                }
                u.put("files", files);
                return AppServer.result(200, "保存成功");
            }
        });

        // 删除员工（AddStaffDetailsActivity 请求码20872）
        server.on(EMPLOYEE, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("id") == req.userId()) {
                    return AppServer.result(400, "不能删除自己");
                }
                return store.remove("users", req.getInt("id")) ? AppServer.result(200, "删除成功") : AppServer.result(400, "员工不存在或已删除");
            }
        });

        // 项目经理、工人（ProjectManagerActivity、WorkerManagerActivity：keyWord，type=1 为工人；
        // rows[{id,name,avatars,pinyin,mobile,typename}]，typename X 为外部）；from=1 为公司的员工（ApprovalSelectPeopleActivity 的内部成员，
        // isseparation=1 时不含停用的），按拼音排列
        server.on(EMPLOYEE, "exlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("from") == 1) {
                    List<JSONObject> found = new ArrayList<>();
                    for (JSONObject u : staff(store, req.user.getIntValue("companyId"))) {
                        if (req.getInt("isseparation") != 1 || !u.containsKey("enabled") || u.getIntValue("enabled") != 0) {
                            found.add(PersonnelActions.row(u.getIntValue("id"), u.getString("realName"), u.getString("avatars"), "", u.getString("mobile")));
                        }
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("rows", Store.byPinyin(search(found, req.get("keyWord")), "name"));
                    return AppServer.ok(data);
                }
                JSONArray rows = new JSONArray();
                String table = req.getInt("type") == 1 ? "workers" : "projectManagers";
                for (JSONObject w : search(store.matching(table, req), req.get("keyWord"))) {
                    JSONObject row = Store.pick(w, "id", "name", "avatars", "pinyin", "mobile");
                    row.put("typename", "X");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 工人管理（worker/WorkerManagerActivity、WorkTypeManagementActivity：keyWord、departmentid 为工种；
        // rows[{id,name,avatars,typename,stockerName,score,pinyin,mobile}]，projectName 为所查项目 projectid（或班组 stockerid）的名称）
        server.on(EMPLOYEE, "workerlistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject w : search(store.matching("workers", req), req.get("keyWord"))) {
                    // 工种 departmentid、班组 stockerid、参与的项目 projectid（WorkerFindProjectManagerActivity）
                    if ((req.getInt("departmentid") == 0 || w.getIntValue("typeId") == req.getInt("departmentid"))
                            && (req.getInt("stockerid") == 0 || w.getIntValue("stockerId") == req.getInt("stockerid"))
                            && (req.getInt("projectid") == 0 || WorkerActions.projects(w).contains(req.getInt("projectid")))) {
                        found.add(w);
                    }
                }
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 1000;
                int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONArray rows = new JSONArray();
                for (int i = from; i < found.size() && i < from + size; i++) {
                    JSONObject w = found.get(i);
                    JSONObject row = Store.pick(w, "id", "name", "avatars", "pinyin", "mobile", "score", "stockerName");
                    JSONObject type = store.find("workTypes", w.getIntValue("typeId"));
                    row.put("typename", type == null ? "" : UsersActions.str(type.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                JSONObject project = store.find(req.getInt("projectid") > 0 ? "projects" : "workerStockers", req.getInt("projectid") > 0 ? req.getInt("projectid") : req.getInt("stockerid"));
                data.put("projectName", project == null ? "" : project.getString("name"));
                return AppServer.ok(data);
            }
        });

        // 工种（SelectWorkerTypeActivity：data.rows[{id,pid,name}]，SelectWorkerTypeDetailActivity：某工种下可选的
        // rows[{id,name,quotaType,basePrice,marketPrice,number,unitName,spec}]，选中的 id 即工种）
        server.on("/mobileHandle/myproject/workPersonHourHandler.ashx", "quotatypelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("workTypes", "companyId", req.user.getIntValue("companyId"))) {
                    JSONObject row = Store.pick(t, "id", "name");
                    row.put("pid", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
        server.on("/mobileHandle/myproject/workPersonHourHandler.ashx", "quotatypedetaillist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                // id 为树上点的工种、quotatypeid 为类型里选的工种（0 为不限），keyword 按名称
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject t : store.where("workTypes", "companyId", req.user.getIntValue("companyId"))) {
                    if ((req.getInt("id") == 0 || t.getIntValue("id") == req.getInt("id"))
                            && (req.getInt("quotatypeid") == 0 || t.getIntValue("id") == req.getInt("quotatypeid"))
                            && UsersActions.str(t.getString("name")).contains(req.get("keyword").trim())) {
                        found.add(t);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject t : Store.page(found, req)) {
                    JSONObject row = Store.pick(t, "id", "name");
                    row.put("quotaType", UsersActions.str(t.getString("name")));
                    row.put("basePrice", "");
                    row.put("marketPrice", "");
                    row.put("number", "");
                    row.put("unitName", "");
                    row.put("spec", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 添加工人（AddWorkerActivity：username、mobile 必填，typeofworkid 为所选工种id，逗号分隔，取第一个；exidstr 为所选外联的 id 串）
        server.on(EMPLOYEE, "addworker", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("username").trim().isEmpty() || req.get("mobile").trim().isEmpty()) {
                    return AppServer.result(400, "姓名和手机号码不能为空");
                }
                if (store.first("workers", "mobile", req.get("mobile").trim()) != null) {
                    return AppServer.result(400, "该手机号码的工人已存在");
                }
                String type = req.get("typeofworkid").split(",")[0].trim();
                JSONObject w = new JSONObject(true);
                w.put("id", WorkerActions.nextId(store));
                w.put("companyId", req.user.getIntValue("companyId"));
                w.put("name", req.get("username").trim());
                w.put("mobile", req.get("mobile").trim());
                w.put("typeId", type.matches("\\d+") ? Integer.parseInt(type) : 0);
                w.put("stockerName", "自有班组");
                w.put("stockerId", 1);
                w.put("score", "5.0");
                w.put("avatars", "");
                w.put("pinyin", Store.pinyin(w.getString("name")));
                w.put("remark", req.get("remark"));
                w.put("jobLevel", req.getInt("joblevel"));
                w.put("exIdStr", WorkerActions.idStr(req.get("exidstr")));
                w.put("path", req.get("path"));
                store.add("workers", w);
                return AppServer.result(200, "添加成功");
            }
        });

        // 组织架构（FrameWorkActivity、CheckFrameLevelActivity：data.companyName、branchOfficeInfo，
        // rows[{id,pid,name,userName,avatars,departmentName}]，由部门与其主管组成）
        server.on(STRUCTURE, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                JSONArray rows = new JSONArray();
                for (JSONObject d : store.where("departments", "companyId", companyId)) {
                    JSONObject manager = store.find("users", d.getIntValue("deptManagerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", d.getIntValue("id"));
                    row.put("pid", d.getIntValue("parentId"));
                    row.put("name", UsersActions.str(d.getString("name")));
                    row.put("userName", manager == null ? "" : UsersActions.str(manager.getString("realName")));
                    row.put("avatars", manager == null ? "" : UsersActions.str(manager.getString("avatars")));
                    row.put("departmentName", UsersActions.str(d.getString("name")));
                    rows.add(row);
                }
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject data = new JSONObject(true);
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("branchOfficeInfo", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
        registerSettings(server);
        registerDrive(server);
    }

    static final String WORKFLOW = "/newmobilehandle/WorkFlowManager.ashx";
    static final String TEMPLATE = "/newmobilehandle/ContructionProjectTemplate.ashx";
    static final String NEWS = "/newmobilehandle/NewsInfos.ashx";

    /**
     * 流程设置（workflows：nodes 为审批节点 [{id,nodeName,addAuditStatus,userId,type}]，status 1 为已审核）、
     * 进度模板（progressTemplates 与 progressNodes，parentId 0 为一级节点）、信息发布（newsTypes 与 news，
     * 发给 useridstr 中的人或全员，读过的人记在 readers）
     */
    static void registerSettings(final AppServer server) {
        final Store store = server.store();

        // 流程列表（ProcessSettingActivity：keyWord；rows[{id,name,fileTypeName,formName,fileUserName,isFree,status,statusStr}]）
        server.on(WORKFLOW, "workflowlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject f : store.matching("workflows", req)) {
                    if (UsersActions.str(f.getString("name")).contains(req.get("keyWord").trim())) {
                        JSONObject row = Store.pick(f, "id", "name", "fileTypeName", "formName", "fileUserName", "isFree", "status");
                        row.put("statusStr", f.getIntValue("status") == 1 ? "已审核" : "未审核");
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        });

        // 流程详情（ProcessDetailsActivity 请求码355：data 的 flowName、formId、FileType、FileUser 与 nodeList）
        server.on(WORKFLOW, "flowdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = store.find("workflows", req.getInt("flowid"));
                if (f == null) {
                    return AppServer.result(400, "流程不存在或已删除");
                }
                JSONObject data = Store.pick(f, "formName", "fileTypeName", "fileUserName", "remark", "status");
                data.put("flowName", UsersActions.str(f.getString("name")));
                data.put("formId", f.getIntValue("formId"));
                data.put("FileType", f.getIntValue("fileType"));
                data.put("FileUser", f.getIntValue("fileUser"));
                data.put("nodeList", nodes(f));
                return AppServer.ok(data);
            }
        });

        // 项目岗位（CheckProjectJobActivity 请求码355，审核角色"项目岗位"的选择：data.rows[{id,name}]）：本公司的项目岗位
        // projectJobs（其 1 工长、2 监理与派工的岗位 AssignWorkActions.USER_TYPES 相同）
        server.on(WORKFLOW, "projectjob", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject job : store.matching("projectJobs", req)) {
                    rows.add(0, Store.pick(job, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 流程节点（ProcessDetailsActivity 请求码291：data.rows）
        server.on(WORKFLOW, "nodelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = store.find("workflows", req.getInt("flowid"));
                JSONObject data = new JSONObject(true);
                data.put("rows", f == null ? new JSONArray() : nodes(f));
                return AppServer.ok(data);
            }
        });

        // 修改流程（ProcessDetailsActivity：flowname、formid、filetype、fileuser、remark，
        // nodeStr 为"节点id|名称|审核人id|类型"，逗号分隔；类型0公司上级、1指定人、2项目上级、3项目岗位（审核人id 为岗位）
        server.on(WORKFLOW, "editflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = store.find("workflows", req.getInt("flowid"));
                if (f == null) {
                    return AppServer.result(400, "流程不存在或已删除");
                }
                if (req.get("flowname").trim().isEmpty()) {
                    return AppServer.result(400, "流程名称不能为空");
                }
                JSONArray nodes = new JSONArray();
                int next = 1;
                for (String part : req.get("nodeStr").split(",")) {
                    String[] v = part.split("\\|", -1);
                    if (v.length < 4 || v[1].trim().isEmpty()) {
                        continue;
                    }
                    JSONObject node = new JSONObject(true);
                    int id = v[0].matches("\\d+") ? Integer.parseInt(v[0]) : 0;
                    int userId = v[2].matches("\\d+") ? Integer.parseInt(v[2]) : 0;
                    int type = v[3].matches("\\d+") ? Integer.parseInt(v[3]) : 0;
                    JSONObject who = type == 1 ? store.find("users", userId) : null;
                    node.put("id", id > 0 ? id : f.getIntValue("id") * 100 + next);
                    node.put("nodeName", v[1].trim());
                    node.put("addAuditStatus", who != null ? UsersActions.str(who.getString("realName"))
                            : type == 0 ? "公司上级" : type == 2 ? "项目上级" : type == 3 ? job(store, userId) : "项目关联人");
                    node.put("userId", userId);
                    node.put("type", type);
                    nodes.add(node);
                    next++;
                }
                if (nodes.isEmpty()) {
                    return AppServer.result(400, "请先选择流程节点");
                }
                f.put("name", req.get("flowname").trim());
                f.put("remark", req.get("remark"));
                f.put("nodes", nodes);
                return AppServer.result(200, "保存成功");
            }
        });

        // 新建流程（NewProcessActivity：flowname、formid、filetype、fileuser、remark，
        // nodeStr 为"名称|审核人id|类型"，逗号分隔；新流程未审核）
        server.on(WORKFLOW, "addflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("flowname").trim().isEmpty()) {
                    return AppServer.result(400, "流程名称不能为空");
                }
                JSONObject form = store.find("workForms", req.getInt("formid"));
                JSONObject type = store.find("fileTypes", req.getInt("filetype"));
                JSONObject user = store.find("users", req.getInt("fileuser"));
                if (form == null || type == null || user == null) {
                    return AppServer.result(400, "请选择表单、归档类别和归档人");
                }
                JSONObject f = new JSONObject(true);
                f.put("companyId", req.user.getIntValue("companyId"));
                f.put("name", req.get("flowname").trim());
                f.put("formId", form.getIntValue("id"));
                f.put("formName", UsersActions.str(form.getString("name")));
                f.put("fileType", type.getIntValue("id"));
                f.put("fileTypeName", UsersActions.str(type.getString("name")));
                f.put("fileUser", user.getIntValue("id"));
                f.put("fileUserName", UsersActions.str(user.getString("realName")));
                f.put("remark", req.get("remark"));
                f.put("isFree", 0);
                f.put("status", 0);
                List<String[]> parts = new ArrayList<>();
                for (String part : req.get("nodeStr").split(",")) {
                    String[] v = part.split("\\|", -1);
                    if (v.length >= 3 && !v[0].trim().isEmpty()) {
                        parts.add(v);
                    }
                }
                if (parts.isEmpty()) {
                    return AppServer.result(400, "流程节点不能为空");
                }
                int id = store.add("workflows", f);
                JSONArray nodes = new JSONArray();
                for (String[] v : parts) {
                    nodes.add(flowNode(store, id * 100 + nodes.size() + 1, v[0], v[1], v[2]));
                }
                f.put("nodes", nodes);
                return AppServer.result(200, "添加成功");
            }
        });

        // 审核、反审核流程（ProcessDetailsActivity 请求码357、732）
        server.on(WORKFLOW, "auditflow", true, flowStatus(store, 1, "审核成功"));
        server.on(WORKFLOW, "unauditflow", true, flowStatus(store, 0, "反审核成功"));
        server.on(WORKFLOW, "deleteworkflow", true, store.removeAction("workflows", "flowid"));

        // 归档类型、表单（CheckProcessTypeActivity、FormListActivity：data.rows[{id,name}]）
        server.on(WORKFLOW, "filetype", true, store.listAction("fileTypes", null, "id", "name"));
        server.on(WORKFLOW, "formlist", true, store.listAction("workForms", null, "id", "name", "isDel"));

        // 进度模板设置（ProgressTemplateSetActivity：data.scheduleTemplate、constructionTemplate 为已设的模板数）
        server.on("/mobileHandle/designphase/scheduleTemplateHandle.ashx", "exittemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("scheduleTemplate", store.matching("designTemplates", req).size());
                data.put("constructionTemplate", store.matching("progressTemplates", req).size());
                return AppServer.ok(data);
            }
        });

        // 施工进度模板（ProgressTemplateActivity：data.rows[{id,name}]）
        server.on(TEMPLATE, "templatelist", true, store.listAction("progressTemplates", null, "id", "name"));

        // 模板的节点（TemplateNodeActivity、TemplateNodeChildActivity：tempateid、parentid；
        // data.nodePath、isOpenWeight、currentLevel，rows[{id,name,leve,chilCount,chilRows}]）
        server.on(TEMPLATE, "nodelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("progressTemplates", req.getInt("tempateid"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                int parentId = req.getInt("parentid");
                String path = UsersActions.str(t.getString("name"));
                int level = 1;
                for (JSONObject n = store.find("progressNodes", parentId); n != null; n = store.find("progressNodes", n.getIntValue("parentId"))) {
                    path = path + ">" + UsersActions.str(n.getString("name"));
                    level++;
                }
                JSONArray rows = new JSONArray();
                for (JSONObject n : templateNodes(store, t.getIntValue("id"), parentId)) {
                    JSONObject row = templateNodeRow(store, n, level);
                    JSONArray chil = new JSONArray();
                    for (JSONObject c : templateNodes(store, t.getIntValue("id"), n.getIntValue("id"))) {
                        chil.add(templateNodeRow(store, c, level + 1));
                    }
                    row.put("chilRows", chil);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("nodePath", path);
                data.put("isOpenWeight", t.getIntValue("isOpenWeight"));
                data.put("currentLevel", level);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 添加进度节点（AddProgressNodeActivity：templateid 为模板，parentnodeid 为上级节点（一级节点时为模板id）；
        // nodeName、day 必填）
        server.on(TEMPLATE, "addnode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("progressTemplates", req.getInt("templateid"));
                JSONObject parent = t == null ? store.find("progressNodes", req.getInt("parentnodeid")) : null;
                if (t == null && parent == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                if (req.get("nodeName").trim().isEmpty() || req.get("day").trim().isEmpty()) {
                    return AppServer.result(400, "进度名称和默认天数不能为空");
                }
                JSONObject node = new JSONObject(true);
                node.put("templateId", t != null ? t.getIntValue("id") : parent.getIntValue("templateId"));
                node.put("parentId", parent == null ? 0 : parent.getIntValue("id"));
                node.put("name", req.get("nodeName").trim());
                for (String f : new String[]{"day", "stageId", "remark", "beginday", "weight", "isbegin"}) {
                    node.put(f, req.get(f));
                }
                store.add("progressNodes", node);
                return AppServer.result(200, "添加成功");
            }
        });

        // 施工阶段（CheckProjectTypeActivity，进度节点的项目类别：data.rows[{id,parentId,name}]）
        server.on("/mobileHandle/myproject/newconstructionschedule.ashx", "getconstructionscheduletype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject st : store.list("constructionStages")) {
                    rows.add(Store.pick(st, "id", "parentId", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 信息发布的类型（InformationDeliveryActivity：data.isShow 与 rows[{id,name}]）
        server.on("/api/Y_newsInfo/GetNewsType", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("isShow", 1);
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.matching("newsTypes", req)) {
                    rows.add(0, Store.pick(t, "id", "name"));
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 某类信息（FragmentInformation、InformationFragment：typeid、pageIndex、pageSize；发给本人或全员的，
        // rows[{id,name,content,userName,createTime,isRead,status,statusStr,isOverdue,isMustRead,isAllRead,readCount,unReadCount}]）
        AppServer.Action newsList = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject n : store.matching("news", req)) {
                    if (n.getIntValue("typeId") == req.getInt("typeid") && receives(store, n, req.userId())) {
                        mine.add(n);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject n : Store.page(mine, req)) {
                    JSONObject row = Store.pick(n, "id", "content", "userName", "createTime");
                    row.put("name", UsersActions.str(n.getString("title")));
                    JSONArray readers = n.getJSONArray("readers");
                    row.put("isRead", readers != null && readers.contains(req.userId()) ? 1 : 0);
                    int status = AnnounceActions.status(n);
                    row.put("status", status);
                    row.put("statusStr", status == 0 ? "草稿" : status == 2 ? "已审核" : "已发布");
                    row.put("isOverdue", 0);
                    row.put("imgUri", UsersActions.str(n.getString("imagepath")));
                    row.put("infoFileType", n.getIntValue("infoFileType"));
                    row.put("readCount", AnnounceActions.read(store, n));
                    row.put("isMustRead", "1".equals(n.getString("isMustRead")));
                    row.put("isAllRead", false);
                    row.put("unReadCount", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", mine.size());
                return AppServer.ok(data);
            }
        };
        server.on(NEWS, "list", true, newsList);
        server.on("/api/Y_newsInfo/GetNewsInfoListv2", "", true, newsList);
        // 信息详情（NewsDetailsActivity 请求码355：data.title、isFree、status）：打开即记为本人已读
        server.on(NEWS, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null) {
                    return AppServer.result(400, "信息不存在或已删除");
                }
                JSONArray readers = n.getJSONArray("readers") == null ? new JSONArray() : n.getJSONArray("readers");
                if (!readers.contains(req.userId())) {
                    readers.add(req.userId());
                }
                n.put("readers", readers);
                JSONObject data = Store.pick(n, "id", "title", "content", "userName", "createTime");
                data.put("isFree", n.getIntValue("userId") == req.userId() ? 1 : 0);
                data.put("status", 1);
                return AppServer.ok(data);
            }
        });

        // 发布范围（AddAnnounceActivity 请求码355：data.defaultUserArrayList[{id,userName,avatars}] 为默认可见人员，即本人在该类信息中长按设的；
        // FindNewsSelectPeopleActivity 请求码732：companyid、departmentid 为所看的一级（都为0时列出本公司一行），keyword 筛其中的部门
        // 与其下的人员，newsid 的信息已含的公司、部门、人员 isChonse 为1；data.pathStr、allCount 为该级人数、companyRows、
        // departmentRows[{id,name,isChonse,companyId,totalCount,isdefault}]、userListRows 为该级的人员）
        server.on("/api/Y_newsInfo/GetAuthorUserList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                int departmentId = req.getInt("departmentid");
                String keyword = req.get("keyword").trim();
                JSONObject news = store.find("news", req.getInt("newsid"));
                List<JSONObject> level = departmentId == 0 ? staff(store, companyId) : members(store, companyId, departmentId);
                JSONArray companies = new JSONArray();
                JSONObject company = UsersActions.company(store, req.user);
                if (req.getInt("companyid") == 0 && departmentId == 0 && company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", companyId);
                    row.put("name", UsersActions.str(company.getString("companyName")));
                    row.put("isChonse", news != null && listed(news, "companyidstr", companyId) ? 1 : 0);
                    row.put("totalCount", level.size());
                    row.put("isdefault", 0);
                    companies.add(row);
                }
                JSONArray departments = new JSONArray();
                for (JSONObject d : departments(store, companyId, departmentId)) {
                    if (UsersActions.str(d.getString("name")).contains(keyword)) {
                        JSONObject row = Store.pick(d, "id", "name", "companyId");
                        row.put("isChonse", news != null && listed(news, "departmentidstr", d.getIntValue("id")) ? 1 : 0);
                        row.put("totalCount", members(store, companyId, d.getIntValue("id")).size());
                        row.put("isdefault", AnnounceActions.newsDefault(store, req.userId(), req.getInt("typeid"), "departmentId",
                                d.getIntValue("id")) == null ? 0 : 1);
                        departments.add(row);
                    }
                }
                JSONArray people = new JSONArray();
                JSONArray defaults = new JSONArray();
                for (JSONObject u : staff(store, companyId)) {
                    JSONObject p = new JSONObject(true);
                    p.put("id", u.getIntValue("id"));
                    p.put("userName", UsersActions.str(u.getString("realName")));
                    p.put("avatars", UsersActions.str(u.getString("avatars")));
                    // 默认可见人员见 AnnounceActions.setDefault
                    boolean isDefault = AnnounceActions.newsDefault(store, req.userId(), req.getInt("typeid"), "receiverId",
                            u.getIntValue("id")) != null;
                    if (isDefault) {
                        defaults.add(p);
                    }
                    // 无关键字时为直属该级的人员（本公司一级为不在部门中的），有关键字时为该级下名字含关键字的
                    boolean direct = u.getIntValue("departmentId") == departmentId
                            || departmentId == 0 && store.find("departments", u.getIntValue("departmentId")) == null;
                    if (level.contains(u) && (keyword.isEmpty() ? direct : p.getString("userName").contains(keyword))) {
                        JSONObject row = p.clone();
                        row.put("name", departmentName(store, u));
                        row.put("isChonse", news != null && listed(news, "useridstr", u.getIntValue("id")) ? 1 : 0);
                        row.put("departmentId", u.getIntValue("departmentId"));
                        row.put("companyId", companyId);
                        row.put("isDefault", isDefault ? 1 : 0);
                        people.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("defaultUserArrayList", defaults);
                data.put("pathStr", path(store, req.user, departmentId));
                data.put("allCount", level.size());
                data.put("companyRows", companies);
                data.put("departmentRows", departments);
                data.put("userListRows", people);
                return AppServer.ok(data);
            }
        });

        // 发布信息（AddAnnounceActivity：title、content 必填，typeid；可见范围为 companyidstr、departmentidstr、useridstr
        // 所列的公司、部门（含下级部门）与人员，isall 为1时发给全员）
        server.on("/api/Y_newsInfo/PostAddNewsV3", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("title").trim().isEmpty() || req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "标题和内容不能为空");
                }
                JSONObject n = new JSONObject(true);
                n.put("companyId", req.user.getIntValue("companyId"));
                n.put("typeId", req.getInt("typeid"));
                for (String f : new String[]{"title", "content", "companyidstr", "useridstr", "departmentidstr", "isall", "isMustRead",
                        "datetime", "imagepath", "category", "islogtime", "submitId"}) {
                    n.put(f, req.get(f));
                }
                n.put("userId", req.userId());
                n.put("userName", UsersActions.str(req.user.getString("realName")));
                n.put("createTime", CommonActions.now());
                n.put("readers", new JSONArray());
                store.add("news", n);
                return AppServer.result(200, "发布成功");
            }
        });
    }

    static final String DRIVE = "/api/callbacksynchronization/";

    /**
     * 企业网盘（DocumentCheckActivity，公司自己的主机 https://公司编号.cloudcubic.net，由运行时的设置指到本机）：
     * 分类为 documentCategories（code 即该类文档列表的接口名），文档与文件夹为 documents（category、folderId，
     * isfolder 为1的是文件夹）；回应的 rows 在顶层
     */
    static void registerDrive(final AppServer server) {
        final Store store = server.store();

        // 文档分类（请求码357：rows[{name,code,isVR,downLoad}]）
        server.on(DRIVE + "getdocumentlist", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.list("documentCategories")) {
                    JSONObject row = Store.pick(c, "name", "code");
                    row.put("isVR", "");
                    row.put("downLoad", 1);
                    rows.add(row);
                }
                JSONObject obj = AppServer.result(200, "");
                obj.put("rows", rows);
                return obj;
            }
        });

        // 某类中某文件夹下的文件夹与文档（请求码355：folderid、keyword、pageIndex、pageSize；
        // rows[{ID,projectid,isfolder,isVR,name,createTime,filepath,filesize,personnelName}]）
        for (final JSONObject category : store.list("documentCategories")) {
            server.on(DRIVE + category.getString("code"), "", false, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    List<JSONObject> found = new ArrayList<>();
                    for (JSONObject d : store.where("documents", "category", category.getString("code"))) {
                        if (d.getIntValue("folderId") == req.getInt("folderid")
                                && UsersActions.str(d.getString("name")).contains(req.get("keyword").trim())) {
                            found.add(d);
                        }
                    }
                    JSONArray rows = new JSONArray();
                    for (JSONObject d : Store.page(found, req)) {
                        JSONObject row = Store.pick(d, "projectid", "isfolder", "name", "createTime", "filepath", "filesize", "personnelName");
                        row.put("ID", d.getIntValue("id"));
                        row.put("isVR", "");
                        rows.add(row);
                    }
                    JSONObject obj = AppServer.result(200, "");
                    obj.put("rows", rows);
                    obj.put("count", found.size());
                    return obj;
                }
            });
        }

        // 打开文档时记下查看（documentId、mobile）
        server.on(DRIVE + "addLookDocumentDataLog", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("documents", req.getInt("documentId")) == null) {
                    return AppServer.result(400, "文档不存在或已删除");
                }
                JSONObject log = new JSONObject(true);
                log.put("documentId", req.getInt("documentId"));
                log.put("mobile", req.get("mobile"));
                log.put("createTime", CommonActions.now());
                store.add("documentViews", log);
                return AppServer.result(200, "");
            }
        });
    }

    /** 流程节点：类型0公司上级、1指定人、2项目上级、3项目岗位，其他为项目关联人 */
    private static JSONObject flowNode(Store store, int id, String name, String user, String kind) {
        int userId = user.matches("\\d+") ? Integer.parseInt(user) : 0;
        int type = kind.matches("\\d+") ? Integer.parseInt(kind) : 0;
        JSONObject who = type == 1 ? store.find("users", userId) : null;
        JSONObject node = new JSONObject(true);
        node.put("id", id);
        node.put("nodeName", name.trim());
        node.put("addAuditStatus", who != null ? UsersActions.str(who.getString("realName"))
                : type == 0 ? "公司上级" : type == 2 ? "项目上级" : type == 3 ? job(store, userId) : "项目关联人");
        node.put("userId", userId);
        node.put("type", type);
        return node;
    }

    /** 项目岗位节点的审核人：所选岗位（projectjob 列出的）的名称 */
    private static String job(Store store, int id) {
        JSONObject job = store.find("projectJobs", id);
        return job == null ? "项目岗位" : job.getString("name");
    }

    private static JSONArray nodes(JSONObject flow) {
        JSONArray nodes = flow.getJSONArray("nodes");
        return nodes == null ? new JSONArray() : nodes;
    }

    private static AppServer.Action flowStatus(final Store store, final int status, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = store.find("workflows", req.getInt("flowid"));
                if (f == null) {
                    return AppServer.result(400, "流程不存在或已删除");
                }
                if (status == 1 && nodes(f).isEmpty()) {
                    return AppServer.result(400, "请先设置流程节点");
                }
                f.put("status", status);
                return AppServer.result(200, msg);
            }
        };
    }

    private static List<JSONObject> templateNodes(Store store, int templateId, int parentId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject n : store.where("progressNodes", "templateId", templateId)) {
            if (n.getIntValue("parentId") == parentId) {
                result.add(n);
            }
        }
        return result;
    }

    private static JSONObject templateNodeRow(Store store, JSONObject n, int level) {
        JSONObject row = new JSONObject(true);
        row.put("id", n.getIntValue("id"));
        row.put("name", UsersActions.str(n.getString("name")));
        row.put("leve", level);
        row.put("chilCount", templateNodes(store, n.getIntValue("templateId"), n.getIntValue("id")).size());
        return row;
    }

    /**
     * 发布人自己的信息（草稿 submitId 为1）；已发布的发给在其可见范围（inRange）中的用户
     */
    static boolean receives(Store store, JSONObject news, int userId) {
        if (news.getIntValue("userId") == userId) {
            return true;
        }
        if ("1".equals(news.getString("submitId"))) {
            return false;
        }
        JSONObject u = store.find("users", userId);
        return u != null && inRange(store, news, u);
    }

    /**
     * 信息的可见范围：发给全员（isall 为1），或 useridstr 中有该员工，或 companyidstr 中有其公司、departmentidstr 中有其部门或上级部门
     */
    static boolean inRange(Store store, JSONObject news, JSONObject u) {
        if ("1".equals(news.getString("isall")) || listed(news, "useridstr", u.getIntValue("id"))
                || listed(news, "companyidstr", u.getIntValue("companyId"))) {
            return true;
        }
        for (JSONObject d = store.find("departments", u.getIntValue("departmentId")); d != null;
             d = store.find("departments", d.getIntValue("parentId"))) {
            if (listed(news, "departmentidstr", d.getIntValue("id"))) {
                return true;
            }
        }
        return false;
    }

    /** 以逗号分隔的编号串 field 中有 id */
    static boolean listed(JSONObject row, String field, int id) {
        return NodeActions.ids(row.getString(field)).contains(id);
    }

    /** 员工管理（1050100）的权限：可添加员工、看并处理加入申请（isshowapplyuserlist） */
    static boolean addsStaff(Store store, JSONObject user) {
        return allowed(store, user, "1050100");
    }

    /**
     * 有该模块（menucode）的角色可做其中的管理操作
     */
    static boolean allowed(Store store, JSONObject user, String menucode) {
        for (JSONObject m : HomeActions.visibleModules(store, UsersActions.role(store, user))) {
            if (menucode.equals(m.getString("menucode"))) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> departments(Store store, int companyId, int parentId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject d : store.where("departments", "companyId", companyId)) {
            if (d.getIntValue("parentId") == parentId) {
                result.add(d);
            }
        }
        return result;
    }

    /**
     * 本公司的员工（users 中本公司的行）
     */
    static List<JSONObject> staff(Store store, int companyId) {
        return store.where("users", "companyId", companyId);
    }

    /**
     * 部门及其下级部门的员工
     */
    static List<JSONObject> members(Store store, int companyId, int departmentId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject u : staff(store, companyId)) {
            for (int d = u.getIntValue("departmentId"); d > 0; ) {
                if (d == departmentId) {
                    result.add(u);
                    break;
                }
                JSONObject dept = store.find("departments", d);
                d = dept == null ? 0 : dept.getIntValue("parentId");
            }
        }
        return result;
    }

    /**
     * "公司>部门>下级部门" 的路径
     */
    static String path(Store store, JSONObject user, int departmentId) {
        JSONObject company = UsersActions.company(store, user);
        String path = "";
        for (JSONObject d = store.find("departments", departmentId); d != null; d = store.find("departments", d.getIntValue("parentId"))) {
            path = ">" + UsersActions.str(d.getString("name")) + path;
        }
        return (company == null ? "" : UsersActions.str(company.getString("companyName"))) + path;
    }

    static String departmentName(Store store, JSONObject user) {
        JSONObject d = store.find("departments", user.getIntValue("departmentId"));
        return d == null ? "" : UsersActions.str(d.getString("name"));
    }

    static JSONObject personRow(Store store, JSONObject u) {
        JSONObject role = UsersActions.role(store, u);
        JSONObject row = new JSONObject(true);
        row.put("id", u.getIntValue("id"));
        row.put("personnelName", UsersActions.str(u.getString("realName")));
        row.put("avatar", UsersActions.str(u.getString("avatars")));
        row.put("mobile", UsersActions.str(u.getString("mobile")));
        row.put("departmentName", departmentName(store, u));
        row.put("roleName", role == null ? "" : UsersActions.str(role.getString("name")));
        row.put("pinyin", Store.pinyin(u.getString("realName")));
        row.put("erCode", UsersActions.str(u.getString("mobile")));
        row.put("r", role == null ? 0 : role.getIntValue("r"));
        row.put("g", role == null ? 0 : role.getIntValue("g"));
        row.put("b", role == null ? 0 : role.getIntValue("b"));
        return row;
    }

    private static void putDepartmentFields(JSONObject row, Req req) {
        row.put("deptType", req.getInt("depttype"));
        row.put("deptManagerId", req.getInt("depatmanager"));
        row.put("deptParentManagerId", req.getInt("deptparentmanager"));
        row.put("address", req.get("address"));
        row.put("latitude", req.get("latitude"));
        row.put("longitude", req.get("longitude"));
    }

    /**
     * 员工表单的参数写入 users 的行：姓名、性别、部门、角色、登录帐号与密码、启用状态，其余记在 staff 中
     */
    private static void putStaff(JSONObject row, Req req) {
        row.put("realName", req.get("name").trim());
        row.put("nickname", req.get("name").trim());
        row.put("sex", "1".equals(req.get("sex")) ? "女" : "男");
        if (req.getInt("departmentid") > 0) {
            row.put("departmentId", req.getInt("departmentid"));
        }
        if (req.getInt("roleid") > 0) {
            row.put("roleId", req.getInt("roleid"));
        }
        if (!req.get("loginaccounts").trim().isEmpty()) {
            row.put("account", req.get("loginaccounts").trim());
        }
        if (!req.get("loginpassword").isEmpty()) {
            row.put("password", req.get("loginpassword"));
        }
        row.put("enabled", req.has("isenable") ? req.getInt("isenable") : 1);
        JSONObject staff = row.getJSONObject("staff") == null ? new JSONObject(true) : row.getJSONObject("staff");
        for (String f : STAFF_FIELDS) {
            if (req.has(f)) {
                staff.put(f, req.get(f));
            }
        }
        row.put("staff", staff);
    }

    static String staffField(JSONObject u, String field) {
        JSONObject staff = u.getJSONObject("staff");
        return staff == null ? "" : UsersActions.str(staff.getString(field));
    }

    private static JSONObject staffDetail(Store store, JSONObject viewer, JSONObject u) {
        JSONObject role = UsersActions.role(store, u);
        JSONObject trade = store.find("trades", UsersActions.str(staffField(u, "tradesinfo")).isEmpty() ? 0
                : Integer.parseInt(staffField(u, "tradesinfo")));
        boolean enabled = !u.containsKey("enabled") || u.getIntValue("enabled") != 0;
        boolean manage = allowed(store, viewer, "1050100");
        JSONObject data = new JSONObject(true);
        data.put("id", u.getIntValue("id"));
        data.put("isDelete", manage && u.getIntValue("id") != viewer.getIntValue("id") ? 1 : 0);
        data.put("isEdit", manage ? 1 : 0);
        data.put("userName", UsersActions.str(u.getString("realName")));
        data.put("sexStr", UsersActions.str(u.getString("sex")));
        data.put("mobile", UsersActions.str(u.getString("mobile")));
        data.put("code", staffField(u, "code"));
        data.put("email", staffField(u, "email"));
        data.put("education", staffField(u, "education"));
        data.put("identityCard", staffField(u, "idcard"));
        data.put("birthday", staffField(u, "birthyday"));
        data.put("marital", staffField(u, "marital"));
        data.put("nation", staffField(u, "nation"));
        data.put("graduateSchool", staffField(u, "graduateschool"));
        data.put("specialty", staffField(u, "specialty"));
        data.put("graduateDate", staffField(u, "graduateDate"));
        data.put("address", staffField(u, "address"));
        data.put("domicile", staffField(u, "domicile"));
        data.put("emergencyUser", staffField(u, "emergencyuser"));
        data.put("emergencyTelephone", staffField(u, "emergencytelephone"));
        data.put("departmentId", u.getIntValue("departmentId"));
        data.put("departmentName", departmentName(store, u));
        data.put("roleId", u.getIntValue("roleId"));
        data.put("roleName", role == null ? "" : UsersActions.str(role.getString("name")));
        data.put("tradesinfo", trade == null ? 0 : trade.getIntValue("id"));
        data.put("tradesinfoName", trade == null ? "" : UsersActions.str(trade.getString("name")));
        data.put("entryDate", staffField(u, "jointime"));
        data.put("trialStr", staffField(u, "trial"));
        data.put("formalityDate", staffField(u, "formalitydate"));
        data.put("recruitSource", staffField(u, "recruitsource"));
        data.put("loginAccounts", u.containsKey("account") ? u.getString("account") : UsersActions.str(u.getString("mobile")));
        data.put("loginPassword", "******");
        data.put("limitStr", staffField(u, "limit"));
        data.put("isEnable", enabled ? 1 : 0);
        data.put("isEnableStr", enabled ? "启用" : "禁用");
        data.put("beginTime", staffField(u, "begintime"));
        data.put("endtime", staffField(u, "endtime"));
        data.put("shortcode", staffField(u, "shortCode"));
        data.put("tell", staffField(u, "tell"));
        data.put("nature", staffField(u, "nature"));
        data.put("natureStr", staffField(u, "nature"));
        data.put("remark", staffField(u, "remark"));
        data.put("bankAccountName", staffField(u, "bankName"));
        data.put("bankAccount", staffField(u, "bankAccount"));
        data.put("security", staffField(u, "security"));
        data.put("fund", staffField(u, "fund"));
        data.put("customRows", new JSONArray());
        // 附件：七类各为 [{id,path}]，来自员工的 files（editfile 所存，逗号分隔的路径）
        JSONObject files = u.getJSONObject("files");
        for (int i = 0; i < FILE_FIELDS.length; i++) {
            JSONArray rows = new JSONArray();
            String paths = files == null ? "" : UsersActions.str(files.getString(FILE_FIELDS[i]));
            for (String path : paths.split(",")) {
                if (!path.trim().isEmpty()) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", rows.size() + 1);
                    row.put("path", path.trim());
                    rows.add(row);
                }
            }
            data.put(FILE_ROWS[i], rows);
        }
        return data;
    }

    /** 员工附件的七类：editfile 的参数名与详情中的键，顺序一一对应（身份证、简历、其它、毕业证、资格证、劳动合同、体检报告） */
    static final String[] FILE_FIELDS = {"idcardpath", "vitapth", "otherpath", "diploma", "zigezheng", "laowuhetong", "tijianreport"};
    static final String[] FILE_ROWS = {"idcardPathRows", "vitaPathRows", "otherPathRows", "diplomaPathRows",
            "zigezhengPathRows", "laowuhetongPathRows", "tijianReportPathRows"};

    private static JSONObject field(int id, String title, String keyName, int type, int checkNull, String hint) {
        JSONObject f = new JSONObject(true);
        f.put("id", id);
        f.put("title", title);
        f.put("keyName", keyName);
        f.put("type", type);
        f.put("checkNull", checkNull);
        f.put("status", 1);
        f.put("defaultContent", hint);
        f.put("remark", "");
        return f;
    }

    private static JSONArray options(String... values) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            JSONObject row = new JSONObject(true);
            row.put("id", i + 1);
            row.put("value", values[i]);
            rows.add(row);
        }
        return rows;
    }

    /**
     * 姓名或手机号含关键字的行
     */
    static List<JSONObject> search(List<JSONObject> rows, String keyWord) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject r : rows) {
            if (keyWord.trim().isEmpty() || UsersActions.str(r.getString("name")).contains(keyWord.trim())
                    || UsersActions.str(r.getString("mobile")).contains(keyWord.trim())) {
                result.add(r);
            }
        }
        return result;
    }

    /**
     * 添加工人的表单（/api/SystemAndCustomField，AddWorkerActivity、EditWorkerActivity 请求码355，type 18：data.systemFileList 为
     * 字段 [{id,title,keyName,type,checkNull,status}]，keyName name 为姓名、stockerModule 为工种、exter 为外联）；该地址由 DesignActions
     * 登记，测量表单以外的 type 交到这里
     */
    static JSONObject workerForm() {
        JSONArray fields = new JSONArray();
        fields.add(field(1, "姓名", "name", 1, 1, "请输入工人姓名"));
        fields.add(field(2, "手机号码", "mobile", 1, 1, "请输入手机号码"));
        fields.add(field(3, "工种", "stockerModule", 4, 1, "请选择工种"));
        fields.add(field(4, "岗位级别", "jobLevel", 3, 0, "请选择岗位级别"));
        fields.add(field(6, "外联", "exter", 4, 0, "请选择外联"));
        fields.add(field(5, "备注", "Remark", 2, 0, "请输入备注"));
        JSONObject data = new JSONObject(true);
        data.put("isRegion", 0);
        data.put("systemFileList", fields);
        data.put("customFileList", new JSONArray());
        data.put("identityCardList", new JSONArray());
        return AppServer.ok(data);
    }
}
