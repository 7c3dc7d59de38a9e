package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：客户（customers 表，客户的 id 即 App 中的 projectId / projectInfoId）——新增客户、我的客户列表、
 * 客户详情、客户跟踪（trackingLogs 表）与客户动态、客户档案库的分类与数量、添加客户的权限检查。
 * 客户的 state 为客户类型（与 AllModularListActivity 的"客户列表" num 相同：1潜在 2目标 3有效 4弃单 5签单 7定金），
 * userId 为负责的员工（我的客户）。
 */
class CustomerActions {

    static final String ADD_CLIENT = "/mobileHandle/project/addclient.ashx";
    static final String PROJECT_LIST = "/mobileHandle/myproject/myprojectlist.ashx";
    static final String CLIENT_DETAIL = "/mobileHandle/project/clientdetail.ashx";
    static final String TRACKING_LOG = "/mobileHandle/project/trackinglog.ashx";
    static final String TRACKING_LOG_ADD = "/mobileHandle/project/trackinglogadd.ashx";
    static final String CHECK_POWER = "/newmobilehandle/checkPower.ashx";
    static final String CLIENT_LIST = "/mobileHandle/client/myclientList.ashx";
    static final String PUBLIC_HANDLER = "/mobileHandle/publicHandler.ashx";
    static final String PROJECT_CALL = "/mobileHandle/myproject/myProjectCall.ashx";
    static final String TARGET_MANAGER = "/api/Client/TargetManager";
    static final String COMPANY_REPORT = "/newmobilehandle/companyReport.ashx";
    static final String MY_CLIENT_ADD = "/mobileHandle/client/myclientadd.ashx";
    static final String CLIENT_DETAIL_ACTIONS = "/mobileHandle/client/myclientdetail.ashx";
    static final String TENDER_CLIENT = "/mobilehandle/tender/tenderClient.ashx";
    static final String TENDER_PROJECT = "/mobilehandle/tender/tenderProject.ashx";
    static final String FORM_FIELDS = "/api/CommanManage/GetFormCustomFieldInfo";
    static final String WL_USERS = "/api/Y_users/GetWLUsers";
    static final String WL_USERS_CREATE = "/api/Y_users/WLUsersCreate/WLUsersCreate";
    static final String ADD_TREASURE = "/api/Client/AddTreasure";
    static final String CLIENT_TREASURE = "/mobileHandle/client/myclienttreasure.ashx";

    /**
     * 客户档案库的分类（clientType 即 state；8 为我的客户，6 为报备客户：有报备的客户，CustomerListActions 的 reportlist），顺序即显示顺序
     */
    static final int[] ARCHIVE_TYPES = {8, 1, 2, 3, 7, 5, 6, 4};
    static final String[] ARCHIVE_REMARKS = {"", "你离销售冠军，只差这一位客户", "目标明确，跟进到底", "有效客户，重点跟进", "",
            "签单客户，做好服务", "已报备的客户，确认到店", "已交定金，尽快签单", "我负责的客户"};

    /**
     * 客户类型（state）的名称，下标为 state
     */
    static final String[] LEVEL_NAMES = {"一般", "重要", "非常重要"};
    static final String[] STATE_NAMES = {"", "潜在客户", "目标客户", "有效客户", "弃单客户", "签单客户", "报备客户", "定金客户", "我的客户"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新增客户页的公司（AddCustomerActivity 请求码291，type 0：data.rows[{id,companyName,companyCode}]）
        server.on(ADD_CLIENT, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", company.getIntValue("id"));
                    row.put("companyName", UsersActions.str(company.getString("companyName")));
                    row.put("companyCode", UsersActions.str(company.getString("companyCode")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新增客户（AddCustomerActivity 请求码20872：propertyName、floorCode、roomCode、name、phone、houseType、area、
        // remark、companycode、photolist），新客户为提交人的潜在客户
        server.on(ADD_CLIENT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty() || req.get("phone").trim().isEmpty()) {
                    return AppServer.result(400, "客户姓名和手机号码不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", req.get("name"));
                row.put("mobile", req.get("phone"));
                row.put("propertyName", req.get("propertyName"));
                row.put("floorCode", req.get("floorCode"));
                row.put("roomCode", req.get("roomCode"));
                row.put("address", req.get("propertyName") + req.get("floorCode") + req.get("roomCode"));
                row.put("houseType", req.get("houseType"));
                row.put("area", req.get("area"));
                row.put("remark", req.get("remark"));
                row.put("joinintention", req.get("joinintention"));
                row.put("isanonymity", req.has("isanonymity") ? req.get("isanonymity") : "1");
                row.put("photolist", req.get("photolist"));
                row.put("userId", req.userId());
                row.put("state", 1);
                row.put("createTime", CommonActions.now());
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("customers", row));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "添加成功");
                return obj;
            }
        });

        // 修改入驻意向与是否匿名（CustomerDetailsActivity 请求码20872：projectId、joinintention、isanonymity）
        server.on(ADD_CLIENT, "update", true, store.editAction("customers", "projectId", "joinintention", "isanonymity"));

