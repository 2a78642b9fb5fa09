/*
 * Stand-in of the app's servers for the start command and tests: the plain pages the app opens
 * by address (the agreement and privacy pages on help.example, an app's share page on
 * appstore.example, the points mall's pages on points.shop.example). Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Serves {@code /<name>.html} on {@code help.example} from {@code stubserver/help/}, and
 * {@code /soft/<sid>.html} or {@code /game/<sid>.html} on {@code appstore.example}: a page
 * naming the catalogue app of that sid with its download link. The points mall's
 * {@code c=goods} pages ({@code d=getCreditMall}, {@code d=goodsRecord}) come from
 * {@code stubserver/help/<d>.html} too.
 */
final class HelpPagesHandler {
    private final StubData data;

    HelpPagesHandler(StubData data) {
        this.data = data;
    }

    /**
     * The page of the host and path, or null when this handler does not serve it.
     */
    StubReply page(String host, String path) {
        if ("help.example".equals(host)) {
            if (!path.matches("/[A-Za-z0-9_]+\\.html")) {
                return null;
            }
            byte[] page = StubData.resource("help" + path);
            return page == null ? null : html(page);
        }
        if ("appstore.example".equals(host) && path.matches("/(soft|game)/\\d{1,9}\\.html")) {
            int sid = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1, path.length() - 5));
            JsonObject app = data.findById(sid);
            if (app == null) {
                return null;
            }
            String title = escape(app.get("title").getAsString());
            String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head>\n<body><h1>" + title + "</h1><p><a href=\""
                    + escape(app.get("url").getAsString()) + "\">下载</a></p></body></html>\n";
            return html(page.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /**
     * The points mall's page of the {@code d} route, or null when there is none.
     */
    StubReply mallPage(String d) {
        byte[] page = d != null && d.matches("[A-Za-z]+") ? StubData.resource("help/" + d + ".html") : null;
        return page == null ? null : html(page);
    }

    private static StubReply html(byte[] page) {
        return new StubReply(200, "text/html; charset=utf-8", page);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
