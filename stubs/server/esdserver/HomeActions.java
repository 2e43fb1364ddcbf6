package esdserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen actions: the figures and banners (MainActivity → MainDataHandler) and the version
 * check (MainActivity → VersionCheckResponseHandler, SettingsActivity → SettingsUpdateHandler).
 */
final class HomeActions {

    private HomeActions() {
    }

    static void register(StubServer s) {
        s.register("Ajax_GetIndexInfo", HomeActions::indexInfo);
        s.register("Ajax_VersionPush", HomeActions::versionPush);
    }

    /**
     * Request {PageSize, time, Num, Time, pageindex}. Reply: top-level
     * DataTimeLimit (int, read before Code), Data{historyData_json:{Data:{figures}},
     * acList_json:{Data:[banners]}}, every figure text.
     */
    static Object indexInfo(Request r) throws JSONException {
        JSONObject state = r.state;
        JSONObject site = state.getJSONObject("site");
        JSONArray borrows = state.optJSONArray("borrows");
        JSONArray records = state.optJSONArray("investRecords");
        String today = StubServer.today();
        String yesterday = StubServer.day(-1);

        int borrowCount = borrows == null ? 0 : borrows.length();
        int todayCount = 0;
        for (int i = 0; i < borrowCount; i++) {
            if (borrows.getJSONObject(i).optString("CREATE_DATE").startsWith(today)) {
                todayCount++;
            }
        }
        double yesterdaySum = 0;
        double total = 0;
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            double money = StubServer.num(record.opt("Valid_Money"));
            total += money;
            if (record.optString("CREATE_DATE").startsWith(yesterday)) {
                yesterdaySum += money;
            }
        }
        long onlineDays = ChronoUnit.DAYS.between(LocalDate.parse(site.getString("StartDate")), LocalDate.now());

        JSONObject history = new JSONObject();
        history.put("accountBorrowCount", String.valueOf(borrowCount));
        history.put("DayBorrowCount", String.valueOf(todayCount));
        history.put("YesterdaysTradingAmount", StubServer.money(yesterdaySum));
        history.put("OnlineDay", String.valueOf(onlineDays));
        history.put("CumulativeTurnover", StubServer.money(total));
        history.put("Earnings", site.getString("Earnings"));

        // The banners come in pages of "Num" ("3" from the app); "pageindex" picks the page.
        int page = (int) StubServer.num(r.get("pageindex"));
        if (page < 1) {
            return StubServer.fail("1", "参数错误：pageindex");
        }
        int limit = (int) StubServer.num(r.get("Num"));
        JSONArray banners = state.getJSONArray("banners");
        JSONArray list = new JSONArray();
        int first = limit <= 0 ? 0 : (page - 1) * limit;
        for (int i = first; i < banners.length() && (limit <= 0 || i < first + limit); i++) {
            JSONObject banner = banners.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("ImageUrl", served(r.server, banner.getString("ImageUrl"), banner.getString("ImageTitle")));
            item.put("ImageTitle", banner.getString("ImageTitle"));
            item.put("ImageBlankUrl", served(r.server, banner.getString("ImageBlankUrl"), banner.getString("ImageTitle")));
            list.put(item);
        }

        JSONObject data = new JSONObject();
        data.put("historyData_json", new JSONObject().put("Data", history));
        data.put("acList_json", new JSONObject().put("Data", list));
        JSONObject reply = StubServer.ok(data);
        reply.put("DataTimeLimit", site.getInt("DataTimeLimit"));
        return reply;
    }

    /**
     * Request {Module:"VersionPush", time}. Reply Data{VersionCode (int), VersionName,
     * VersionContent, VersionUrl (absolute, served by this server)}.
     */
    static Object versionPush(Request r) throws JSONException {
        JSONObject version = r.state.getJSONObject("version");
        String url = version.getString("VersionUrl");
        JSONObject data = new JSONObject();
        data.put("VersionCode", version.getInt("VersionCode"));
        data.put("VersionName", version.getString("VersionName"));
        data.put("VersionContent", version.getString("VersionContent"));
        data.put("VersionUrl", served(r.server, url, "esd " + version.getString("VersionName")));
        return StubServer.ok(data);
    }

    /**
     * A data URL as the app gets it. A relative "download/&lt;name&gt;" is made absolute on this
     * server, and the file is made if the server doesn't hold it yet: a plain picture for
     * .png/.jpg, a small page for .html, else some bytes standing for the package.
     */
    static String served(StubServer server, String url, String title) {
        if (url.startsWith("download/")) {
            String name = url.substring("download/".length());
            if (server.getFile(name) == null) {
                server.putFile(name, placeholder(name, title));
            }
        }
        return server.absoluteUrl(url);
    }

    private static byte[] placeholder(String name, String title) {
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((Math.abs(name.hashCode()) % 360) / 360f, 0.5f, 0.9f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        if (name.endsWith(".html")) {
            return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return ("placeholder package: " + title + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