        // 我的客户（AllModularListActivity "近一月客户"：tabIndex 0近一月 1近半年 2全部，pageSize、pageindex；
        // data.rows[{projectId,projectname,propertyName,floorCode,roomCode,...,clientname,contactMobile,companyname}]）
        server.on(PROJECT_LIST, "bussionessclientlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.matching("customers", req)) {
                    if (c.getIntValue("userId") == req.userId() && within(c, tab == 0 ? 1 : tab == 1 ? 6 : 0)) {
                        rows.add(listRow(store, c));
                    }
                }
                return page(req, rows);
            }
        });

        // 客户详情（CustomerDetailsActivity 请求码357，projectInfoId：data 的 name、contactMobile、company、createtime、
        // state、area、housetype、joinintention、isanonymity、imagesrows[{path}]）
        server.on(CLIENT_DETAIL, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectInfoId"));
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject company = store.find("companies", c.getIntValue("companyId"));
                JSONObject data = new JSONObject(true);
                data.put("id", c.getIntValue("id"));
                data.put("name", UsersActions.str(c.getString("name")));
                data.put("contactMobile", UsersActions.str(c.getString("mobile")));
                data.put("company", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("createtime", UsersActions.str(c.getString("createTime")));
                data.put("state", stateName(c));
                data.put("area", UsersActions.str(c.getString("area")));
                data.put("housetype", UsersActions.str(c.getString("houseType")));
                data.put("joinintention", UsersActions.str(c.getString("joinintention")));
                data.put("isanonymity", c.containsKey("isanonymity") ? c.getString("isanonymity") : "1");
                data.put("imagesrows", images(c.getString("photolist")));
                return AppServer.ok(data);
            }
        });

        // 客户详情第二页：客户所在的合作单位（CustomerDetailsActivity 请求码355，iscloud 0：
        // data.rows[{projectId,companyName,companyCode,companyAddress}]）
        server.on(CLIENT_DETAIL, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectInfoId"));
                JSONArray rows = new JSONArray();
                JSONObject company = c == null ? null : store.find("companies", c.getIntValue("companyId"));
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
        row.put("projectId", c.getIntValue("id"));
                    row.put("companyName", UsersActions.str(company.getString("companyName")));
                    row.put("companyCode", UsersActions.str(company.getString("companyCode")));
                    row.put("companyAddress", UsersActions.str(company.getString("address")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 客户跟踪（DocumentaryLogActivity num 1，projectInfoId：data.clientname 与按年月分组的
        // data.rows[{year,month,memos[{trackingLogId,avatars,userName,subMemo,time,nextTrackingDate,createTime,imageRows,
        // replyData{replyMemo,replyNextTrackingDate,replyImageRows}}]}]；DocuLogAdapter 要 replyMemo 不为 null）
        server.on(TRACKING_LOG, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectInfoId"));
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                return AppServer.ok(trackingData(store, req, c));
            }
        });

        // 新增客户跟踪（NewLogActivity num 3，projectInfoId 在地址中，表单 remarks、photoList）
        server.on(TRACKING_LOG_ADD, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("customers", req.getInt("projectInfoId")) == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "内容不能为空！");
                }
                JSONObject log = new JSONObject(true);
                log.put("companyId", req.user.getIntValue("companyId"));
                log.put("projectInfoId", req.getInt("projectInfoId"));
                log.put("userId", req.userId());
                log.put("remarks", req.get("remarks"));
                log.put("photoList", req.get("photoList"));
                log.put("createTime", CommonActions.now());
                store.add("trackingLogs", log);
                return AppServer.result(200, "提交成功");
            }
        });

        // 能否添加客户（AllHomeIntentEntityUtils 1010200 请求码5414、ClientArchivesActivity 请求码20872：status 200 时打开新增页）
        server.on(CHECK_POWER, "checkisaddqzmbyxclient", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                return permissions != null && permissions.getIntValue("clientStatus") == 1 ? AppServer.result(200, "")
                        : AppServer.result(400, "您没有添加客户的权限");
            }
        });
        // 客户档案库的分类与数量（ClientArchivesActivity 请求码357、355，MyClientActivity 请求码355：
        // data.rows[{clienttitle,clientremark,clientnumber,clientType,clientIcon}]）
        AppServer.Action archiveTypes = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject counts = counts(store, req);
                JSONArray rows = new JSONArray();
                for (int type : ARCHIVE_TYPES) {
                    JSONObject row = new JSONObject(true);
                    row.put("clienttitle", STATE_NAMES[type]);
                    row.put("clientremark", ARCHIVE_REMARKS[type]);
                    row.put("clientnumber", counts.getIntValue(COUNT_KEYS[type]));
                    row.put("clientType", String.valueOf(type));
                    row.put("clientIcon", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
        server.on(PROJECT_LIST, "clientlibslist", true, archiveTypes);
        server.on(PROJECT_LIST, "clientlibs", true, archiveTypes);

        // 目标统计（ClientArchivesActivity 请求码732：data.docPath、data.typeList[{typeId,typeName}]、data.rows）；
        // 替身中没有目标设置，行为空
        server.on(TARGET_MANAGER, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("docPath", "");
                data.put("typeList", new JSONArray());
                data.put("rows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 我的客户（网络电话）首页（MyClientActivity 请求码357：各类客户数 one..eight、filingCount 与拨打数 xxxCall，
        // title、residueDay、toUpDetails、callUpPerson、callNumber、duration、isIPMobileRole、isFree）
        server.on(PROJECT_CALL, "clientlibs", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = counts(store, req);
                for (String key : COUNT_KEYS) {
                    if (!key.isEmpty()) {
                        data.put(key + "Call", 0);
                    }
                }
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                JSONObject company = UsersActions.company(store, req.user);
                data.put("title", "我的客户");
                data.put("residueDay", "0");
                data.put("toUpDetails", "");
                data.put("callUpPerson", 0);
                data.put("callNumber", 0);
                data.put("duration", 0);
                data.put("isIPMobileRole", permissions == null ? 0 : permissions.getIntValue("isIPMobileRole"));
                data.put("isFree", company == null ? 0 : company.getIntValue("isFree"));
                return AppServer.ok(data);
            }
        });

        // 客户类型的称呼（AllCustomerListActivity、AllIWantDocumentaryListActivity、CustomerDefineDetailsNewActivity 请求码75107：data.qidanClient 等）
        server.on(PUBLIC_HANDLER, "clienttype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("qianzaiClient", STATE_NAMES[1]);
                data.put("mubiaoClient", STATE_NAMES[2]);
                data.put("qidanClient", STATE_NAMES[4]);
                data.put("youxiaoClient", STATE_NAMES[3]);
                data.put("qiandanClient", STATE_NAMES[5]);
                data.put("dingjinClient", STATE_NAMES[7]);
                data.put("youxiaoClientShort", "有效");
                return AppServer.ok(data);
            }
        });

        // 更多筛选（AllCustomerListActivity、AllIWantDocumentaryListActivity 请求码357：
        // data.rows[{moduleStr,moduleIDStr,IsCustomField,chilModuleArr[{id,str}]}]）：客户类型
        server.on(CLIENT_LIST, "morescreen", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray types = new JSONArray();
                for (int type : new int[]{1, 2, 3, 7, 5, 4}) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", type);
                    t.put("str", STATE_NAMES[type]);
                    types.add(t);
                }
                JSONObject module = new JSONObject(true);
                module.put("moduleStr", "客户类型");
                module.put("moduleIDStr", "projecttype");
                module.put("IsCustomField", 0);
                module.put("chilModuleArr", types);
                JSONArray rows = new JSONArray();
                rows.add(module);
                JSONObject data = new JSONObject(true);
                data.put("isShowBranchProject", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 客户列表（AllCustomerListActivity：地址中 projecttype 为分类，0全部、8我的客户，其余为客户类型，templates 为名单组；
        // 表单 keyWord、multiplyProjectType（逗号分开的客户类型）、customerkeywordjson（按字段查找，见 CustomerSearchActions）、datetimescree、
        // scope（分类 1 为 source）、position（见 picked）、positionfilter（未分配：该角色无人的客户）；pageIndex、pageSize；data.screeModule 见 screens）
        server.on(CLIENT_LIST, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String type = req.get("projecttype");
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.matching("customers", req)) {
                    boolean ok = "8".equals(type) ? c.getIntValue("userId") == req.userId()
                            : type.isEmpty() || "0".equals(type) || type.equals(c.getString("state"));
                    if (ok && inTypes(c, req.get("multiplyProjectType")) && hasKeyword(c, req.get("keyWord"))
                            && CustomerSearchActions.matches(store, c, req.get("customerkeywordjson"))
                            && (req.getInt("templates") == 0 || c.getIntValue("qzgroupId") == req.getInt("templates"))
                            && picked(req, c, c.getString("createTime"))
                            && (req.get("positionfilter").isEmpty() || !assigned(store, c, req.get("positionfilter")))) {
                        rows.add(listRow(store, c));
                    }
                }
                JSONObject answer = page(req, rows);
                answer.getJSONObject("data").put("dataRecord", rows.size());
                answer.getJSONObject("data").put("isShow", 1);
                answer.getJSONObject("data").put("screeModule", screens(store, req, "1".equals(type)));
                return answer;
            }
        });

        // 我要跟单（AllIWantDocumentaryListActivity 请求码355：表单 keyWord、projecttype、datetimescree、scope、position（见 picked）；
        // data.rows、data.totalCount、data.screeModule）：
        // 本公司未签单、未弃单的客户
        server.on(PROJECT_LIST, "merchandislist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.matching("customers", req)) {
                    int state = c.getIntValue("state");
                    if (state != 4 && state != 5 && inTypes(c, req.get("projecttype")) && hasKeyword(c, req.get("keyWord"))
                            && picked(req, c, c.getString("createTime"))) {
                        rows.add(listRow(store, c));
                    }
                }
                JSONObject answer = page(req, rows);
                answer.getJSONObject("data").put("isShow", 1);
                answer.getJSONObject("data").put("screeModule", screens(store, req, false));
                return answer;
            }
        });

        // 客户报备（AllModularListActivity "客户报备"：tabIndex 0当天 1最近一周 2全部，按 treasureDate；
        // data.rows[{projectId,projectname,propertyName,floorCode,roomCode,projectType,imgPath,clientname,treasureDate,contactMobile}]）
        server.on(PROJECT_LIST, "treasurelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                Calendar from = Calendar.getInstance();
                from.add(Calendar.DAY_OF_MONTH, tab == 0 ? 0 : -7);
                String since = new SimpleDateFormat("yyyy-MM-dd").format(from.getTime());
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.matching("customers", req)) {
                    String date = UsersActions.str(c.getString("treasureDate"));
                    if (!date.isEmpty() && (tab == 2 || date.compareTo(since) >= 0)) {
                        JSONObject row = listRow(store, c);
                        row.put("treasureDate", date);
                        rows.add(row);
                    }
                }
                return page(req, rows);
            }
        });

        // 龙虎榜（BillBoardActivity 请求码355 pageSize=0：看板的权限（用户能进的业务/设计/客服/工程模块）与时间；BillBoardFragment 请求码355：
        // roletype 1业务（客户的负责员工）2设计 3客服（项目的设计师、客服）4工程（项目的工长）；flitertype 业务设计客服为 1到店量（客户类型为目标
        // 及以后）2签单量 3交定数 4合同金额，工程为 1开工数 2竣工数 3增项金额 4竣工结算；fliterdatetype 1本月 2本季 3本年，空为 begindate~enddate，
        // prevornext 1上一期 2下一期（从 begindate 所在期推；空为 begindate 所在期，无 begindate 为本期）；modulefliter 1个人 2部门 3分公司；specialfliter 部门 id（0 为全部）；keywords 名称
        // data.rows[{guid,Rank,personnelName,Avatars,departmentName,companyName,totalQuantity,totalQuantityOrginal,unitStr}]、maxQuantity、hasself、selfmodel）
        server.on(COMPANY_REPORT, "lhrank", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String[] codes = {"1070100", "1020100", "客服", "1030200"};
                int[] rights = new int[4];
                int defaultRole = 0;
                for (int i = 3; i >= 0; i--) {
                    rights[i] = AdminActions.allowed(store, req.user, codes[i]) ? 1 : 0;
                    defaultRole = rights[i] == 1 ? i + 1 : defaultRole;
                }
                if (defaultRole == 0) {
                    return AppServer.result(400, "您没有查看龙虎榜的权限");
                }
                int roleType = req.getInt("roletype") > 0 ? req.getInt("roletype") : defaultRole;
                if (rights[roleType - 1] == 0) {
                    return AppServer.result(400, "没有查看权限");
                }
                // 统计的时间段
                String dateType = req.get("fliterdatetype");
                if (dateType.isEmpty() && req.get("begindate").isEmpty()) {
                    dateType = "1";
                }
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                Calendar from = Calendar.getInstance();
                String begin = req.get("begindate");
                String end = req.get("enddate");
                String text;
                if (dateType.isEmpty()) {
                    end = end.isEmpty() ? CommonActions.now().substring(0, 10) : end;
                    text = begin + "-" + end;
                } else {
                    int shift = "1".equals(req.get("prevornext")) ? -1 : "2".equals(req.get("prevornext")) ? 1 : 0;
                    if (!begin.isEmpty()) {
                        try {
                            from.setTime(day.parse(begin));
                        } catch (ParseException e) {
                            return AppServer.result(400, "日期格式错误");
                        }
                    }
                    int months = dateType.equals("2") ? 3 : dateType.equals("3") ? 12 : 1;
                    from.set(Calendar.DAY_OF_MONTH, 1);
                    from.set(Calendar.MONTH, from.get(Calendar.MONTH) / months * months);
                    from.add(Calendar.MONTH, shift * months);
                    begin = day.format(from.getTime());
                    Calendar to = (Calendar) from.clone();
                    to.add(Calendar.MONTH, months);
                    to.add(Calendar.DAY_OF_MONTH, -1);
                    end = day.format(to.getTime());
                    boolean now = CommonActions.now().substring(0, 10).compareTo(begin) >= 0 && CommonActions.now().substring(0, 10).compareTo(end) <= 0;
                    text = months == 1 ? begin.substring(0, 7).replace('-', '/') + (now ? "  本月" : "")
                            : months == 3 ? begin.substring(0, 4) + "年第" + (from.get(Calendar.MONTH) / 3 + 1) + "季度" + (now ? "  本季" : "")
                            : begin.substring(0, 4) + "年" + (now ? "  本年" : "");
                }
                JSONObject data = new JSONObject(true);
                data.put("isYWPermission", rights[0]);
                data.put("isSJPermission", rights[1]);
                data.put("isKFPermission", rights[2]);
                data.put("isGCPermission", rights[3]);
                data.put("defaultPermission", defaultRole);
                data.put("isGroupVersion", store.matching("branchOffices", req).isEmpty() ? 0 : 1);
                data.put("fliterBeginDate", begin);
                data.put("fliterEndDate", end);
                data.put("fliterDateText", text);
                // 各记录记在其负责人名下：个人按人，部门按负责人的部门，分公司按记录的分公司（0为本公司）
                int type = req.getInt("flitertype") > 0 ? req.getInt("flitertype") : 1;
                int scope = req.getInt("modulefliter") > 0 ? req.getInt("modulefliter") : 1;
                java.util.Set<String> depts = new java.util.HashSet<>(java.util.Arrays.asList(req.get("specialfliter").split(",")));
                boolean allDepts = depts.contains("0") || depts.contains("");
                JSONObject company = UsersActions.company(store, req.user);
                String companyName = company == null ? "" : UsersActions.str(company.getString("companyName"));
                Map<Integer, Double> totals = new LinkedHashMap<>();
                if (scope == 3) {
                    totals.put(0, 0.0);
                    for (JSONObject b : store.matching("branchOffices", req)) {
                        totals.put(b.getIntValue("id"), 0.0);
                    }
                }
                for (JSONObject u : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
                    if (scope != 3 && (allDepts || depts.contains(String.valueOf(u.getIntValue("departmentId"))))) {
                        totals.putIfAbsent(scope == 1 ? u.getIntValue("id") : u.getIntValue("departmentId"), 0.0);
                    }
                }
                String[] personFields = {"userId", "designerId", "serviceId", "gcId"};
                String table = roleType == 1 ? "customers" : roleType < 4 ? "projects" : type == 3 ? "projectChanges" : type == 4 ? "settlements" : "projects";
                for (JSONObject r : store.matching(table, req)) {
                    JSONObject p = roleType == 1 ? null : table.equals("projects") ? r : store.find("projects", r.getIntValue("projectId"));
                    JSONObject c = roleType == 1 ? r : p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    int owner = roleType == 1 ? r.getIntValue("userId") : p == null ? 0 : p.getIntValue(personFields[roleType - 1]);
                    JSONObject u = store.find("users", owner);
                    int state = roleType == 4 ? (p == null ? 0 : p.getIntValue("state")) : c == null ? 0 : c.getIntValue("state");
                    // 工程：开工数按开工日期（已开工），竣工数、竣工结算（已确认）按竣工的项目的完工日期，增项金额按增项的日期
                    String date = UsersActions.str(roleType < 4 ? (c == null ? null : c.getString("createTime")) : type == 1 ? p.getString("startDate")
                            : type == 3 ? r.getString("createTime") : p == null ? null : p.getString("endTime"));
                    if (u == null || date.length() < 10 || date.substring(0, 10).compareTo(begin) < 0 || date.substring(0, 10).compareTo(end) > 0) {
                        continue;
                    }
                    int key = scope == 1 ? owner : scope == 2 ? u.getIntValue("departmentId") : c == null ? 0 : c.getIntValue("branchOfficeId");
                    if (!totals.containsKey(key)) {
                        continue;
                    }
                    double add = roleType == 4 ? (type == 1 && state >= 2 || type == 2 && state == 3 ? 1 : type == 3 ? r.getDoubleValue("amount")
                            : type == 4 && state == 3 && r.getIntValue("isConfirm") == 1 ? r.getDoubleValue("pactPrice") : 0)
                            : type == 1 && state >= 2 || type == 2 && state == 5 || type == 3 && state == 7 ? 1
                            : type == 4 && state == 5 ? c.getDoubleValue("contractAmount") : 0;
                    totals.put(key, totals.get(key) + add);
                }
                List<JSONObject> ranks = new java.util.ArrayList<>();
                for (Map.Entry<Integer, Double> e : totals.entrySet()) {
                    JSONObject u = scope == 1 ? store.find("users", e.getKey()) : null;
                    JSONObject d = store.find("departments", scope == 1 ? u.getIntValue("departmentId") : e.getKey());
                    JSONObject b = scope == 3 ? store.find("branchOffices", e.getKey()) : null;
                    String name = scope == 1 ? UsersActions.str(u.getString("realName")) : scope == 2 ? (d == null ? "" : UsersActions.str(d.getString("name")))
                            : b == null ? companyName : UsersActions.str(b.getString("name"));
                    if (!name.contains(req.get("keywords")) || scope == 2 && d == null) {
                        continue;
                    }
                    boolean money = roleType == 4 ? type >= 3 : type == 4;
                    JSONObject row = new JSONObject(true);
                    row.put("guid", e.getKey());
                    row.put("personnelName", name);
                    row.put("Avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    // 部门、分公司的行以 departmentName 为名（BillBoardAdapter 的 isType 2、3）
                    row.put("departmentName", scope != 1 ? name : d != null ? UsersActions.str(d.getString("name")) : "");
                    row.put("companyName", companyName);
                    row.put("total", e.getValue());
                    row.put("totalQuantity", money ? String.valueOf(e.getValue()) : String.valueOf(e.getValue().intValue()));
                    row.put("totalQuantityOrginal", e.getValue());
                    row.put("unitStr", money ? "元" : roleType != 4 && type == 1 ? "人" : "单");
                    ranks.add(row);
                }
                ranks.sort((a, b) -> Double.compare(b.getDoubleValue("total"), a.getDoubleValue("total")));
                // 进度条按榜首的数目（BillBoardFragment 以 totalQuantityOrginal / maxQuantity 为比例）
                data.put("maxQuantity", ranks.isEmpty() ? 0 : ranks.get(0).getDoubleValue("total"));
                JSONArray rows = new JSONArray();
                for (int i = 0; i < ranks.size(); i++) {
                    JSONObject row = ranks.get(i);
                    row.remove("total");
                    row.put("Rank", String.valueOf(i + 1));
                    rows.add(row);
                    if (scope == 1 && row.getIntValue("guid") == req.userId()) {
                        data.put("hasself", 1);
                        data.put("selfmodel", row);
                    }
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
        // 投标客户的更多筛选（AllBidCustomerListActivity 请求码357：data.rows[{moduleStr,chilModuleArr[{id,str}]}]）：项目类型
        server.on(TENDER_CLIENT, "getmorescreen", true, stages("项目类型"));

        // 投标客户（bidClients 表；AllBidCustomerListActivity 请求码355：表单 keyword、projecttype（其投标项目的类型）、datetimescree、scope、
        // source、position（见 picked）；data.rows[{clientId,clientName,projectCount,businessManager,wlUser,clientBehalf}]、dataRecord、isCreate、isShow、screeModule）
        server.on(TENDER_CLIENT, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.matching("bidClients", req)) {
                    String k = req.get("keyword").trim();
                    int projects = 0;
                    boolean typed = req.get("projecttype").trim().isEmpty();
                    for (JSONObject p : store.where("bidProjects", "bidClientId", b.getIntValue("id"))) {
                        projects++;
                        typed = typed || inTypes(p, req.get("projecttype"));
                    }
                    if (typed && (k.isEmpty() || UsersActions.str(b.getString("clientName")).contains(k)) && picked(req, b, b.getString("createTime"))) {
                        JSONObject manager = store.find("users", b.getIntValue("userId"));
                        JSONObject row = new JSONObject(true);
                        row.put("clientId", b.getIntValue("id"));
                        row.put("clientName", UsersActions.str(b.getString("clientName")));
                        row.put("projectCount", projects + "个项目");
                        row.put("businessManager", manager == null ? "" : UsersActions.str(manager.getString("realName")));
                        row.put("wlUser", UsersActions.str(b.getString("wlUser")));
                        row.put("clientBehalf", UsersActions.str(b.getString("clientBehalf")));
                        rows.add(row);
                    }
                }
                JSONObject answer = page(req, rows);
                answer.getJSONObject("data").put("dataRecord", rows.size());
                answer.getJSONObject("data").put("isCreate", 1);
                answer.getJSONObject("data").put("isShow", 1);
                answer.getJSONObject("data").put("screeModule", screens(store, req, false));
                return answer;
            }
        });

        // 项目档案的分类（bidProjects 表，state 为项目的阶段 BidActions.STAGES；ProjectArchivesActivity 请求码357、355：
        // data.rows[{clienttitle,amount,projectCount,clientnumber,clientType,clientIcon}]、isShowAmount）：clientType 即阶段，
        // 其列表的"+"以它为录入页的 number（2立项 3投标 4未中标 5中标）
        server.on(TENDER_PROJECT, "projecttypelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> projects = store.matching("bidProjects", req);
                JSONArray rows = new JSONArray();
                for (int type : BidActions.STAGES) {
                    int n = 0;
                    double amount = 0;
                    for (JSONObject p : projects) {
                        if (p.getIntValue("state") == type) {
                            n++;
                            amount += p.getDoubleValue("amount");
                        }
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("clienttitle", BidActions.STAGE_NAMES[type]);
                    row.put("amount", String.valueOf(amount));
                    row.put("projectCount", String.valueOf(n));
                    row.put("clientnumber", n);
                    row.put("clientType", String.valueOf(type));
                    row.put("clientIcon", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isShowAmount", 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 外联人员（outreachUsers 表；OutreachListActivity 请求码355：keyWord、pageIndex、pageSize；
        // data.rows[{id,parentId,isParentShow,isChildShow,RealName,username,kf,WorkUnit1,registertimeStr}]、data.isAdd）
        server.on(WL_USERS, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String k = req.get("keyWord").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching("outreachUsers", req)) {
                    if (k.isEmpty() || UsersActions.str(o.getString("RealName")).contains(k) || UsersActions.str(o.getString("LinkMobile")).contains(k)) {
                        JSONObject kf = store.find("users", o.getIntValue("userId"));
                        JSONObject row = new JSONObject(true);
                        row.put("id", o.getIntValue("id"));
                        row.put("parentId", 0);
                        row.put("isParentShow", 0);
                        row.put("isChildShow", 0);
                        row.put("RealName", UsersActions.str(o.getString("RealName")));
                        row.put("username", UsersActions.str(o.getString("LinkMobile")));
                        row.put("kf", kf == null ? "" : UsersActions.str(kf.getString("realName")));
                        row.put("WorkUnit1", UsersActions.str(o.getString("WorkUnit1")));
                        row.put("registertimeStr", UsersActions.str(o.getString("createTime")));
                        rows.add(row);
                    }
                }
                JSONObject answer = page(req, rows);
                answer.getJSONObject("data").put("isAdd", 1);
                return answer;
            }
        });

        // 新增外联人员的自定义字段（AddOutreachActivity 请求码355：data.customList）：替身中没有自定义字段
        server.on(FORM_FIELDS, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("customList", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 新增外联人员（AddOutreachActivity 请求码20872：请求体为 With_array 的 JSON，RealName、LinkMobile、sex、WorkUnit1、
        // introduce、Memo 等；回应 addUrl、projectName 供离线上传图片）
        server.on(WL_USERS_CREATE, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = req.json;
                if (with == null || UsersActions.str(with.getString("RealName")).trim().isEmpty()
                        || UsersActions.str(with.getString("LinkMobile")).trim().isEmpty()) {
                    return AppServer.result(500, "姓名和手机号码不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.putAll(with);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                int id = store.add("outreachUsers", row);
                JSONObject obj = AppServer.result(200, "添加成功");
                obj.put("addUrl", "");
                obj.put("projectName", UsersActions.str(with.getString("RealName")));
                obj.put("data", id);
                return obj;
            }
        });
        // 客户录入表单的字段（CustomerDefinedAddActivity 请求码355：data.signOrderTypeRows、clientFieldList、projectFieldList，
        // 字段 {isCustomField,ID,keyId,title,keyName,placeholder,type,checkNull,status,...}）：取自种子表 clientFormFields（form 为 client 或 project）
        server.on(PUBLIC_HANDLER, "getclientdetailform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("isAddDesignType", 0);
                // 总经理（角色权限 zongjingli）可编辑录入表单的字段（CustomerDefinedEditingActivity，见 CustomerFieldActions）
                data.put("isEditCustomFeild", CustomerFieldActions.canEdit(store, req) ? 1 : 0);
                data.put("signOrderTypeRows", new JSONArray());
                JSONArray client = new JSONArray();
                JSONArray project = new JSONArray();
                for (JSONObject f : store.matching("clientFormFields", req)) {
                    JSONObject field = Store.pick(f);
                    field.remove("form");
                    ("project".equals(f.getString("form")) ? project : client).add(0, field);
                }
                data.put("clientFieldList", client);
                data.put("projectFieldList", project);
                return AppServer.ok(data);
            }
        });

        // 客户来源与子公司（CustomerDefinedAddActivity 请求码732、AddCustomerActivity 请求码291 type 1：
        // data.source[{id,sourceName}]、data.company[{id,companyname,companycode}]、data.isAddProperName）
        server.on(MY_CLIENT_ADD, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray sources = new JSONArray();
                for (JSONObject src : store.matching("customerSources", req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", src.getIntValue("id"));
                    row.put("sourceName", UsersActions.str(src.getString("sourceName")));
                    sources.add(0, row);
                }
                JSONArray companies = new JSONArray();
                JSONObject company = UsersActions.company(store, req.user);
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", company.getIntValue("id"));
                    row.put("companyname", UsersActions.str(company.getString("companyName")));
                    row.put("companycode", UsersActions.str(company.getString("companyCode")));
                    companies.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isAddProperName", 0);
                data.put("source", sources);
                data.put("company", companies);
                return AppServer.ok(data);
            }
        });
        // 客户录入的客户类型（CustomerDefinedAddActivity 请求码391，keyId 35 的字段：data.rows[{id,typeName,minDate,maxDate}]）：
        // 客户的各类型（STATE_NAMES，id 即客户的 state）；替身不限各类型的跟单时间，minDate、maxDate 为空
        server.on(MY_CLIENT_ADD, "getprojecttype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int i = 1; i < STATE_NAMES.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i);
                    row.put("typeName", STATE_NAMES[i]);
                    row.put("minDate", "");
                    row.put("maxDate", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
        // 能否分配客户（AllCustomerListActivity 请求码5481：data 的 assignClerk、assignDesign 等，为0的角色不能分配；
        // isSqpd、isSqpdStr）：能管理客户（jingli）的角色可分配业务员与设计师
        server.on(CLIENT_DETAIL_ACTIONS, "getassignpower", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                int can = permissions != null && permissions.getIntValue("jingli") == 1 ? 1 : 0;
                JSONObject data = new JSONObject(true);
                for (String f : new String[]{"assignClerk", "assignDesign"}) {
                    data.put(f, can);
                }
                for (String f : new String[]{"assignService", "assignMaterialClerk", "assignJL", "assignYWJL", "assignSJJL", "assignKFJL",
                        "assignGCJL", "assignYSY", "assignGcsupervision", "assignYSJL", "isSqpd"}) {
                    data.put(f, 0);
                }
                data.put("isSqpdStr", "");
                return AppServer.ok(data);
            }
        });

        // 分配客户（CustomerDistributionActivity 请求码20872：projectid、resingle 0业务员（客户的负责人 userId）1设计师
        // （designerId）、userId 为所选员工；isreset=1 为清空）
        server.on(CLIENT_DETAIL_ACTIONS, "distribution", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int resingle = req.getInt("resingle");
                if (resingle != 0 && resingle != 1) {
                    return AppServer.result(400, "暂不支持此分配");
                }
                int userId = req.getInt("isreset") == 1 ? 0 : req.getInt("userId");
                JSONObject user = store.find("users", userId);
                if (userId != 0 && (user == null || user.getIntValue("companyId") != req.user.getIntValue("companyId"))) {
                    return AppServer.result(400, "请选择本公司的员工");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put(resingle == 0 ? "userId" : "designerId", userId);
                return store.update("customers", req.getInt("projectid"), fields) ? AppServer.result(200, "分配成功")
                        : AppServer.result(400, "客户不存在或已删除");
            }
        });
        // 投标客户详情（BidCustomerDetailsActivity、BidCustomerOtherFragment、BidCustomerLiaisonFragment 请求码355，clientId：
        // clientname、businessManagerStr、businessManagerMobile、sourceStr、clientbehalf、clientbehalfMobile、validStateStr、
        // trackStateStr、clientDescription、isEdit、isPtojectCreate、msgStr；projectList 按项目类型
        // [{id,name,rows[{id,projectName}]}]；wlusers[{first,id,name,mobile}] 为外联人）
        server.on(TENDER_CLIENT, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("bidClients", req.getInt("clientId"));
                if (b == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject manager = store.find("users", b.getIntValue("userId"));
                JSONObject data = new JSONObject(true);
                data.put("clientname", UsersActions.str(b.getString("clientName")));
                data.put("businessManagerStr", manager == null ? "" : UsersActions.str(manager.getString("realName")));
                data.put("businessManagerMobile", manager == null ? "" : UsersActions.str(manager.getString("mobile")));
                data.put("sourceStr", UsersActions.str(b.getString("sourceStr")));
                data.put("clientbehalf", UsersActions.str(b.getString("clientBehalf")));
                data.put("clientbehalfMobile", UsersActions.str(b.getString("clientBehalfMobile")));
                data.put("validStateStr", UsersActions.str(b.getString("validStateStr")));
                data.put("trackStateStr", UsersActions.str(b.getString("trackStateStr")));
                data.put("clientDescription", UsersActions.str(b.getString("remark")));
                data.put("isEdit", b.getIntValue("userId") == req.userId() ? 1 : 0);
                data.put("isPtojectCreate", 1);
                data.put("msgStr", "");
                Map<Integer, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject p : store.where("bidProjects", "bidClientId", b.getIntValue("id"))) {
                    int type = p.getIntValue("state");
                    JSONObject group = groups.get(type);
                    if (group == null) {
                        group = new JSONObject(true);
                        group.put("id", String.valueOf(type));
                        group.put("name", BidActions.stageName(p));
                        group.put("rows", new JSONArray());
                        groups.put(type, group);
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("projectName", UsersActions.str(p.getString("name")));
                    group.getJSONArray("rows").add(row);
                }
                data.put("projectList", new JSONArray(new java.util.ArrayList<Object>(groups.values())));
                JSONArray wlusers = new JSONArray();
                for (JSONObject o : store.where("outreachUsers", "RealName", UsersActions.str(b.getString("wlUser")))) {
                    JSONObject w = new JSONObject(true);
                    w.put("first", wlusers.isEmpty() ? 1 : 0);
                    w.put("id", String.valueOf(o.getIntValue("id")));
                    w.put("name", UsersActions.str(o.getString("RealName")));
                    w.put("mobile", UsersActions.str(o.getString("LinkMobile")));
                    wlusers.add(w);
                }
                data.put("wlusers", wlusers);
                return AppServer.ok(data);
            }
        });
        // 项目档案中某类项目的更多筛选（AllBidProjectListActivity 请求码357：data.rows[{moduleStr,chilModuleArr[{id,str}]}]）：
        // 项目状态，即项目的阶段（列表以 project_type 筛选）
        server.on(TENDER_PROJECT, "getmorescreen", true, stages("项目状态"));

        // 列表的批量操作（AllBidProjectListActivity、AllBatchCustomerListActivity 请求码4662：data.rows[{key,title}]）：
        // 种子表 batchOperations 中该 projecttype 与 isTender 的（替身答得了的操作）
        server.on(CLIENT_LIST, "getoperatemodule", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.where("batchOperations", "projecttype", req.get("projecttype"))) {
                    if (o.getIntValue("isTender") == req.getInt("isTender")) {
                        rows.add(Store.pick(o, "key", "title"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
        // 批量分配业务员（DistributionActivity 请求码20872：ids 为客户id，逗号分隔，地址中 userid，0 为取消分配）：
        // 客户的负责人 userId 为所选员工，并给他一条批量分配（10054）的通知
        server.on(CLIENT_LIST, "batchchangeclerk", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject user = store.find("users", req.getInt("userid"));
                if (req.getInt("userid") != 0 && (user == null || user.getIntValue("companyId") != req.user.getIntValue("companyId"))) {
                    return AppServer.result(500, "请选择本公司的员工");
                }
                List<JSONObject> chosen = chosen(store, req);
                if (chosen.isEmpty()) {
                    return AppServer.result(500, "请选择客户");
                }
                List<String> names = new java.util.ArrayList<>(), ids = new java.util.ArrayList<>();
                for (JSONObject c : chosen) {
                    Map<String, Object> fields = new LinkedHashMap<>();
                    fields.put("userId", req.getInt("userid"));
                    store.update("customers", c.getIntValue("id"), fields);
                    names.add(UsersActions.str(c.getString("name")));
                    ids.add(c.getString("id"));
                }
                if (user != null) {
                    ChatActions.notice(store, user.getIntValue("id"), "10054", String.join("、", names) + chosen.size() + "位客户已批量分配给您，请及时跟进",
                            "idarr=" + String.join(",", ids) + "&companycode=" + UsersActions.str(UsersActions.company(store, req.user).getString("companyCode")), "查看客户");
                }
                return AppServer.result(200, "分配成功");
            }
        });

        // 某类投标项目（AllBidProjectListActivity 请求码355：地址中 projecttype 为项目类型（8 我的项目），表单 keyword、
        // project_type（更多里所选的项目状态）、datetimescree、scope、position（见 picked）、projectstate（项目面板的"组|id"：
        // 1 项目来源、2 客户）；data.rows[{projectId,projectType,projectName,clientName,amount,businessManager,wlUser,planTenderTime,...,labelRow}]、
        // dataRecord、isShowAmount、guid 与 screeModule（screens 另加项目[{name,type,chilModuleArr[{id,str}]}]））
        server.on(TENDER_PROJECT, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String type = req.get("projecttype");
                String k = req.get("keyword").trim();
                String[] chosen = req.get("projectstate").split("\\|");
                int group = chosen.length == 2 && chosen[0].matches("\\d+") ? Integer.parseInt(chosen[0]) : 0;
                int id = chosen.length == 2 && chosen[1].matches("\\d+") ? Integer.parseInt(chosen[1]) : 0;
                JSONArray rows = new JSONArray();
                for (JSONObject p : store.matching("bidProjects", req)) {
                    boolean ok = "8".equals(type) ? p.getIntValue("userId") == req.userId() : type.isEmpty() || type.equals(p.getString("state"));
                    if (ok && (k.isEmpty() || UsersActions.str(p.getString("name")).contains(k)) && inTypes(p, req.get("project_type"))
                            && picked(req, p, p.getString("createTime"))
                            && (id == 0 || p.getIntValue(group == 1 ? "source" : "bidClientId") == id)) {
                        rows.add(bidProjectRow(store, p));
                    }
                }
                JSONArray projects = new JSONArray();
                projects.add(choices("项目来源", "1", store.matching("bidSources", req), "name"));
                projects.add(choices("客户", "2", store.matching("bidClients", req), "clientName"));
                JSONObject module = new JSONObject(true);
                module.put("name", "项目");
                module.put("chilModuleRows", projects);
                JSONArray screens = screens(store, req, false);
                screens.add(module);
                JSONObject answer = page(req, rows);
                answer.getJSONObject("data").put("screeModule", screens);
                answer.getJSONObject("data").put("dataRecord", rows.size());
                answer.getJSONObject("data").put("isShowAmount", 1);
                answer.getJSONObject("data").put("guid", "");
                return answer;
            }
        });

        // 投标项目详情（BidProjectDetailsActivity 与其各页 请求码355，projectId、tabIndex：projectId、projectType、projectName、
        // clientname、clientMobile、tenderManager、tenderManagerMobile、isEdit、msgStr、formRows、myWorkFlow、nodeName（审批中的环节）、labelRows、
        // btnType、isbtn、btnStr（阶段登记的按钮）、tabRows[{id,name}]（id 选页：0项目信息 1外联人）；各页读 tabContent：xmRows[{title,value}]、wlusers、reportRows、zbRows、tbRows、unitRows、rows、otherRows、
        // kbRows、imageRows{...files}、assignList）
        server.on(TENDER_PROJECT, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("bidProjects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject client = store.find("bidClients", p.getIntValue("bidClientId"));
                JSONObject manager = store.find("users", p.getIntValue("userId"));
                JSONObject row = bidProjectRow(store, p);
                JSONObject data = new JSONObject(true);
                data.put("projectId", p.getIntValue("id"));
                data.put("projectType", p.getIntValue("state"));
                data.put("projectName", row.getString("projectName"));
                data.put("clientname", row.getString("clientName"));
                data.put("clientMobile", client == null ? "" : UsersActions.str(client.getString("clientBehalfMobile")));
                data.put("tenderManager", manager == null ? "" : UsersActions.str(manager.getString("realName")));
                data.put("tenderManagerMobile", manager == null ? "" : UsersActions.str(manager.getString("mobile")));
                data.put("isEdit", p.getIntValue("userId") == req.userId() ? 1 : 0);
                data.put("msgStr", "");
                data.put("formRows", new JSONArray());
                data.put("myWorkFlow", 0);
                data.put("nodeName", UsersActions.str(p.getString("flowState")));
                data.put("labelRows", new JSONArray());
                // 立项项目可转投标（btnType 1），投标项目可开标登记（btnType 3，另有投标登记的"填报"）
                int stage = p.getIntValue("state");
                data.put("btnType", stage == 2 ? 1 : stage == 3 ? 3 : 0);
                data.put("isbtn", stage == 2 || stage == 3 ? 1 : 0);
                data.put("btnStr", stage == 2 ? "转投标" : stage == 3 ? "开标登记" : "");
                JSONArray tabs = new JSONArray();
                String[] tabNames = {"项目信息", "外联人信息"};
                for (int i = 0; i < tabNames.length; i++) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", i);
                    t.put("name", tabNames[i]);
                    tabs.add(t);
                }
                data.put("tabRows", tabs);
                JSONArray xm = new JSONArray();
                String[][] info = {{"项目名称", row.getString("projectName")}, {"项目类型", BidActions.stageName(p)},
                        {"客户", row.getString("clientName")}, {"预算金额", row.getString("amount")},
                        {"项目来源", UsersActions.str(p.getString("sourceStr"))}, {"开户银行", UsersActions.str(p.getString("accountBankStr"))},
                        {"投标报价", UsersActions.str(p.getString("tenderPrice"))},
                        {"负责人", data.getString("tenderManager")}, {"登记时间", UsersActions.str(p.getString("createTime"))}};
                for (String[] item : info) {
                    JSONObject f = new JSONObject(true);
                    f.put("title", item[0]);
                    f.put("value", item[1]);
                    xm.add(f);
                }
                JSONObject files = new JSONObject(true);
                for (String f : new String[]{"noticefiles", "letterfiles", "contractfiles", "projectfiles", "anwserfiles", "otherfiles"}) {
                    files.put(f, new JSONArray());
                }
                JSONObject tab = new JSONObject(true);
                tab.put("xmRows", xm);
                tab.put("wlusers", new JSONArray());
                for (String f : new String[]{"reportRows", "zbRows", "tbRows", "unitRows", "rows", "otherRows", "kbRows", "assignList"}) {
                    tab.put(f, new JSONArray());
                }
                tab.put("imageRows", files);
                data.put("tabContent", tab);
                return AppServer.ok(data);
            }
        });
        registerArchive(server);
    }

    /**
     * 客户录入与编辑表单的系统字段（keyId）-> objectproject 中的键与客户行的列；表单只改它有的字段
     */
    static final Object[][] FORM_COLUMNS = {{1, "name", "name"}, {3, "phone", "mobile"}, {7, "source", "source"},
            {10, "propertyName", "propertyName"}, {11, "floorCode", "floorCode"}, {12, "roomCode", "roomCode"},
            {13, "address", "address"}, {15, "mearea", "area"}, {16, "roomStructure", "roomStructure"}, {30, "remark", "remark"}};

    /**
     * 档案库一侧的客户：录入（CustomerDefinedAddActivity）、详情（CustomerDefineDetailsNewActivity 及其各页）、
     * 编辑（CustomerDefinedEditActivity）与报备（NewReportActivity；treasures 表）
     */
    static void registerArchive(final AppServer server) {
        final Store store = server.store();

        // 客户录入（CustomerDefinedAddActivity 请求码20872，isCover 在地址中：表单 objectproject（JSON：name、phone、source、
        // projectType 客户类型、remark、mearea...）、companycode；status 501 为手机号已存在、可继续新增）
        server.on(MY_CLIENT_ADD, "addv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = JSON.parseObject(req.get("objectproject"));
                if (project == null || UsersActions.str(project.getString("name")).trim().isEmpty()
                        || UsersActions.str(project.getString("phone")).trim().isEmpty()) {
                    return AppServer.result(400, "客户姓名和手机号码不能为空");
                }
                for (JSONObject c : store.matching("customers", req)) {
                    if (req.getInt("isCover") != 1 && project.getString("phone").equals(c.getString("mobile"))) {
                        return AppServer.result(501, "手机号码" + project.getString("phone") + "已存在，是否继续新增？");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                for (Object[] col : FORM_COLUMNS) {
                    row.put((String) col[2], UsersActions.str(project.getString((String) col[1])));
                }
                row.put("photolist", UsersActions.str(project.getString("photolist")));
                row.put("userId", req.userId());
                row.put("state", project.getIntValue("projectType") > 0 ? project.getIntValue("projectType") : 1);
                row.put("createTime", CommonActions.now());
                store.add("customers", row);
                JSONObject obj = AppServer.result(200, "添加成功");
                obj.put("addUrl", "");
                obj.put("projectName", row.getString("name"));
                return obj;
            }
        });

        // 客户详情（CustomerDefineDetailsNewActivity 请求码732，projectid：data.commonFiled、mainInfo、reportInfo、reportDetail；
        // 各页读同一回应：financeInfo、serverTeamInfo、clientSystemSort/projectSystemSort[{title,keyName,value}]、projectAttach）
        server.on(CLIENT_DETAIL_ACTIONS, "clientdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject owner = store.find("users", c.getIntValue("userId"));
                JSONObject designer = store.find("users", c.getIntValue("designerId"));
                JSONObject company = store.find("companies", c.getIntValue("companyId"));
                JSONObject list = listRow(store, c);
                String ownerName = owner == null ? "" : UsersActions.str(owner.getString("realName"));
                JSONObject common = new JSONObject(true);
                common.put("projectId", c.getIntValue("id"));
                common.put("clientId", c.getIntValue("id"));
                common.put("projectType", c.getIntValue("state"));
                common.put("projectTypeStr", stateName(c));
                common.put("currentProjectStatus", stateName(c));
                common.put("fullProjectName", list.getString("projectname"));
                common.put("userId", String.valueOf(c.getIntValue("userId")));
                common.put("userName", ownerName);
                common.put("designername", list.getString("designname"));
                common.put("serverName", "");
                common.put("companyCode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
                common.put("isEdit", 1);
                common.put("isShowComplaint", 0);
                JSONObject main = new JSONObject(true);
                main.put("clientName", UsersActions.str(c.getString("name")));
                main.put("projectFlowRows", new JSONArray());
                main.put("contactMobile", UsersActions.str(c.getString("mobile")));
                main.put("clientMobile", UsersActions.str(c.getString("mobile")));
                main.put("clientCode", "");
                main.put("projectName", list.getString("projectname"));
                main.put("source", sourceName(store, c));
                main.put("floorCode", UsersActions.str(c.getString("floorCode")));
                main.put("roomCode", UsersActions.str(c.getString("roomCode")));
                main.put("area", UsersActions.str(c.getString("area")));
                main.put("innerArea", "");
                main.put("clientProjectCount", 1);
                List<JSONObject> treasures = store.where("treasures", "projectId", c.getIntValue("id"));
                JSONObject last = treasures.isEmpty() ? null : treasures.get(treasures.size() - 1);
                JSONObject report = new JSONObject(true);
                report.put("treasureCount", String.valueOf(treasures.size()));
                report.put("reachcount", "0");
                report.put("reachDate", "");
                JSONObject reportDetail = new JSONObject(true);
                reportDetail.put("reportId", last == null ? 0 : last.getIntValue("id"));
                reportDetail.put("canClick", 0);
                reportDetail.put("isReach", last == null ? 1 : last.getIntValue("isReach"));
                reportDetail.put("treasureDate", last == null ? "" : UsersActions.str(last.getString("treasureDate")));
                JSONObject way = last == null ? null : store.find("reachStates", last.getIntValue("reachstate"));
                reportDetail.put("reachState", way == null ? "" : UsersActions.str(way.getString("name")));
                reportDetail.put("remark", last == null ? "" : UsersActions.str(last.getString("remarks")));
                JSONObject finance = new JSONObject(true);
                finance.put("totalContractAmount", String.valueOf(c.getIntValue("contractAmount")));
                finance.put("totalPaid", String.valueOf(c.getIntValue("paidAmount")));
                finance.put("totalUnPaid", String.valueOf(c.getIntValue("contractAmount") - c.getIntValue("paidAmount")));
                finance.put("financelist", new JSONArray());
                JSONArray team = new JSONArray();
                team.add(member(owner, "业务员", 0));
                team.add(member(designer, "设计师", 1));
                JSONObject data = new JSONObject(true);
                data.put("maxBaoBeiDate", "");
                // 重要程度（跟进日志页的"重要程度"以它为初值）
                int level = Math.min(Math.max(c.getIntValue("level"), 0), LEVEL_NAMES.length - 1);
                common.put("level", level);
                common.put("levelStr", LEVEL_NAMES[level]);
                // 公司有分公司时可"指定合作公司"（CustomerPartnerActions）
                common.put("IsShowCooperation", store.matching("branchOffices", req).isEmpty() ? 0 : 1);
                data.put("commonFiled", common);
                data.put("clerkId", c.getIntValue("userId"));
                // 跟单已停止（1，菜单为"启用跟单"）、服务已终止（1，签单客户的"继续服务"）：CustomerFormActions 的
                // TrackingAction、ServerAction 所记
                data.put("isTracking", c.getIntValue("isTracking"));
                data.put("isStopServer", c.getIntValue("isStopServer"));
                data.put("clerkName", ownerName);
                data.put("serviceName", "");
                data.put("mainInfo", main);
                data.put("reportInfo", report);
                data.put("reportDetail", reportDetail);
                data.put("financeInfo", finance);
                data.put("isSqpd", 0);
                data.put("isSqpdStr", "");
                data.put("serverTeamInfo", team);
                data.put("clientSystemSort", formValues(store, req, c, "client"));
                data.put("projectSystemSort", formValues(store, req, c, "project"));
                data.put("projectAttach", images(c.getString("photolist")));
                data.put("clientCustomSystemSort", new JSONArray());
                data.put("projectCustomSystemSort", new JSONArray());
                data.put("buildingCustomLabelArrayList", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 手机号码查重（CustomerDefinedAddActivity、CustomerDefinedEditActivity 请求码357：mobile，编辑时 pid 为本客户）：
        // 本公司另有此号码的客户时 status 605（msg、haspermission：是否为其负责人），否则 200
        server.on(CLIENT_DETAIL_ACTIONS, "checkclient", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject c : store.matching("customers", req)) {
                    if (req.get("mobile").equals(c.getString("mobile")) && c.getIntValue("id") != req.getInt("pid")) {
                        JSONObject obj = AppServer.result(605, "可能存在客户：" + UsersActions.str(c.getString("name")));
                        obj.put("haspermission", c.getIntValue("userId") == req.userId() ? 1 : 0);
                        return obj;
                    }
                }
                return AppServer.result(200, "");
            }
        });

        // 客户详情的跟进页（CustomerDetailsFollowUpFragment 请求码357，projectid、pageIndex、pageSize：
        // data 为 [{id,replyCount,avatar,userName,createTime,trackingStateStr,remark,trackingTime,trackingLogImageRows}]），新的在前
        server.on(CLIENT_DETAIL_ACTIONS, "clienttracklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject log : store.where("trackingLogs", "projectInfoId", req.getInt("projectid"))) {
                    JSONObject user = store.find("users", log.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", log.getIntValue("id"));
                    row.put("replyCount", store.where("trackingLogs", "replyId", log.getIntValue("id")).size());
                    row.put("avatar", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    row.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                    row.put("createTime", UsersActions.str(log.getString("createTime")));
                    // 跟单状态（跟进时选的 trackingStates）
                    JSONObject state = store.find("trackingStates", log.getIntValue("trackingstate"));
                    row.put("trackingStateStr", state == null ? "" : UsersActions.str(state.getString("name")));
                    row.put("remark", UsersActions.str(log.getString("remarks")));
                    row.put("trackingTime", UsersActions.str(log.getString("nextTrackingDate")));
                    row.put("trackingLogImageRows", images(log.getString("photoList")));
                    rows.add(0, row);
                }
                return AppServer.ok(page(req, rows).getJSONObject("data").getJSONArray("rows"));
            }
        });

        // 客户动态列表（消息页的"实时推送客户跟进所有动态"，CustomerDynamicListActivity 请求码357，pageIndex、pageSize：data 的 isAdd、
        // isFree 与 rows[{projectId,projectName,projectType,clientName,trackingTime,rows[{id,replyCount,avatar,userName,roleName,color,
        // bgcolor,createTime,remark,trackingTime,trackingLogImageRows}]}]）：本公司有跟进的客户一行，最近跟进的在前，各行的跟进新的在前
        server.on("/api/Dynamic/GetClientDynamic", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<Integer, JSONObject> clients = new LinkedHashMap<>();
                for (JSONObject log : store.matching("trackingLogs", req)) {
                    JSONObject c = store.find("customers", log.getIntValue("projectInfoId"));
                    if (c == null) {
                        continue;
                    }
                    JSONObject client = clients.get(c.getIntValue("id"));
                    if (client == null) {
                        client = new JSONObject(true);
                        client.put("projectId", c.getIntValue("id"));
                        client.put("projectName", UsersActions.str(c.getString("address")));
                        client.put("projectType", c.getIntValue("state"));
                        client.put("clientName", UsersActions.str(c.getString("name")));
                        client.put("trackingTime", UsersActions.str(log.getString("nextTrackingDate")));
                        client.put("rows", new JSONArray());
                        clients.put(c.getIntValue("id"), client);
                    }
                    JSONObject user = store.find("users", log.getIntValue("userId"));
                    JSONObject role = UsersActions.role(store, user);
                    JSONObject row = new JSONObject(true);
                    row.put("id", log.getIntValue("id"));
                    row.put("replyCount", store.where("trackingLogs", "replyId", log.getIntValue("id")).size());
                    row.put("avatar", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    row.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                    row.put("roleName", role == null ? "" : UsersActions.str(role.getString("name")));
                    row.put("color", "1F79FF");
                    row.put("bgcolor", "E8F1FF");
                    row.put("createTime", UsersActions.str(log.getString("createTime")));
                    row.put("remark", UsersActions.str(log.getString("remarks")));
                    row.put("trackingTime", UsersActions.str(log.getString("nextTrackingDate")));
                    row.put("trackingLogImageRows", images(log.getString("photoList")));
                    client.getJSONArray("rows").add(row);
                }
                JSONObject data = page(req, new java.util.ArrayList<Object>(clients.values())).getJSONObject("data");
                JSONObject company = UsersActions.company(store, req.user);
                data.put("isAdd", 0);
                data.put("isFree", company == null ? 0 : company.getIntValue("isFree"));
                return AppServer.ok(data);
            }
        });

        // 客户资料（CustomerDefinedEditActivity 请求码355，projectid、isedit=1：data.rows 的 buildID、clientMobile、
        // projectType、imageRows 等，clientFieldList/projectFieldList 的字段带 value、valueid；CustomerGenearActivity 请求码355：
        // data.rows 的 projectId、clientname、username、designername、contactMobile、projectTypeStr、source、CurrentProjectStatus、
        // area、assignClerk 等、imagesrows；ReportArrivalActivity 请求码357，resingle=6：data.report 的 reportId、isReach 与 rows 的
        // designername、serverName）
        server.on(CLIENT_DETAIL_ACTIONS, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject rows = new JSONObject(true);
                rows.put("buildID", 0);
                rows.put("isEditSource", 1);
                rows.put("editMobile", 1);
                rows.put("isAllow", 1);
                rows.put("clientMobile", UsersActions.str(c.getString("mobile")));
                rows.put("secondclientMobile", "");
                rows.put("projectType", c.getIntValue("state"));
                rows.put("imageRows", images(c.getString("photolist")));
                JSONObject list = listRow(store, c);
                for (String key : new String[]{"projectId", "propertyName", "floorCode", "roomCode", "clientname", "contactMobile",
                        "projectTypeStr", "area"}) {
                    rows.put(key, list.get(key));
                }
                rows.put("username", list.getString("clerkname"));
                rows.put("designername", list.getString("designname"));
                JSONObject company = store.find("companies", c.getIntValue("companyId"));
                rows.put("companycode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
                rows.put("serverName", "");
                rows.put("materialClerkName", "");
                rows.put("source", sourceName(store, c));
                rows.put("CurrentProjectStatus", stateName(c));
                rows.put("clientDescription", UsersActions.str(c.getString("remark")));
                rows.put("imagesrows", images(c.getString("photolist")));
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                // 客户的报备（最近的一条）：reportId、isReach
                List<JSONObject> treasures = store.where("treasures", "projectId", c.getIntValue("id"));
                JSONObject last = treasures.isEmpty() ? null : treasures.get(treasures.size() - 1);
                JSONObject report = new JSONObject(true);
                report.put("reportId", last == null ? 0 : last.getIntValue("id"));
                report.put("isReach", last == null ? 0 : last.getIntValue("isReach"));
                data.put("report", report);
                data.put("clientFieldList", formFields(store, req, c, "client"));
                data.put("projectFieldList", formFields(store, req, c, "project"));
                data.put("buildingFieldList", new JSONArray());
                data.put("customList", new JSONArray());
                // 录单类型（CustomerDefinedEditProjectActivity 的新增项目表单读它）：本公司没有设置
                data.put("signOrderTypeRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 保存客户资料（CustomerDefinedEditActivity 请求码20872，projectId 在地址中：表单 objectproject，只改公司表单里有的字段）
        server.on(CLIENT_DETAIL_ACTIONS, "editv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                JSONObject project = JSON.parseObject(req.get("objectproject"));
                if (c == null || project == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                for (JSONObject f : store.matching("clientFormFields", req)) {
                    for (Object[] col : FORM_COLUMNS) {
                        if (col[0].equals(f.getIntValue("keyId"))) {
                            fields.put((String) col[2], UsersActions.str(project.getString((String) col[1])));
                        }
                    }
                }
                if ("".equals(fields.get("name")) || "".equals(fields.get("mobile"))) {
                    return AppServer.result(400, "客户姓名和手机号码不能为空");
                }
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "保存成功");
            }
        });

        // 新增报备（NewReportActivity、CustomerDefineDetailsNewActivity 的自动报备 请求码20872/20995：请求体为 With_array 的 JSON，
        // projectId、treasureDate、remarks、treasureuserid、reachstate、copyuser、fileList；回应 id 与 data.treasureId）：
        // 记入 treasures，客户的 treasureDate 为报备日（客户报备列表按它）
        server.on(ADD_TREASURE, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = req.json;
                JSONObject c = with == null ? null : store.find("customers", with.getIntValue("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                String date = UsersActions.str(with.getString("treasureDate"));
                if (UsersActions.str(with.getString("remarks")).trim().isEmpty() || date.length() < 10) {
                    return AppServer.result(400, "请填写报备信息与日期");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", c.getIntValue("companyId"));
                row.put("projectId", c.getIntValue("id"));
                row.put("userId", req.userId());
                row.put("treasureuserid", UsersActions.str(with.getString("treasureuserid")));
                row.put("treasureDate", date);
                row.put("reachstate", with.getIntValue("reachstate"));
                row.put("isReach", 0);
                row.put("remarks", with.getString("remarks"));
                row.put("copyuser", UsersActions.str(with.getString("copyuser")));
                row.put("fileList", with.getJSONArray("fileList"));
                row.put("createTime", CommonActions.now());
                int id = store.add("treasures", row);
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("treasureDate", date.substring(0, 10));
                store.update("customers", c.getIntValue("id"), fields);
                JSONObject data = new JSONObject(true);
                data.put("treasureId", id);
                JSONObject obj = AppServer.result(200, "报备成功");
                obj.put("id", id);
                obj.put("data", data);
                return obj;
            }
        });

        // 报备历程（ReportHistoryActivity 请求码355，请求体 projectId、pageIndex、pageSize：data.rows[{id,treasureId,createTime,
        // treasureDate,reachDate,reachState,userName,treasureUserName,remark,isReach,isExpired,prepeareImageRows,reachImageRows}]），新的在前
        server.on("/api/Client/Prepearhistory", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("treasures", "projectId", req.getInt("projectId"))) {
                    JSONObject user = store.find("users", t.getIntValue("userId"));
                    JSONObject remind = store.find("users", t.getIntValue("treasureuserid"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", t.getIntValue("id"));
                    row.put("treasureId", t.getIntValue("id"));
                    row.put("createTime", UsersActions.str(t.getString("createTime")));
                    row.put("treasureDate", UsersActions.str(t.getString("treasureDate")));
                    row.put("reachDate", UsersActions.str(t.getString("reachDate")));
                    // 到店方式（CustomerReportActions 的 reachStates）
                    JSONObject way = store.find("reachStates", t.getIntValue("reachstate"));
                    row.put("reachState", way == null ? "" : UsersActions.str(way.getString("name")));
                    row.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                    row.put("treasureUserName", remind == null ? "" : UsersActions.str(remind.getString("realName")));
                    row.put("remark", UsersActions.str(t.getString("remarks")));
                    row.put("isReach", t.getIntValue("isReach"));
                    row.put("isExpired", 0);
                    row.put("prepeareImageRows", t.getJSONArray("fileList") == null ? new JSONArray() : t.getJSONArray("fileList"));
                    row.put("reachImageRows", t.getJSONArray("reachFileList") == null ? new JSONArray() : t.getJSONArray("reachFileList"));
                    rows.add(0, row);
                }
                return page(req, rows);
            }
        });

        // 新增客户跟进（AddNewLogActivity num 1，从 CustomerDefineDetailsNewActivity 的"跟进"，projectid 在地址中：表单 remarks、
        // time（下次跟进）、path、trackingstate、level）：记入 trackingLogs，详情的跟进页与客户跟踪都列出；level 为客户新的重要程度。
        // 地址带 replyId 时为对该条跟进的回复（详情跟进页与客户动态列表的回复框：remarks、path）：记入 trackingLogs 的 replyId，
        // 不带 projectInfoId，只在所回复的跟进下计数与列出
        server.on("/mobileHandle/client/mymerchandisdetail.ashx", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                JSONObject replyTo = req.has("replyId") ? store.find("trackingLogs", req.getInt("replyId")) : null;
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (req.has("replyId") && (replyTo == null || replyTo.getIntValue("companyId") != c.getIntValue("companyId"))) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "内容不能为空");
                }
                JSONObject log = new JSONObject(true);
                log.put("companyId", c.getIntValue("companyId"));
                log.put(replyTo == null ? "projectInfoId" : "replyId", replyTo == null ? c.getIntValue("id") : replyTo.getIntValue("id"));
                log.put("userId", req.userId());
                log.put("remarks", req.get("remarks"));
                log.put("nextTrackingDate", req.get("time"));
                log.put("photoList", req.get("path"));
                log.put("trackingstate", req.getInt("trackingstate"));
                log.put("createTime", CommonActions.now());
                store.add("trackingLogs", log);
                if (req.has("level") && req.getInt("level") >= 0 && req.getInt("level") < LEVEL_NAMES.length) {
                    Map<String, Object> fields = new LinkedHashMap<>();
                    fields.put("level", req.getInt("level"));
                    store.update("customers", c.getIntValue("id"), fields);
                }
                return AppServer.result(200, "提交成功");
            }
        });

        // IP 电话的客户跟进页（CustomerFollowActivity 请求码355，projectId、resingle：data 的 typeName、fontColor、color（不带#）、
        // 最近一条跟进的 memo、userName、createTime，assignClerk 等分配权限，trackLogRow[{id,userName,createTime,memo}]（新的在前），
        // speedyLog、importance、turnState[{id,str}]，labelId（4 为未到店的报备，带 treasureDate）、level（importance 的下标）、
        // flowfontColor、flowcolor）
        server.on("/mobileHandle/client/mymerchandisdetail.ashx", "newlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("typeName", STATE_NAMES[c.getIntValue("state")]);
                data.put("fontColor", "1F79FF");
                data.put("color", "E8F1FF");
                JSONArray logs = new JSONArray();
                for (JSONObject log : store.where("trackingLogs", "projectInfoId", c.getIntValue("id"))) {
                    JSONObject user = store.find("users", log.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", log.getIntValue("id"));
                    row.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                    row.put("createTime", UsersActions.str(log.getString("createTime")));
                    row.put("memo", UsersActions.str(log.getString("remarks")));
                    logs.add(0, row);
                }
                JSONObject last = logs.isEmpty() ? new JSONObject() : logs.getJSONObject(0);
                data.put("memo", UsersActions.str(last.getString("memo")));
                data.put("userName", UsersActions.str(last.getString("userName")));
                data.put("createTime", UsersActions.str(last.getString("createTime")));
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                int can = permissions != null && permissions.getIntValue("jingli") == 1 ? 1 : 0;
                data.put("assignClerk", can);
                data.put("assignDesign", can);
                data.put("assignService", 0);
                data.put("assignMaterialclerk", 0);
                data.put("trackLogRow", logs);
                data.put("speedyLog", new JSONArray());
                JSONArray levels = new JSONArray();
                for (int i = 0; i < LEVEL_NAMES.length; i++) {
                    JSONObject level = new JSONObject(true);
                    level.put("id", i);
                    level.put("str", LEVEL_NAMES[i]);
                    levels.add(level);
                }
                data.put("importance", levels);
                data.put("turnState", new JSONArray());
                data.put("labelId", 0);
                for (JSONObject t : store.where("treasures", "projectId", c.getIntValue("id"))) {
                    if (t.getIntValue("isReach") == 0) {
                        data.put("labelId", 4);
                        data.put("treasureDate", UsersActions.str(t.getString("treasureDate")));
                    }
                }
                data.put("level", Math.min(Math.max(c.getIntValue("level"), 0), LEVEL_NAMES.length - 1));
                data.put("flowfontColor", "FFFFFF");
                data.put("flowcolor", "1F79FF");
                return AppServer.ok(data);
            }
        });

        // 转客户类型（CustomerDefineDetailsNewActivity 请求码357：projectid，projectType 为要转成的类型（转有效时不带，为3），
        // flowId；回应 msg、isApply、isPrepare）
        server.on(CLIENT_DETAIL_ACTIONS, "youxiaov2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                int state = req.has("projectType") ? req.getInt("projectType") : 3;
                if (state <= 0 || state >= STATE_NAMES.length || STATE_NAMES[state].isEmpty()) {
                    return AppServer.result(400, "客户类型有误");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("state", state);
                store.update("customers", c.getIntValue("id"), fields);
                JSONObject obj = AppServer.result(200, "已转为" + STATE_NAMES[state]);
                obj.put("isApply", 0);
                obj.put("isPrepare", 0);
                return obj;
            }
        });

        // 流程是否要选审批人（CustomerDefineDetailsNewActivity 请求码1586，flowId、type：data 的 isRangePerson、
        // rangePersonnodeId）：取自流程行，没有流程时不用选
        server.on("/newmobilehandle/projectChange.ashx", "israngeperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject flow = store.find("financeWorkflows", req.getInt("flowId"));
                JSONObject data = new JSONObject(true);
                data.put("isRangePerson", flow == null ? 0 : flow.getIntValue("isRangePerson"));
                data.put("rangePersonnodeId", flow == null ? 0 : flow.getIntValue("rangePersonnodeId"));
                return AppServer.ok(data);
            }
        });

        // 报备的抄送通知（NewReportActivity 请求码732：id、projectid、copyuser）：记下抄送人
        server.on(CLIENT_TREASURE, "pushmessage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("copyuser", req.get("copyuser"));
                return store.update("treasures", req.getInt("id"), fields) ? AppServer.result(200, "")
                        : AppServer.result(400, "报备不存在");
            }
        });
    }

    static JSONObject member(JSONObject user, String type, int assignType) {
        JSONObject m = new JSONObject(true);
        m.put("assignUserAverter", user == null ? "" : UsersActions.str(user.getString("avatars")));
        m.put("assignUserName", user == null ? "" : UsersActions.str(user.getString("realName")));
        m.put("assignTypeName", type);
        m.put("assignType", assignType);
        m.put("isAssign", user == null ? 0 : 1);
        m.put("canAssign", 1);
        return m;
    }

    static String sourceName(Store store, JSONObject c) {
        JSONObject source = store.find("customerSources", c.getIntValue("source"));
        return source == null ? "" : UsersActions.str(source.getString("sourceName"));
    }

    /**
     * 客户在表单字段上的值：系统字段按 FORM_COLUMNS 取列（来源取其名称），客户类型（keyId 35）取其名称，其他按 keyName
     */
    static String fieldValue(Store store, JSONObject c, JSONObject field) {
        if (field.getIntValue("keyId") == 35) {
            return stateName(c);
        }
        for (Object[] col : FORM_COLUMNS) {
            if (col[0].equals(field.getIntValue("keyId"))) {
                return col[2].equals("source") ? sourceName(store, c) : UsersActions.str(c.getString((String) col[2]));
            }
        }
        return UsersActions.str(c.getString(field.getString("keyName")));
    }

    /**
     * 详情的更多信息页：某表单（client/project）字段的 [{title,keyName,value}]
     */
    static JSONArray formValues(Store store, Req req, JSONObject c, String form) {
        JSONArray rows = new JSONArray();
        for (JSONObject f : store.matching("clientFormFields", req)) {
            if (form.equals(f.getString("form"))) {
                JSONObject row = Store.pick(f, "title", "keyName");
                row.put("value", fieldValue(store, c, f));
                rows.add(0, row);
            }
        }
        return rows;
    }

    /**
     * 编辑页：某表单的字段定义，带客户的值（value；来源另有 valueid）
     */
    static JSONArray formFields(Store store, Req req, JSONObject c, String form) {
        JSONArray rows = new JSONArray();
        for (JSONObject f : store.matching("clientFormFields", req)) {
            if (form.equals(f.getString("form"))) {
                JSONObject field = Store.pick(f);
                field.remove("form");
                field.put("value", fieldValue(store, c, f));
                field.put("valueid", f.getIntValue("keyId") == 7 ? c.getIntValue("source") : 0);
                rows.add(0, field);
            }
        }
        return rows;
    }

    /**
     * 项目档案列表中的一个投标项目
     */
    static JSONObject bidProjectRow(Store store, JSONObject p) {
        JSONObject client = store.find("bidClients", p.getIntValue("bidClientId"));
        JSONObject manager = store.find("users", p.getIntValue("userId"));
        JSONObject row = new JSONObject(true);
        row.put("projectId", p.getIntValue("id"));
        row.put("projectType", p.getIntValue("state"));
        row.put("projectName", UsersActions.str(p.getString("name")));
        row.put("clientName", client == null ? "" : UsersActions.str(client.getString("clientName")));
        row.put("amount", String.valueOf(p.getDoubleValue("amount")));
        row.put("businessManager", manager == null ? "" : UsersActions.str(manager.getString("realName")));
        row.put("wlUser", client == null ? "" : UsersActions.str(client.getString("wlUser")));
        row.put("planTenderTime", UsersActions.str(p.getString("planTenderTime")));
        row.put("tenderEndTime", UsersActions.str(p.getString("tenderEndTime")));
        row.put("planDepositTime", UsersActions.str(p.getString("planDepositTime")));
        // 中标（5）与未中标（4）的行读开标时间、公告中标工期、预计开工时间、公告中标单位与排名
        for (String f : new String[]{"realTenderTime", "winTenderDuration", "planBeginTime", "winTenderUnitName", "winTenderRank", "selfRank"}) {
            row.put(f, UsersActions.str(p.getString(f)));
        }
        row.put("labelRow", new JSONArray());
        return row;
    }

    /**
     * 档案库计数的键，下标为客户类型（one 潜在 ... six 定金，eight 我的客户；filingCount 报备）
     */
    static final String[] COUNT_KEYS = {"", "one", "two", "three", "four", "five", "filingCount", "six", "eight"};

    /**
     * 本公司各类客户的数量（键见 COUNT_KEYS），eight 为当前用户负责的客户数，filingCount 为报备过的客户数
     */
    static JSONObject counts(Store store, Req req) {
        JSONObject counts = new JSONObject(true);
        for (String key : COUNT_KEYS) {
            if (!key.isEmpty()) {
                counts.put(key, 0);
            }
        }
        for (JSONObject c : store.matching("customers", req)) {
            int state = c.getIntValue("state");
            if (state > 0 && state < 8 && state != 6) {
                counts.put(COUNT_KEYS[state], counts.getIntValue(COUNT_KEYS[state]) + 1);
            }
            if (c.getIntValue("userId") == req.userId()) {
                counts.put("eight", counts.getIntValue("eight") + 1);
            }
            if (!UsersActions.str(c.getString("treasureDate")).isEmpty()) {
                counts.put("filingCount", counts.getIntValue("filingCount") + 1);
            }
        }
        return counts;
    }

    /**
     * 客户类型是否在逗号分开的 types 中（types 为空时都算）
     */
    static boolean inTypes(JSONObject c, String types) {
        if (types.trim().isEmpty()) {
            return true;
        }
        for (String t : types.split(",")) {
            if (t.trim().equals(c.getString("state"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 客户姓名、电话或楼盘含有关键字（关键字为空时都算）
     */
    static boolean hasKeyword(JSONObject c, String keyword) {
        String k = keyword.trim();
        return k.isEmpty() || UsersActions.str(c.getString("name")).contains(k) || UsersActions.str(c.getString("mobile")).contains(k)
                || UsersActions.str(c.getString("address")).contains(k);
    }

    /**
     * 批量操作选中的客户（表单 ids：客户id，逗号分隔）中本公司的客户
     */
    static List<JSONObject> chosen(Store store, Req req) {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (String id : req.get("ids").split(",")) {
            JSONObject c = id.trim().matches("\\d+") ? store.find("customers", Integer.parseInt(id.trim())) : null;
            if (c != null && c.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                found.add(c);
            }
        }
        return found;
    }

    static String stateName(JSONObject c) {
        int state = c.getIntValue("state");
        return state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "";
    }

    /**
     * 列表中的一个客户（各客户列表共用的字段；projectType 为客户类型的数字，projectTypeStr 为其名称）
     */
    static JSONObject listRow(Store store, JSONObject c) {
        JSONObject company = store.find("companies", c.getIntValue("companyId"));
        JSONObject owner = store.find("users", c.getIntValue("userId"));
        String property = UsersActions.str(c.getString("propertyName"));
        JSONObject row = new JSONObject(true);
        row.put("id", c.getIntValue("id"));
        row.put("projectId", c.getIntValue("id"));
        row.put("projectname", property.isEmpty() ? UsersActions.str(c.getString("address"))
                : property + UsersActions.str(c.getString("floorCode")) + UsersActions.str(c.getString("roomCode")));
        row.put("propertyName", property);
        row.put("floorCode", UsersActions.str(c.getString("floorCode")));
        row.put("roomCode", UsersActions.str(c.getString("roomCode")));
        row.put("imgPath", "");
        row.put("projectType", c.getIntValue("state"));
        row.put("projectTypeStr", stateName(c));
        row.put("clientname", UsersActions.str(c.getString("name")));
        row.put("contactMobile", UsersActions.str(c.getString("mobile")));
        row.put("clientName", UsersActions.str(c.getString("name")));
        row.put("clientMobile", UsersActions.str(c.getString("mobile")));
        row.put("converDateTime", UsersActions.str(c.getString("createTime")));
        row.put("area", UsersActions.str(c.getString("area")));
        row.put("createName", owner == null ? "" : UsersActions.str(owner.getString("realName")));
        row.put("clerkUserName", owner == null ? "" : UsersActions.str(owner.getString("realName")));
        row.put("projectFlowRows", new JSONArray());
        row.put("projectaddress", UsersActions.str(c.getString("address")));
        row.put("clerkname", owner == null ? "" : UsersActions.str(owner.getString("realName")));
        JSONObject designer = store.find("users", c.getIntValue("designerId"));
        row.put("designname", designer == null ? "" : UsersActions.str(designer.getString("realName")));
        row.put("designerName", designer == null ? "" : UsersActions.str(designer.getString("realName")));
        row.put("iscloud", 0);
        // 转移到分公司（CustomerBatchActions 的 batchchangebranch）的客户显示分公司名
        JSONObject branch = store.find("branchOffices", c.getIntValue("branchOfficeId"));
        row.put("companyname", branch != null ? UsersActions.str(branch.getString("name"))
                : company == null ? "" : UsersActions.str(company.getString("companyName")));
        row.put("createTime", UsersActions.str(c.getString("createTime")));
        return row;
    }

    /**
     * 行的 createTime 是否在最近 months 个月内（months 为0时都算）
     */
    static boolean within(JSONObject row, int months) {
        if (months <= 0) {
            return true;
        }
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -months);
        try {
            Date time = new SimpleDateFormat("yyyy-MM-dd").parse(UsersActions.str(row.getString("createTime")));
            return !time.before(from.getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 投标列表的更多筛选（请求码357：data.rows[{moduleStr,chilModuleArr[{id,str}]}]）：一组，为项目的阶段
     */
    static AppServer.Action stages(final String moduleStr) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray stages = new JSONArray();
                for (int type : BidActions.STAGES) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", type);
                    t.put("str", BidActions.STAGE_NAMES[type]);
                    stages.add(t);
                }
                JSONObject module = new JSONObject(true);
                module.put("moduleStr", moduleStr);
                module.put("chilModuleArr", stages);
                JSONArray rows = new JSONArray();
                rows.add(module);
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 列表的时间、范围（sources 时为来源：本公司的客户来源）与职务的筛选（screeModule[{name,chilModuleRows[{id,str}]}]；
     * 职务的 chilModuleRows 为本公司的角色[{str,type（角色 id）,userRows[{id,userName}]}]）
     */
    static JSONArray screens(Store store, Req req, boolean sources) {
        JSONArray modules = new JSONArray();
        modules.add(DesignActions.module("name", "时间", "chilModuleRows", new String[]{"今天", "本周", "本月"}));
        if (sources) {
            JSONArray rows = new JSONArray();
            for (JSONObject s : store.matching("customerSources", req)) {
                JSONObject row = new JSONObject(true);
                row.put("id", s.getIntValue("id"));
                row.put("str", UsersActions.str(s.getString("sourceName")));
                rows.add(row);
            }
            JSONObject module = new JSONObject(true);
            module.put("name", "来源");
            module.put("chilModuleRows", rows);
            modules.add(module);
        } else {
            modules.add(DesignActions.module("name", "范围", "chilModuleRows", new String[]{"我的", "全部"}));
        }
        JSONArray posts = new JSONArray();
        for (JSONObject role : store.matching("roles", req)) {
            JSONArray users = new JSONArray();
            for (JSONObject u : store.where("users", "roleId", role.getIntValue("id"))) {
                JSONObject user = new JSONObject(true);
                user.put("id", u.getIntValue("id"));
                user.put("userName", UsersActions.str(u.getString("realName")));
                users.add(user);
            }
            JSONObject post = new JSONObject(true);
            post.put("str", UsersActions.str(role.getString("name")));
            post.put("type", role.getString("id"));
            post.put("userRows", users);
            posts.add(post);
        }
        JSONObject post = new JSONObject(true);
        post.put("name", "职务");
        post.put("chilModuleRows", posts);
        modules.add(post);
        return modules;
    }

    /**
     * 客户的负责人或设计师中是否有角色（职务）为 role 的员工
     */
    static boolean assigned(Store store, JSONObject c, String role) {
        for (String key : new String[]{"userId", "designerId"}) {
            JSONObject u = store.find("users", c.getIntValue(key));
            if (u != null && role.equals(u.getString("roleId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 项目面板的一组（{name,type,chilModuleArr[{id,str}]}）：表中各行的 id 与 key 列
     */
    static JSONObject choices(String name, String type, List<JSONObject> rows, String key) {
        JSONArray items = new JSONArray();
        for (JSONObject r : rows) {
            JSONObject item = new JSONObject(true);
            item.put("id", r.getIntValue("id"));
            item.put("str", UsersActions.str(r.getString(key)));
            items.add(item);
        }
        JSONObject group = new JSONObject(true);
        group.put("name", name);
        group.put("type", type);
        group.put("chilModuleArr", items);
        return group;
    }

    /**
     * 记录是否合乎列表所选的时间（datetimescree 1今天 2本周 3本月：time 的日期在其内）、范围（scope 1我的：负责人 userId 为本人）、
     * 来源（source：记录的 source）与职务下的员工（position 为"角色|员工 id"：负责人为该员工）
     */
    static boolean picked(Req req, JSONObject r, String time) {
        String[] post = req.get("position").split("\\|");
        String source = req.get("source").trim();
        return ProjectActions.within(req.getInt("datetimescree"), time)
                && (req.getInt("scope") != 1 || r.getIntValue("userId") == req.userId())
                && (post.length < 2 || !post[1].matches("\\d+") || r.getIntValue("userId") == Integer.parseInt(post[1]))
                && (source.isEmpty() || "0".equals(source) || source.equals(r.getString("source")));
    }

    /**
     * 分页（pageIndex/pageindex 从1起，pageSize 默认10）：data.rows、data.count 与 data.totalCount
     */
    static JSONObject page(Req req, List<Object> rows) {
        JSONArray page = new JSONArray();
        page.addAll(Store.page(rows, req));
        JSONObject data = new JSONObject(true);
        data.put("rows", page);
        data.put("count", rows.size());
        data.put("totalCount", rows.size());
        return AppServer.ok(data);
    }

    /**
     * 以逗号（或分号）分开的图片地址 -> [{path}]
     */
    static JSONArray images(String list) {
        JSONArray rows = new JSONArray();
        for (String p : UsersActions.str(list).split("[,;|]")) {
            if (!p.trim().isEmpty()) {
                JSONObject img = new JSONObject(true);
                img.put("path", p.trim());
                rows.add(img);
            }
        }
        return rows;
    }

    /**
     * 客户的跟踪日志按年月分组（DocumentaryLogActivity 的客户跟踪与跟单日志共用）：data.clientname 与
     * data.rows[{year,month,memos[...]}]
     */
    static JSONObject trackingData(Store store, Req req, JSONObject c) {
        Map<String, JSONObject> months = new LinkedHashMap<>();
        for (JSONObject log : store.matching("trackingLogs", req)) {
            if (log.getIntValue("projectInfoId") != c.getIntValue("id")) {
                continue;
            }
            JSONObject memo = memo(store, months, log, log.getString("remarks"), log.getString("photoList"));
            memo.put("nextTrackingDate", UsersActions.str(log.getString("nextTrackingDate")));
            JSONObject reply = memo.getJSONObject("replyData");
            reply.put("replyMemo", UsersActions.str(log.getString("replyMemo")));
            reply.put("replyNextTrackingDate", UsersActions.str(log.getString("replyNextTrackingDate")));
            reply.put("replyImageRows", images(log.getString("replyPhotoList")));
        }
        JSONObject data = new JSONObject(true);
        data.put("clientname", UsersActions.str(c.getString("name")));
        data.put("rows", new JSONArray(new java.util.ArrayList<Object>(months.values())));
        return data;
    }

    /**
     * 按年月分组的一条跟踪（客户跟踪、投标客户跟单与项目状态的跟进共用）：加进它那年月（months 的 {year,month,memos}）的
     * memos，给出 memo{trackingLogId,avatars,userName,subMemo,time,nextTrackingDate,createTime,imageRows,replyData}，
     * 下次跟踪与回复为空
     */
    static JSONObject memo(Store store, Map<String, JSONObject> months, JSONObject log, String text, String photos) {
        String time = UsersActions.str(log.getString("createTime"));
        String ym = time.length() >= 7 ? time.substring(0, 7) : "";
        JSONObject month = months.get(ym);
        if (month == null) {
            month = new JSONObject(true);
            month.put("year", ym.length() == 7 ? ym.substring(0, 4) : "");
            month.put("month", ym.length() == 7 ? String.valueOf(Integer.parseInt(ym.substring(5, 7))) : "");
            month.put("memos", new JSONArray());
            months.put(ym, month);
        }
        JSONObject user = store.find("users", log.getIntValue("userId"));
        JSONObject memo = new JSONObject(true);
        memo.put("trackingLogId", log.getIntValue("id"));
        memo.put("avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
        memo.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
        memo.put("subMemo", UsersActions.str(text));
        memo.put("time", time.length() >= 16 ? time.substring(11, 16) : time);
        memo.put("nextTrackingDate", "");
        memo.put("createTime", time);
        memo.put("imageRows", images(photos));
        JSONObject reply = new JSONObject(true);
        reply.put("replyMemo", "");
        reply.put("replyNextTrackingDate", "");
        reply.put("replyImageRows", new JSONArray());
        memo.put("replyData", reply);
        month.getJSONArray("memos").add(memo);
        return memo;
    }
}
