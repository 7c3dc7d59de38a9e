package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：新闻（/mobileHandle/news/news.ashx）、新闻正文页（/mobileHandle/users/newsinfolist.aspx）与收藏
 * （/mobileHandle/users/collect.ashx）。新闻为种子表 news（id、channelid、title、zhaiyao、img_url、add_time、content），
 * 收藏为表 collects（userId、type、targetId），type 为收藏接口的 action（news、photo、answer...）；
 * 资讯首页（FragmentNews）的日记列表为表 diaries；每日签到（/mobileHandle/active/activesign.ashx）记在表 eventSigns（userId、signDate）；
 * 每日抽奖（/mobileHandle/active/everydaylottery.ashx）从表 lotteryPrizes（jp 为转盘格 1-7，0 为未中奖；name）依次抽取，
 * 每人每天一次，记在表 lotteryDraws（userId、drawDate、jp、remarks、time）；知识问答为表 questions（title、content、userId、
 * addtime、point、state、labels、checkcount）与其回答表 answers（questionId、userId、content、addtime）；
 * 日记本为表 diaries 中 type 为 0 的行（userId、title、projectName、area、styleName、companyname、addTime、ImagePath），
 * 其日记为表 diaryEntries（diaryId、userId、typeName、content、addtime、images 为逗号相隔的图片地址、auditstate），
 * 装修阶段为表 diaryStages（name、remarks），评论为表 comments（model、objId、userId、content、createTime）；
 * 每日红包（/mobileHandle/active/everyredpack.ashx）从表 redPackets（money，"0" 为未抢到）依次抽取，每人每天一次，
 * 记在表 redPacketRushes（userId、drawDate、money、time）
 */
class NewsActions {

    static final String NEWS = "/mobileHandle/news/news.ashx";
    static final String NEWS_PAGE = "/mobileHandle/users/newsinfolist.aspx";
    static final String COLLECT = "/mobileHandle/users/collect.ashx";
    static final String DIARY = "/mobileHandle/users/diaryhandler.ashx";
    static final String SIGN = "/mobileHandle/active/activesign.ashx";
    static final String QA = "/mobileHandle/users/QAhandler.ashx";
    static final String QA_PAGE = "/mobileHandle/users/QAinfo.aspx";
    static final String LOTTERY = "/mobileHandle/active/everydaylottery.ashx";
    static final String MY_PRIZE = "/mobileHandle/active/myprize.ashx";
    static final String COMMENT = "/mobileHandle/users/comment.ashx";
    static final String RED_PACK = "/mobileHandle/active/everyredpack.ashx";

    /**
     * 收藏数（CollectionActivity 请求码355：data 的字段）与其收藏类型
     */
    private static final String[][] COUNT_FIELDS = {{"newCount", "news"}, {"photoCount", "photo"}, {"diaryCount", "diary"},
            {"qustionCount", "answer"}, {"caseCount", "designCase"}, {"houseCount", "house"}};

