package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：客户投标与项目档案的录入与编辑。投标客户（bidClients 表）的表单字段取自种子表 bidClientFormFields
 * （section 为 client 客户信息、behalf 客户代表，keyName 即客户行的列）；投标项目（bidProjects 表）的表单字段取自
 * bidProjectFields（creategoryId 为录入的阶段：1立项 2投标 3中标 4未中标 5转投标 6开标 7投标登记；keyName 即项目行的列，
 * clientName 为所选投标客户 bidClientId）。项目的 state 为其阶段（STAGE_NAMES 的下标：2立项 3投标 4未中标 5中标）。
 */
class BidActions {

    static final String TENDER_CLIENT = CustomerActions.TENDER_CLIENT;
    static final String TENDER_PROJECT = CustomerActions.TENDER_PROJECT;
    static final String PROJECT_FIELDS = "/api/TenderProject/GetTenderProjectAddField";

    /**
     * 投标项目的阶段名称，下标为 state（即项目档案分类的 clientType、录入页的 number）
     */
    static final String[] STAGE_NAMES = {"", "", "立项项目", "投标项目", "未中标项目", "中标项目"};
    /**
     * 项目档案的分类，顺序即显示顺序
     */
    static final int[] STAGES = {2, 3, 5, 4};

    static String stageName(JSONObject p) {
        int state = p.getIntValue("state");
        return state > 0 && state < STAGE_NAMES.length ? STAGE_NAMES[state] : "";
    }

