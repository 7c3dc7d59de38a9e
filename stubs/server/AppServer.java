package server;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * 应用服务器的替身（stand-in）：只在 127.0.0.1 上监听的小型 HTTP 服务器（JDK 自带的
 * com.sun.net.httpserver），按"路径 + action 参数"分派 App 调用的 *.ashx 接口（以及 /api/ 下的接口），
 * 以调用方读取的格式（status、msg、data 及其字段）作答。它不是真正的服务器，只让 App 的代码能跑起来。
 * <p>
 * 数据：启动时读取自己的种子文件 seed.json（一个公司、几个带密码和角色的用户、工作台模块分组与权限），
 * 放入内存中的 {@link Store}；App 发来的新增、修改、删除都记在内存里，之后的读取由此作答。
 * 种子文件的查找顺序：构造参数给出的文件；系统属性 server.seed 给出的文件；当前目录下的
 * stubs/server/seed.json（在工程根目录运行时即本目录中的 seed.json）；最后是类路径资源 /server/seed.json。
 * <p>
 * 会话：登录（UsersInfo.ashx?action=loginv1）成功时以 Set-Cookie 发出 ASP.NET_SessionId（另有 COMPANYCODE 与
 * BRANCHOFFICEINFO，App 的 Cookie 存储只保存一次多于一个的 Cookie），之后的请求以请求头 Cookie 中的会话识别用户；
 * /api/ 下的请求不带 Cookie，以请求头 Authorization（"Bearer " + 令牌）识别。
 * 需要登录而没有会话的接口回答 {"status":401,"msg":...}；不认识的路径或 action 回答 {"status":404,"msg":...}
 * 并记在标准错误输出上，供以后补上。
 */
public class AppServer {

    /**
     * 一个接口的处理：返回要写回的 JSON（或字符串；byte[] 为 PNG 图片）
     */
    public interface Action {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final Action action;
        final boolean needLogin;

        Route(Action action, boolean needLogin) {
            this.action = action;
            this.needLogin = needLogin;
        }
    }

    public static final String SESSION_COOKIE = "ASP.NET_SessionId";

    private final int requestedPort;
    private final Store store;
    private final Map<String, Route> routes = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * 会话id -> 用户id
     */
    private final Map<String, Integer> sessions = new HashMap<>();
    /**
     * 接口令牌 -> 用户id
     */
    private final Map<String, Integer> tokens = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    /**
     * @param port 监听端口，0 为任一空闲端口（启动后由 {@link #getPort()} 取得）
     */
    public AppServer(int port) throws IOException {
        this(port, null);
    }

