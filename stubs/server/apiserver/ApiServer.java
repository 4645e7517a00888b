package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the app's API server, which can't be had: a small working server written from
 * the client's calls. It answers every endpoint the client sends from the data file it ships
 * (data.json: channels, articles, front-page picks, messages, promotion) and from what clients
 * told it (sessions, subscribed channels, SNS bindings, likes, forwards). It also serves the
 * pictures its data names (pics/), under any size tag. Run: java apiserver.ApiServer [port].
 */
public class ApiServer {
    static final String SESSION = "api.51banbao.com_session_id";
    static final String[] PREFIXES = {"news_", "weibo_", "blog_", "image_set_"};
    static final String[] SITES = {"home_site", "sina_weibo", "qq_weibo", "RenRen", "", "qq"};

    static class Session {
        String id;
        String gender;
        List<Integer> channels;
        int loginMask;
        Set<String> likes = new HashSet<String>();
        Set<String> forwards = new HashSet<String>();
    }

    private final File dir;
    private final JSONObject data;
    private final Map<String, JSONObject> articles = new LinkedHashMap<String, JSONObject>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
    private HttpServer http;

    public ApiServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8"));
        JSONArray list = data.getJSONArray("articles");
        for (int i = 0; i < list.length(); i++) {
            articles.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(new File("stubs/server"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server on 127.0.0.1:" + server.port());
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The parameters (query and form) of each request to an endpoint, oldest first. */
    public synchronized List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> list = received.get(endpoint);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<Map<String, String>>(list);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.startsWith("/pics/")) {
                // a size tag such as 480-320-0-0-0_ before the file name is dropped
                File file = new File(new File(dir, "pics"), path.substring(6).replaceFirst("^[^_/]*-0-0-0_", ""));
                send(ex, file.isFile() ? 200 : 404, "image/png", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            String[] parts = path.split("/");
            String endpoint = parts.length > 0 ? parts[parts.length - 1] : "";
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery(), true);
            params.putAll(parse(new String(readAll(ex.getRequestBody()), "UTF-8"), true));
            if (!received.containsKey(endpoint)) received.put(endpoint, new ArrayList<Map<String, String>>());
            received.get(endpoint).add(params);
            Map<String, String> cookies = parse(ex.getRequestHeaders().getFirst("Cookie"), false);
            Session session = sessions.get(cookies.get(SESSION));
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (endpoint.equals("SNS_login")) {
                snsLogin(ex, session, params.get("SNS_name"));
                return;
            }
            if (endpoint.equals("promo.html") || endpoint.equals("SNS_login_done")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + endpoint + "</body></html>").getBytes("UTF-8"));
                return;
            }
            JSONObject answer = new JSONObject();
            Session created = null;
            boolean ok = true;
            if (endpoint.equals("get_all_channel_list")) {
                answer.put("channel", channels(session, host));
            } else if (endpoint.equals("get_front_page_pic")) {
                JSONObject front = new JSONObject();
                front.put("hot_list", pick(data.getJSONArray("hot"), host));
                front.put("rec_list", pick(data.getJSONArray("rec"), host));
                answer.put("front_page_content", front);
            } else if (endpoint.equals("get_channel_content_subset_merged")) {
                answer.put("content", page(Integer.parseInt(params.get("channel_id")), params.get("item_id"),
                        Integer.parseInt(params.get("len")), host));
            } else if (endpoint.equals("get_content_item")) {
                JSONObject item = articles.get(params.get("item_id"));
                int category = Integer.parseInt(params.get("category"));
                ok = item != null && category >= 1 && category <= 4;
                if (ok) answer.put(PREFIXES[category - 1] + "content", full(item, host));
            } else if (endpoint.equals("get_recommendation")) {
                JSONObject item = articles.get(params.get("item_id"));
                ok = item != null;
                if (ok) answer.put("recommendation_content", related(item, host));
            } else if (endpoint.equals("get_system_message")) {
                answer.put("messages", messages());
            } else if (endpoint.equals("get_hallway_promotion")) {
                JSONObject promotion = data.getJSONObject("promotion");
                answer.put("hallway_promotion", new JSONArray().put(new JSONObject()
                        .put("background_pic_url", host + "pics/" + promotion.getString("background_pic"))
                        .put("redirect_url", host + promotion.getString("redirect"))));
            } else if (endpoint.equals("set_my_gender")) {
                String gender = params.get("gender");
                ok = "Male".equals(gender) || "Female".equals(gender);
                if (ok) {
                    if (session == null) session = created = newSession();
                    session.gender = gender;
                }
            } else if (endpoint.equals("reset_my_channel_list")) {
                if (session == null) session = created = newSession();
                List<Integer> ids = new ArrayList<Integer>();
                for (String id : params.get("channel_list").split(",")) {
                    if (id.length() > 0) ids.add(Integer.valueOf(id));
                }
                session.channels = ids;
            } else if (endpoint.equals("content_like")) {
                ok = articles.containsKey(params.get("id"));
                if (ok) {
                    if (session == null) session = created = newSession();
                    session.likes.add(params.get("id"));
                }
            } else if (endpoint.equals("content_forward")) {
                // only to a bound site, and once per article and site
                int bit = siteBit(params.get("target"));
                String key = params.get("id") + "/" + params.get("target");
                ok = session != null && bit != 0 && (session.loginMask & bit) != 0
                        && articles.containsKey(params.get("id")) && session.forwards.add(key);
            } else if (endpoint.equals("sns_post_access_token")) {
                int bit = siteBit(params.get("SNS_name"));
                ok = bit != 0 && (params.containsKey("access_token") || params.containsKey("code"));
                if (ok) {
                    if (session == null) session = created = newSession();
                    session.loginMask |= bit;
                    answer.put("user_id", String.valueOf(100000 + sessions.size()));
                }
            } else if (endpoint.equals("post_error_msg")) {
                ok = params.containsKey("message");
            } else {
                ok = false;
            }
            answer.put("result", ok ? "success" : "fail");
            if (ok && created != null) setCookie(ex, SESSION, created.id);
            if (ok && session != null && session.loginMask != 0) {
                setCookie(ex, "is_login", "True");
                setCookie(ex, "login_site", String.valueOf(session.loginMask));
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private Session newSession() {
        Session session = new Session();
        session.id = "s" + (sessions.size() + 1) + Long.toHexString(System.nanoTime());
        sessions.put(session.id, session);
        return session;
    }

    private static int siteBit(String site) {
        for (int i = 0; i < SITES.length; i++) {
            if (SITES[i].length() > 0 && SITES[i].equals(site)) return 1 << i;
        }
        return 0;
    }

    /** The WebView binding: binds the site and lands on the success redirect, or on the error one. */
    private void snsLogin(HttpExchange ex, Session session, String site) throws IOException {
        int bit = siteBit(site);
        String redirect = "http://api.newsreader.example/api_2.0/SNS_login_redirect/?";
        if (bit != 0) {
            if (session == null) session = newSession();
            session.loginMask |= bit;
            setCookie(ex, SESSION, session.id);
            setCookie(ex, "is_login", "True");
            setCookie(ex, "login_site", String.valueOf(session.loginMask));
        }
        ex.getResponseHeaders().add("Location", "/api_2.0/SNS_login_done/?to=" + redirect + (bit != 0 ? "code=ok" : "error=site"));
        send(ex, 302, "text/html", new byte[0]);
    }

    private JSONArray channels(Session session, String host) throws JSONException {
        List<Integer> mine = new ArrayList<Integer>();
        if (session != null && session.channels != null) {
            mine.addAll(session.channels);
        } else {
            JSONArray defaults = data.getJSONArray("default_channels");
            for (int i = 0; i < defaults.length(); i++) mine.add(defaults.getInt(i));
        }
        JSONArray all = data.getJSONArray("channels");
        JSONArray result = new JSONArray();
        // the user's channels first, in the user's order, then the rest of the catalogue
        for (int pass = 0; pass < 2; pass++) {
            List<Integer> order = new ArrayList<Integer>(mine);
            if (pass == 1) {
                order.clear();
                for (int i = 0; i < all.length(); i++) {
                    if (!mine.contains(all.getJSONObject(i).getInt("id"))) order.add(all.getJSONObject(i).getInt("id"));
                }
            }
            for (int id : order) {
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (c.getInt("id") != id) continue;
                    result.put(new JSONObject().put("id", id).put("name", c.getString("name"))
                            .put("type", c.getString("category")).put("category", c.getString("category"))
                            .put("added", pass == 0).put("pic_url", new JSONArray().put(host + "pics/" + c.getString("icon"))));
                }
            }
        }
        return result;
    }

    private JSONObject pick(JSONArray ids, String host) throws JSONException {
        JSONArray big = new JSONArray();
        JSONArray normal = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            (i == 0 ? big : normal).put(summary(articles.get(ids.getString(i)), host));
        }
        return new JSONObject().put("big_list", big).put("normal_list", normal);
    }

