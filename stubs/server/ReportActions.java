package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：公司报表。客户综合统计报表（analysisreport CustomerStatementActivity）的各项数字由 customers 表算出：
 * state 1潜在 2目标 3有效 5签单 7定金，userId 为跟进的业务员（users 表）。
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

        server.on(COMPANY_REPORT, "clerkclientreport", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> all = store.matching("customers", req);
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
                JSONArray table = new JSONArray(), reach = new JSONArray(), share = new JSONArray(), signRates = new JSONArray();
                for (JSONObject u : store.matching("users", req)) {
                    int total = 0, target = 0, valid = 0, signed = 0;
                    for (JSONObject c : all) {
                        if (c.getIntValue("userId") != u.getIntValue("id")) {
                            continue;
                        }
                        total++;
                        target += c.getIntValue("state") == 2 ? 1 : 0;
                        valid += c.getIntValue("state") == 3 ? 1 : 0;
                        signed += c.getIntValue("state") == 5 ? 1 : 0;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("filedName", u.getString("realName"));
                    row.put("mbTotal", String.valueOf(target));
                    row.put("yxTotal", String.valueOf(valid));
                    row.put("totalLetterInfo", String.valueOf(total));
                    row.put("billTotal", String.valueOf(signed));
                    row.put("qdTotal", String.valueOf(signed));
                    row.put("billRate", rate(signed, total));
                    row.put("qdRate", rate(signed, total));
                    row.put("customZbRate", rate(total, all.size()));
                    row.put("billTotalPrice", "0");
                    row.put("realTotalPrice", "0");
                    table.add(row);
                    reach.add(rateRow(u.getString("realName"), rate(valid, total)));
                    share.add(rateRow(u.getString("realName"), rate(total, all.size())));
                    JSONObject s = new JSONObject(true);
                    s.put("name", u.getString("realName"));
                    s.put("rate", rate(signed, total));
                    s.put("projectType", 1);
                    s.put("lineColor", "#1F79FF");
                    signRates.add(s);
                }
                JSONArray tabs = new JSONArray();
                String[] names = {"客户数量", "签单率", "到店率", "客户占比"};
                for (int i = 0; i < names.length; i++) {
                    JSONObject t = new JSONObject(true);
                    t.put("name", names[i]);
                    t.put("key", i + 1);
                    tabs.add(t);
                }
                JSONObject sign = new JSONObject(true);
                JSONArray printRows = new JSONArray();
                printRows.add(signRates);
                sign.put("printRows", printRows);
                JSONObject data = new JSONObject(true);
                data.put("clientallrpt", summary);
                data.put("tabList", tabs);
                data.put("clienttablerpt", table);
                data.put("fliterrows", new JSONArray());
                data.put("clientslrpt", pie);
                data.put("clientbillqdrpt", sign);
                data.put("clientreachrpt", reach);
                data.put("clientzbrpt", share);
                data.put("fliterDateText", "全部");
                data.put("fliterBeginDate", req.get("beginDate"));
                return AppServer.ok(data);
            }
        });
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
