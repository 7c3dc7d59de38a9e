package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：工作台的其他工具。装修公司（/mobileHandle/company/company.ashx 的 list、detail 等）、业务链
 * （/mobileHandle/project/bussionesschain.ashx、myupline.ashx、mybottomline.ashx 与红包明细）、龙虎榜单
 * （/mobileHandle/client/clientrank.ashx）、合作单位（/mobileHandle/project/company.ashx）、房圈
 * （/mobileHandle/houseresource/houseresuorce.ashx）、网络电话的客户名单组（myProjectCall.ashx clientgroup、myclientadd.ashx addqzgroup、getqzgroup，myclientList.ashx batchchangeqzgroup）、通话记录与卡包（callrecord、balancedetails）。
 * 种子表：decoCompanies（装修公司：prov、city、dist 为所在省、市、区，x 经度、y 纬度，avgscore 十分制）、decoCommissions（其提成区间）、chainMembers（业务链的成员：
 * userId 为对应的用户，parentId 为上级成员）、redPacks（红包：fromMemberId 发给 toMemberId）、partnerUnits（合作单位：tabIndex 0 合作中、
 * 1 已申请、2 已暂停）、houses（房源：relase_type 0 出房源、1 求房源，createby 为发布人）、houseCollects、houseOptions（房源的标签、装修、朝向选项）、subwayStations、rankPraises（龙虎榜的点赞）；
 * clientGroups（网络电话的客户名单组，客户行的 qzgroupId 为其所在的组）、callRecords（通话记录，duration 秒）、cardRecharges
 * （通话卡的充值：minutes 分钟，paid 1 为已付款）；龙虎榜的数字取自 customers（客户数）与 commissions（price 签单金额、commission 佣金）。
 */
class ToolActions {

    static final String COMPANY = "/mobileHandle/company/company.ashx";
    static final String CHAIN = "/mobileHandle/project/bussionesschain.ashx";
    static final String UPLINE = "/mobileHandle/project/myupline.ashx";
    static final String BOTTOMLINE = "/mobileHandle/project/mybottomline.ashx";
    static final String MYPROJECTLIST = "/mobileHandle/myproject/myprojectlist.ashx";
    static final String RANK = "/mobileHandle/client/clientrank.ashx";
    static final String PARTNER = "/mobileHandle/project/company.ashx";
    static final String HOUSE = "/mobileHandle/houseresource/houseresuorce.ashx";
    static final String PROJECT_CALL = "/mobileHandle/myproject/myProjectCall.ashx";
    static final String CLIENT_ADD = "/mobileHandle/client/myclientadd.ashx";
    static final String CLIENT_LIST = "/mobileHandle/client/myclientList.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();
        registerCompanies(server, store);
        registerChain(server, store);
        registerRank(server, store);
        registerHouses(server, store);
        registerClientGroups(server, store);

