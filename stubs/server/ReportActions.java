package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：公司报表。客户综合统计报表（analysisreport CustomerStatementActivity）的各项数字由 customers 表算出：
 * state 1潜在 2目标 3有效 4弃单 5签单 7定金，userId 为跟进的业务员（users 表），contractAmount 为签单金额。
 */
class ReportActions {

    static final String COMPANY_REPORT = "/newmobilehandle/companyReport.ashx";
    static final String CLERK_ANALYSE = "/mobileHandle/boss/clerkanalyse.ashx";

    /** customers 的 state 与名称、颜色（CustomerCountFragment 的饼图） */
    private static final Object[][] STATES = {{1, "潜在客户", "#8CC3FF"}, {2, "目标客户", "#1F79FF"}, {3, "有效客户", "#FFB64D"},
            {5, "签单客户", "#31C27C"}, {7, "定金客户", "#FF6D6D"}};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 客户综合统计报表（CustomerStatementActivity 请求码732：表单 beginDate、fliterdatetype、fliterType、prevOrNext；
        // data{clientallrpt[{totalCount,name,unitName,unitType}],tabList[{name,key}],clienttablerpt[{filedName,mbTotal,yxTotal,
        // totalLetterInfo,billTotal,qdTotal,billRate,qdRate,customZbRate,billTotalPrice,realTotalPrice}],fliterrows,
        // clientslrpt[{name,backColor,totalCount}],clientbillqdrpt{printRows[[{name,rate,projectType,lineColor}]]},
        // clientreachrpt[{filedName,Rate}],clientzbrpt[{filedName,Rate}],fliterDateText,fliterBeginDate}）
        // 客户趋势（board CustomerTrendsActivity 请求码355：type、tabIndex、year、month、quarter、filedOrder；
        // data{allCount,aimCount,validCount,billCount,giveUpCount,rows[{text,aimCount,validCount,billCout,giveUpCout}]}），
        // 由 customers 算出，rows 为每个业务员一组
        server.on(CLERK_ANALYSE, "newclient", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> all = store.matching("customers", req);
                int[] n = trend(all, 0);
                JSONObject data = new JSONObject(true);
                data.put("allCount", n[0]);
                data.put("aimCount", n[1]);
                data.put("validCount", n[2]);
                data.put("billCount", n[3]);
                data.put("giveUpCount", n[4]);
                JSONArray rows = new JSONArray();
                for (JSONObject u : store.matching("users", req)) {
                    int[] m = trend(all, u.getIntValue("id"));
                    JSONObject row = new JSONObject(true);
                    row.put("text", u.getString("realName"));
                    row.put("aimCount", m[1]);
                    row.put("validCount", m[2]);
                    row.put("billCout", m[3]);
                    row.put("giveUpCout", m[4]);
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 工地分析（board SiteStatisticsActivity：tabIndex、year、month、quarter；data 与 data1 各为
        // {allCount,count,finishCount,normalCompletionCount,overdueCompletionCount,percent1..5}，data 另有 new 开头的同名数），
        // 由 projects 算出：state 3 为完工，其余在建；完工而 overdue 为1的是超期完工
        server.on("/mobileHandle/boss/constructionplantanalyse.ashx", "completion", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int all = 0, building = 0, done = 0, overdue = 0;
                for (JSONObject p : store.matching("projects", req)) {
                    all++;
                    if (p.getIntValue("state") == 3) {
                        done++;
                        overdue += p.getIntValue("overdue") == 1 ? 1 : 0;
                    } else {
                        building++;
                    }
                }
                int[] n = {all, building, done, done - overdue, overdue};
                String[] keys = {"allCount", "count", "finishCount", "normalCompletionCount", "overdueCompletionCount"};
                JSONObject data = new JSONObject(true);
                for (int i = 0; i < keys.length; i++) {
                    data.put(keys[i], n[i]);
                    data.put("new" + keys[i].substring(0, 1).toUpperCase() + keys[i].substring(1), 0);
                    data.put("percent" + (i + 1), all == 0 ? 0 : Math.round(n[i] * 1000.0 / all) / 10.0);
                }
                JSONObject obj = AppServer.ok(data);
                obj.put("data1", data.clone());
                return obj;
            }
        });

