package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * 服务器替身：合作单位与相关单位（partnerUnits）的详情（/mobileHandle/project/companydetail.ashx）、其资讯
 * （/mobileHandle/project/companynews.ashx）与用户点评（companycomment.ashx 列表、addcompanycomment.ashx 发表）。
 * 种子表：partnerNews（单位的资讯：unitId 为所属单位）、partnerComments（点评：unitId，contruct、design、grade、service
 * 为四项一至五分，avggrade 为其平均，四舍五入到一位小数；平均不低于4为好评、不低于3为中评、其余为差评）。
 */
class PartnerUnitActions {

    static final String DETAIL = "/mobileHandle/project/companydetail.ashx";
    static final String NEWS = "/mobileHandle/project/companynews.ashx";
    static final String COMMENTS = "/mobileHandle/project/companycomment.ashx";
    static final String ADD_COMMENT = "/mobileHandle/project/addcompanycomment.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 单位详情（CompanyDepositdeActivity 请求码355：data.commentrecore 点评数、data.row{id,hprecords 好评数,companyName,
        // complaintmobile,website,companycode,companyimgurl,business,email,tel,joinusername,joinmobile,applystate}、
        // data.newstitle[{id,title}] 为其资讯）
        server.on(DETAIL, "listnew", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject unit = store.find("partnerUnits", req.getInt("companyid"));
                if (unit == null) {
                    return AppServer.result(400, "该单位不存在或已删除");
                }
                JSONObject row = Store.pick(unit, "id", "companyName", "complaintmobile", "website", "companycode", "business",
                        "email", "tel", "joinusername", "joinmobile", "applystate");
                row.put("companyimgurl", UsersActions.str(unit.getString("CompanyImgUrl")));
                row.put("hprecords", grades(store, unit.getIntValue("id"))[0]);
                JSONArray titles = new JSONArray();
                for (JSONObject news : unitNews(store, unit)) {
                    titles.add(Store.pick(news, "id", "title"));
                }
                JSONObject data = new JSONObject(true);
                data.put("page", 1);
                data.put("commentrecore", store.where("partnerComments", "unitId", unit.getIntValue("id")).size());
                data.put("row", row);
                data.put("newstitle", titles);
                return AppServer.ok(data);
            }
        });

        // 单位的资讯（InformationActivity 请求码355，按 companycode：data.rows[{id,title,logo,createtime,month,day,content}]）
        server.on(NEWS, "listnew", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONObject unit = store.first("partnerUnits", "companycode", UsersActions.str(req.get("companycode")));
                for (JSONObject news : unit == null ? Collections.<JSONObject>emptyList() : unitNews(store, unit)) {
                    JSONObject row = Store.pick(news, "id", "title", "logo", "createtime", "content");
                    String date = UsersActions.str(news.getString("createtime"));
                    row.put("month", date.length() >= 7 ? date.substring(5, 7) : "");
                    row.put("day", date.length() >= 10 ? date.substring(8, 10) : "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 资讯详情（InformationDetailsActivity 请求码355，newid：data{id,title,companyname,content}）
        server.on(NEWS, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject news = store.find("partnerNews", req.getInt("newid"));
                if (news == null) {
                    return AppServer.result(400, "该资讯不存在或已删除");
                }
                JSONObject data = Store.pick(news, "id", "title", "content");
                JSONObject unit = store.find("partnerUnits", news.getIntValue("unitId"));
                data.put("companyname", unit == null ? "" : UsersActions.str(unit.getString("companyName")));
                return AppServer.ok(data);
            }
        });

        // 用户点评（CompanyScoreActivity 请求码0x163，companyid 与 tabIndex 0 好评、1 中评、2 差评：data{total,page,records,
        // companyid,companyname,hp,rows[{id,setStratImgPath[{path,text}] 每颗星一项,avggrade,remark,createtime,username}]}），新的在前
        server.on(COMMENTS, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject unit = store.find("partnerUnits", req.getInt("companyid"));
                JSONArray rows = new JSONArray();
                List<JSONObject> comments = store.where("partnerComments", "unitId", req.getInt("companyid"));
                Collections.reverse(comments);
                for (JSONObject c : comments) {
                    double avg = c.getDoubleValue("avggrade");
                    if (tab(avg) != req.getInt("tabIndex")) {
                        continue;
                    }
                    JSONObject row = Store.pick(c, "id", "avggrade", "remark", "createtime");
                    row.put("username", ProjectActions.userName(store, c.getIntValue("userId")));
                    row.put("setStratImgPath", stars(avg));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("total", 1);
                data.put("page", 1);
                data.put("records", rows.size());
                data.put("companyid", req.getInt("companyid"));
                data.put("companyname", unit == null ? "" : UsersActions.str(unit.getString("companyName")));
                data.put("applystate", unit == null ? 0 : unit.getIntValue("applystate"));
                data.put("hp", grades(store, req.getInt("companyid"))[0]);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 发表点评（ImeCompanyActivity 请求码20872，companyid 与 contruct、design、grade、service 四项、remarks、photoList：读 msg）
        server.on(ADD_COMMENT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("partnerUnits", req.getInt("companyid")) == null) {
                    return AppServer.result(400, "该单位不存在或已删除");
                }
                JSONObject c = new JSONObject(true);
                c.put("unitId", req.getInt("companyid"));
                int sum = 0;
                for (String f : new String[]{"contruct", "design", "grade", "service"}) {
                    c.put(f, req.getInt(f));
                    sum += req.getInt(f);
                }
                c.put("avggrade", Math.round(sum * 10 / 4.0) / 10.0);
                c.put("remark", UsersActions.str(req.get("remarks")));
                c.put("photos", UsersActions.str(req.get("photoList")));
                c.put("userId", req.userId());
                c.put("createtime", CommonActions.now());
                store.add("partnerComments", c);
                return AppServer.result(200, "点评成功");
            }
        });
    }

    /** 点评平均分所在的页：0 好评、1 中评、2 差评 */
    static int tab(double avg) {
        return avg >= 4 ? 0 : avg >= 3 ? 1 : 2;
    }

    /** 评分的星：每颗星一项 {path,text}，星数为分数四舍五入 */
    static JSONArray stars(double avg) {
        JSONArray stars = new JSONArray();
        for (int i = 0; i < Math.round(avg); i++) {
            JSONObject star = new JSONObject(true);
            star.put("path", "images/star.png");
            star.put("text", avg + "分");
            stars.add(star);
        }
        return stars;
    }

    /** 一个单位的平均评分：各点评 avggrade 的平均，没有点评时为0 */
    static double average(Store store, int unitId) {
        double sum = 0;
        List<JSONObject> comments = store.where("partnerComments", "unitId", unitId);
        for (JSONObject c : comments) {
            sum += c.getDoubleValue("avggrade");
        }
        return comments.isEmpty() ? 0 : sum / comments.size();
    }

    /** 单位的点评按页计数：[好评, 中评, 差评] */
    static int[] grades(Store store, int unitId) {
        int[] counts = new int[3];
        for (JSONObject c : store.where("partnerComments", "unitId", unitId)) {
            counts[tab(c.getDoubleValue("avggrade"))]++;
        }
        return counts;
    }

    private static List<JSONObject> unitNews(Store store, JSONObject unit) {
        List<JSONObject> news = store.where("partnerNews", "unitId", unit.getIntValue("id"));
        Collections.reverse(news);
        return news;
    }
}