        // 合作单位（CoherentUnitsActivity pageid 2，tabIndex 0 合作中、1 已申请、2 已暂停：data.rows[{id,goodgrade,avgscore,
        // startImgPath[{path}] 点评平均分的星,commentrecore,companyName,complaintmobile,tel,CompanyImgUrl}]）
        // 我的“相关单位”（pageid 1，UsersInfo.ashx relativeunit，只有 tabIndex 0）答法相同；好评数与点评数取自 partnerComments
        AppServer.Action units = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject unit : store.matching("partnerUnits", req, "tabIndex")) {
                    JSONObject row = Store.pick(unit, "id", "avgscore", "companyName", "complaintmobile", "tel", "CompanyImgUrl");
                    row.put("goodgrade", PartnerUnitActions.grades(store, unit.getIntValue("id"))[0]);
                    row.put("commentrecore", store.where("partnerComments", "unitId", unit.getIntValue("id")).size());
                    row.put("startImgPath", PartnerUnitActions.stars(PartnerUnitActions.average(store, unit.getIntValue("id"))));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
        server.on(PARTNER, "", true, units);
        server.on(UsersActions.USERS_INFO, "relativeunit", true, units);
    }

    /******************************** 网络电话：客户名单组 ***********************************/

    private static void registerClientGroups(AppServer server, final Store store) {
        // 客户名单组（PotentialClientGroupActivity 请求码355、CustomerDefinedAddActivity 请求码4962：data.group[{id,name,remark,total,
        // callNum,callNum1}]），templateTypeName 查名称；total 为组中的客户数（customers.qzgroupId），callNum 为其中已跟踪的（followCount）、callNum1 为已拨打的（callCount）
        server.on(PROJECT_CALL, "clientgroup", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray group = new JSONArray();
                List<JSONObject> groups = store.matching("clientGroups", req);
                Collections.reverse(groups);
                for (JSONObject g : groups) {
                    if (!UsersActions.str(g.getString("name")).contains(req.get("templateTypeName").trim())) {
                        continue;
                    }
                    JSONObject row = Store.pick(g, "id", "name", "remark");
                    List<JSONObject> members = store.where("customers", "qzgroupId", g.getIntValue("id"));
                    int followed = 0, called = 0;
                    for (JSONObject c : members) {
                        followed += c.getIntValue("followCount") > 0 ? 1 : 0;
                        called += c.getIntValue("callCount") > 0 ? 1 : 0;
                    }
                    row.put("total", members.size());
                    row.put("callNum", followed);
                    row.put("callNum1", called);
                    group.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("group", group);
                return AppServer.ok(data);
            }
        });

        // 通话记录（CallRecordsActivity 请求码357，keyWord 查姓名与号码：data.accessRight（1 为只看自己的），data.group[{id,url,duration,
        // createTime,level,contactMobile,name,companyName,callType,typeName,color,fontColor,flowNameStr,colorFlow,fontColorFlow}]）
        server.on(PROJECT_CALL, "callrecord", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : store.where("callRecords", "userId", req.userId())) {
                    String key = req.get("keyWord").trim();
                    if (UsersActions.str(r.getString("name")).contains(key) || UsersActions.str(r.getString("contactMobile")).contains(key)) {
                        JSONObject row = Store.pick(r, "id", "url", "duration", "createTime", "level", "contactMobile", "name", "callType", "typeName",
                                "color", "fontColor", "flowNameStr", "colorFlow", "fontColorFlow");
                        row.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                        rows.add(0, row);
                    }
                }
                JSONObject data = page(rows, req).getJSONObject("data");
                data.put("group", data.remove("rows"));
                data.put("accessRight", 1);
                return AppServer.ok(data);
            }
        });

        // 卡包（CardPackageActivity 请求码357：data 的 title、residueStr、residueDay、totalMinute、outMinute、totalMinuteStr、outMinuteStr、
        // explainTitle、explainContent、toUp、toUpDetails、toUpStr 与按月的 group[{timeInterval,donorDuration,getDuration,
        // groupChlid[{id,state,type,createTime,duration,projectType}]}]）：时长取自本公司已付款的充值（cardRecharges）、通话记录与送出的时长（callGifts）
        server.on(PROJECT_CALL, "balancedetails", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int total = 0, used = 0;
                Map<String, JSONObject> months = new LinkedHashMap<>();
                List<JSONObject> recharges = store.matching("cardRecharges", req);
                for (JSONObject r : recharges) {
                    total += r.getIntValue("paid") == 1 ? r.getIntValue("minutes") : 0;
                    String month = UsersActions.str(r.getString("createTime")).length() >= 7 ? r.getString("createTime").substring(0, 7) : "";
                    JSONObject g = months.get(month);
                    if (g == null) {
                        g = new JSONObject(true);
                        g.put("timeInterval", month);
                        g.put("donorDuration", "0");
                        g.put("getDuration", "0");
                        g.put("groupChlid", new JSONArray());
                        months.put(month, g);
                    }
                    if (r.getIntValue("paid") == 1) {
                        g.put("donorDuration", String.valueOf(g.getIntValue("donorDuration") + r.getIntValue("minutes")));
                    }
                    JSONObject child = Store.pick(r, "id", "createTime", "projectType");
                    child.put("state", r.getIntValue("paid") == 1 ? "充值成功" : "未付款");
                    child.put("type", 1);
                    child.put("duration", r.getIntValue("minutes") + "分钟");
                    g.getJSONArray("groupChlid").add(child);
                }
                for (JSONObject c : store.matching("callRecords", req)) {
                    used += (c.getIntValue("duration") + 59) / 60;
                }
                used += CallGiftActions.giftedMinutes(store, req);
                JSONObject data = new JSONObject(true);
                data.put("title", "网络电话卡");
                data.put("residueDay", Math.max(total - used, 0));
                data.put("residueStr", "剩余" + Math.max(total - used, 0) + "分钟");
                data.put("totalMinute", total);
                data.put("outMinute", used);
                data.put("totalMinuteStr", "累计(分钟)");
                data.put("outMinuteStr", "已用(分钟)");
                data.put("explainTitle", "充值说明");
                data.put("explainContent", "充值后的通话时长供本公司员工使用IP电话拨打");
                data.put("toUp", 100);
                data.put("toUpDetails", "元");
                data.put("toUpStr", "1000分钟");
                data.put("group", new JSONArray(new ArrayList<Object>(months.values())));
                return AppServer.ok(data);
            }
        });

        // 选择目标楼盘（SelectRealEstateActivity 请求码355，KeyWord 查名称：data.rows[{id,name,x,y}]），即名单组
        server.on(CLIENT_ADD, "getqzgroup", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject g : store.matching("clientGroups", req)) {
                    if (UsersActions.str(g.getString("name")).contains(req.get("KeyWord").trim())) {
                        rows.add(Store.pick(g, "id", "name", "x", "y"));
                    }
                }
                return page(rows, req);
            }
        });

        // 批量转移楼盘（TransferOfRealEstateActivity：ids 为客户id，逗号分隔，地址中 qzgroupid）：客户归入该名单组
        server.on(CLIENT_LIST, "batchchangeqzgroup", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("clientGroups", req.getInt("qzgroupid"));
                if (g == null || g.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(500, "请选择楼盘");
                }
                List<JSONObject> chosen = CustomerActions.chosen(store, req);
                for (JSONObject c : chosen) {
                    Map<String, Object> fields = new LinkedHashMap<>();
                    fields.put("qzgroupId", g.getIntValue("id"));
                    store.update("customers", c.getIntValue("id"), fields);
                }
                return chosen.isEmpty() ? AppServer.result(500, "请选择客户") : AppServer.result(200, "转移成功");
            }
        });

        // 新建名单组（AddCustomerListGroupActivity：name、sort、remark），名称为空时拒绝
        server.on(CLIENT_ADD, "addqzgroup", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "请输入名单组名称");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", req.get("name").trim());
                row.put("sort", req.getInt("sort"));
                row.put("remark", req.get("remark"));
                store.add("clientGroups", row);
                return AppServer.result(200, "添加成功");
            }
        });
    }

    /******************************** 装修公司 ***********************************/

    private static void registerCompanies(AppServer server, final Store store) {
        // 装修公司列表（DecoCompanyActivity、SearchProjectActivity 请求码355：data.rows[{id,companyName,logo,user_level,
        // isopencloudserver,x,y,distance,complaintmobile,tc,avgscore,commentCount}]）：直辖市按 prov、其他按 city 筛选，dist 为区，
        // keyword 查公司名；orderby commentScore 按评分、tc 按提成、distance 按距离（x 经度、y 纬度），否则按会员级别
        server.on(COMPANY, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                final double x = num(req.get("x")), y = num(req.get("y"));
                final boolean located = !req.get("x").isEmpty() && !req.get("y").isEmpty();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : store.list("decoCompanies")) {
                    if ((req.get("prov").isEmpty() || req.get("prov").equals(c.getString("prov")))
                            && (req.get("city").isEmpty() || req.get("city").equals(c.getString("city")))
                            && (req.get("dist").isEmpty() || req.get("dist").equals(c.getString("dist")))
                            && UsersActions.str(c.getString("companyName")).contains(req.get("keyword").trim())) {
                        JSONObject row = Store.pick(c, "id", "companyName", "logo", "user_level", "isopencloudserver", "x", "y",
                                "complaintmobile", "tc", "avgscore", "commentCount");
                        row.put("distance", located ? String.format("%.2f", km(x, y, num(c.getString("x")), num(c.getString("y")))) : "");
                        rows.add(row);
                    }
                }
                final String order = req.get("orderby");
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        if ("commentScore".equals(order)) {
                            return b.getIntValue("avgscore") - a.getIntValue("avgscore");
                        } else if ("tc".equals(order)) {
                            return Double.compare(most(b.getString("tc")), most(a.getString("tc")));
                        } else if ("distance".equals(order) && located) {
                            return Double.compare(num(a.getString("distance")), num(b.getString("distance")));
                        }
                        return b.getIntValue("user_level") - a.getIntValue("user_level");
                    }
                });
                return page(rows, req);
            }
        });

        // 装修公司详情（CompanyDetailsActivity 请求码355：data 的 id、companyName、companyCode、tel、logo、address、intro、createTime、
        // regprice、regurganization、user_level、isopencloudserver、singleRate、tc、avgscoreAll、commentCount、designCaseCount、
        // designerCount、allCommentCount 与 designCaseRows、designerRows（DecoDesignActions 的表）、commentRows；替身中没有点评，行为空
        server.on(COMPANY, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("decoCompanies", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "公司不存在");
                }
                JSONObject data = Store.pick(c, "id", "companyName", "companyCode", "tel", "logo", "address", "intro", "createTime",
                        "regprice", "regurganization", "user_level", "isopencloudserver", "singleRate", "tc", "commentCount");
                data.put("avgscoreAll", c.getIntValue("avgscore"));
                JSONArray caseRows = new JSONArray();
                for (JSONObject k : DecoDesignActions.cases(store, c.getIntValue("id"))) {
                    JSONObject row = DecoDesignActions.caseRow(store, req, k);
                    row.put("img_url", row.getString("path"));
                    caseRows.add(row);
                }
                JSONArray designerRows = new JSONArray();
                for (JSONObject d : DecoDesignActions.designers(store, c.getIntValue("id"))) {
                    JSONObject row = DecoDesignActions.designerRow(store, d);
                    row.put("nickname", row.getString("nickName"));
                    designerRows.add(row);
                }
                data.put("designCaseCount", caseRows.size());
                data.put("designerCount", designerRows.size());
                data.put("allCommentCount", c.getIntValue("commentCount"));
                data.put("designCaseRows", caseRows);
                data.put("designerRows", designerRows);
                data.put("commentRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 公司简介（CompanyProfileActivity：data 的 id、intro、businessscope、serviceflow、serviceregion、servicespecialty、acceptprice、
        // specialtystyle、attachmentCount、attachmentRows[{path}]）与工商信息（IacriActivity regInfo：id、companyName、companyType、address、
        // regprice、businessLimit、createTime、regurganization、businessscope、annualTime、regNumber、legalPerson），取自公司行
        server.on(COMPANY, "intro", true, companyFields(store, "id", "intro", "businessscope", "serviceflow", "serviceregion", "servicespecialty",
                "acceptprice", "specialtystyle"));
        server.on(COMPANY, "regInfo", true, companyFields(store, "id", "companyName", "companyType", "address", "regprice", "businessLimit",
                "createTime", "regurganization", "businessscope", "annualTime", "regNumber", "legalPerson"));

        // 提成说明（CommissionNoteActivity tcList：data.designTc 与 rows[{beginprice,endprice,tctype}]，取自 decoCommissions 的 companyId 为该公司的行）
        server.on(COMPANY, "tcList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("decoCompanies", req.getInt("id"));
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("decoCommissions", "decoCompanyId", req.getInt("id"))) {
                    rows.add(Store.pick(t, "beginprice", "endprice", "tctype"));
                }
                JSONObject data = new JSONObject(true);
                data.put("designTc", c == null ? "" : UsersActions.str(c.getString("tc")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 地图上的公司（MarkerActivity companyCoordinate：data.rows，字段同列表）
        server.on(COMPANY, "companyCoordinate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.list("decoCompanies")) {
                    JSONObject row = Store.pick(c, "id", "companyName", "logo", "user_level", "isopencloudserver", "x", "y", "complaintmobile", "tc",
                            "avgscore", "commentCount");
                    row.put("distance", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 业主点评（OwnerEvaluationActivity commentList&companyCode=：data 的各项平均分与 row）；替身中没有点评，行为空
        // （设计案例与设计团队见 DecoDesignActions）
        server.on(COMPANY, "commentList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                for (String f : new String[]{"construtScoreAvg", "serviceScoreAvg", "gradeScoreAvg", "designScoreAvg", "personCount", "allAvg"}) {
                    data.put(f, 0);
                }
                data.put("row", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 业务规则（BusinessRulesActivity 请求码357：data.url 为规则页的地址，取自公司的 ruleUrl）
        server.on(COMPANY, "wltcroleimg", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject data = new JSONObject(true);
                data.put("url", company == null ? "" : UsersActions.str(company.getString("ruleUrl")));
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 装修公司（请求参数 id）的 fields，没有的字段为空字符串
     */
    static AppServer.Action companyFields(final Store store, final String... fields) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("decoCompanies", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "公司不存在");
                }
                JSONObject data = new JSONObject(true);
                for (String f : fields) {
                    data.put(f, c.get(f) == null ? "" : c.get(f));
                }
                data.put("attachmentCount", 0);
                data.put("attachmentRows", new JSONArray());
                return AppServer.ok(data);
            }
        };
    }

    /******************************** 业务链与红包 ***********************************/

    private static void registerChain(AppServer server, final Store store) {
        // 业务链首页（ServiceChainActivity：顶层的 parentstatus、childrenstatus，1 为有上级、有下级）
        server.on(CHAIN, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject me = me(store, req);
                JSONObject obj = AppServer.ok(null);
                obj.put("parentstatus", me != null && store.find("chainMembers", me.getIntValue("parentId")) != null ? 1 : 0);
                obj.put("childrenstatus", me != null && !store.where("chainMembers", "parentId", me.getIntValue("id")).isEmpty() ? 1 : 0);
                return obj;
            }
        });

        // 我的上级（MySuperiorActivity，type=up）与下级详情（SubordinateDetailsActivity，type=bottom&userid=成员id）：
        // data.rows 为一个对象 {id,imgurl,phone,name,state,redpacktome,mygiveredpack,bottomlinepersonnum,redpacktomebybottomline,
        // pushCount,successCount,imgPath[{path}] 为成员所填名片（users 的 businessCardUrl）}，红包金额相对于当前用户
        server.on(UPLINE, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject me = me(store, req);
                JSONObject m = "up".equals(req.get("type"))
                        ? (me == null ? null : store.find("chainMembers", me.getIntValue("parentId")))
                        : store.find("chainMembers", req.getInt("userid"));
                if (m == null || me == null) {
                    return AppServer.result(400, "没有该成员");
                }
                int id = m.getIntValue("id");
                JSONObject row = Store.pick(m, "id", "imgurl", "phone", "name");
                row.put("state", m.getIntValue("parentId") == me.getIntValue("id") ? "下级" : "上级");
                row.put("redpacktome", FinanceActions.text(packs(store, id, me.getIntValue("id"))));
                row.put("mygiveredpack", FinanceActions.text(packs(store, me.getIntValue("id"), id)));
                List<JSONObject> children = store.where("chainMembers", "parentId", id);
                row.put("bottomlinepersonnum", String.valueOf(children.size()));
                BigDecimal byChildren = BigDecimal.ZERO;
                for (JSONObject c : children) {
                    byChildren = byChildren.add(packs(store, c.getIntValue("id"), id));
                }
                row.put("redpacktomebybottomline", FinanceActions.text(byChildren));
                row.put("pushCount", String.valueOf(m.getIntValue("userId") == 0 ? 0 : store.where("customers", "userId", m.getIntValue("userId")).size()));
                row.put("successCount", String.valueOf(m.getIntValue("userId") == 0 ? 0 : store.where("commissions", "userId", m.getIntValue("userId")).size()));
                JSONObject user = store.find("users", m.getIntValue("userId"));
                row.put("imgPath", CustomerActions.images(user == null ? "" : user.getString("businessCardUrl")));
                JSONObject data = new JSONObject(true);
                data.put("rows", row);
                return AppServer.ok(data);
            }
        });

        // 我的下级（MySubordinatesActivity：type=first 为直接下级，type=second&userid= 为该成员的下级；tabIndex 0 按加入时间、1 按红包金额、
        // 2 按下级人数）：data 的 totalpersonnum、firstLeve、secondLeve、firstLeveMoney、secondLeveMoney、totalMoney 与
        // rows[{id,name,imgurl,state,childrenNum,givememoney,igivemoney,status}]
        server.on(BOTTOMLINE, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                final JSONObject me = me(store, req);
                if (me == null) {
                    return AppServer.result(400, "您还没有加入业务链");
                }
                final int myId = me.getIntValue("id");
                int parent = "second".equals(req.get("type")) ? req.getInt("userid") : myId;
                List<JSONObject> first = store.where("chainMembers", "parentId", myId);
                int second = 0;
                BigDecimal firstMoney = BigDecimal.ZERO, secondMoney = BigDecimal.ZERO;
                for (JSONObject f : first) {
                    firstMoney = firstMoney.add(packs(store, f.getIntValue("id"), myId));
                    for (JSONObject s : store.where("chainMembers", "parentId", f.getIntValue("id"))) {
                        second++;
                        secondMoney = secondMoney.add(packs(store, s.getIntValue("id"), myId));
                    }
                }
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject m : store.where("chainMembers", "parentId", parent)) {
                    int id = m.getIntValue("id");
                    JSONObject row = Store.pick(m, "id", "name", "imgurl", "status");
                    row.put("state", parent == myId ? "一级" : "二级");
                    row.put("childrenNum", String.valueOf(store.where("chainMembers", "parentId", id).size()));
                    row.put("givememoney", FinanceActions.text(packs(store, id, myId)));
                    row.put("igivemoney", FinanceActions.text(packs(store, myId, id)));
                    row.put("createTime", UsersActions.str(m.getString("createTime")));
                    rows.add(row);
                }
                final int tab = req.getInt("tabIndex");
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        if (tab == 1) {
                            return num(b.getString("givememoney")) > num(a.getString("givememoney")) ? 1 : -1;
                        } else if (tab == 2) {
                            return b.getIntValue("childrenNum") - a.getIntValue("childrenNum");
                        }
                        return b.getString("createTime").compareTo(a.getString("createTime"));
                    }
                });
                JSONObject data = page(rows, req).getJSONObject("data");
                data.put("totalpersonnum", String.valueOf(first.size() + second));
                data.put("firstLeve", String.valueOf(first.size()));
                data.put("secondLeve", String.valueOf(second));
                data.put("firstLeveMoney", FinanceActions.text(firstMoney));
                data.put("secondLeveMoney", FinanceActions.text(secondMoney));
                data.put("totalMoney", FinanceActions.text(firstMoney.add(secondMoney)));
                return AppServer.ok(data);
            }
        });

        // 红包明细（RedEnvelopeActivity：type GiveMe 为成员 userid 给我的、iGive 为我给他的；tabIndex 0 近一月、1 近半年、2 全部）：
        // data.money 为合计，rows[{id,propertyName,projectname,floorCode,roomCode,companyname,commsion,redpack,imgPath}]
        server.on(MYPROJECTLIST, "redpackdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject me = me(store, req);
                int myId = me == null ? -1 : me.getIntValue("id");
                boolean giveMe = "GiveMe".equalsIgnoreCase(req.get("type"));
                String since = req.getInt("tabIndex") == 2 ? "" : daysAgo(req.getInt("tabIndex") == 0 ? 30 : 182);
                List<JSONObject> rows = new ArrayList<>();
                BigDecimal money = BigDecimal.ZERO;
                for (JSONObject p : store.list("redPacks")) {
                    int from = p.getIntValue("fromMemberId"), to = p.getIntValue("toMemberId");
                    boolean mine = giveMe ? to == myId && (req.getInt("userid") == 0 || from == req.getInt("userid"))
                            : from == myId && (req.getInt("userid") == 0 || to == req.getInt("userid"));
                    if (mine && UsersActions.str(p.getString("createTime")).compareTo(since) >= 0) {
                        rows.add(0, Store.pick(p, "id", "propertyName", "projectname", "floorCode", "roomCode", "companyname", "commsion", "redpack", "imgPath"));
                        money = money.add(FinanceActions.dec(p.getString("redpack")));
                    }
                }
                JSONObject data = page(rows, req).getJSONObject("data");
                data.put("money", FinanceActions.text(money));
                return AppServer.ok(data);
            }
        });
    }

    /******************************** 龙虎榜单 ***********************************/

    private static void registerRank(AppServer server, final Store store) {
        // 龙虎榜（ProaZuanActivity，tabIndex 0 客户数量、1 签单金额、2 获得佣金：top{myrank,value}，data[{rank,value,username,Avatars,nickname}]），
        // 本公司的用户按数值从大到小
        server.on(RANK, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                final int tab = req.getInt("tabIndex");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject u : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("userId", u.getIntValue("id"));
                    row.put("value", tab == 0 ? String.valueOf(store.where("customers", "userId", u.getIntValue("id")).size())
                            : FinanceActions.text(sum(store.where("commissions", "userId", u.getIntValue("id")), tab == 1 ? "price" : "commission")));
                    row.put("username", UsersActions.str(u.getString("mobile")));
                    row.put("Avatars", UsersActions.str(u.getString("avatars")));
                    row.put("nickname", UsersActions.str(u.getString("nickname")));
                    rows.add(row);
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(num(b.getString("value")), num(a.getString("value")));
                    }
                });
                JSONArray data = new JSONArray();
                JSONObject top = new JSONObject(true);
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.get(i);
                    row.put("rank", String.valueOf(i + 1));
                    if (row.getIntValue("userId") == req.userId()) {
                        top.put("myrank", String.valueOf(i + 1));
                        top.put("value", row.getString("value"));
                    }
                    row.remove("userId");
                    data.add(row);
                }
                JSONObject obj = AppServer.ok(data);
                obj.put("top", top);
                return obj;
            }
        });

        // 上榜者的详情（RankingDetailsActivity，wlusername 为其手机号：top{praisecount,Avatars,nickname,age,sex,city}，
        // data[{projectname,housetype,area,companyName,createTime}] 为其客户）
        server.on(RANK, "getclientrankinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = UsersActions.findUser(store, req.get("wlusername"));
                if (u == null) {
                    return AppServer.result(400, "用户不存在");
                }
                JSONObject top = new JSONObject(true);
                top.put("praisecount", String.valueOf(store.where("rankPraises", "userId", u.getIntValue("id")).size()));
                top.put("Avatars", UsersActions.str(u.getString("avatars")));
                top.put("nickname", UsersActions.str(u.getString("nickname")));
                top.put("age", UsersActions.str(u.getString("age")));
                top.put("sex", UsersActions.str(u.getString("sex")));
                top.put("city", UsersActions.str(u.getString("city")));
                JSONObject company = UsersActions.company(store, u);
                JSONArray data = new JSONArray();
                for (JSONObject c : store.where("customers", "userId", u.getIntValue("id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("projectname", UsersActions.str(c.getString("propertyName")));
                    row.put("housetype", UsersActions.str(c.getString("houseType")));
                    row.put("area", UsersActions.str(c.getString("area")));
                    row.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                    row.put("createTime", UsersActions.str(c.getString("createTime")));
                    data.add(row);
                }
                JSONObject obj = AppServer.ok(data);
                obj.put("top", top);
                return obj;
            }
        });

        // 点赞（RankingDetailsActivity：回答 msg "点赞成功！" 时重新读取），每人只能给同一人点一次
        server.on(RANK, "makepraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = UsersActions.findUser(store, req.get("wlusername"));
                if (u == null) {
                    return AppServer.result(400, "用户不存在");
                }
                for (JSONObject p : store.where("rankPraises", "userId", u.getIntValue("id"))) {
                    if (p.getIntValue("byUserId") == req.userId()) {
                        return AppServer.result(400, "您已经点过赞了");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", u.getIntValue("id"));
                row.put("byUserId", req.userId());
                store.add("rankPraises", row);
                return AppServer.result(200, "点赞成功！");
            }
        });
    }

    /******************************** 房圈 ***********************************/

    private static void registerHouses(AppServer server, final Store store) {
        // 房源列表（HousingReActivity 请求码355，relase_type 0 出房源、1 求房源；MyListingsActivity、HistoryRecordActivity
        // 的 pageType my 为我收藏的、history 为 createby 发布的）：data.row[{id,nickName,name,mobile,avatars,typeStr,title,houseType,
        // address,price,area,other,content,createTimeStr,createby,commentCount,isCollect,lableRow[{lable}],imageRow[{path}],relase_type}]
        server.on(HOUSE, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject h : store.list("houses")) {
                    boolean ok = h.getIntValue("published") == 1 && (req.get("relase_type").isEmpty() || req.getInt("relase_type") == h.getIntValue("relase_type"));
                    if ("my".equals(req.get("pageType"))) {
                        ok = collected(store, h, req.userId()) == 1;
                    } else if ("history".equals(req.get("pageType"))) {
                        ok = ok && req.getInt("createby") == h.getIntValue("createby");
                    }
                    if (ok) {
                        rows.add(0, houseRow(store, h, req.userId()));
                    }
                }
                JSONObject data = page(rows, req).getJSONObject("data");
                data.put("row", data.remove("rows"));
                return AppServer.ok(data);
            }
        });

        // 发布房源的默认地址（AddAvailabilityActivity 请求码357：data.city、data.county），为用户所在的城市
        server.on(HOUSE, "prov", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("city", UsersActions.str(req.user.getString("city")));
                data.put("county", "");
                return AppServer.ok(data);
            }
        });

        // 发布、保存房源（AddAvailabilityActivity 请求码20872：content、title、houseCount、lobbyCount、area、address、salePrice、year、
        // community、name、mobile、city、county、lable、subway、other（Z|装修,T|朝向,F|楼层）、imageStr；地址中 type、relase_type，
        // addType=save 为只保存不发布）与修改（edit&id=）
        AppServer.Action save = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("title").trim().isEmpty() || req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "请填写标题与房源概况");
                }
                JSONObject row = "edit".equals(req.action) ? store.find("houses", req.getInt("id")) : new JSONObject(true);
                if (row == null || ("edit".equals(req.action) && row.getIntValue("createby") != req.userId())) {
                    return AppServer.result(400, "房源不存在或已删除");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                for (String p : new String[]{"content", "title", "houseCount", "lobbyCount", "area", "address", "year", "community", "name",
                        "mobile", "city", "county", "lable", "subway", "other"}) {
                    fields.put(p, req.get(p));
                }
                fields.put("price", req.get("salePrice"));
                fields.put("images", req.get("imageStr"));
                fields.put("type", req.getInt("type"));
                fields.put("published", "save".equals(req.get("addType")) ? 0 : 1);
                if ("edit".equals(req.action)) {
                    store.update("houses", row.getIntValue("id"), fields);
                    return AppServer.result(200, "修改成功");
                }
                row.putAll(fields);
                row.put("relase_type", req.getInt("relase_type"));
                row.put("createby", req.userId());
                row.put("createTime", CommonActions.now());
                store.add("houses", row);
                return AppServer.result(200, row.getIntValue("published") == 1 ? "发布成功" : "保存成功");
            }
        };
        server.on(HOUSE, "add", true, save);
        server.on(HOUSE, "edit", true, save);

        // 房源详情（HousingReDetilsActivity 与 AddAvailabilityActivity 的修改：列表行的字段，另有 createTime、unitprice、orientation、floor、
        // renovation、year、community、subway、address1、city、county、room_count、lobby_count、replyCount、topImage、replyRows）
        server.on(HOUSE, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject h = store.find("houses", req.getInt("id"));
                if (h == null) {
                    return AppServer.result(400, "房源不存在或已删除");
                }
                JSONObject data = houseRow(store, h, req.userId());
                Map<String, String> other = new LinkedHashMap<>();
                for (String part : UsersActions.str(h.getString("other")).split(",")) {
                    if (part.contains("|")) {
                        other.put(part.substring(0, part.indexOf('|')), part.substring(part.indexOf('|') + 1));
                    }
                }
                data.put("renovation", other.containsKey("Z") ? other.get("Z") : "--");
                data.put("orientation", other.containsKey("T") ? other.get("T") : "--");
                data.put("floor", other.containsKey("F") ? other.get("F") : "--");
                double area = num(h.getString("area"));
                data.put("unitprice", h.getIntValue("type") == 2 || area == 0 || num(h.getString("price")) == 0 ? "--"
                        : String.format("%.0f元/平米", num(h.getString("price")) * 10000 / area));
                for (String f : new String[]{"year", "community", "subway", "city", "county"}) {
                    data.put(f, UsersActions.str(h.getString(f)).isEmpty() ? "--" : h.getString(f));
                }
                data.put("address1", UsersActions.str(h.getString("address")));
                data.put("room_count", UsersActions.str(h.getString("houseCount")));
                data.put("lobby_count", UsersActions.str(h.getString("lobbyCount")));
                data.put("replyCount", HouseReplyActions.count(store, h.getIntValue("id")));
                data.put("replyRows", HouseReplyActions.rows(store, h.getIntValue("id")));
                data.put("topImage", "");
                return AppServer.ok(data);
            }
        });

        // 我发布的房源（MyListingsActivity 请求码355，relase_type 0 出房源、1 求房源：data.row，行另有 RealName、createtime、day、month、
        // status、statusStr）
        server.on(HOUSE, "mylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject h : store.where("houses", "createby", req.userId())) {
                    if (req.getInt("relase_type") == h.getIntValue("relase_type")) {
                        rows.add(0, houseRow(store, h, req.userId()));
                    }
                }
                JSONObject data = page(rows, req).getJSONObject("data");
                data.put("row", data.remove("rows"));
                return AppServer.ok(data);
            }
        });

        // 我的房源的操作（MyListingsActivity 请求码732，回答后重新读取）：top 置顶（改为最新）、release 发布、anti 撤回、delete 删除
        for (final String op : new String[]{"top", "release", "anti", "delete"}) {
            server.on(HOUSE, op, true, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    JSONObject h = store.find("houses", req.getInt("id"));
                    if (h == null || h.getIntValue("createby") != req.userId()) {
                        return AppServer.result(400, "房源不存在或已删除");
                    }
                    if ("delete".equals(op)) {
                        store.remove("houses", h.getIntValue("id"));
                        return AppServer.result(200, "删除成功");
                    }
                    Map<String, Object> fields = new LinkedHashMap<>();
                    if ("top".equals(op)) {
                        fields.put("createTime", CommonActions.now());
                    } else {
                        fields.put("published", "release".equals(op) ? 1 : 0);
                    }
                    store.update("houses", h.getIntValue("id"), fields);
                    return AppServer.result(200, "操作成功");
                }
            });
        }

        // 房源的选项（ChoiceActivity 请求码355/357：data.row[{showStr}]）：lable 标签、zhuangxiu 装修、towards 朝向，取自 houseOptions（kind）
        for (final String kind : new String[]{"lable", "zhuangxiu", "towards"}) {
            server.on(HOUSE, kind, true, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    JSONArray rows = new JSONArray();
                    for (JSONObject o : store.where("houseOptions", "kind", kind)) {
                        rows.add(Store.pick(o, "id", "showStr"));
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("row", rows);
                    return AppServer.ok(data);
                }
            });
        }

        // 地铁（MetroActivity：city 的线路 data.row[{lineNum,lineName}]；ChoiceActivity num 4：lineNum 的站 data.row[{sitename}]），
        // 取自 subwayStations（city、lineNum、lineName、sitename）
        server.on(HOUSE, "subwayline", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<String> lines = new ArrayList<>();
                for (JSONObject st : store.where("subwayStations", "city", req.get("city").replace("市", ""))) {
                    if (req.get("lineNum").isEmpty() && !lines.contains(st.getString("lineNum"))) {
                        lines.add(st.getString("lineNum"));
                        rows.add(Store.pick(st, "lineNum", "lineName"));
                    } else if (!req.get("lineNum").isEmpty() && req.get("lineNum").equals(st.getString("lineNum"))) {
                        rows.add(Store.pick(st, "id", "sitename"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 收藏、取消收藏房源（HousingReActivity 等 请求码357，回答后重新读取列表）
        server.on(HOUSE, "collect_add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("houses", req.getInt("id")) == null) {
                    return AppServer.result(400, "房源不存在或已删除");
                }
                if (collected(store, store.find("houses", req.getInt("id")), req.userId()) == 0) {
                    JSONObject row = new JSONObject(true);
                    row.put("houseId", req.getInt("id"));
                    row.put("userId", req.userId());
                    store.add("houseCollects", row);
                }
                return AppServer.result(200, "收藏成功");
            }
        });
        server.on(HOUSE, "collect_cancle", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject c : store.where("houseCollects", "houseId", req.getInt("id"))) {
                    if (c.getIntValue("userId") == req.userId()) {
                        store.remove("houseCollects", c.getIntValue("id"));
                    }
                }
                return AppServer.result(200, "已取消收藏");
            }
        });
    }

    /**
     * 房源的类型（AddAvailabilityActivity 的 type：0 新房、1 二手房、2 出租、3 商铺写字楼）
     */
    static final String[] HOUSE_TYPES = {"新房", "二手房", "租房", "商铺写字楼"};

    static JSONObject houseRow(Store store, JSONObject h, int userId) {
        JSONObject row = Store.pick(h, "id", "title", "address", "area", "content", "createby", "relase_type");
        JSONObject u = store.find("users", h.getIntValue("createby"));
        row.put("nickName", u == null ? "" : UsersActions.str(u.getString("nickname")));
        row.put("name", UsersActions.str(h.getString("name")).isEmpty() && u != null ? UsersActions.str(u.getString("realName")) : UsersActions.str(h.getString("name")));
        row.put("RealName", row.getString("name"));
        row.put("mobile", UsersActions.str(h.getString("mobile")).isEmpty() && u != null ? UsersActions.str(u.getString("mobile")) : UsersActions.str(h.getString("mobile")));
        row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("typeStr", HOUSE_TYPES[Math.min(Math.max(h.getIntValue("type"), 0), 3)]);
        row.put("houseType", UsersActions.str(h.getString("houseCount")).isEmpty() ? "" : h.getString("houseCount") + "室" + UsersActions.str(h.getString("lobbyCount")) + "厅");
        row.put("price", UsersActions.str(h.getString("price")).isEmpty() ? "面议" : h.getString("price") + (h.getIntValue("type") == 2 ? "元" : "万"));
        row.put("other", UsersActions.str(h.getString("other")).replaceAll("[ZTF]\\|", "").replace(",", " "));
        row.put("createTimeStr", UsersActions.str(h.getString("createTime")));
        row.put("createtime", UsersActions.str(h.getString("createTime")));
        row.put("createTime", UsersActions.str(h.getString("createTime")));
        String time = UsersActions.str(h.getString("createTime"));
        row.put("month", time.length() >= 7 ? time.substring(5, 7) + "月" : "");
        row.put("day", time.length() >= 10 ? time.substring(8, 10) : "");
        row.put("status", String.valueOf(h.getIntValue("published")));
        row.put("statusStr", h.getIntValue("published") == 1 ? "已发布" : "未发布");
        row.put("commentCount", HouseReplyActions.count(store, h.getIntValue("id")));
        row.put("isCollect", collected(store, h, userId));
        JSONArray labels = new JSONArray();
        for (String l : UsersActions.str(h.getString("lable")).split(",")) {
            if (!l.trim().isEmpty()) {
                JSONObject o = new JSONObject(true);
                o.put("lable", l.trim());
                labels.add(o);
            }
        }
        row.put("lableRow", labels);
        JSONArray images = new JSONArray();
        for (String p : UsersActions.str(h.getString("images")).split(",")) {
            if (!p.trim().isEmpty()) {
                JSONObject o = new JSONObject(true);
                o.put("path", p.trim());
                images.add(o);
            }
        }
        row.put("imageRow", images);
        return row;
    }

    static int collected(Store store, JSONObject h, int userId) {
        for (JSONObject c : store.where("houseCollects", "houseId", h.getIntValue("id"))) {
            if (c.getIntValue("userId") == userId) {
                return 1;
            }
        }
        return 0;
    }

    /******************************** 共用 ***********************************/

    /**
     * 当前用户在业务链中的成员行
     */
    static JSONObject me(Store store, Req req) {
        return store.first("chainMembers", "userId", req.userId());
    }

    /**
     * 成员 from 发给成员 to 的红包合计
     */
    static BigDecimal packs(Store store, int from, int to) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject p : store.where("redPacks", "fromMemberId", from)) {
            if (p.getIntValue("toMemberId") == to) {
                total = total.add(FinanceActions.dec(p.getString("redpack")));
            }
        }
        return total;
    }

    static BigDecimal sum(List<JSONObject> rows, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject r : rows) {
            total = total.add(FinanceActions.dec(r.getString(field)));
        }
        return total;
    }

    /**
     * 分页：data.rows 为第 pageIndex 页（从1起，pageSize 默认10），data.count 为总数
     */
    static JSONObject page(List<JSONObject> rows, Req req) {
        JSONArray page = new JSONArray();
        page.addAll(Store.page(rows, req));
        JSONObject data = new JSONObject(true);
        data.put("rows", page);
        data.put("count", rows.size());
        return AppServer.ok(data);
    }

    static String daysAgo(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
    }


    static double num(String s) {
        return FinanceActions.dec(s).doubleValue();
    }

    /**
     * 提成区间（如 3%-5%）中最高的数，无数为 0
     */
    static double most(String s) {
        double most = 0;
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(UsersActions.str(s)); m.find(); ) {
            most = Math.max(most, Double.parseDouble(m.group()));
        }
        return most;
    }

    /**
     * 两点（经度、纬度）间的距离，千米
     */
    static double km(double lng1, double lat1, double lng2, double lat2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
