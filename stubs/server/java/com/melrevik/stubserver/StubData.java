/*
 * Stand-in of the app's servers for the start command and tests: the data it answers from, read
 * from the JSON files under /stubserver/ on the class path. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The catalogue of apps ({@code apps.json}), the hot words ({@code hotwords.json}), the
 * navigation icons ({@code icons.json}) and the configuration replies ({@code config.json}).
 * Every object handed out is a fresh copy, so a handler may change it.
 */
final class StubData {
    private final List<JsonObject> apps;
    private final JsonObject hotWords;
    private final JsonObject icons;
    private final JsonObject config;

    StubData() {
        this(null);
    }

    /**
     * With a variant, {@code config-<variant>.json} is laid over {@code config.json}: its objects
     * are merged key by key, its other values replace the default's.
     */
    StubData(String configVariant) {
        JsonArray array = load("apps.json").getAsJsonArray("apps");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        apps = Collections.unmodifiableList(list);
        hotWords = load("hotwords.json");
        icons = load("icons.json");
        config = load("config.json");
        if (configVariant != null) {
            merge(config, load("config-" + configVariant + ".json"));
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (java.util.Map.Entry<String, JsonElement> entry : from.entrySet()) {
            JsonElement old = into.get(entry.getKey());
            if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
            } else {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }

    static JsonObject load(String name) {
        String path = "/stubserver/" + name;
        InputStream in = StubData.class.getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("Missing stand-in data file on the class path: " + path);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject content = new JsonParser().parse(reader).getAsJsonObject();
            // The "_about" entry only tells a reader what the file is.
            content.remove("_about");
            return content;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    /**
     * The bytes of a data file under {@code /stubserver/}, or null when there is none.
     */
    static byte[] resource(String name) {
        try (InputStream in = StubData.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }

    /**
     * Copies of every app of the catalogue, in file order.
     */
    List<JsonObject> apps() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject app : apps) {
            copies.add(app.deepCopy());
        }
        return copies;
    }

    /**
     * The app with the given id, or null.
     */
    JsonObject findById(int sid) {
        for (JsonObject app : apps) {
            if (app.get("sid").getAsInt() == sid) {
                return app.deepCopy();
            }
        }
        return null;
    }

    /**
     * The app with the given package name, or null.
     */
    JsonObject findByPackage(String packageName) {
        if (packageName == null) {
            return null;
        }
        for (JsonObject app : apps) {
            if (packageName.equals(app.get("packageName").getAsString())) {
                return app.deepCopy();
            }
        }
        return null;
    }

    /**
     * The hot word payload: an object with a {@code list} of {title, color, extraInfo}.
     */
    JsonObject hotWords() {
        return hotWords.deepCopy();
    }

    JsonObject icons() {
        return icons.deepCopy();
    }

    /**
     * One entry of {@code config.json}, or null when the file has none of that name.
     */
    JsonElement config(String key) {
        JsonElement value = config.get(key);
        return value == null ? null : value.deepCopy();
    }
}
