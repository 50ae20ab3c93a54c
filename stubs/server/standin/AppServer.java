/*
 * Stand-in for the app's server (http://203.0.113.10:8080/intestine/api/v1/ignore/), which can't be
 * had here: the JDK's HttpServer on 127.0.0.1, kept in memory, started in-process by the tests and
 * by StartApp. start() also points the JVM's http.proxyHost/http.proxyPort at it, so every request
 * of the app reaches it; it matches on the path of the absolute-form request line.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    private static final String BASE = "/intestine/api/v1/ignore/";
    private static final ZoneId ZONE = ZoneId.of("GMT+08:00");
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss");
    private static final DateTimeFormatter REMIND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** phone: {password, user id, name} */
    private final Map<String, String[]> users = new HashMap<>();
    /** hospital id: name */
    public final Map<String, String> hospitals = new LinkedHashMap<>();
    /** user id: booking */
    public final Map<String, Booking> bookings = new HashMap<>();
    /** user id: comments */
    public final Map<String, List<String>> feedback = new HashMap<>();
    public String newestVersion = "1.1";
    public String downloadUrl = "http://203.0.113.10:8080/intestine/download/app.apk";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private int nextColonId = 1;

    public static class Booking {
        public String colonId;
        public String hospitalId;
        public LocalDateTime time;
        public String type;
    }

    public static AppServer start() throws IOException {
        AppServer app = new AppServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(app.server.getAddress().getPort()));
        return app;
    }

    private AppServer() throws IOException {
        users.put("13800000001", new String[]{"123456", "1", "张三"});
        users.put("13800000002", new String[]{"654321", "2", "李四"});
        hospitals.put("1", "市第一人民医院");
        hospitals.put("2", "市中心医院");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        boolean post = "POST".equals(exchange.getRequestMethod());
        int code = 200;
        Object answer;
        if (post && path.equals("login")) {
            String[] user = users.get(query.get("phone"));
            if (user != null && user[0].equals(query.get("password"))) {
                answer = ok(Map.of("id", user[1], "userName", user[2], "token", "token-" + user[1] + "-" + System.nanoTime()));
            } else {
                answer = refuse("手机号或密码错误");
            }
        } else if (!post && path.equals("hospital")) {
            List<Map<String, String>> list = new ArrayList<>();
            hospitals.forEach((id, name) -> list.add(Map.of("id", id, "name", name)));
            answer = ok(list);
        } else if (post && (path.equals("colon/type") || path.equals("colon/type/modify/"))) {
            JsonObject sent = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            answer = book(sent, path.endsWith("modify/"));
        } else if (!post && path.startsWith("colon/remind/")) {
            Booking booking = bookings.get(path.substring("colon/remind/".length()));
            code = booking == null ? 404 : 200;
            answer = booking == null ? refuse("暂无预约") : ok(shown(booking));
        } else if (post && path.startsWith("feedback/")) {
            String comment = query.getOrDefault("comment", "").trim();
            code = comment.isEmpty() ? 400 : 200;
            if (!comment.isEmpty()) {
                feedback.computeIfAbsent(path.substring("feedback/".length()), k -> new ArrayList<>()).add(comment);
            }
            answer = comment.isEmpty() ? refuse("反馈意见不能为空") : ok(null);
        } else if (!post && path.equals("version")) {
            answer = ok(Map.of("versionName", newestVersion, "url", downloadUrl));
        } else {
            code = 404;
            answer = refuse("not found");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Checks a booking as CheckParmasVO sends it; stores it, or names the field that is wrong. */
    private synchronized Object book(JsonObject sent, boolean modify) {
        String userId = text(sent, "userId");
        String hospitalId = text(sent, "hospitalId");
        String type = text(sent, "type");
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(text(sent, "colonTime"), SENT);
        } catch (RuntimeException e) {
            time = null;
        }
        boolean knownUser = users.values().stream().anyMatch(user -> user[1].equals(userId));
        Booking booking = modify ? bookings.get(userId) : new Booking();
        if (!knownUser) {
            return refuse("用户不存在");
        } else if (!hospitals.containsKey(hospitalId)) {
            return refuse("请选择检查医院");
        } else if (time == null) {
            return refuse("请选择检查时间");
        } else if (!"00".equals(type) && !"01".equals(type)) {
            return refuse("请选择检查类型");
        } else if (modify && (booking == null || !booking.colonId.equals(text(sent, "colonId")))) {
            return refuse("预约不存在");
        }
        if (!modify) {
            booking.colonId = String.valueOf(nextColonId++);
            bookings.put(userId, booking);
        }
        booking.hospitalId = hospitalId;
        booking.time = time;
        booking.type = type;
        return ok(shown(booking));
    }

    /** A booking as CheckFlowListVO's data, with its reminders worked out from its time and kind. */
    private Map<String, Object> shown(Booking booking) {
        List<Object[]> steps = new ArrayList<>();
        steps.add(new Object[]{booking.time.minusDays(3), "检查前3天开始低渣饮食"});
        steps.add(new Object[]{booking.time.minusDays(1), "检查前1天晚餐进流食"});
        if ("01".equals(booking.type)) {
            steps.add(new Object[]{booking.time.minusHours(6), "无痛肠镜：检查前6小时禁食禁水"});
        }
        steps.add(new Object[]{booking.time.minusHours(4), "检查前4小时开始服用泻药"});
        LocalDateTime now = LocalDateTime.now(ZONE);
        List<Map<String, String>> reminders = new ArrayList<>();
        for (Object[] step : steps) {
            LocalDateTime at = (LocalDateTime) step[0];
            reminders.add(Map.of("description", (String) step[1], "remindTime", at.format(REMIND),
                    "remindStatus", at.isBefore(now) ? "1" : "0"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("colonId", booking.colonId);
        data.put("colonTime", booking.time.format(SHOWN));
        data.put("colonType", booking.type);
        data.put("colonName", "01".equals(booking.type) ? "无痛肠镜" : "普通肠镜");
        data.put("hospitalId", booking.hospitalId);
        data.put("hospitalName", hospitals.get(booking.hospitalId));
        data.put("remindRecords", reminders);
        return data;
    }

    private static String text(JsonObject sent, String name) {
        return sent.has(name) && !sent.get(name).isJsonNull() ? sent.get(name).getAsString() : null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", true);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> refuse(String msg) {
        return Map.of("status", false, "err", Map.of("msg", msg));
    }
}
