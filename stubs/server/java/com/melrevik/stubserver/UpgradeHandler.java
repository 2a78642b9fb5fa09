/*
 * Stand-in of the app's servers for the start command and tests: the upgrade server of this app
 * (update.vendor.example). Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Answers the upgrade check ({@code r=NormalDiffApiV3}): its {@code data} parameter is the
 * request's parameters as Base64 JSON; when they name the offer's package at a version code below
 * the offer's, the reply is {@code {"code":200,"data":<offer>}} from {@code upgrade.json}, else
 * that file's {@code upToDate} reply. An installed version code named under
 * {@code offersByVersion} gets that offer instead.
 */
final class UpgradeHandler {
    private final JsonObject upgrade = StubData.load("upgrade.json");

    /**
     * The reply for the path and parameters, or null when the route is not served.
     */
    StubReply handle(String path, Map<String, String> params) {
        if (!"/backend/index.php".equals(path) || !"NormalDiffApiV3".equals(params.get("r"))) {
            return null;
        }
        JsonObject offer = upgrade.getAsJsonObject("offer");
        JsonObject request = decode(params.get("data"));
        JsonObject byVersion = upgrade.getAsJsonObject("offersByVersion");
        if (request != null && request.has("version") && byVersion != null
                && byVersion.has(request.get("version").getAsString().trim())) {
            offer = byVersion.getAsJsonObject(request.get("version").getAsString().trim());
        }
        if (request != null && request.has("package_name") && request.has("version")
                && offer.get("packname").getAsString().equals(request.get("package_name").getAsString())
                && versionCode(request) < offer.get("version").getAsLong()) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
            reply.add("data", offer.deepCopy());
            return StubReply.json(reply.toString());
        }
        return StubReply.json(upgrade.get("upToDate").toString());
    }

    private static JsonObject decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            String json = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long versionCode(JsonObject request) {
        try {
            return Long.parseLong(request.get("version").getAsString().trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
