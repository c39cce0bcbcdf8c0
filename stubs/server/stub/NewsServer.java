// Stand-in for the news server of the app (garlarel.xianjujiao.com), which can't be had here: part of stubs/server (see StubServer).
// It answers under news.example, news-server.example and api.example from the data file stubs/server/news.json (read from
// the working directory) and from what was posted: lists come in pages of PAGE, dated days_ago days before today (noon,
// Beijing time); posted comments and feedback are kept while it runs. Success is status 1000; an unknown id is a 404.
// Thumbnails (images/<id>.bmp) are a plain 16x16 BMP of one colour.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NewsServer {
    static final int PAGE = 10;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final List<String> HOSTS = Arrays.asList("news.example", "news-server.example", "api.example");
    static Map<String, Object> data;
    static final List<Map<String, Object>> suggestions = new ArrayList<>();
    static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** The answer for a request to this server, or null for a path that it doesn't serve. */
    static synchronized Object answer(String host, String path, Map<String, String> params) throws IOException {
        if (!HOSTS.contains(host)) return null;
        if (data == null) {
            data = object(JSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/news.json")), StandardCharsets.UTF_8), Object.class));
        }
        path = path.replaceAll("/+", "/");
        if (path.startsWith("/images/") && path.endsWith(".bmp")) return bmp(path.hashCode());
        switch (path) {
            case "/api/jujiao/getLunboList":
                return ok("list", page(dated("lunbo"), params.get("page")));
            case "/api/jujiao/getModuleNews":
                return ok("news", page(dated("module"), params.get("page")));
            case "/api/jujiao/wangqiList": {
                List<Map<String, Object>> day = new ArrayList<>();
                for (Map<String, Object> news : dated("lunbo")) {
                    if (date(news).equals(parseDay(params.get("time")))) day.add(news);
                }
                return ok("list", day);
            }
            case "/api/baoliao/detail": {
                Map<String, Object> baoliao = find(dated("baoliao"), "baoliao_id", params.get("baoliao_id"));
                if (baoliao == null) return null;
                Map<String, Object> answer = ok();
                answer.put("chuliNews", baoliao.remove("chuliNews"));
                answer.put("data", baoliao);
                return JSON.toJson(answer);
            }
            case "/api/live/getNewsDetail": {
                Map<String, Object> live = find(dated("live"), "news_id", params.get("news_id"));
                if (live == null) return null;
                Map<String, Object> answer = ok();
                answer.put("data", live);
                return JSON.toJson(answer);
            }
            case "/api/toutiao/getNewsComment": {
                List<Map<String, Object>> comments = new ArrayList<>();
                for (Map<String, Object> comment : dated("comments")) {
                    if (comment.get("news_id").equals(params.get("news_id"))) comments.add(comment);
                }
                comments.sort((a, b) -> Long.compare(seconds(b), seconds(a)));
                return ok("article_apply", comments);
            }
            case "/api/article/articleApply": {
                String content = params.getOrDefault("apply_content", "");
                Map<String, Object> member = find(list("members"), "member_id", params.get("member_id"));
                if (member == null) return status(1002, "请先登录");
                if (content.trim().isEmpty()) return status(1001, "请输入评论内容");
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("id", String.valueOf(list("comments").size() + 1));
                comment.put("news_id", params.get("news_id"));
                comment.put("nickname", member.get("nickname"));
                comment.put("apply_content", content);
                comment.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                list("comments").add(comment);
                return status(1000, "评论成功");
            }
            case "/api/member/suggestionPost": {
                String suggest = params.getOrDefault("suggest", "");
                if (suggest.isEmpty()) return status(1001, "反馈内容不能为空");
                Map<String, Object> suggestion = new LinkedHashMap<>();
                suggestion.put("id", String.valueOf(suggestions.size() + 1));
                suggestion.put("member_id", params.getOrDefault("member_id", ""));
                suggestion.put("suggest", suggest);
                suggestion.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                suggestions.add(suggestion);
                return status(1000, "反馈成功");
            }
            case "/api/member/login": {
                // a sign-in service: a new phone becomes a member with that password, kept while it runs
                String phone = params.getOrDefault("phone", ""), password = params.getOrDefault("password", "");
                if (phone.isEmpty() || password.isEmpty()) return status(1001, "请输入手机号和密码");
                Map<String, Object> member = find(list("members"), "phone", phone);
                if (member == null) {
                    member = new LinkedHashMap<>();
                    member.put("member_id", String.valueOf(list("members").size() + 1));
                    member.put("phone", phone);
                    member.put("password", password);
                    member.put("nickname", phone);
                    list("members").add(member);
                }
                if (!member.get("password").equals(password)) return status(1003, "密码错误");
                Map<String, Object> answer = ok();
                answer.put("member_id", member.get("member_id"));
                return JSON.toJson(answer);
            }
            case "/shareTheApp":
                return page("聚焦", "<p>西安本地的资讯平台。下载聚焦，填写邀请码 " + escape(params.getOrDefault("member_id", ""))
                        + "，一起看身边的新闻。</p>");
            case "/shareTheNews": {
                for (String kind : new String[]{"lunbo", "module", "live"}) {
                    Map<String, Object> news = find(dated(kind), "news_id", params.get("news_id"));
                    if (news != null) {
                        return page((String) news.get("title"), "<p>" + date(news) + "</p>"
                                + "<img src=\"" + news.get("thumb_image") + "\">" + news.get("content"));
                    }
                }
                return null;
            }
        }
        return null;
    }

    /** The records of one kind, each a copy, with create_time (seconds) computed from days_ago where it has one. */
    static List<Map<String, Object>> dated(String kind) {
        List<Map<String, Object>> records = new ArrayList<>();
        long noon = LocalDate.now(ZONE).atTime(12, 0).atZone(ZONE).toEpochSecond();
        for (Map<String, Object> record : list(kind)) {
            Map<String, Object> copy = new LinkedHashMap<>(record);
            Object days = copy.remove("days_ago");
            if (days != null) copy.put("create_time", String.valueOf(noon - ((Number) days).longValue() * 86400));
            records.add(copy);
        }
        return records;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, String page) {
        int from = (Integer.parseInt(page) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static LocalDate date(Map<String, Object> record) {
        return java.time.Instant.ofEpochSecond(seconds(record)).atZone(ZONE).toLocalDate();
    }

    /** A day as the app posts it: yyyy-M-d */
    static LocalDate parseDay(String time) {
        String[] parts = time.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    static long seconds(Map<String, Object> record) {
        return Long.parseLong((String) record.get("create_time"));
    }

    static Map<String, Object> find(List<Map<String, Object>> records, String key, String value) {
        for (Map<String, Object> record : records) {
            if (record.get(key).equals(value)) return record;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(String kind) {
        return (List<Map<String, Object>>) data.get(kind);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object value) {
        return (Map<String, Object>) value;
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1000);
        return answer;
    }

    static String ok(String key, Object value) {
        Map<String, Object> answer = ok();
        answer.put(key, value);
        return JSON.toJson(answer);
    }

    static String status(int status, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("msg", msg);
        return JSON.toJson(answer);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 16x16 24-bit BMP of one colour, picked by the seed. */
    static byte[] bmp(int seed) {
        ByteBuffer b = ByteBuffer.allocate(54 + 768).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(54 + 768).putInt(0).putInt(54);
        b.putInt(40).putInt(16).putInt(16).putShort((short) 1).putShort((short) 24).putInt(0).putInt(768).putInt(0).putInt(0).putInt(0).putInt(0);
        while (b.hasRemaining()) b.put((byte) seed).put((byte) (seed >> 8)).put((byte) (seed >> 16));
        return b.array();
    }
}