        // 时段为 beginDate（yyyy/MM/d）所在的月（fliterdatetype 2）、季（3）或年（5），prevOrNext 1 为前一段、2 为后一段，
        // 客户按建立（createTime）、已收按收款单（已审核，auditState 2）的日期落在时段内；fliterType 为 fliterrows 中所选的部门
        // （0、-1 或没有时为全部）：表中为该部门及其下级部门的员工，数字为他们跟进（userId）的客户。
        // 表的各列：目标 state 2、有效 3、定金 7、签单 5、弃单 4，签单金额为签单客户的 contractAmount，已收金额为所跟客户的项目的收款
        server.on(COMPANY_REPORT, "clerkclientreport", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int months = req.getInt("fliterdatetype") == 5 ? 12 : req.getInt("fliterdatetype") == 3 ? 3 : 1;
                String[] asked = req.get("beginDate").split("[/-]");
                LocalDate today = LocalDate.now(), begin = asked.length < 2 ? today.withDayOfMonth(1)
                        : LocalDate.of(Integer.parseInt(asked[0].trim()), Integer.parseInt(asked[1].trim()), 1);
                begin = begin.minusMonths((begin.getMonthValue() - 1) % months)
                        .plusMonths("1".equals(req.get("prevOrNext")) ? -months : "2".equals(req.get("prevOrNext")) ? months : 0);
                String from = begin.toString().substring(0, 7), to = begin.plusMonths(months - 1).toString().substring(0, 7);
                int department = req.getInt("fliterType");
                List<JSONObject> staff = new ArrayList<>(), all = new ArrayList<>();
                for (JSONObject u : store.matching("users", req)) {
                    if (inDepartment(store, u.getIntValue("departmentId"), department)) {
                        staff.add(u);
                    }
                }
                for (JSONObject c : store.matching("customers", req)) {
                    for (JSONObject u : staff) {
                        if (c.getIntValue("userId") == u.getIntValue("id") && WorkReportActions.within(c, from, to)) {
                            all.add(c);
                        }
                    }
                }
                JSONArray summary = new JSONArray();
                summary.add(total("客户总数", all.size()));
                JSONArray pie = new JSONArray();
                for (Object[] s : STATES) {
                    int n = 0;
                    for (JSONObject c : all) {
                        n += c.getIntValue("state") == (Integer) s[0] ? 1 : 0;
                    }
                    summary.add(total((String) s[1], n));
                    JSONObject p = new JSONObject(true);
                    p.put("name", s[1]);
                    p.put("backColor", s[2]);
                    p.put("totalCount", String.valueOf(n));
                    pie.add(p);
                }
                JSONArray table = new JSONArray(), reach = new JSONArray(), share = new JSONArray(), signRates = new JSONArray(), giveUpRates = new JSONArray();
                for (JSONObject u : staff) {
                    // 各 state 的客户数（下标为 state）、签单金额、已收金额
                    int total = 0;
                    int[] n = new int[8];
                    double signedAmount = 0, received = 0;
                    for (JSONObject c : all) {
                        if (c.getIntValue("userId") == u.getIntValue("id")) {
                            total++;
                            n[Math.max(0, Math.min(7, c.getIntValue("state")))]++;
                            signedAmount += c.getIntValue("state") == 5 ? c.getDoubleValue("contractAmount") : 0;
                        }
                    }
                    for (JSONObject r : store.matching("receipts", req)) {
                        JSONObject p = store.find("projects", r.getIntValue("projectId"));
                        JSONObject c = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                        if (c != null && c.getIntValue("userId") == u.getIntValue("id") && r.getIntValue("auditState") == 2 && WorkReportActions.within(r, from, to)) {
                            received += r.getDoubleValue("total");
                        }
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("filedName", u.getString("realName"));
                    row.put("mbTotal", String.valueOf(n[2]));
                    row.put("yxTotal", String.valueOf(n[3]));
                    row.put("totalLetterInfo", String.valueOf(n[7]));
                    row.put("billTotal", String.valueOf(n[5]));
                    row.put("qdTotal", String.valueOf(n[4]));
                    row.put("billRate", rate(n[5], total));
                    row.put("qdRate", rate(n[4], total));
                    row.put("customZbRate", rate(total, all.size()));
                    row.put("billTotalPrice", number((float) signedAmount));
                    row.put("realTotalPrice", number((float) received));
                    table.add(row);
                    reach.add(rateRow(u.getString("realName"), rate(n[3], total)));
                    share.add(rateRow(u.getString("realName"), rate(total, all.size())));
                    // 签单/弃单的两条线（CustomerSignFragment：先弃单率 projectType 4，后签单率 5）
                    giveUpRates.add(signRate(u.getString("realName"), rate(n[4], total), 4, "#FF6D6D"));
                    signRates.add(signRate(u.getString("realName"), rate(n[5], total), 5, "#1F79FF"));
                }
                JSONArray tabs = new JSONArray();
                String[] names = {"客户数量", "签单/弃单", "到店率", "客户占比"};
                for (int i = 0; i < names.length; i++) {
                    JSONObject t = new JSONObject(true);
                    t.put("name", names[i]);
                    t.put("key", i + 1);
                    tabs.add(t);
                }
                JSONObject sign = new JSONObject(true);
                JSONArray printRows = new JSONArray();
                printRows.add(giveUpRates);
                printRows.add(signRates);
                sign.put("printRows", printRows);
                // 筛选页的一组：部门（全部为 0），id 即 fliterType
                JSONArray departments = new JSONArray();
                departments.add(new JSONObject(true).fluentPut("name", "全部").fluentPut("id", 0));
                for (JSONObject d : store.matching("departments", req)) {
                    departments.add(new JSONObject(true).fluentPut("name", d.getString("name")).fluentPut("id", d.getIntValue("id")));
                }
                JSONArray filters = new JSONArray();
                filters.add(new JSONObject(true).fluentPut("title", "部门").fluentPut("rows", departments));
                boolean now = !today.isBefore(begin) && today.isBefore(begin.plusMonths(months));
                String text = months == 1 ? String.format("%d/%02d", begin.getYear(), begin.getMonthValue()) + (now ? "  本月" : "")
                        : months == 3 ? begin.getYear() + "年第" + (begin.getMonthValue() + 2) / 3 + "季度" + (now ? "  本季" : "")
                        : begin.getYear() + "年" + (now ? "  本年" : "");
                JSONObject data = new JSONObject(true);
                data.put("clientallrpt", summary);
                data.put("tabList", tabs);
                data.put("clienttablerpt", table);
                data.put("fliterrows", filters);
                data.put("clientslrpt", pie);
                data.put("clientbillqdrpt", sign);
                data.put("clientreachrpt", reach);
                data.put("clientzbrpt", share);
                data.put("fliterDateText", text);
                data.put("fliterBeginDate", begin.getYear() + "/" + String.format("%02d", begin.getMonthValue()) + "/1");
                return AppServer.ok(data);
            }
        });

        registerCompanyHost(server);
        registerRanks(server);
    }

    /**
     * 五项分析的排行（board SignCnDesignRankActivity、CompletionInspectionAnalysisActivity、AcceptanceAnalysisActivity）：
     * 表头 thead 一类（data{colCount,chonse,theadRows[{pinyin,value,isSort,isTrue,isUpDown}]}），
     * 数据一类（data{pageCount,各项总数,rows[{chilRow[{val}]}],imageDataRow[{userName,percent}]}），
     * 每个员工一行，由 customers、projects、receipts、inspections、acceptances 算出；isTrue 的一列为占比排行
     */
    /** 各排行的列（pinyin 为 filedOrder 所用的名字，value 为列名） */
    private static final String[][] CLERK_RANK = {{"userName", "业务员"}, {"billCount", "签单数"}, {"amount", "收款(万)"}};
    private static final String[][] BILL_CONVERT = {{"userName", "业务员"}, {"clientCount", "客户数"}, {"billCount", "签单数"}, {"convertPercent", "转换率(%)"}};
    private static final String[][] COMPLETION = {{"userName", "工长"}, {"allCount", "工地数"}, {"normalCount", "正常完工"}, {"overdueCount", "超期完工"}};
    private static final String[][] INSPECTION = {{"userName", "工长"}, {"count", "巡检次数"}, {"addMoney", "奖励(元)"}, {"reduceMoney", "惩罚(元)"}};
    private static final String[][] ACCEPTANCE = {{"userName", "验收人"}, {"acceptCount", "验收数"}, {"passCount", "合格"}, {"notPassCount", "不合格"}};

    static void registerRanks(final AppServer server) {
        final Store store = server.store();
        // 业务排行（clerkanalyse thead、clerkrank：业务员、签单数（customers state 5）、所跟工地的收款（万））
        server.on(CLERK_ANALYSE, "thead", true, thead(CLERK_RANK));
        server.on(CLERK_ANALYSE, "clerkrank", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<Object[]> rows = new ArrayList<>();
                int signed = 0;
                double amount = 0;
                for (JSONObject u : store.matching("users", req)) {
                    int n = 0;
                    for (JSONObject c : store.where("customers", "userId", u.getIntValue("id"))) {
                        n += c.getIntValue("state") == 5 ? 1 : 0;
                    }
                    double money = 0;
                    for (JSONObject p : store.where("projects", "clerkId", u.getIntValue("id"))) {
                        for (JSONObject r : store.where("receipts", "projectId", p.getIntValue("id"))) {
                            money += r.getDoubleValue("total") / 10000;
                        }
                    }
                    signed += n;
                    amount += money;
                    rows.add(new Object[]{u.getString("realName"), n, wan(money)});
                }
                JSONObject data = rank(rows, CLERK_RANK, req);
                data.put("allCount", signed);
                data.put("totalAmount", wan(amount));
                data.put("averageAmount", signed == 0 ? "0" : wan(amount / signed));
                return AppServer.ok(data);
            }
        });

        // 签单转换（billconvertthead、billconver：业务员、客户数、签单数、转换率）
        server.on(CLERK_ANALYSE, "billconvertthead", true, thead(BILL_CONVERT));
        server.on(CLERK_ANALYSE, "billconver", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<Object[]> rows = new ArrayList<>();
                int all = 0, signed = 0;
                for (JSONObject u : store.matching("users", req)) {
                    int[] n = trend(asked(store.where("customers", "userId", u.getIntValue("id")), req), 0);
                    all += n[0];
                    signed += n[3];
                    rows.add(new Object[]{u.getString("realName"), n[0], n[3], rate(n[3], n[0])});
                }
                JSONObject data = rank(rows, BILL_CONVERT, req);
                data.put("convertPercent", rate(signed, all));
                data.put("allCount", all);
                data.put("allBillCount", signed);
                return AppServer.ok(data);
            }
        });

        // 完工分析（constructionplantanalyse thead、completionanalyse：工长（projects gcId）、工地数、正常完工、超期完工）
        server.on("/mobileHandle/boss/constructionplantanalyse.ashx", "thead", true, thead(COMPLETION));
        server.on("/mobileHandle/boss/constructionplantanalyse.ashx", "completionanalyse", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<Object[]> rows = new ArrayList<>();
                int all = 0, normal = 0, overdue = 0;
                for (JSONObject u : store.matching("users", req)) {
                    int[] n = new int[3];
                    for (JSONObject p : store.where("projects", "gcId", u.getIntValue("id"))) {
                        n[0]++;
                        if (p.getIntValue("state") == 3) {
                            n[p.getIntValue("overdue") == 1 ? 2 : 1]++;
                        }
                    }
                    all += n[0];
                    normal += n[1];
                    overdue += n[2];
                    rows.add(new Object[]{u.getString("realName"), n[0], n[1], n[2]});
                }
                JSONObject data = rank(rows, COMPLETION, req);
                data.put("allCount", all);
                data.put("totalNormalCompletionCount", normal);
                data.put("totalOverdueCompletionCount", overdue);
                return AppServer.ok(data);
            }
        });

        // 巡检分析（accountthead、accountDetail：被巡检的工长（inspections userId）、巡检次数、奖励、惩罚）
        server.on("/mobileHandle/boss/constructionplantanalyse.ashx", "accountthead", true, thead(INSPECTION));
        server.on("/mobileHandle/boss/constructionplantanalyse.ashx", "accountDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<Object[]> rows = new ArrayList<>();
                int all = 0;
                double add = 0, reduce = 0;
                for (JSONObject u : store.matching("users", req)) {
                    int n = 0;
                    double plus = 0, minus = 0;
                    for (JSONObject i : store.where("inspections", "userId", u.getIntValue("id"))) {
                        n++;
                        plus += i.getDoubleValue("addMoney");
                        minus += i.getDoubleValue("reduceMoney");
                    }
                    all += n;
                    add += plus;
                    reduce += minus;
                    rows.add(new Object[]{u.getString("realName"), n, number((float) plus), number((float) minus)});
                }
                JSONObject data = rank(rows, INSPECTION, req);
                data.put("allCount", all);
                data.put("totalAddMoney", number((float) add));
                data.put("totalReduceMoney", number((float) reduce));
                return AppServer.ok(data);
            }
        });

        // 验收分析（acceptthead、acceptcount：验收人（acceptances userId）、验收数、合格（status 1）、不合格）
        server.on("/mobileHandle/boss/constructionplantanalyse.ashx", "acceptthead", true, thead(ACCEPTANCE));
        server.on("/mobileHandle/boss/constructionplantanalyse.ashx", "acceptcount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<Object[]> rows = new ArrayList<>();
                int all = 0, pass = 0;
                for (JSONObject u : store.matching("users", req)) {
                    int n = 0, ok = 0;
                    for (JSONObject a : asked(store.where("acceptances", "userId", u.getIntValue("id")), req)) {
                        n++;
                        ok += a.getIntValue("status") == 1 ? 1 : 0;
                    }
                    all += n;
                    pass += ok;
                    rows.add(new Object[]{u.getString("realName"), n, ok, n - ok});
                }
                JSONObject data = rank(rows, ACCEPTANCE, req);
                data.put("allAcceptCount", all);
                data.put("allPassCount", pass);
                data.put("allNotPassCount", all - pass);
                data.put("allPassPercent", rate(pass, all));
                data.put("allNotPassPercent", rate(all - pass, all));
                return AppServer.ok(data);
            }
        });
    }

    /** 排行的表头：第一列为名字，其余可排序，第二列为占比排行的一列 */
    private static AppServer.Action thead(final String[][] columns) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < columns.length; i++) {
                    JSONObject col = new JSONObject(true);
                    col.put("pinyin", columns[i][0]);
                    col.put("value", columns[i][1]);
                    col.put("isSort", i == 0 ? 0 : 1);
                    col.put("isTrue", i == 1 ? 1 : 0);
                    col.put("isUpDown", i == 1 ? 2 : 0);
                    rows.add(col);
                }
                JSONObject data = new JSONObject(true);
                data.put("colCount", columns.length);
                data.put("chonse", 0);
                data.put("theadRows", rows);
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 排行的数据：rows 按 filedOrder（"列名" 从小到大，"列名 desc" 从大到小；没有时为第二列从大到小）排好，一页放下全部，
     * imageDataRow 为各行第二列（占比排行的一列）占全部的百分比
     */
    private static JSONObject rank(List<Object[]> rows, String[][] columns, Req req) {
        String field = req.get("filedOrder").trim();
        String[] order = field.split("\\s+");
        int by = 1;
        for (int i = 0; i < columns.length; i++) {
            by = columns[i][0].equalsIgnoreCase(order[0]) ? i : by;
        }
        final int column = by;
        rows.sort(Comparator.comparingDouble(r -> Double.parseDouble(String.valueOf(r[column]))));
        if (field.isEmpty() || order.length > 1 && "desc".equalsIgnoreCase(order[1])) {
            Collections.reverse(rows);
        }
        double sum = 0;
        for (Object[] r : rows) {
            sum += Double.parseDouble(String.valueOf(r[1]));
        }
        JSONArray list = new JSONArray(), chart = new JSONArray();
        for (Object[] r : req.getInt("pageIndex") > 1 ? new ArrayList<Object[]>() : rows) {
            JSONArray cells = new JSONArray();
            for (Object v : r) {
                JSONObject cell = new JSONObject(true);
                cell.put("val", String.valueOf(v));
                cells.add(cell);
            }
            JSONObject row = new JSONObject(true);
            row.put("chilRow", cells);
            list.add(row);
            JSONObject c = new JSONObject(true);
            c.put("userName", r[0]);
            c.put("percent", sum == 0 ? 0 : Math.round(Double.parseDouble(String.valueOf(r[1])) * 1000 / sum) / 10.0);
            chart.add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("pageCount", 1);
        data.put("rows", list);
        data.put("imageDataRow", chart);
        return data;
    }

    /**
     * 所问时段（排行的 month "yyyy-MM"、quarter "yyyy-MM,yyyy-MM" 或 year "yyyy"，只有所选的一项有值）内建立（createTime）的行
     */
    private static List<JSONObject> asked(List<JSONObject> rows, Req req) {
        String[] quarter = req.get("quarter").split(",");
        boolean byQuarter = req.get("month").isEmpty() && quarter.length == 2;
        String begin = !req.get("month").isEmpty() ? req.get("month") : byQuarter ? quarter[0] : req.get("year");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject r : rows) {
            if (WorkReportActions.within(r, begin, byQuarter ? quarter[1] : "")) {
                result.add(r);
            }
        }
        return result;
    }

    /** 万元，保留两位小数 */
    private static String wan(double n) {
        return String.valueOf(Math.round(n * 100) / 100.0);
    }

    static final String HOST_API = "/api/callbacksynchronization/";

    /**
     * 公司自己的主机（"https://" + 公司编号 + 域名，由运行时的设置指到本机）上的 BOSS 看板与自定义报表。
     * 看板的报表为 bossReports（keyName 决定由哪张表算出，show 0隐藏 1显示 2显示不可改，sort 为次序），
     * 自定义报表为 customReports（table 的行中 dateField 落在所选日期内的，columns 为[列名, 字段]）
     */
    static void registerCompanyHost(final AppServer server) {
        final Store store = server.store();

        // BOSS看板的报表（BossBoardListActivity 请求码355：companyId；data[{id,sort,type,name,keyName}]，显示的、按 sort）
        server.on(HOST_API + "getBossReportList", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject r : store.list("bossReports")) {
                    if (r.getIntValue("show") != 0) {
                        shown.add(r);
                    }
                }
                shown.sort(Comparator.comparingInt(r -> r.getIntValue("sort")));
                JSONArray data = new JSONArray();
                for (JSONObject r : shown) {
                    data.add(Store.pick(r, "id", "sort", "type", "name", "keyName"));
                }
                return AppServer.ok(data);
            }
        });

        // 一张报表的数字（请求码357、732：num 为 keyName，source 0本年 1本季 2本月，change 1为上一年；
        // totalcount、totalcount2、chartTitle、dateTimeList、data[{id,name,num,num2,data[]}]）
        server.on(HOST_API + "getBossReportData", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                LocalDate today = LocalDate.now();
                int year = today.getYear() - req.getInt("change"), source = req.getInt("source");
                Map<String, float[]> groups = new LinkedHashMap<>();
                String key = req.get("num"), title;
                if ("newCustomer".equals(key)) {
                    title = "新增客户";
                    for (Object[] st : STATES) {
                        groups.put((String) st[1], new float[2]);
                    }
                    for (JSONObject c : store.list("customers")) {
                        for (Object[] st : STATES) {
                            if (c.getIntValue("state") == (Integer) st[0] && inPeriod(c.getString("createTime"), year, source, today)) {
                                groups.get((String) st[1])[0]++;
                            }
                        }
                    }
                } else if ("receipt".equals(key)) {
                    title = "收款（元）";
                    for (JSONObject r : store.list("receipts")) {
                        if (inPeriod(r.getString("createTime"), year, source, today)) {
                            float[] g = groups.computeIfAbsent(r.getString("projectName"), k -> new float[2]);
                            g[0] += r.getFloatValue("total");
                            g[1]++;
                        }
                    }
                } else if ("project".equals(key)) {
                    title = "开工工地";
                    groups.put("在建", new float[2]);
                    groups.put("完工", new float[2]);
                    for (JSONObject pr : store.list("projects")) {
                        if (inPeriod(pr.getString("beginTime"), year, source, today)) {
                            groups.get(pr.getIntValue("state") == 3 ? "完工" : "在建")[0]++;
                        }
                    }
                } else {
                    return AppServer.result(400, "没有这张报表：" + key);
                }
                float total = 0, total2 = 0;
                JSONArray data = new JSONArray();
                for (Map.Entry<String, float[]> g : groups.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", data.size() + 1);
                    row.put("name", g.getKey());
                    row.put("num", g.getValue()[0]);
                    row.put("num2", g.getValue()[1]);
                    row.put("data", new JSONArray());
                    data.add(row);
                    total += g.getValue()[0];
                    total2 += g.getValue()[1];
                }
                JSONObject obj = AppServer.ok(data);
                obj.put("totalcount", number(total));
                obj.put("totalcount2", number(total2));
                obj.put("chartTitle", title);
                obj.put("dateTimeList", "");
                return obj;
            }
        });

        // 看板的页面配置（BossBoardConfigureActivity 请求码355：userInfo；data.rows[{id,sort,show,position,name,keyName,chartID}]）
        server.on(HOST_API + "smodule", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> all = new ArrayList<>(store.list("bossReports"));
                all.sort(Comparator.comparingInt(r -> r.getIntValue("sort")));
                JSONArray rows = new JSONArray();
                for (JSONObject r : all) {
                    rows.add(Store.pick(r, "id", "sort", "show", "position", "name", "keyName", "chartID"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 保存配置（请求码20872：objectproject 为[{keyName,show,sort}]，userInfo）
        server.on(HOST_API + "saveBossConfig", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray items = JSON.parseArray(req.get("objectproject"));
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    for (JSONObject r : store.where("bossReports", "keyName", item.getString("keyName"))) {
                        if (r.getIntValue("show") != 2) {
                            r.put("show", item.getIntValue("show"));
                        }
                        r.put("sort", item.getIntValue("sort"));
                    }
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 自定义报表（CustomReportActivity 请求码355：uid、ucompany；data[{id,url,name,project,Store,Supplier,Goods,Internal,Stuff,queryWorkers}]，
        // 后几项为"0"时筛选页不显示该项筛选）
        server.on(HOST_API + "reportList", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray data = new JSONArray();
                for (JSONObject r : store.list("customReports")) {
                    data.add(Store.pick(r, "id", "url", "name", "project", "Store", "Supplier", "Goods", "Internal", "Stuff", "queryWorkers"));
                }
                return AppServer.ok(data);
            }
        });

        // 一张自定义报表（ReportLandscapeActivity 请求码355，地址由 ScreeningCriteriaActivity 给出：id、beginDate、endDate、projectNO；
        // data{items[列名...],rows[{列名:值,projectInfo}]}）
        server.on(HOST_API + "customReport/sql", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject report = store.find("customReports", req.getInt("id"));
                if (report == null) {
                    return AppServer.result(400, "报表不存在或已删除");
                }
                JSONArray columns = report.getJSONArray("columns");
                JSONArray items = new JSONArray();
                for (int i = 0; i < columns.size(); i++) {
                    items.add(columns.getJSONArray(i).getString(0));
                }
                String begin = req.get("beginDate"), end = req.get("endDate") + "~";
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.list(report.getString("table"))) {
                    String date = UsersActions.str(r.getString(report.getString("dateField")));
                    if (date.compareTo(begin) < 0 || date.compareTo(end) > 0
                            || req.getInt("projectNO") > 0 && r.getIntValue("projectId") != req.getInt("projectNO")) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    for (int i = 0; i < columns.size(); i++) {
                        row.put(items.getString(i), UsersActions.str(r.getString(columns.getJSONArray(i).getString(1))));
                    }
                    row.put("projectInfo", r.getIntValue("projectId"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /** 日期（yyyy-MM-dd 开头）是否在 year 年的本年（source 0）、与今天同一季（1）或同一月（2） */
    private static boolean inPeriod(String date, int year, int source, LocalDate today) {
        if (date == null || date.length() < 7 || Integer.parseInt(date.substring(0, 4)) != year) {
            return false;
        }
        int month = Integer.parseInt(date.substring(5, 7));
        return source == 0 || source == 2 && month == today.getMonthValue()
                || source == 1 && (month - 1) / 3 == (today.getMonthValue() - 1) / 3;
    }

    private static String number(float n) {
        return n == Math.round(n) ? String.valueOf(Math.round(n)) : String.valueOf(n);
    }

    /** 客户趋势的一组数字：{全部, 目标, 有效, 签单, 放弃（state 9）} */
    private static int[] trend(List<JSONObject> customers, int userId) {
        int[] n = new int[5];
        for (JSONObject c : customers) {
            if (userId > 0 && c.getIntValue("userId") != userId) {
                continue;
            }
            int state = c.getIntValue("state");
            n[0]++;
            n[1] += state == 2 ? 1 : 0;
            n[2] += state == 3 ? 1 : 0;
            n[3] += state == 5 ? 1 : 0;
            n[4] += state == 9 ? 1 : 0;
        }
        return n;
    }

    private static JSONObject total(String name, int n) {
        JSONObject o = new JSONObject(true);
        o.put("totalCount", String.valueOf(n));
        o.put("name", name);
        o.put("unitName", "人");
        o.put("unitType", 0);
        return o;
    }

    /** 签单/弃单图的一点 */
    private static JSONObject signRate(String name, String rate, int projectType, String color) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("rate", rate);
        o.put("projectType", projectType);
        o.put("lineColor", color);
        return o;
    }

    /** 部门 id 是否为部门 department 或其下级（departments 的 parentId）；department 不大于0时为全部 */
    private static boolean inDepartment(Store store, int id, int department) {
        while (department > 0 && id != department) {
            JSONObject d = store.find("departments", id);
            if (d == null) {
                return false;
            }
            id = d.getIntValue("parentId");
        }
        return true;
    }

    private static JSONObject rateRow(String name, String rate) {
        JSONObject o = new JSONObject(true);
        o.put("filedName", name);
        o.put("Rate", rate);
        return o;
    }

    /** 百分比，保留一位小数 */
    private static String rate(int part, int whole) {
        return whole == 0 ? "0" : String.valueOf(Math.round(part * 1000.0 / whole) / 10.0);
    }
}