    static void register(final AppServer server) {
        final Store store = server.store();

        // 投标客户的录入表单（BidCustomerDefinedAddActivity 请求码355）与编辑、资料（BidCustomerDefinedEditActivity、
        // BidCustomerDetailsDatumActivity：type=1、clientId，各字段另有 value、valueid）：data.clientRows、behalfRows、
        // wluserRows[{ID,keyId,title,keyName,placeholder,type,checkNull,status,number,category,chilrows}]、labels、
        // otherRows[{value}]（备注）、imageRows[{path}]
        server.on(TENDER_CLIENT, "getdetailform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject client = null;
                if (req.getInt("clientId") > 0) {
                    client = store.find("bidClients", req.getInt("clientId"));
                    if (client == null || client.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        return AppServer.result(400, "客户不存在或已删除");
                    }
                }
                JSONArray clientRows = new JSONArray();
                JSONArray behalfRows = new JSONArray();
                for (JSONObject f : store.matching("bidClientFormFields", req)) {
                    JSONObject field = Store.pick(f, "ID", "keyId", "title", "keyName", "placeholder", "type", "checkNull", "status",
                            "number", "category");
                    field.put("chilrows", new JSONArray());
                    if (client != null) {
                        String key = f.getString("keyName");
                        field.put("value", "source".equals(key) ? UsersActions.str(client.getString("sourceStr")) : UsersActions.str(client.getString(key)));
                        field.put("valueid", "source".equals(key) ? UsersActions.str(client.getString("source")) : "");
                    }
                    ("behalf".equals(f.getString("section")) ? behalfRows : clientRows).add(0, field);
                }
                JSONObject data = new JSONObject(true);
                data.put("clientRows", clientRows);
                data.put("behalfRows", behalfRows);
                data.put("wluserRows", new JSONArray());
                data.put("labels", new JSONArray());
                JSONArray other = new JSONArray();
                if (client != null) {
                    JSONObject remark = new JSONObject(true);
                    remark.put("value", UsersActions.str(client.getString("remark")));
                    other.add(remark);
                }
                data.put("otherRows", other);
                data.put("imageRows", CustomerActions.images(client == null ? "" : client.getString("photolist")));
                return AppServer.ok(data);
            }
        });

        // 投标客户录入（BidCustomerDefinedAddActivity 请求码20872：表单 json（各字段的 keyName、memo、photolist）、
        // customEntityStr、companycode；回应 id 为新客户，供"保存并添加项目"）
        server.on(TENDER_CLIENT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject json = JSON.parseObject(req.get("json"));
                String refused = refuse(store, req, json);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("validStateStr", "有效");
                row.put("trackStateStr", "待跟进");
                row.put("createTime", CommonActions.now());
                write(store, req, json, row);
                int id = store.add("bidClients", row);
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("id", id);
                return obj;
            }
        });

        // 投标客户编辑（BidCustomerDefinedEditActivity 请求码20872：地址中 clientId，表单同录入）
        server.on(TENDER_CLIENT, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = store.find("bidClients", req.getInt("clientId"));
                if (row == null || row.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject json = JSON.parseObject(req.get("json"));
                String refused = refuse(store, req, json);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                synchronized (store) {
                    write(store, req, json, row);
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 投标客户的跟踪日志（BidTrackingLogActivity 请求码355，clientId：data.companyCode、clientname、rows 按年月
        // [{year,month,memos[{trackingLogId,avatars,userName,subMemo,time,nextTrackingDate,createTime,replyData{replyMemo,
        // replyNextTrackingDate,replyImageRows},imageRows}]}]）：bidTrackLogs 表中该客户的日志，新的在前
        server.on(TENDER_CLIENT, "trackloglist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject client = store.find("bidClients", req.getInt("clientId"));
                if (client == null || client.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                Map<String, JSONObject> months = new LinkedHashMap<>();
                for (JSONObject log : store.matching("bidTrackLogs", req, "clientId")) {
                    CustomerActions.memo(store, months, log, log.getString("remarks"), log.getString("path"));
                }
                JSONObject data = new JSONObject(true);
                data.put("companyCode", UsersActions.str(UsersActions.company(store, req.user).getString("companyCode")));
                data.put("clientname", UsersActions.str(client.getString("clientName")));
                data.put("rows", new JSONArray(new java.util.ArrayList<Object>(months.values())));
                return AppServer.ok(data);
            }
        });

        // 投标客户的跟单状态（BidTrackingLogAddActivity 请求码295，type=8：data.rows[{id,name}]）：种子表 bidConfigs 中该 type 的
        server.on(TENDER_PROJECT, "configlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching("bidConfigs", req, "type")) {
                    rows.add(0, Store.pick(o, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新增跟踪日志（BidTrackingLogAddActivity 请求码357：地址中 clientId、trackingstate（bidConfigs 的跟单状态）、
        // validstate（1通过 2不通过）；表单 remarks、path（图片）、userlist（提醒人））：记入 bidTrackLogs，
        // 客户的跟踪状态与有效状态随之改变
        server.on(TENDER_CLIENT, "tracklogadd", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject client = store.find("bidClients", req.getInt("clientId"));
                if (client == null || client.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "内容不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", client.getIntValue("companyId"));
                row.put("clientId", client.getIntValue("id"));
                row.put("userId", req.userId());
                row.put("remarks", req.get("remarks"));
                row.put("path", req.get("path"));
                row.put("userlist", req.get("userlist"));
                row.put("replyId", req.getInt("replyId"));
                row.put("createTime", CommonActions.now());
                store.add("bidTrackLogs", row);
                Map<String, Object> fields = new LinkedHashMap<>();
                JSONObject state = store.find("bidConfigs", req.getInt("trackingstate"));
                if (state != null) {
                    fields.put("trackStateStr", UsersActions.str(state.getString("name")));
                }
                if (req.getInt("validstate") == 1 || req.getInt("validstate") == 2) {
                    fields.put("validStateStr", req.getInt("validstate") == 1 ? "有效" : "无效");
                }
                store.update("bidClients", client.getIntValue("id"), fields);
                return AppServer.result(200, "提交成功");
            }
        });


        // 投标单位、公告中标单位（ParticipatingUnitsActivity 请求码355：data.rows[{ID,name}]）：种子表 competitors（竞争对手）
        server.on(TENDER_PROJECT, "competitorlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching("competitors", req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", o.getIntValue("id"));
                    row.put("name", UsersActions.str(o.getString("CompanyName")));
                    rows.add(0, row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 投标项目的录入与编辑表单（NewBidProjectApprovalDefinedAddActivity、…EditActivity 请求码355，JSON：creategoryId 为阶段、
        // clientId（从投标客户新建项目时为该客户）、dataId（编辑的项目）；data.workFlow、workFlowName、isRangePerson、myWorkFlow、
        // categoryList[{id,categoryName,fieldList[{id,title,keyName,defaultContent,type,checkNull,status,isSystemField,remark,remarkId,
        // muliteItemID,childRows,fileRows}]}]）：字段取自种子表 bidProjectFields，值取自项目（或所选客户）
        server.on(PROJECT_FIELDS, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = null;
                if (req.getInt("dataId") > 0) {
                    p = store.find("bidProjects", req.getInt("dataId"));
                    if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        return AppServer.result(400, "项目不存在或已删除");
                    }
                } else if (req.getInt("clientId") > 0) {
                    p = new JSONObject(true);
                    p.put("bidClientId", req.getInt("clientId"));
                }
                Map<Integer, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject f : projectFields(store, req, req.getInt("creategoryId"))) {
                    JSONObject group = groups.get(f.getIntValue("categoryId"));
                    if (group == null) {
                        group = new JSONObject(true);
                        group.put("id", f.getIntValue("categoryId"));
                        group.put("categoryName", f.getString("categoryName"));
                        group.put("fieldList", new JSONArray());
                        groups.put(f.getIntValue("categoryId"), group);
                    }
                    JSONObject field = Store.pick(f, "id", "title", "keyName", "defaultContent", "type", "checkNull", "status", "isSystemField");
                    field.put("number", 0);
                    field.put("customLabelDataID", 0);
                    String[] value = p == null ? new String[]{"", "0"} : projectValue(store, p, f.getString("keyName"));
                    field.put("remark", value[0]);
                    field.put("remarkId", Integer.parseInt(value[1]));
                    field.put("muliteItemID", "");
                    field.put("code", "");
                    field.put("childRows", new JSONArray());
                    field.put("fileRows", new JSONArray());
                    group.getJSONArray("fieldList").add(field);
                }
                JSONObject data = new JSONObject(true);
                data.put("workFlow", 0);
                data.put("workFlowName", "");
                data.put("isRangePerson", 0);
                data.put("myWorkFlow", 0);
                data.put("categoryList", new JSONArray(new java.util.ArrayList<Object>(groups.values())));
                return AppServer.ok(data);
            }
        });

        // 项目来源与开户银行的选项（录入、编辑页请求码6246：data.rows[{id,name}]）：种子表 bidSources、bidBanks
        server.on(TENDER_PROJECT, "sourcelist", true, options(store, "bidSources"));
        server.on(TENDER_PROJECT, "banklist", true, options(store, "bidBanks"));

        // 选择投标客户（CheckCustomerActivity 请求码355：分页，表单 KeyWord；data.rows[{id,name}]）
        server.on(TENDER_PROJECT, "clientlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String k = req.get("KeyWord").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.matching("bidClients", req)) {
                    String name = UsersActions.str(b.getString("clientName"));
                    if (k.isEmpty() || name.contains(k)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", b.getIntValue("id"));
                        row.put("name", name);
                        rows.add(row);
                    }
                }
                return CustomerActions.page(req, rows);
            }
        });

        // 投标项目录入（NewBidProjectApprovalDefinedAddActivity 请求码20872：地址中 projecttype 为阶段（2立项 3投标 4未中标 5中标），
        // 表单 json（各字段的 keyName、units、otherfiles）、customEntityStr、companycode、guid）：新项目的 state 为该阶段
        server.on(TENDER_PROJECT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int stage = req.getInt("projecttype");
                if (stage < 2 || stage >= STAGE_NAMES.length) {
                    return AppServer.result(400, "请选择项目阶段");
                }
                JSONObject json = JSON.parseObject(req.get("json"));
                List<JSONObject> fields = projectFields(store, req, CATEGORY_OF_STAGE[stage]);
                String refused = refuseProject(fields, json);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("state", stage);
                row.put("createTime", CommonActions.now());
                writeProject(store, fields, json, row);
                store.add("bidProjects", row);
                return AppServer.result(200, "提交成功");
            }
        });

        // 投标项目编辑（NewBidProjectApprovalDefinedEditActivity 请求码20872：地址中 projectId、projecttype，表单同录入）
        server.on(TENDER_PROJECT, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("bidProjects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                int stage = p.getIntValue("state");
                JSONObject json = JSON.parseObject(req.get("json"));
                List<JSONObject> fields = projectFields(store, req, stage < CATEGORY_OF_STAGE.length ? CATEGORY_OF_STAGE[stage] : 1);
                String refused = refuseProject(fields, json);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                synchronized (store) {
                    writeProject(store, fields, json, p);
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 项目的阶段登记（录入、编辑页请求码20872：地址中 projectId、type 0转投标（立项项目成为投标项目）1开标登记（中标状态
        // winTenderStatus 1已中标、2未中标，项目成为中标或未中标项目）2投标登记（投标项目的投标信息）；表单同录入）
        server.on(TENDER_PROJECT, "turntender", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("bidProjects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                int type = req.getInt("type");
                if (type < 0 || type > 2) {
                    return AppServer.result(400, "暂不支持此登记");
                }
                if (p.getIntValue("state") != (type == 0 ? 2 : 3)) {
                    return AppServer.result(400, type == 0 ? "只有立项项目可以转投标" : "只有投标项目可以登记");
                }
                JSONObject json = JSON.parseObject(req.get("json"));
                List<JSONObject> fields = projectFields(store, req, 5 + type);
                String refused = refuseProject(fields, json);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                int win = json.getIntValue("winTenderStatus");
                if (type == 1 && win != 1 && win != 2) {
                    return AppServer.result(400, "请选择中标状态");
                }
                synchronized (store) {
                    writeProject(store, fields, json, p);
                    p.put("state", type == 0 ? 3 : type == 1 ? (win == 1 ? 5 : 4) : 3);
                    p.put("flowState", "");
                }
                return AppServer.result(200, "提交成功");
            }
        });

        // 转投标、开标登记提交审批（编辑页请求码20872：projectId、flowId）：项目记下审批中的环节，详情的 nodeName 显示它
        server.on(TENDER_PROJECT, "zrtbsubmitflow", true, submitFlow(store, "转投标审批中"));
        server.on(TENDER_PROJECT, "kbdjsubmitflow", true, submitFlow(store, "开标登记审批中"));
    }

    /**
     * 录入页的阶段（number，即项目的 state）对应的字段类别（creategoryId），下标为阶段
     */
    static final int[] CATEGORY_OF_STAGE = {1, 1, 1, 2, 4, 3};

    /**
     * 中标状态的名称，下标为 winTenderStatus
     */
    static final String[] WIN_NAMES = {"", "已中标", "未中标"};

    static AppServer.Action options(final Store store, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching(table, req)) {
                    rows.add(0, Store.pick(o, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
    }

    static AppServer.Action submitFlow(final Store store, final String node) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("flowState", node);
                JSONObject p = store.find("bidProjects", req.getInt("projectId"));
                return p != null && p.getIntValue("companyId") == req.user.getIntValue("companyId") && store.update("bidProjects", p.getIntValue("id"), fields)
                        ? AppServer.result(200, "已提交审批") : AppServer.result(400, "项目不存在或已删除");
            }
        };
    }

    /**
     * 某类别（creategoryId）的项目表单字段，按 id 从小到大
     */
    static List<JSONObject> projectFields(Store store, Req req, int category) {
        List<JSONObject> fields = new java.util.ArrayList<>();
        for (JSONObject f : store.matching("bidProjectFields", req)) {
            if (f.getIntValue("creategoryId") == category) {
                fields.add(0, f);
            }
        }
        return fields;
    }

    static String refuseProject(List<JSONObject> fields, JSONObject json) {
        if (json == null) {
            return "请填写项目信息";
        }
        for (JSONObject f : fields) {
            String v = UsersActions.str(json.getString(f.getString("keyName"))).trim();
            if (f.getIntValue("checkNull") == 1 && (v.isEmpty() || (f.getIntValue("type") != 1 && f.getIntValue("type") != 2
                    && f.getIntValue("type") != 8 && f.getIntValue("type") != 9 && "0".equals(v)))) {
                return f.getString("title") + "不能为空";
            }
        }
        return null;
    }

    /**
     * 表单字段写入项目行：projectName 为 name，clientName 为所选客户 bidClientId，来源、银行另记其名称（sourceStr、accountBankStr）
     */
    static void writeProject(Store store, List<JSONObject> fields, JSONObject json, JSONObject row) {
        for (JSONObject f : fields) {
            String key = f.getString("keyName");
            if (!json.containsKey(key)) {
                continue;
            }
            String v = UsersActions.str(json.getString(key)).trim();
            if ("projectName".equals(key)) {
                row.put("name", v);
            } else if ("clientName".equals(key)) {
                row.put("bidClientId", json.getIntValue(key));
            } else if ("amount".equals(key)) {
                row.put("amount", v.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(v) : 0);
            } else if ("source".equals(key) || "accountBank".equals(key)) {
                JSONObject o = store.find("source".equals(key) ? "bidSources" : "bidBanks", json.getIntValue(key));
                row.put(key, json.getIntValue(key));
                row.put(key + "Str", o == null ? "" : UsersActions.str(o.getString("name")));
            } else {
                row.put(key, v);
            }
        }
    }

    /**
     * 项目某字段在表单中显示的值与所选的 id
     */
    static String[] projectValue(Store store, JSONObject p, String key) {
        if ("projectName".equals(key)) {
            return new String[]{UsersActions.str(p.getString("name")), "0"};
        } else if ("clientName".equals(key)) {
            JSONObject client = store.find("bidClients", p.getIntValue("bidClientId"));
            return client == null ? new String[]{"", "0"} : new String[]{UsersActions.str(client.getString("clientName")), client.getString("id")};
        } else if ("amount".equals(key)) {
            return new String[]{p.containsKey("amount") ? String.valueOf(p.getDoubleValue("amount")) : "", "0"};
        } else if ("source".equals(key) || "accountBank".equals(key)) {
            return new String[]{UsersActions.str(p.getString(key + "Str")), String.valueOf(p.getIntValue(key))};
        } else if ("winTenderStatus".equals(key)) {
            int win = p.getIntValue(key);
            return new String[]{win == 1 || win == 2 ? WIN_NAMES[win] : "", String.valueOf(win)};
        }
        return new String[]{UsersActions.str(p.getString(key)), "0"};
    }

    /**
     * 投标客户表单中为空的必填字段（bidClientFormFields 的 checkNull），没有时为 null
     */
    static String refuse(Store store, Req req, JSONObject json) {
        if (json == null) {
            return "请填写客户信息";
        }
        for (JSONObject f : store.matching("bidClientFormFields", req)) {
            if (f.getIntValue("checkNull") == 1 && UsersActions.str(json.getString(f.getString("keyName"))).trim().isEmpty()) {
                return f.getString("title") + "不能为空";
            }
        }
        return null;
    }

    /**
     * 把表单的字段写入投标客户行：各字段按 keyName，来源另记其名称 sourceStr，备注 memo 为 remark
     */
    static void write(Store store, Req req, JSONObject json, JSONObject row) {
        for (JSONObject f : store.matching("bidClientFormFields", req)) {
            String key = f.getString("keyName");
            if (json.containsKey(key)) {
                row.put(key, UsersActions.str(json.getString(key)).trim());
            }
        }
        if (json.containsKey("source")) {
            JSONObject source = store.find("customerSources", json.getIntValue("source"));
            row.put("sourceStr", source == null ? "" : UsersActions.str(source.getString("sourceName")));
        }
        if (json.containsKey("memo")) {
            row.put("remark", UsersActions.str(json.getString("memo")));
        }
        if (json.containsKey("photolist")) {
            row.put("photolist", UsersActions.str(json.getString("photolist")));
        }
    }

    // 选择外联人（CheckLiaisonActivity 打开的 CheckCustomerPeopleActivity 请求码732，type：data.rows[{ID,name,avatars,
    // companyName,isdefault}]；XZPersonnelActivity num 27 同带 type，另读 pinyin）：本公司的外联人员 outreachUsers，companyName 为其单位
    // （与 PersonnelActions 的投标联系人同一个地址：带 type 的请求由它交来）
    static Object outreach(Store store, Req req) {
        JSONArray rows = new JSONArray();
        for (JSONObject o : store.matching("outreachUsers", req)) {
            JSONObject row = new JSONObject(true);
            row.put("ID", o.getIntValue("id"));
            row.put("name", UsersActions.str(o.getString("RealName")));
            row.put("pinyin", Store.pinyin(o.getString("RealName")));
            row.put("avatars", "");
            row.put("companyName", UsersActions.str(o.getString("WorkUnit1")));
            row.put("isdefault", 0);
            rows.add(0, row);
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return AppServer.ok(data);
    }
}