    /**
     * @param port 监听端口，0 为任一空闲端口
     * @param seed 种子文件，null 时按类注释中的顺序查找
     */
    public AppServer(int port, File seed) throws IOException {
        this.requestedPort = port;
        this.store = loadSeed(seed);
        UsersActions.register(this);
        HomeActions.register(this);
        CommonActions.register(this);
        RoleActions.register(this);
        NewsActions.register(this);
        AccountActions.register(this);
        FinanceActions.register(this);
        MineActions.register(this);
        CameraActions.register(this);
        ApprovalActions.register(this);
        AdminActions.register(this);
        CustomerActions.register(this);
        ProjectActions.register(this);
        ScheduleActions.register(this);
        AcceptanceActions.register(this);
        RectificationActions.register(this);
        WarningActions.register(this);
        AssignWorkActions.register(this);
        RepairActions.register(this);
        RepairNodeActions.register(this);
        RepairReceiptActions.register(this);
        OrderNoticeActions.register(this);
        OrderEsignActions.register(this);
        AcceptApplyActions.register(this);
        WorkReportActions.register(this);
        WorkReportUserActions.register(this);
        InsuranceActions.register(this);
        PickingListActions.register(this);
        DynamicSelfActions.register(this);
        CameraVodActions.register(this);
        FollowNodeActions.register(this);
        TrackingDetailActions.register(this);
        WorkerDispatchActions.register(this);
        WorkReportFollowActions.register(this);
        WorkTaskActions.register(this);
        DesignActions.register(this);
        AttendanceActions.register(this);
        AttendanceStatsActions.register(this);
        MemberApplyActions.register(this);
        FieldSignActions.register(this);
        WorkflowPickActions.register(this);
        ChatActions.register(this);
        SmsActions.register(this);
        ReportActions.register(this);
        TemplateGoodsActions.register(this);
        GoodsLibraryActions.register(this);
        InternalControlActions.register(this);
        ConstructionAcceptActions.register(this);
        MeasureCriterionPageActions.register(this);
        ServicePurchaseActions.register(this);
        LaborCostActions.register(this);
        LaborPurchaseActions.register(this);
        ProjectMaterialActions.register(this);
        PaymentPlanActions.register(this);
        SaleActions.register(this);
        NailSupplyActions.register(this);
        OrderActions.register(this);
        SmallFeeActions.register(this);
        SignHarvestActions.register(this);
        CommonWordsActions.register(this);
        NodeActions.register(this);
        ManHourActions.register(this);
        ProgressStatsActions.register(this);
        AssessActions.register(this);
        ProjectShareActions.register(this);
        StandardAcceptanceActions.register(this);
        ProjectInfoActions.register(this);
        ProgressImportActions.register(this);
        BidActions.register(this);
        CustomerBatchActions.register(this);
        CustomerListActions.register(this);
        CustomerFormActions.register(this);
        CustomerReportActions.register(this);
        CustomerLogActions.register(this);
        CustomerDetailActions.register(this);
        CustomerFieldActions.register(this);
        CustomerPartnerActions.register(this);
        WorkerActions.register(this);
        AnnounceActions.register(this);
        TemplateActions.register(this);
        DesignTemplateActions.register(this);
        FrameworkActions.register(this);
        EnterpriseActions.register(this);
        FormActions.register(this);
        PlanActions.register(this);
        IpFollowActions.register(this);
        DesignMeasureActions.register(this);
        DesignLetterActions.register(this);
        DesignContractActions.register(this);
        DesignBudgetActions.register(this);
        DesignProgressActions.register(this);
        DesignDelayActions.register(this);
        DesignTrackActions.register(this);
        DesignReturnActions.register(this);
        DesignPolicyActions.register(this);
        DesignFormActions.register(this);
        MaterialActions.register(this);
        PurchaseLineActions.register(this);
        SupplierOrderActions.register(this);
        PickingActions.register(this);
        ConsumptionActions.register(this);
        EquipmentActions.register(this);
        RevokeActions.register(this);
        MaterialFilterActions.register(this);
        OwnerMaterialActions.register(this);
        OwnerPackageActions.register(this);
        OwnerRegionActions.register(this);
        PurchaseTemplateActions.register(this);
        ToolActions.register(this);
        PartnerUnitActions.register(this);
        DecoDesignActions.register(this);
        UploadActions.register(this);
        AfterSaleActions.register(this);
        EsignActions.register(this);
        SiteActions.register(this);
        CameraUploadActions.register(this);
        PushActions.register(this);
        PersonnelActions.register(this);
        InspectionActions.register(this);
        ChangeActions.register(this);
        FinanceOwnerActions.register(this);
        PaymentOrderActions.register(this);
        FinanceInvoiceActions.register(this);
        CollectionOrderActions.register(this);
        ContractorPaymentActions.register(this);
        PersonSelectorActions.register(this);
        ChangeFollowActions.register(this);
        WorkTimeActions.register(this);
        OrgPickActions.register(this);
        HouseReplyActions.register(this);
        PatrolActions.register(this);
        EvaluationActions.register(this);
        QuoteBookActions.register(this);
        ProjectSignActions.register(this);
        ChangeCostActions.register(this);
        WorkerPlanActions.register(this);
        CustomerSearchActions.register(this);
        InspectionRecordActions.register(this);
        PhotoActions.register(this);
        CallGiftActions.register(this);
        CardOrderActions.register(this);
        PickerActions.register(this);
        MineSettingActions.register(this);
        PanoramaMakeActions.register(this);
        WorkOrderNodeActions.register(this);
        ProjectMapActions.register(this);
        BossReportPageActions.register(this);
        SmsTransferActions.register(this);
        DiscloseActions.register(this);
        TemplateFollowActions.register(this);
        DevicePurchaseActions.register(this);
        DeviceRecordActions.register(this);
        PurchaseFlowActions.register(this);
        MaterialChooserActions.register(this);
        ConsumptionSourceActions.register(this);
        PurchaseOrderEditActions.register(this);
        MaterialApplyActions.register(this);
        BudgetMaterialActions.register(this);
    }