    static void register(final AppServer server) {
        final Store store = server.store();
        registerEvents(server);
        registerLottery(server);
        registerKnowledge(server);
        registerDiaries(server);
        registerRedPacket(server);

        // 新闻列表（NewsFragment、FragmentNews 请求码0x163：top 为头条，data.items 为本页新闻，recordcount 为总数），
        // 按 channelid 取，page_index 从1起，page_size 条一页
        server.on(NEWS, "newList", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = store.matching("news", req, "channelid");
                int size = req.getInt("page_size") > 0 ? req.getInt("page_size") : 10;
                int from = Math.max(req.getInt("page_index") - 1, 0) * size;
                JSONArray items = new JSONArray();
                for (int i = from; i < rows.size() && i < from + size; i++) {
                    items.add(newsRow(store, req, rows.get(i)));
                }
                JSONObject data = new JSONObject(true);
                data.put("color", new JSONArray());
                data.put("items", items);
                JSONObject obj = AppServer.result(200, "");
                obj.put("recordcount", rows.size());
                obj.put("top", rows.isEmpty() ? new JSONObject() : newsRow(store, req, rows.get(0)));
                obj.put("data", data);
                return obj;
            }
        });

        // 是否已收藏（NewsinfoActivity 请求码357：data.iscollect）
        server.on(NEWS, "getCollect", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("iscollect", collected(store, req, "news", req.getInt("id")) == null ? 0 : 1);
                return AppServer.ok(data);
            }
        });

        // 新闻正文页（NewsinfoActivity 的网页）
        server.on(NEWS_PAGE, "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject news = store.find("news", req.getInt("id"));
                if (news == null) {
                    return "<html><body>该新闻不存在或已删除</body></html>";
                }
                return "<html><head><meta charset=\"utf-8\"><title>" + news.getString("title") + "</title></head><body><h3>"
                        + news.getString("title") + "</h3><p>" + news.getString("add_time") + "</p>"
                        + UsersActions.str(news.getString("content")) + "</body></html>";
            }
        });

        // 收藏与取消收藏（NewsinfoActivity、PhotoViewActivity、KnowLedgeActivity 请求码20872：读 msg，
        // "收藏成功!"、"该记录已收藏!" 为已收藏）：带 type=add 为收藏，不带为取消
        AppServer.Action toggle = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = collected(store, req, req.action, req.getInt("id"));
                if (!"add".equals(req.get("type"))) {
                    if (row != null) {
                        store.remove("collects", row.getIntValue("id"));
                    }
                    return AppServer.result(200, "取消收藏成功!");
                }
                if (row != null) {
                    return AppServer.result(200, "该记录已收藏!");
                }
                row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("type", req.action);
                row.put("targetId", req.getInt("id"));
                row.put("createTime", CommonActions.now());
                store.add("collects", row);
                return AppServer.result(200, "收藏成功!");
            }
        };
        server.on(COLLECT, "news", true, toggle);
        server.on(COLLECT, "photo", true, toggle);
        server.on(COLLECT, "answer", true, toggle);

        // 收藏的新闻（NewsCollectActivity 请求码355：data.items[{id,title,zhaiyao,img_url,add_time,w,h}]）
        server.on(COLLECT, "newsList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray items = new JSONArray();
                for (JSONObject c : store.where("collects", "userId", req.userId())) {
                    JSONObject news = "news".equals(c.getString("type")) ? store.find("news", c.getIntValue("targetId")) : null;
                    if (news != null) {
                        items.add(0, newsRow(store, req, news));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return AppServer.ok(data);
            }
        });

        // 收藏的日记（DecorationDiary 带 "data" 包时：与资讯首页同样的 data.rows.question[{id,type,count,title,content,ImagePath,
        // username,userimages,timeStr,typeStr}]），收藏类型 diary
        server.on(COLLECT, "diaryList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray question = new JSONArray();
                for (JSONObject c : store.where("collects", "userId", req.userId())) {
                    JSONObject d = "diary".equals(c.getString("type")) ? store.find("diaries", c.getIntValue("targetId")) : null;
                    if (d != null) {
                        JSONObject row = Store.pick(d, "id", "type", "title", "content", "ImagePath", "username", "userimages", "timeStr", "typeStr");
                        row.put("count", store.where("diaryEntries", "diaryId", d.getIntValue("id")).size());
                        question.add(0, row);
                    }
                }
                JSONObject page = new JSONObject(true);
                page.put("question", new JSONArray(new java.util.ArrayList<Object>(Store.page(question, req))));
                JSONObject data = new JSONObject(true);
                data.put("rows", page);
                return AppServer.ok(data);
            }
        });

        // 各类收藏数（CollectionActivity 请求码355）
        server.on(COLLECT, "myCollectCount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                for (String[] f : COUNT_FIELDS) {
                    int n = 0;
                    for (JSONObject c : store.where("collects", "userId", req.userId())) {
                        n += f[1].equals(c.getString("type")) ? 1 : 0;
                    }
                    data.put(f[0], n);
                }
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 资讯首页与签到、排名（FragmentNews、SignActivity、RankingActivity）
     */
    static void registerEvents(final AppServer server) {
        final Store store = server.store();

        // 资讯首页列表（FragmentNews 经 Informationresult：data.rows.question[{id,type,count,title,content,ImagePath,
        // username,userimages,timeStr,typeStr}]），type 0 日记（count 为其日记篇数）、1 新闻、2 问答、3 套图；pageIndex 从1起
        server.on(DIARY, "getAllList", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = store.matching("diaries", req);
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
                int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONArray question = new JSONArray();
                for (int i = from; i < rows.size() && i < from + size; i++) {
                    JSONObject row = Store.pick(rows.get(i), "id", "type", "count", "title", "content", "ImagePath", "username",
                            "userimages", "timeStr", "typeStr");
                    if (row.getIntValue("type") == 0) {
                        row.put("count", store.where("diaryEntries", "diaryId", row.getIntValue("id")).size());
                    } else if (row.getIntValue("type") == 3) {
                        // 套图行：id 为其套图（photoSets）的 id，资讯首页以之取其图片（PhotoActions）
                        row.put("id", rows.get(i).getIntValue("setId"));
                    }
                    question.add(row);
                }
                JSONObject page = new JSONObject(true);
                page.put("question", question);
                JSONObject data = new JSONObject(true);
                data.put("rows", page);
                return AppServer.ok(data);
            }
        });

        // 本月签到（SignActivity 请求码291：data.signDayNum、data.yearMonth 为 yyyy-MM、data.rows[{signData 为日}]）
        server.on(SIGN, "signListNew", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String month = CommonActions.now().substring(0, 7);
                JSONArray rows = new JSONArray();
                for (JSONObject s : monthSigns(store, req.userId(), month)) {
                    JSONObject row = new JSONObject(true);
                    row.put("signData", String.valueOf(Integer.parseInt(s.getString("signDate").substring(8, 10))));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("signDayNum", rows.size());
                data.put("yearMonth", month);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 签到（SignActivity 请求码292：读 msg）：signDate 为 yyyy-MM-dd，一天只记一次
        server.on(SIGN, "signIn", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String date = req.get("signDate");
                for (JSONObject s : store.where("eventSigns", "userId", req.userId())) {
                    if (date.equals(s.getString("signDate"))) {
                        return AppServer.result(400, "今天已经签到过了");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("signDate", date);
                store.add("eventSigns", row);
                return AppServer.result(200, "签到成功");
            }
        });

        // 签到排名（RankingActivity：data.rows[{userid,Avatars,grade,username,count}]）：本公司用户按本月签到天数从多到少
        server.on(SIGN, "graderanking", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String month = CommonActions.now().substring(0, 7);
                List<JSONObject> users = store.matching("users", req);
                JSONArray rows = new JSONArray();
                for (JSONObject u : users) {
                    JSONObject row = new JSONObject(true);
                    row.put("userid", u.getIntValue("id"));
                    row.put("Avatars", u.getString("avatars"));
                    row.put("grade", u.getString("grade"));
                    row.put("username", u.getString("realName"));
                    row.put("count", monthSigns(store, u.getIntValue("id"), month).size());
                    rows.add(row);
                }
                rows.sort((a, b) -> ((JSONObject) b).getIntValue("count") - ((JSONObject) a).getIntValue("count"));
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
                int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 知识问答（QuizKnowLedgeActivity、KnowCreateActivity、KnowLedgeActivity 的网页）
     */
    static void registerKnowledge(final AppServer server) {
        final Store store = server.store();

        // 知识收藏（我的 → 收藏 → 知识收藏，QuizKnowLedgeActivity 请求码355，不分页：与问答列表同样的顶层 question[...]）：
        // 用户收藏的问题（收藏类型 answer，KnowLedgeActivity 的收藏），最近收藏的在前
        server.on(COLLECT, "answerList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray question = new JSONArray();
                for (JSONObject c : store.where("collects", "userId", req.userId())) {
                    JSONObject q = "answer".equals(c.getString("type")) ? store.find("questions", c.getIntValue("targetId")) : null;
                    if (q != null) {
                        question.add(0, questionRow(store, q, store.where("answers", "questionId", q.getIntValue("id")).size()));
                    }
                }
                JSONObject obj = AppServer.result(200, "");
                obj.put("question", question);
                return obj;
            }
        });

        // 问答列表（QuizKnowLedgeActivity 请求码355：顶层 question[{id,questiontitle,questionpic,fromnow,checkcount,replycount,
        // point,state,createby,loginuserid,labels,nickname,Avatars,img_src,addtime}]）：tabIndex 0 最新提问、1 等待回答（无回答）、
        // 2 我的问答；pageindex 从1起
        server.on(QA, "newquestionlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                JSONArray all = new JSONArray();
                for (JSONObject q : store.matching("questions", req)) {
                    int replies = store.where("answers", "questionId", q.getIntValue("id")).size();
                    if ((tab == 1 && replies > 0) || (tab == 2 && q.getIntValue("userId") != req.userId())) {
                        continue;
                    }
                    all.add(questionRow(store, q, replies));
                }
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
                int from = Math.max(req.getInt("pageindex") - 1, 0) * size;
                JSONObject obj = AppServer.result(200, "");
                obj.put("question", new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
                return obj;
            }
        });

        // 提问（KnowCreateActivity 请求码20872：title、content，读 msg）
        server.on(QA, "addquestion", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "问题标题不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("title", req.get("title"));
                row.put("content", req.get("content"));
                row.put("addtime", CommonActions.now());
                row.put("point", 0);
                row.put("labels", "");
                row.put("checkcount", 0);
                store.add("questions", row);
                return AppServer.result(200, "提问成功");
            }
        });

        // 问答正文页（KnowLedgeActivity 的网页）：问题与其回答
        server.on(QA_PAGE, "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject q = store.find("questions", req.getInt("id"));
                if (q == null) {
                    return "<html><body>该问题不存在或已删除</body></html>";
                }
                StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + q.getString("title")
                        + "</title></head><body><h3>" + q.getString("title") + "</h3><p>" + UsersActions.str(q.getString("content")) + "</p>");
                for (JSONObject a : store.where("answers", "questionId", q.getIntValue("id"))) {
                    JSONObject u = store.find("users", a.getIntValue("userId"));
                    page.append("<p>").append(u == null ? "" : u.getString("realName")).append("：")
                            .append(UsersActions.str(a.getString("content"))).append("（").append(a.getString("addtime")).append("）</p>");
                }
                return page.append("</body></html>").toString();
            }
        });
    }

    /**
     * 每日抽奖与中奖记录（LuckDrawActivity、PrizeActivity、CircleRecordActivity）
     */
    static void registerLottery(final AppServer server) {
        final Store store = server.store();

        // 今天剩余抽奖次数（LuckDrawActivity 请求码：count），每人每天一次
        server.on(LOTTERY, "getdailycjcount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.result(200, "");
                obj.put("count", todayDraws(store, req.userId()) > 0 ? 0 : 1);
                return obj;
            }
        });

        // 抽奖（LuckDrawActivity：jp 为转盘格，remarks 为结果文字，count 为剩余次数；失败读 remarks）：
        // 按已有抽奖数依次取奖品表的一格
        server.on(LOTTERY, "getdailycj", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (todayDraws(store, req.userId()) > 0) {
                    JSONObject obj = AppServer.result(400, "");
                    obj.put("remarks", "今天已经没有抽奖次数了");
                    return obj;
                }
                List<JSONObject> prizes = store.list("lotteryPrizes");
                if (prizes.isEmpty()) {
                    return AppServer.result(400, "暂无奖品");
                }
                JSONObject prize = prizes.get(store.list("lotteryDraws").size() % prizes.size());
                JSONObject row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("drawDate", CommonActions.now().substring(0, 10));
                row.put("jp", prize.getString("jp"));
                row.put("remarks", "0".equals(prize.getString("jp")) ? prize.getString("name") : "恭喜您抽中" + prize.getString("name"));
                row.put("time", CommonActions.now());
                store.add("lotteryDraws", row);
                JSONObject obj = AppServer.result(200, "");
                obj.put("jp", row.getString("jp"));
                obj.put("remarks", row.getString("remarks"));
                obj.put("count", 0);
                return obj;
            }
        });

        // 我的中奖记录与全部中奖记录（PrizeActivity、CircleRecordActivity：data.rows[{id,Avatars,remarks,userName,time}]），不含未中奖
        AppServer.Action records = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                boolean mine = "myprize".equals(req.action);
                JSONArray rows = new JSONArray();
                for (JSONObject d : store.list("lotteryDraws")) {
                    JSONObject u = store.find("users", d.getIntValue("userId"));
                    if (!"0".equals(d.getString("jp")) && u != null && (!mine || d.getIntValue("userId") == req.userId())) {
                        JSONObject row = Store.pick(d, "id", "remarks", "time");
                        row.put("Avatars", u.getString("avatars"));
                        row.put("userName", u.getString("realName"));
                        rows.add(0, row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        };
        server.on(MY_PRIZE, "myprize", true, records);
        server.on(MY_PRIZE, "allprize", true, records);
    }

    /**
     * 日记本与日记、评论（MyDiaryActivity、MyDiaryDetailsActivity、WriteDiaryActivity、DiaryActivity、CommentDiaryActivity）
     */
    static void registerDiaries(final AppServer server) {
        final Store store = server.store();

        // 我的日记本（MyDiaryActivity 请求码355：data.rows[{id,projectName,imagePath,projectid,diarytitle}]）
        server.on(DIARY, "getClientProjectList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject d : store.matching("diaries", req)) {
                    if (d.getIntValue("type") == 0 && d.getIntValue("userId") == req.userId()) {
                        JSONObject row = Store.pick(d, "id", "projectName");
                        row.put("imagePath", UsersActions.str(d.getString("ImagePath")));
                        row.put("projectid", d.getIntValue("id"));
                        row.put("diarytitle", d.getString("title"));
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新建日记本（AddDiaryProjectActivity 请求码20872：title、area、housetype、style、decoratetype、projectName 为地址、
        // companyname、img_src 为上传所得封面；读 status、msg），也是资讯首页的一条日记
        server.on(DIARY, "editProject", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("title").trim().isEmpty() || req.get("projectName").trim().isEmpty() || req.get("img_src").isEmpty()) {
                    return AppServer.result(400, "请填写完整信息");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("type", 0);
                row.put("title", req.get("title"));
                row.put("content", "");
                row.put("ImagePath", req.get("img_src"));
                row.put("username", req.user.getString("realName"));
                row.put("userimages", UsersActions.str(req.user.getString("avatars")));
                row.put("timeStr", CommonActions.now().substring(0, 10));
                row.put("typeStr", "装修日记");
                row.put("userId", req.userId());
                row.put("projectName", req.get("projectName"));
                row.put("area", req.get("area"));
                row.put("housetype", req.get("housetype"));
                row.put("styleName", req.get("style"));
                row.put("decoratetype", req.get("decoratetype"));
                row.put("companyname", req.get("companyname"));
                row.put("addTime", CommonActions.now().substring(0, 10));
                store.add("diaries", row);
                return AppServer.result(200, "日记本创建成功");
            }
        });

        // 日记本详情（MyDiaryDetailsActivity、DiaryActivity 请求码355：data.projectInfo{id,Avatars,imagePath,diaryTitle,
        // diaryCount,imageCount,area,styleName,addTime,projectName,companyname}，data.rows[{diaryid,commentcount,diaryContent,
        // auditstateStr,auditstate,typeName,addtime,imageList[{imagepath}]}]，新的在前）
        server.on(DIARY, "getProjectDetail", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("diaries", req.getInt("id"));
                if (d == null || d.getIntValue("type") != 0) {
                    return AppServer.result(400, "该日记不存在或已删除");
                }
                JSONObject owner = store.find("users", d.getIntValue("userId"));
                JSONArray rows = new JSONArray();
                int images = 0;
                for (JSONObject e : store.where("diaryEntries", "diaryId", d.getIntValue("id"))) {
                    JSONArray imageList = new JSONArray();
                    for (String path : UsersActions.str(e.getString("images")).split(",")) {
                        if (!path.isEmpty()) {
                            JSONObject image = new JSONObject(true);
                            image.put("imagepath", path);
                            imageList.add(image);
                        }
                    }
                    images += imageList.size();
                    JSONObject row = new JSONObject(true);
                    row.put("diaryid", e.getIntValue("id"));
                    row.put("commentcount", comments(store, "diary", e.getIntValue("id")).size());
                    row.put("diaryContent", e.getString("content"));
                    row.put("auditstate", e.getString("auditstate"));
                    row.put("auditstateStr", "1".equals(e.getString("auditstate")) ? "已审核" : "待审核");
                    row.put("typeName", e.getString("typeName"));
                    row.put("addtime", e.getString("addtime"));
                    row.put("imageList", imageList);
                    rows.add(0, row);
                }
                JSONObject info = Store.pick(d, "id", "area", "styleName", "addTime", "projectName", "companyname");
                info.put("Avatars", owner == null ? "" : UsersActions.str(owner.getString("avatars")));
                info.put("imagePath", UsersActions.str(d.getString("ImagePath")));
                info.put("diaryTitle", d.getString("title"));
                info.put("diaryCount", rows.size());
                info.put("imageCount", images);
                JSONObject data = new JSONObject(true);
                data.put("projectInfo", info);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 装修阶段（WriteDiaryActivity 请求码355：data.rows[{id,name,remarks}]，依次为界面的八个阶段）
        server.on(DIARY, "getDecorationStage", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject stage : store.list("diaryStages")) {
                    rows.add(Store.pick(stage, "id", "name", "remarks"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 写日记（WriteDiaryActivity 请求码20872：id 为日记本，sgjd 为阶段 id，data 为日期，content，img_src 为上传所得地址；读 msg）
        server.on(DIARY, "adddiary", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("diaries", req.getInt("id"));
                JSONObject stage = store.find("diaryStages", req.getInt("sgjd"));
                if (d == null || d.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "该日记本不存在或不是您的");
                }
                if (stage == null || req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "记录与装修阶段不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.put("diaryId", d.getIntValue("id"));
                row.put("userId", req.userId());
                row.put("typeName", stage.getString("name"));
                row.put("content", req.get("content"));
                row.put("addtime", req.get("data").replaceAll("[年月]", "-").replace("日", ""));
                row.put("images", req.get("img_src"));
                row.put("auditstate", "0");
                store.add("diaryEntries", row);
                return AppServer.result(200, "日记发布成功");
            }
        });

        // 一篇日记（WriteDiaryActivity 编辑时请求码357：data{diaryContent,addtime,typeName,jd 为阶段的序号，从1起}）
        server.on(DIARY, "getsinglediary", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = store.find("diaryEntries", req.getInt("diaryid"));
                if (e == null) {
                    return AppServer.result(400, "该日记不存在或已删除");
                }
                List<JSONObject> stages = store.list("diaryStages");
                int jd = 1;
                for (int i = 0; i < stages.size(); i++) {
                    jd = stages.get(i).getString("name").equals(e.getString("typeName")) ? i + 1 : jd;
                }
                JSONObject data = new JSONObject(true);
                data.put("diaryContent", e.getString("content"));
                data.put("addtime", e.getString("addtime"));
                data.put("typeName", e.getString("typeName"));
                data.put("jd", jd);
                return AppServer.ok(data);
            }
        });

        // 修改日记（WriteDiaryActivity 请求码20872：diaryid 与写日记同样的字段；没有新图片时保留原图）：只改自己未审核的
        server.on(DIARY, "updatediary", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = ownDraft(store, req);
                JSONObject stage = store.find("diaryStages", req.getInt("sgjd"));
                if (e == null) {
                    return AppServer.result(400, "该日记不存在或已审核");
                }
                if (stage == null || req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "记录与装修阶段不能为空");
                }
                e.put("typeName", stage.getString("name"));
                e.put("content", req.get("content"));
                e.put("addtime", req.get("data").replaceAll("[年月]", "-").replace("日", ""));
                if (!req.get("img_src").isEmpty()) {
                    e.put("images", req.get("img_src"));
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除日记（MyDiaryDetailsActivity 请求码20872：diaryid，读 msg）：只删自己未审核的
        server.on(DIARY, "deletediary", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = ownDraft(store, req);
                if (e == null) {
                    return AppServer.result(400, "该日记不存在或已审核");
                }
                store.remove("diaryEntries", e.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 评论列表（CommentDiaryActivity、HiongNeiRonActivity：id 为评论对象，model 为其类别；data.rows[{id,avatars,commentContent,
        // commentObjId,createTime,mobile,nickName,realName,showName,commentId}]）
        server.on(COMMENT, "getComment", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : comments(store, req.get("model"), req.getInt("id"))) {
                    JSONObject u = store.find("users", c.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
                    row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    row.put("commentContent", c.getString("content"));
                    row.put("commentObjId", c.getIntValue("objId"));
                    row.put("createTime", c.getString("createTime"));
                    row.put("mobile", u == null ? "" : u.getString("mobile"));
                    row.put("nickName", u == null ? "" : u.getString("nickname"));
                    row.put("realName", u == null ? "" : u.getString("realName"));
                    row.put("showName", u == null ? "" : u.getString("realName"));
                    row.put("commentId", 0);
                    rows.add(0, row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 发表评论（CommentDiaryActivity 请求码20872：id、model、content）
        server.on(COMMENT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "评论内容不能为空！");
                }
                JSONObject row = new JSONObject(true);
                row.put("model", req.get("model"));
                row.put("objId", req.getInt("id"));
                row.put("userId", req.userId());
                row.put("content", req.get("content"));
                row.put("createTime", CommonActions.now());
                store.add("comments", row);
                return AppServer.result(200, "评论成功！");
            }
        });
    }

    /**
     * 每日红包（RedActivity、RecordActivity）
     */
    static void registerRedPacket(final AppServer server) {
        final Store store = server.store();

        // 抢红包（RedActivity 请求码291：status、money，"0" 为未抢到；失败读 msg）：每人每天一次，按已抢次数依次取红包表的一个
        server.on(RED_PACK, "rush", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String today = CommonActions.now().substring(0, 10);
                for (JSONObject r : store.where("redPacketRushes", "userId", req.userId())) {
                    if (today.equals(r.getString("drawDate"))) {
                        return AppServer.result(400, "今天已经抢过红包了，明天再来吧");
                    }
                }
                List<JSONObject> packets = store.list("redPackets");
                if (packets.isEmpty()) {
                    return AppServer.result(400, "红包已经抢完了");
                }
                JSONObject packet = packets.get(store.list("redPacketRushes").size() % packets.size());
                JSONObject row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("drawDate", today);
                row.put("money", packet.getString("money"));
                row.put("time", CommonActions.now());
                store.add("redPacketRushes", row);
                JSONObject obj = AppServer.result(200, "");
                obj.put("money", row.getString("money"));
                return obj;
            }
        });

        // 红包中奖记录（RecordActivity 请求码291：data.rows[{id,Avatars,remarks,userName,time}]），不含未抢到，新的在前，分页
        server.on(RED_PACK, "record", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new java.util.ArrayList<>();
                for (JSONObject r : store.list("redPacketRushes")) {
                    JSONObject u = store.find("users", r.getIntValue("userId"));
                    if (!"0".equals(r.getString("money")) && u != null) {
                        JSONObject row = Store.pick(r, "id", "time");
                        row.put("Avatars", UsersActions.str(u.getString("avatars")));
                        row.put("remarks", "抢到每日红包" + r.getString("money") + "元");
                        row.put("userName", u.getString("realName"));
                        rows.add(0, row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray(new java.util.ArrayList<Object>(Store.page(rows, req))));
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        });
    }

    private static JSONObject ownDraft(Store store, Req req) {
        JSONObject e = store.find("diaryEntries", req.getInt("diaryid"));
        return e == null || e.getIntValue("userId") != req.userId() || "1".equals(e.getString("auditstate")) ? null : e;
    }

    private static List<JSONObject> comments(Store store, String model, int objId) {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject c : store.where("comments", "objId", objId)) {
            if (model.equals(c.getString("model"))) {
                found.add(c);
            }
        }
        return found;
    }

    private static int todayDraws(Store store, int userId) {
        int n = 0;
        for (JSONObject d : store.where("lotteryDraws", "userId", userId)) {
            n += CommonActions.now().startsWith(d.getString("drawDate")) ? 1 : 0;
        }
        return n;
    }

    private static List<JSONObject> monthSigns(Store store, int userId, String month) {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject s : store.where("eventSigns", "userId", userId)) {
            if (s.getString("signDate").startsWith(month)) {
                found.add(s);
            }
        }
        return found;
    }

    /** 问答列表的一行 */
    private static JSONObject questionRow(Store store, JSONObject q, int replies) {
        JSONObject u = store.find("users", q.getIntValue("userId"));
        JSONObject row = new JSONObject(true);
        row.put("id", q.getIntValue("id"));
        row.put("questiontitle", q.getString("title"));
        row.put("questionpic", q.getString("content"));
        row.put("fromnow", q.getString("addtime"));
        row.put("checkcount", q.getIntValue("checkcount"));
        row.put("replycount", replies);
        row.put("point", q.getIntValue("point"));
        row.put("state", replies > 0 ? "已回答" : "待回答");
        row.put("createby", u == null ? "" : u.getString("realName"));
        row.put("loginuserid", q.getIntValue("userId"));
        row.put("labels", q.getString("labels"));
        row.put("nickname", u == null ? "" : u.getString("nickname"));
        row.put("Avatars", u == null ? "" : u.getString("avatars"));
        row.put("img_src", "");
        row.put("addtime", q.getString("addtime"));
        return row;
    }

    static JSONObject collected(Store store, Req req, String type, int targetId) {
        for (JSONObject c : store.where("collects", "userId", req.userId())) {
            if (type.equalsIgnoreCase(c.getString("type")) && c.getIntValue("targetId") == targetId) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject newsRow(Store store, Req req, JSONObject news) {
        JSONObject row = Store.pick(news, "id", "title", "zhaiyao", "img_url", "add_time", "w", "h");
        row.put("iscollect", req.user != null && collected(store, req, "news", news.getIntValue("id")) != null ? 1 : 0);
        return row;
    }
}
