// Stand-in for the company's back end (HttpUrl.baseurl and HttpUrl.sockurl), served by OkHttp's MockWebServer.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Keeps employees, projects, work orders, routine tasks, letters, dictionaries, SMS codes and uploaded files in
 * memory (loaded from stubs/server/data.json, or the file named by system property backend.data) and answers the
 * app's calls from them. Replies are {"code","message","result":{"data":...}}; code 200 is success.
 */
public class BackendServer {
    static final String NOT = "declaration_deal_status_not", IN = "declaration_deal_status_in",
            FINISH = "declaration_deal_status_finish";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonArray employees, projects, orders, tasks, letters;
    private final JsonObject dicts;
    private final String agreement;
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();       // JWT token -> employee id
    private final Map<String, String> codes = new HashMap<>();        // business type + phone -> SMS code
    private final Map<String, String> lastCodes = new HashMap<>();    // phone -> last SMS code
    private final Set<String> verified = new HashSet<>();             // phones whose FINDPASSWORD code was checked
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    private final Map<String, MockResponse> next = new HashMap<>();   // call name -> its next answer, for tests
    private int seq = 1000;

    BackendServer(String dataPath) throws IOException {
        JsonObject d;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8)) {
            d = JsonParser.parseReader(in).getAsJsonObject();
        }
        employees = d.getAsJsonArray("employees");
        projects = d.getAsJsonArray("projects");
        orders = d.getAsJsonArray("orders");
        tasks = d.getAsJsonArray("tasks");
        letters = d.getAsJsonArray("letters");
        dicts = d.getAsJsonObject("dicts");
        agreement = d.get("agreement").getAsString();
        for (JsonElement e : d.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            files.put(s(f, "id"), f);
            fileBytes.put(s(f, "id"), Base64.getDecoder().decode(s(f, "base64")));
        }
        // Task months are given relative to the month the stand-in starts in, so the plans stay current.
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            LocalDate m = month.plusMonths(t.get("monthOffset").getAsInt());
            t.addProperty("planStartdate", day(m, t.get("startDay").getAsInt()).toString());
            t.addProperty("planEnddate", day(m, t.get("endDay").getAsInt()).toString());
            if (t.has("doneDay")) t.addProperty("reallyTime", day(m, t.get("doneDay").getAsInt()).toString());
        }
    }

    public static BackendServer start(int port) throws IOException {
        final BackendServer b = new BackendServer(System.getProperty("backend.data", "stubs/server/data.json"));
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return b.handle(request);
            }
        });
        b.server.start(InetAddress.getByName("127.0.0.1"), port);
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/api/";
    }

    public String sockUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/websocket/notification/";
    }

    /** For tests: the next call whose path ends with name gets this answer instead. */
    public synchronized void answerNext(String name, MockResponse answer) {
        next.put(name, answer);
    }

    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in running.\n  base URL:   " + b.baseUrl() + "\n  socket URL: " + b.sockUrl()
                + "\nPoint the app at it with the system properties\n  -Dapp.baseurl=" + b.baseUrl()
                + " -Dapp.sockurl=" + b.sockUrl() + "\nSMS codes are printed here. Stop with Ctrl+C.");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    synchronized MockResponse handle(RecordedRequest r) {
        String path = r.getRequestUrl().encodedPath();
        try {
            if (path.startsWith("/websocket/notification/"))
                return new MockResponse().withWebSocketUpgrade(new Notifier(path.substring(24)));
            if (path.startsWith("/files/")) {
                JsonObject f = files.get(path.substring(7));
                if (f == null) return new MockResponse().setResponseCode(404);
                return new MockResponse().setHeader("Content-Type", s(f, "type"))
                        .setBody(new Buffer().write(fileBytes.get(s(f, "id"))));
            }
            if (!path.startsWith("/api/")) return json(404, reply(404, "接口不存在", null));
            String p = path.substring(5);
            MockResponse once = next.remove(p.substring(p.lastIndexOf('/') + 1));
            if (once != null) return once;
            if (p.equals("file/fileupload/upload")) return json(200, upload(r));
            JsonObject q = params(r);
            System.out.println("[backend] " + r.getMethod() + " " + p + " " + q);
            JsonObject me = null;
            if (p.startsWith("employee/")) {
                String id = tokens.get(r.getHeader("JWT_TOKEN"));
                me = id == null ? null : find(employees, "id", id);
                if (me == null) return json(200, reply(401, "登录已过期，请重新登录", null));
            }
            return json(200, route(p.substring(p.lastIndexOf('/') + 1), p, q, me));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, reply(500, "服务器错误: " + e, null));
        }
    }

    private Object route(String name, String p, JsonObject q, JsonObject me) {
        if (p.startsWith("employeelogin/")) {
            switch (name) {
                case "login": return login(q);
                case "judgeTelephone": return ok("查询成功", m("isExitTelephone", byPhone(p(q, "telephone")) != null));
                case "validTelephone": return validTelephone(q);
                case "register": return register(q);
                case "updatePassword": return resetPassword(q);
                case "completeInfomation": return completeInfomation(q);
            }
        } else if (p.startsWith("sms/")) {
            if (name.equals("sendSms")) return sendSms(q);
            if (name.equals("validTelephoneCaptcha")) {
                String phone = p(q, "telephone"), type = p(q, "businessType");
                String code = type.isEmpty() ? lastCodes.get(phone) : codes.get(type + phone);
                return code != null && code.equals(p(q, "captcha")) ? ok("验证成功", null) : fail("验证码错误");
            }
        } else if (p.equals("dict/apidict/getDictList")) {
            JsonArray list = dicts.getAsJsonArray(p(q, "dictType"));
            return list == null ? fail("字典类型不存在") : ok("查询成功", list);
        } else if (p.equals("common/cms/article/serviceAgreementInfo")) {
            return ok("查询成功", m("content", agreement));
        } else if (p.startsWith("employee/declaration/")) {
            return declaration(name, q, me);
        } else if (p.startsWith("employee/maintenance/")) {
            return maintenance(name, q, me);
        } else if (p.startsWith("employee/employee/")) {
            return profile(name, q, me);
        } else if (p.startsWith("employee/lettersend/")) {
            return letter(name, q, me);
        }
        return reply(404, "接口不存在", null);
    }

    // ---------------------------------------------------------------- accounts and SMS

    private Object login(JsonObject q) {
        JsonObject e = byPhone(p(q, "accountName"));
        if (e == null || !p(q, "password").equals(s(e, "password"))) return fail("账号或密码错误");
        if ("registered".equals(s(e, "status"))) return fail("请先完善个人信息");
        if (!"approved".equals(s(e, "status"))) return fail("账号正在审核中，请耐心等待");
        String token = UUID.randomUUID().toString();
        tokens.put(token, s(e, "id"));
        return ok("登录成功", m("jwtToken", token, "refreshToken", UUID.randomUUID().toString(), "employeeId", s(e, "id")));
    }

    private Object sendSms(JsonObject q) {
        String phone = p(q, "telephone"), type = p(q, "businessType");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        boolean exists = byPhone(phone) != null;
        if (type.equals("FINDPASSWORD")) {
            if (!exists) return fail("手机号未注册");
        } else if (type.equals("REGISTERED") || type.equals("PHONECHANGE")) {
            if (exists) return fail("手机号已经存在");
        } else return fail("业务类型错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[backend] SMS " + type + " to " + phone + ": " + code);
        return ok("发送成功", null);
    }

    private boolean code(String type, String phone, String captcha) {
        return !captcha.isEmpty() && captcha.equals(codes.get(type + phone));
    }

    private Object validTelephone(JsonObject q) {
        String phone = p(q, "telephone");
        if (byPhone(phone) == null) return fail("手机号未注册");
        if (!code("FINDPASSWORD", phone, p(q, "captcha"))) return fail("验证码错误");
        verified.add(phone);
        return ok("验证成功", m("isExitTelephone", true));
    }

    private String passwords(String password, String repeat) {
        if (password.length() < 6) return "密码不能少于6位";
        return password.equals(repeat) ? null : "两次输入的密码不一致";
    }

    private Object register(JsonObject q) {
        String phone = p(q, "telephone");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (byPhone(phone) != null) return fail("手机号已经存在");
        String bad = passwords(p(q, "password"), p(q, "passwordReapeat"));
        if (bad != null) return fail(bad);
        if (!code("REGISTERED", phone, p(q, "captcha"))) return fail("验证码错误");
        codes.remove("REGISTERED" + phone);
        JsonObject e = new JsonObject();
        e.addProperty("id", "E" + (++seq));
        e.addProperty("telephone", phone);
        e.addProperty("password", p(q, "password"));
        e.addProperty("status", "registered");
        employees.add(e);
        return ok("注册成功", null);
    }

    private Object completeInfomation(JsonObject q) {
        JsonObject e = byPhone(p(q, "telephone"));
        if (e == null || !p(q, "password").equals(s(e, "password"))) return fail("账号不存在或密码错误");
        if (!"registered".equals(s(e, "status"))) return fail("资料已提交，请勿重复提交");
        for (String k : new String[]{"reallyName", "birthday", "educationStatus", "workingEmploymentDate",
                "workAbilityStatus", "selfEvaluation"}) {
            if (p(q, k).isEmpty()) return fail("请填写完整信息: " + k);
            e.addProperty(k, p(q, k));
        }
        JsonArray idCards = ids(p(q, "employeeIDcardImages")), licenses = ids(p(q, "electricianLicenseImages")),
                others = ids(p(q, "otherLicenseImages"));
        if (idCards == null || licenses == null || others == null) return fail("图片不存在");
        if (idCards.size() != 2) return fail("请上传身份证正反面两张");
        if (licenses.size() == 0) return fail("请上传电工证书");
        e.addProperty("genderStatus", p(q, "genderStatus"));
        e.add("employeeIDcardImages", idCards);
        e.add("electricianLicenseImages", licenses);
        e.add("otherLicenseImages", others);
        e.addProperty("status", "reviewing");
        return ok("提交成功，等待审核", null);
    }

    private Object resetPassword(JsonObject q) {
        String phone = p(q, "telephone");
        JsonObject e = byPhone(phone);
        if (e == null) return fail("手机号未注册");
        if (!verified.contains(phone) && !code("FINDPASSWORD", phone, p(q, "captcha"))) return fail("请先验证手机号");
        String bad = passwords(p(q, "password"), p(q, "passwordReapeate"));
        if (bad != null) return fail(bad);
        verified.remove(phone);
        codes.remove("FINDPASSWORD" + phone);
        e.addProperty("password", p(q, "password"));
        return ok("密码重置成功", null);
    }

    // ---------------------------------------------------------------- profile

    private Object profile(String name, JsonObject q, JsonObject me) {
        switch (name) {
            case "centerIndex":
                return ok("查询成功", m("reallyName", s(me, "reallyName"), "telephone", s(me, "telephone"),
                        "fiyoungSysCompanyName", s(me, "fiyoungSysCompanyName"), "positionStatus", s(me, "positionStatus"),
                        "positionStatusText", s(me, "positionStatusText"), "employeeImages", avatar(me)));
            case "centerInfo": {
                List<String> abilities = new ArrayList<>();
                for (String v : p(me, "workAbilityStatus").split(",")) abilities.add(dict("work_ability_status", v));
                int year = LocalDate.now().getYear();
                return ok("查询成功", m("reallyName", s(me, "reallyName"), "telephone", s(me, "telephone"),
                        "genderText", "1".equals(s(me, "genderStatus")) ? "男" : "女",
                        "age", year - Integer.parseInt(p(me, "birthday").substring(0, 4)),
                        "educationStautsText", dict("education_status", p(me, "educationStatus")),
                        "workingExperience", (year - Integer.parseInt(p(me, "workingEmploymentDate").substring(0, 4))) + "年",
                        "workAbilityStatusTexts", String.join("、", abilities), "selfEvaluation", s(me, "selfEvaluation"),
                        "employeeImages", avatar(me),
                        "employeeIDcardImages", images(me.getAsJsonArray("employeeIDcardImages"), "employee_idcard", s(me, "id")),
                        "electricianLicenseImages", images(me.getAsJsonArray("electricianLicenseImages"), "employee_license", s(me, "id")),
                        "otherLicenseImages", images(me.getAsJsonArray("otherLicenseImages"), "employee_other", s(me, "id"))));
            }
            case "updateAvatar": {
                String id = p(q, "employeeImages");
                if (!files.containsKey(id)) return fail("图片不存在");
                me.addProperty("employeeImages", id);
                return ok("修改成功", null);
            }
            case "updatePassword": {
                if (!p(q, "passwordOld").equals(s(me, "password"))) return fail("原密码错误");
                String bad = passwords(p(q, "password"), p(q, "passwordReapeate"));
                if (bad != null) return fail(bad);
                me.addProperty("password", p(q, "password"));
                return ok("密码修改成功", null);
            }
            case "updatePhone": {
                String phone = p(q, "telephone");
                if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                if (byPhone(phone) != null) return fail("手机号已经存在");
                if (!code("PHONECHANGE", phone, p(q, "captcha"))) return fail("验证码错误");
                codes.remove("PHONECHANGE" + phone);
                me.addProperty("telephone", phone);
                return ok("手机号修改成功", null);
            }
        }
        return reply(404, "接口不存在", null);
    }

    private Object avatar(JsonObject me) {
        String id = s(me, "employeeImages");
        return id == null ? null : image(id, "employee_avatar", s(me, "id"));
    }

    private String dict(String type, String value) {
        JsonObject d = find(dicts.getAsJsonArray(type), "dictValue", value);
        return d == null ? value : s(d, "treeNames");
    }

    // ---------------------------------------------------------------- work orders

    private Object declaration(String name, JsonObject q, JsonObject me) {
        if (name.equals("pageDeclarationList")) {
            String status = p(q, "declarationDealStatus");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : mine(orders, me))
                if (status.isEmpty() || status.equals(s(o, "declarationDealStatus"))) all.add(o);
            all.sort(Comparator.comparing((JsonObject o) -> p(o, "applyTime")).reversed());
            List<Object> list = new ArrayList<>();
            for (JsonObject o : all) list.add(order(o, false));
            Map<String, Object> page = page(list, q);
            Map<String, Object> result = new LinkedHashMap<>(page);
            result.remove("list");
            result.put("data", page);
            return reply(200, "查询成功", result);
        }
        String id = name.equals("saveDeclarationReport") ? p(q, "declarationId") : p(q, "id");
        JsonObject o = null;
        for (JsonObject x : mine(orders, me)) if (id.equals(s(x, "id"))) o = x;
        if (o == null) return fail("工单不存在");
        String status = s(o, "declarationDealStatus"), now = LocalDateTime.now().format(TIME);
        if (name.equals("getDeclaration")) return ok("查询成功", order(o, true));
        if (name.equals("getTask")) {
            if (!NOT.equals(status)) return fail("该工单已接受");
            o.addProperty("declarationDealStatus", IN);
            o.addProperty("acceptanceTime", now);
            notifyEmployee(s(me, "id"));
            return ok("接受成功", order(o, true));
        }
        if (!IN.equals(status)) return fail("工单不在处理中");
        switch (name) {
            case "go":
                if (o.has("departTime")) return fail("已出发");
                o.addProperty("departTime", now);
                return ok("已出发", order(o, true));
            case "savePlanArriveTime":
                if (!p(q, "planArriveTime").matches("\\d+")) return fail("预计到达时间不正确");
                o.addProperty("planArriveTime", LocalDateTime.now().plusSeconds(Long.parseLong(p(q, "planArriveTime")))
                        .withSecond(0).format(TIME));
                return ok("保存成功", order(o, true));
            case "saveWorkingHours":
                if (!p(q, "workingHours").matches("\\d+(\\.\\d+)?") || Double.parseDouble(p(q, "workingHours")) <= 0)
                    return fail("请输入正确的工时");
                o.addProperty("workingHours", p(q, "workingHours"));
                return ok("保存成功", order(o, true));
            case "saveDeclarationReport": {
                String type = p(q, "reportTypeStatus"), result = p(q, "declarationResultStatus");
                if (p(q, "declarationDescription").isEmpty()) return fail("请输入服务报告描述");
                JsonArray pics = ids(p(q, "fiyoungDeclarationReportImage"));
                if (pics == null) return fail("图片不存在");
                if (type.equals("first_report")) {
                    if (o.has("isPreReport") && o.get("isPreReport").getAsBoolean()) return fail("初步报告已提交");
                    o.addProperty("isPreReport", true);
                } else if (type.equals("last_report")) {
                    if (!result.equals("declaration_result_status_yes") && !result.equals("declaration_result_status_no"))
                        return fail("请选择处理结果");
                    o.addProperty("declarationResultStatus", result);
                    o.addProperty("declarationDealStatus", FINISH);
                } else return fail("报告类型错误");
                if (!o.has("reallyArriveTime")) o.addProperty("reallyArriveTime", now);
                o.addProperty("declarationDescription", p(q, "declarationDescription"));
                if (!o.has("reportImages")) o.add("reportImages", new JsonArray());
                o.getAsJsonArray("reportImages").addAll(pics);
                notifyEmployee(s(me, "id"));
                return ok("提交成功", null);
            }
        }
        return reply(404, "接口不存在", null);
    }

    private Map<String, Object> order(JsonObject o, boolean full) {
        JsonObject pr = find(projects, "id", s(o, "projectId"));
        String deal = s(o, "declarationDealStatus"), urgent = "1".equals(s(o, "emergencyStatus")) ? "紧急任务" : "一般任务";
        Map<String, Object> r = m("id", s(o, "id"), "projectName", s(pr, "projectName"), "contacts", s(o, "contacts"),
                "applyTime", s(o, "applyTime"), "declarationDealStatus", deal,
                "declarationDealStatusText", NOT.equals(deal) ? "待处理" : IN.equals(deal) ? "处理中" : "已处理",
                "faultDescription", s(o, "faultDescription"), "emergencyStatus", s(o, "emergencyStatus"),
                "emergencyStatusText", urgent, "telephone", s(o, "customerTelephone"));
        if (!full) return r;
        JsonObject em = find(employees, "id", s(o, "employeeId"));
        String result = s(o, "declarationResultStatus");
        r.putAll(m("address", s(pr, "address"), "longitude", pr.get("longitude").getAsDouble(),
                "latitude", pr.get("latitude").getAsDouble(), "reallyName", s(em, "reallyName"),
                "employeeTelephone", s(em, "telephone"), "customerTelephone", s(o, "customerTelephone"),
                "declarationTypeStatus", s(o, "declarationTypeStatus"), "acceptanceTime", s(o, "acceptanceTime"),
                "departTime", s(o, "departTime"), "planArriveTime", s(o, "planArriveTime"),
                "reallyArriveTime", o.has("reallyArriveTime") ? s(o, "reallyArriveTime") : "暂无",
                "workingHours", s(o, "workingHours"), "declarationDescription", s(o, "declarationDescription"),
                "declarationResultStatus", result,
                "declarationResultStatusText", result == null ? null : result.endsWith("yes") ? "完成处理" : "未完成处理",
                "againStatus", s(o, "againStatus"), "againStatusText", "1".equals(s(o, "againStatus")) ? "是" : "否",
                "isReport", o.has("reportImages"), "isPreReport", o.has("isPreReport") && o.get("isPreReport").getAsBoolean(),
                "isEvaluation", false,
                "declarationImageList", images(o.getAsJsonArray("images"), "declaration", s(o, "id")),
                "compilerImageList", images(o.getAsJsonArray("reportImages"), "declaration_report", s(o, "id"))));
        return r;
    }

    // ---------------------------------------------------------------- routine tasks

    private Object maintenance(String name, JsonObject q, JsonObject me) {
        String type = p(q, "taskTypeStatus");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : mine(tasks, me))
            if (type.isEmpty() || type.equals(s(t, "taskTypeStatus"))) mine.add(t);
        mine.sort(Comparator.comparing((JsonObject t) -> p(t, "planStartdate")));
        String[] date = p(q, "selectDate").split("-");
        switch (name) {
            case "pageByProject": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : projects) {
                    JsonObject pr = e.getAsJsonObject();
                    String tour = null, keep = null;
                    boolean has = false;
                    for (JsonObject t : mine) {
                        if (!s(pr, "id").equals(s(t, "projectId"))) continue;
                        has = true;
                        String done = s(t, "reallyTime");
                        if (done == null) continue;
                        if (s(t, "taskTypeStatus").endsWith("tourcheck")) tour = max(tour, done);
                        else keep = max(keep, done);
                    }
                    if (has) list.add(m("id", s(pr, "id"), "projectId", s(pr, "id"), "projectName", s(pr, "projectName"),
                            "address", s(pr, "address"), "recentlyInspectionTime", tour == null ? "暂无" : tour,
                            "recentlyMaintainTime", keep == null ? "暂无" : keep));
                }
                return ok("查询成功", page(list, q));
            }
            case "pageByMonth": {
                List<Object> list = new ArrayList<>();
                for (JsonObject t : mine) if (inMonth(t, date, true)) list.add(task(t));
                return ok("查询成功", page(list, q));
            }
            case "statisticsByYear":
            case "statisticsByMonth": {
                JsonObject pr = find(projects, "id", p(q, "projectId"));
                if (pr == null) return fail("项目不存在");
                boolean byMonth = name.equals("statisticsByMonth");
                TreeMap<Integer, List<Map<String, Object>>> months = new TreeMap<>();
                List<Object> list = new ArrayList<>();
                for (JsonObject t : mine) {
                    if (!s(pr, "id").equals(s(t, "projectId")) || !inMonth(t, date, byMonth)) continue;
                    if (byMonth) list.add(task(t));
                    else months.computeIfAbsent(LocalDate.parse(s(t, "planStartdate")).getMonthValue(),
                            k -> new ArrayList<>()).add(task(t));
                }
                for (Map.Entry<Integer, List<Map<String, Object>>> e : months.entrySet()) list.add(month(pr, e.getKey(), e.getValue()));
                return ok("查询成功", m("fiyoungProject", m("projectId", s(pr, "id"), "projectName", s(pr, "projectName"),
                        "address", s(pr, "address")), "taskList", list));
            }
        }
        JsonObject t = null;
        for (JsonObject x : mine) if (p(q, "id").equals(s(x, "id"))) t = x;
        if (t == null) return fail("任务不存在");
        if (name.equals("getTaskDetail")) {
            JsonObject pr = find(projects, "id", s(t, "projectId"));
            Map<String, Object> d = task(t);
            // The detail of a task not yet filled in has no result text (the lists show "无" or "未完成").
            if (p(t, "maintenanceResultStatus").isEmpty()) d.put("maintenanceResultStatusText", "");
            d.putAll(m("reallyName", s(me, "reallyName"), "workingHours", s(t, "workingHours"),
                    "description", s(t, "description"), "taskTypeStatus", s(t, "taskTypeStatus"),
                    "latitude", pr.get("latitude").getAsDouble(), "longitude", pr.get("longitude").getAsDouble(),
                    "fiyoungMaintenanceTaskImage", images(t.getAsJsonArray("images"), "maintenance_task", s(t, "id"))));
            return ok("查询成功", m("maintenanceTask", d));
        }
        JsonArray pics = ids(p(q, "fiyoungMaintenanceTaskImage"));
        if (pics == null) return fail("图片不存在");
        if (!t.has("images")) t.add("images", new JsonArray());
        if (name.equals("updateMaintenanceTaskPic")) {
            if (pics.size() == 0) return fail("请上传要更新的图片");
            t.getAsJsonArray("images").addAll(pics);
            return ok("图片补充成功", null);
        }
        if (name.equals("updateMaintenanceTask")) {
            String hours = p(q, "workingHours"), result = p(q, "maintenanceResultStatus");
            if (t.has("reallyTime")) return fail("该任务已提交");
            if (!hours.matches("\\d+(\\.\\d+)?") || Double.parseDouble(hours) <= 0) return fail("请填写正确的工时");
            if (!result.equals("maintenance_result_status_normal") && !result.equals("maintenance_result_status_abnormity"))
                return fail("请选择检查结果");
            if (p(q, "description").isEmpty()) return fail("请输入维护说明");
            if (pics.size() == 0) return fail("请上传图片");
            t.addProperty("workingHours", hours);
            t.addProperty("maintenanceResultStatus", result);
            t.addProperty("description", p(q, "description"));
            t.addProperty("reallyTime", LocalDate.now().toString());
            t.getAsJsonArray("images").addAll(pics);
            return ok("提交成功", null);
        }
        return reply(404, "接口不存在", null);
    }

    /** Whether the task is planned to start in the year (and, if month, the month) of selectDate. */
    private static boolean inMonth(JsonObject t, String[] date, boolean month) {
        LocalDate start = LocalDate.parse(s(t, "planStartdate"));
        if (date[0].isEmpty() || start.getYear() != Integer.parseInt(date[0])) return false;
        return !month || date.length > 1 && start.getMonthValue() == Integer.parseInt(date[1]);
    }

    /** A task's row: undone tasks past their end date are "未完成", undone ones still open are "无". */
    private Map<String, Object> task(JsonObject t) {
        JsonObject pr = find(projects, "id", s(t, "projectId"));
        String rs = p(t, "maintenanceResultStatus");
        boolean done = !rs.isEmpty(), late = !done && LocalDate.parse(s(t, "planEnddate")).isBefore(LocalDate.now());
        return m("id", s(t, "id"), "taskId", s(t, "id"), "projectId", s(pr, "id"), "projectName", s(pr, "projectName"),
                "address", s(pr, "address"), "planStartdate", s(t, "planStartdate"), "planEnddate", s(t, "planEnddate"),
                "reallyTime", p(t, "reallyTime"), "month", String.valueOf(LocalDate.parse(s(t, "planStartdate")).getMonthValue()),
                "maintenanceResultStatus", rs,
                "maintenanceResultStatusText", done ? (rs.endsWith("normal") ? "正常" : "异常") : late ? "未完成" : "无",
                "maintenanceConclusionStatus", done ? "maintenance_conclusion_status_finish"
                        : late ? "maintenance_conclusion_status_not_finish" : "",
                "maintenanceConclusionStatusText", done ? "已完成" : late ? "未完成" : "无");
    }

    /** A month's row of the year view: counts, and statuses summed up from its tasks. */
    private Map<String, Object> month(JsonObject pr, int month, List<Map<String, Object>> list) {
        int done = 0;
        boolean late = false, abnormal = false;
        for (Map<String, Object> t : list) {
            if (!"".equals(t.get("maintenanceResultStatus"))) done++;
            late |= "未完成".equals(t.get("maintenanceResultStatusText"));
            abnormal |= "异常".equals(t.get("maintenanceResultStatusText"));
        }
        boolean all = done == list.size();
        return m("id", s(pr, "id") + "-" + month, "projectId", s(pr, "id"), "month", String.valueOf(month),
                "planCount", String.valueOf(list.size()), "reallyCount", String.valueOf(done),
                "planStartdate", list.get(0).get("planStartdate"), "planEnddate", list.get(list.size() - 1).get("planEnddate"),
                "maintenanceConclusionStatus", all ? "maintenance_conclusion_status_finish"
                        : late ? "maintenance_conclusion_status_not_finish" : "",
                "maintenanceConclusionStatusText", all ? "已完成" : late ? "未完成" : "无",
                "maintenanceResultStatus", abnormal ? "maintenance_result_status_abnormity" : all ? "maintenance_result_status_normal" : "",
                "maintenanceResultStatusText", abnormal ? "异常" : all ? "正常" : late ? "未完成" : "无");
    }

    // ---------------------------------------------------------------- letters

    private Object letter(String name, JsonObject q, JsonObject me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : mine(letters, me)) if (!l.has("deleted")) mine.add(l);
        if (name.equals("pageLetter")) {
            String status = p(q, "letterViewStatus");
            mine.sort(Comparator.comparing((JsonObject l) -> p(l, "sendTime")).reversed());
            List<Object> list = new ArrayList<>();
            for (JsonObject l : mine)
                if (status.isEmpty() || status.equals(s(l, "letterViewStatus")))
                    list.add(m("id", s(l, "id"), "nickName", s(l, "customerNickName"), "title", s(l, "title"),
                            "content", s(l, "content"), "sendTime", s(l, "sendTime"), "letterViewStatus", s(l, "letterViewStatus")));
            return ok("查询成功", page(list, q));
        }
        String id = name.equals("findLetterByID") ? p(q, "id") : p(q, "letterId");
        JsonObject l = null;
        for (JsonObject x : mine) if (id.equals(s(x, "id"))) l = x;
        if (l == null) return fail("函件不存在");
        if (name.equals("findLetterByID")) {
            l.addProperty("letterViewStatus", "letter_status_read");
            return ok("查询成功", m("letter", m("id", id, "title", s(l, "title"), "content", s(l, "content"),
                    "sendTime", s(l, "sendTime"), "letterViewStatus", s(l, "letterViewStatus")),
                    "customerNickName", s(l, "customerNickName"), "letterImage", images(l.getAsJsonArray("images"), "letter", id)));
        }
        if (name.equals("updateLetterSendStatus")) {
            l.addProperty("deleted", true);
            return ok("删除成功", null);
        }
        return reply(404, "接口不存在", null);
    }

    // ---------------------------------------------------------------- files

    /** Stores the multipart part "file" (fields fileMd5, fileName) and answers its id and the URL it is served at. */
    private Object upload(RecordedRequest r) {
        String type = r.getHeader("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return fail("请以multipart/form-data上传文件");
        String boundary = type.substring(b + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
        String body = "\r\n" + r.getBody().readString(StandardCharsets.ISO_8859_1);
        String delim = "\r\n--" + boundary;
        Map<String, String> fields = new HashMap<>();
        String fileType = null, fileName = null;
        byte[] data = null;
        for (int i = body.indexOf(delim); i >= 0; ) {
            int start = i + delim.length(), next = body.indexOf(delim, start);
            if (next < 0 || body.startsWith("--", start)) break;
            int split = body.indexOf("\r\n\r\n", start);
            String head = new String(body.substring(start, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = body.substring(split + 4, next), partName = attr(head, "name");
            if (head.contains("filename=")) {
                data = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = attr(head, "filename");
                int ct = head.toLowerCase().indexOf("content-type:");
                fileType = ct < 0 ? "application/octet-stream" : head.substring(ct + 13).split("\r\n")[0].trim();
            } else fields.put(partName, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            i = next;
        }
        if (data == null) return fail("请选择要上传的文件");
        String id = "F" + (++seq);
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("name", fields.containsKey("fileName") ? fields.get("fileName") : fileName);
        f.addProperty("type", fileType);
        f.addProperty("md5", fields.get("fileMd5"));
        files.put(id, f);
        fileBytes.put(id, data);
        System.out.println("[backend] stored file " + id + " " + s(f, "name") + " (" + data.length + " bytes)");
        return ok("上传成功", m("id", id, "fileUrl", fileUrl(id), "fileName", s(f, "name")));
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private String fileUrl(String id) {
        return "http://127.0.0.1:" + server.getPort() + "/files/" + id;
    }

    private Map<String, Object> image(String id, String bizType, String bizKey) {
        return m("id", id, "fileUrl", fileUrl(id), "bizType", bizType, "bizKey", bizKey);
    }

    private List<Object> images(JsonArray ids, String bizType, String bizKey) {
        List<Object> list = new ArrayList<>();
        if (ids != null) for (JsonElement e : ids) list.add(image(e.getAsString(), bizType, bizKey));
        return list;
    }

    /** Comma-joined file ids ("a, b" or "a,b") as an array; null when one is not a stored file. */
    private JsonArray ids(String joined) {
        JsonArray a = new JsonArray();
        for (String id : joined.split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!files.containsKey(id.trim())) return null;
            a.add(id.trim());
        }
        return a;
    }

    // ---------------------------------------------------------------- notification socket

    /** Tells every open socket of the employee how many work orders wait for them. */
    private void notifyEmployee(String employeeId) {
        List<WebSocket> list = sockets.get(employeeId);
        if (list != null) for (WebSocket ws : list) ws.send(notice(employeeId));
    }

    private String notice(String employeeId) {
        int pending = 0;
        for (JsonElement e : orders)
            if (employeeId.equals(s(e.getAsJsonObject(), "employeeId")) && NOT.equals(s(e.getAsJsonObject(), "declarationDealStatus")))
                pending++;
        return gson.toJson(m("action", "notice", "employeeId", employeeId, "pendingCount", pending,
                "message", "您有" + pending + "个待处理工单"));
    }

    private class Notifier extends WebSocketListener {
        final String employeeId;

        Notifier(String employeeId) {
            this.employeeId = employeeId;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (BackendServer.this) {
                if (find(employees, "id", employeeId) == null) {
                    ws.close(1008, "unknown employee");
                    return;
                }
                sockets.computeIfAbsent(employeeId, k -> new CopyOnWriteArrayList<>()).add(ws);
                ws.send(notice(employeeId));
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject() && "ping".equals(s(e.getAsJsonObject(), "action"))) ws.send("{\"action\":\"pong\"}");
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            onClosed(ws, code, reason);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            synchronized (BackendServer.this) {
                List<WebSocket> list = sockets.get(employeeId);
                if (list != null) list.remove(ws);
            }
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            onClosed(ws, 0, null);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The call's parameters: the JSON body of a POST merged with the query of a GET. */
    private static JsonObject params(RecordedRequest r) {
        String body = r.getBody().readUtf8().trim();
        JsonObject q = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        HttpUrl url = r.getRequestUrl();
        for (String k : url.queryParameterNames()) q.addProperty(k, url.queryParameter(k));
        return q;
    }

    private Map<String, Object> page(List<Object> all, JsonObject q) {
        int no = Math.max(1, num(p(q, "pageNo"), 1)), size = Math.max(1, num(p(q, "pageSize"), 10));
        int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
        return m("list", new ArrayList<>(all.subList(from, to)), "count", String.valueOf(all.size()),
                "pageNo", String.valueOf(no), "pageSize", String.valueOf(size));
    }

    private static int num(String v, int dflt) {
        return v.matches("\\d+") ? Integer.parseInt(v) : dflt;
    }

    private static String max(String a, String b) {
        return a == null || b.compareTo(a) > 0 ? b : a;
    }

    private static LocalDate day(LocalDate month, int day) {
        return month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
    }

    private List<JsonObject> mine(JsonArray a, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) if (s(me, "id").equals(s(e.getAsJsonObject(), "employeeId"))) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject byPhone(String phone) {
        return phone.isEmpty() ? null : find(employees, "telephone", phone);
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (a != null) for (JsonElement e : a) if (e.getAsJsonObject().has(key) && String.valueOf(value).equals(s(e.getAsJsonObject(), key)))
            return e.getAsJsonObject();
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A parameter or field as trimmed text, "" when missing. */
    static String p(JsonObject o, String key) {
        String v = s(o, key);
        return v == null ? "" : v.trim();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> reply(int code, String message, Object result) {
        return m("code", code, "message", message, "result", result);
    }

    static Map<String, Object> ok(String message, Object data) {
        return reply(200, message, m("data", data));
    }

    static Map<String, Object> fail(String message) {
        return reply(400, message, null);
    }

    private MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }
}