    /** Up to len articles of a channel after the anchor (newest first); no or an unknown anchor: the first. */
    private JSONArray page(int channelId, String anchor, int len, String host) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : articles.values()) {
            if (a.getInt("channel_id") == channelId) list.add(a);
        }
        int from = 0;
        for (int i = 0; anchor != null && i < list.size(); i++) {
            if (list.get(i).getString("id").equals(anchor)) from = i + 1;
        }
        JSONArray result = new JSONArray();
        for (int i = from; i < list.size() && i < from + len; i++) result.put(summary(list.get(i), host));
        return result;
    }

    private JSONArray related(JSONObject item, String host) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject a : articles.values()) {
            // the client lists related articles by title, which a weibo (type 2) has not
            if (result.length() < 3 && a != item && a.getInt("channel_id") == item.getInt("channel_id") && a.getInt("type") != 2) {
                result.put(summary(a, host));
            }
        }
        return result;
    }

    private JSONArray messages() throws JSONException {
        JSONArray list = data.getJSONArray("messages");
        JSONArray result = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            result.put(new JSONObject().put("id", m.getString("id")).put("type", m.getInt("type"))
                    .put("title", m.getString("title")).put("content", m.getString("content"))
                    .put("message_time", time(m)));
        }
        return result;
    }

    private static int time(JSONObject o) throws JSONException {
        return (int) (System.currentTimeMillis() / 1000) - o.getInt("age") * 60;
    }

    private static JSONArray urls(JSONObject a, String host) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray pics = a.optJSONArray("pics");
        for (int i = 0; pics != null && i < pics.length(); i++) result.put(host + "pics/" + pics.getString(i));
        return result;
    }

    /** The list item of API §2. */
    private JSONObject summary(JSONObject a, String host) throws JSONException {
        JSONObject o = common(a, host);
        o.put("id", a.getString("id")).put("type", a.getInt("type")).put("digest", a.getString("digest"));
        if (a.getInt("type") == 2) o.put("content", a.getString("content"));
        return o;
    }

    /** The full item of E4. */
    private JSONObject full(JSONObject a, String host) throws JSONException {
        JSONObject o = common(a, host);
        o.put("source_url", host + "source/" + a.getString("id")).put("author_title", "").put("content", a.getString("content"));
        if (a.has("captions")) o.put("content_list", a.getJSONArray("captions"));
        return o;
    }

    private JSONObject common(JSONObject a, String host) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("channel_id", a.getInt("channel_id")).put("title", a.optString("title")).put("source", a.getString("source"))
                .put("publish_time", time(a)).put("author_name", a.optString("author_name")).put("pic_url", urls(a, host));
        if (a.has("author_pic")) o.put("author_pic", new JSONArray().put(host + "pics/" + a.getString("author_pic")));
        if (a.getInt("type") == 2) {
            JSONObject retweet = a.getJSONObject("retweet");
            o.put("retweet_weibo_content", new JSONObject().put("content", retweet.getString("content"))
                    .put("pic_url", new JSONArray().put(host + "pics/" + retweet.getString("pic"))));
        }
        return o;
    }

    private static Map<String, String> parse(String text, boolean decode) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null) return map;
        for (String part : text.split(decode ? "&" : "[&;]")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String value = part.substring(eq + 1);
            map.put(part.substring(0, eq).trim(), decode ? URLDecoder.decode(value, "UTF-8") : value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void setCookie(HttpExchange ex, String name, String value) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