    private static Store loadSeed(File seed) throws IOException {
        if (seed != null) {
            return Store.load(seed);
        }
        String prop = System.getProperty("server.seed");
        if (prop != null && !prop.isEmpty()) {
            return Store.load(new File(prop));
        }
        File local = new File("stubs/server/seed.json");
        if (local.isFile()) {
            return Store.load(local);
        }
        InputStream in = AppServer.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IOException("seed.json not found (stubs/server/seed.json, -Dserver.seed or resource /server/seed.json)");
        }
        try {
            return Store.load(in);
        } finally {
            in.close();
        }
    }

    public Store store() {
        return store;
    }

    /**
     * 登记一个接口
     *
     * @param path      路径，如 /mobileHandle/users/UsersInfo.ashx（不分大小写）
     * @param action    action 参数值（不分大小写），没有 action 的接口为空字符串
     * @param needLogin 需要登录时，没有会话的请求回答 401
     */
    public void on(String path, String action, boolean needLogin, Action handler) {
        routes.put(path.toLowerCase() + "#" + action.toLowerCase(), new Route(handler, needLogin));
    }

    public synchronized AppServer start() throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http.createContext("/", handler);
        http.start();
        // 公司自己的主机（"https://" + 公司编号 + 域名）由运行时的设置指到本机（build/hosts.sh）：同样的接口也以 TLS 在
        // server.tlsPort 上作答，密钥与证书为 javax.net.ssl.keyStore（JDK 缺省的 SSLContext）
        int tlsPort = Integer.getInteger("server.tlsPort", -1);
        if (tlsPort >= 0) {
            try {
                HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), tlsPort), 0);
                tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                tls.setExecutor(executor);
                tls.createContext("/", handler);
                tls.start();
                https = tls;
            } catch (IOException | GeneralSecurityException e) {
                System.err.println("[server] no TLS on port " + tlsPort + ": " + e);
            }
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            if (https != null) {
                https.stop(0);
                https = null;
            }
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http == null ? requestedPort : http.getAddress().getPort();
    }

    /**
     * App 的 "cloudiomain" 设置中 diomain 应填的地址
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /******************************** 会话 ***********************************/

    /**
     * 为用户开一个会话，写入回应的 Set-Cookie
     */
    public String openSession(Req req, JSONObject user, String companyCode) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        synchronized (sessions) {
            sessions.put(sid, user.getIntValue("id"));
        }
        req.setCookie(SESSION_COOKIE, sid);
        req.setCookie("COMPANYCODE", companyCode == null ? "" : companyCode);
        req.setCookie("BRANCHOFFICEINFO", "0");
        req.user = user;
        return sid;
    }

    public void closeSession(Req req) {
        synchronized (sessions) {
            sessions.remove(req.cookies.get(SESSION_COOKIE));
        }
    }

    /**
     * 发一个接口令牌（/api/ 请求以 Authorization 头带回）
     */
    public String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (tokens) {
            tokens.put(token, user.getIntValue("id"));
        }
        return token;
    }

    private JSONObject sessionUser(Req req) {
        Integer id = null;
        String sid = req.cookies.get(SESSION_COOKIE);
        if (sid != null) {
            synchronized (sessions) {
                id = sessions.get(sid);
            }
        }
        if (id == null && req.authorization.length() > 0) {
            String token = req.authorization.replaceFirst("(?i)^Bearer\\s+", "").trim();
            synchronized (tokens) {
                id = tokens.get(token);
            }
        }
        return id == null ? null : store.find("users", id);
    }

    /******************************** 回应 ***********************************/

    public static JSONObject result(int status, String msg) {
        JSONObject obj = new JSONObject(true);
        obj.put("status", status);
        obj.put("msg", msg);
        return obj;
    }

    /**
     * status 200 的回应，data 为给出的值（为 null 时不写 data）
     */
    public static JSONObject ok(Object data) {
        JSONObject obj = result(200, "操作成功");
        if (data != null) {
            obj.put("data", data);
        }
        return obj;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readBody(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        StringBuilder cookieHeader = new StringBuilder();
        if (exchange.getRequestHeaders().get("Cookie") != null) {
            for (String c : exchange.getRequestHeaders().get("Cookie")) {
                cookieHeader.append(c).append(';');
            }
        }
        Req req = new Req(method, path, query, contentType, body, cookieHeader.toString());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        req.authorization = auth == null ? "" : auth;
        req.user = sessionUser(req);

        Object answer;
        Route route = routes.get(req.path + "#" + req.action);
        if (route == null) {
            System.err.println("[server] unknown: " + method + " " + req.path + (req.action.isEmpty() ? "" : "?action=" + req.action)
                    + (query == null ? "" : "  (" + query + ")"));
            answer = result(404, "服务器暂不支持此操作：" + req.path + (req.action.isEmpty() ? "" : "?action=" + req.action));
        } else if (route.needLogin && req.user == null) {
            answer = result(401, "登录已失效，请重新登录");
        } else {
            try {
                answer = route.action.handle(req);
            } catch (Exception e) {
                System.err.println("[server] error in " + req.path + "?action=" + req.action + ": " + e);
                e.printStackTrace();
                answer = result(500, "服务器处理出错：" + e.getMessage());
            }
        }
        if (Boolean.getBoolean("server.verbose")) {
            System.err.println("[server] " + method + " " + req.path + "?action=" + req.action + " user=" + req.userId());
        }

        byte[] bytes;
        if (answer instanceof byte[]) {
            // 图片（如图形验证码）
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String text = answer instanceof String ? (String) answer
                    : JSONObject.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
            bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        for (String c : req.setCookies) {
            exchange.getResponseHeaders().add("Set-Cookie", c);
        }
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
