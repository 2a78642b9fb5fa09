/*
 * Keeps a locally cached list of installed games, reconciles it with what is still installed, and
 * refreshes it through a server lookup. For a refresh, the package names of all installed apps are
 * sent as a JSON array of {"pn": package} objects, and the server answers with the entries it
 * treats as games. The games still installed are sorted newest update first and written to the
 * cache, then either posted on the EventBus or used to build a game shortcut. Reads go through
 * readCachedGameList, which prefers the main list file and falls back to a secondary cache file,
 * both in the directory chosen by getGameDir. addPackageShortcut and pushRecentGame move one game
 * to the front of the cached list, while the shortcut-check and speedup flags live in shared
 * preferences.
 */
package com.melrevik.ui.mygame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevik.R;
import com.melrevik.data.http.model.SoftIdEntity;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.SimpleCallback;
import com.melrevik.library.http.bean.ListBean;
import com.melrevik.library.http.bean.ListResponse;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.exception.StopRequestException;
import com.melrevik.targetsdk.ShortcutHelper;
import com.melrevik.ui.mygame.model.GameListData;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.PackageUtils;
import com.rendador.ApiClient;
import com.rendador.DebugLogger;
import com.rendador.IoUtils;
import com.rendador.InstalledAppList;
import com.rendador.PendingInfo;
import com.rendador.StorageConfig;
import com.rendador.TextHolder;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds no fields of its own, so every instance shares the same cache files and preference keys
 * and sees the others' writes.
 */
public class MyGameManager {
    /**
     * 游戏中心、礼包中心两个快捷方式的标签
     */
    public static final String[] SHORTCUT_KEYS = {
            "shortcut_games", "shortcut_gift"
    };

    /**
     * Used only when external storage is mounted; getGameDir otherwise uses a directory under the
     * app's internal files directory.
     */
    private static final String MYGAME_DIR = StorageConfig.ROOT_PATH + "/应用中心/" + ".mygame";


    /**
     * Returns the cached games that are still installed, in cached order, or null when the cache
     * is missing, unparsable or has no packages. With fast false it also starts an asynchronous
     * server refresh whose result arrives later as an EventBus post, while the list returned here
     * is still the cached one. Example: a cache of [a, b, c] with b uninstalled returns [a, c] and
     * rewrites the cache as [a, c].
     */
    public List<InstalledApp> loadInstalledGames(Context context, boolean fast) {
        List<InstalledApp> list = null;
        // The cache is read synchronously before the refresh is started, so the result reflects
        // the file as it was before the refresh can rewrite it.
        final String json = readCachedGameList();

        if (!fast) {
            fetchGamesFromServer(context, true, null);
        }
        if (!TextUtils.isEmpty(json)) {
            GameListData data = null;
            boolean missSomeGames = false;

            try {
                // A parse failure is only logged and leaves data null, so the method returns null
                // instead of throwing.
                data = new Gson().fromJson(json, GameListData.class);
            } catch (Exception e) {
                DebugLogger.error("ERROR", e.toString()
                        + "---json str is:" + json);
            }

            DataCenter dataCenter = DataCenter.getInstance(context);
            if (data != null) {
                if (data.packages != null && !data.packages.isEmpty()) {
                    list = new ArrayList<InstalledApp>();
                    for (String packageName : data.packages) {
                        if (dataCenter.isInstalled(packageName)) {
                            list.add(dataCenter.getInstalledApp(packageName));
                        } else {
                            missSomeGames = true; // some games in local cache list is uninstalled
                        }
                    }

                    // The cache is written back only when an entry was dropped, so an accurate
                    // cache is not rewritten on every load, and the pruned list keeps the cached
                    // order.
                    if (missSomeGames) {
                        saveGameList(list);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Returns the absolute path of the cache directory, creating it first if needed. A failed
     * mkdirs throws StopRequestException with code 2, which every caller here catches and treats
     * as having no cache.
     */
    private static String getGameDir() throws StopRequestException {
        String state = Environment.getExternalStorageState();

        File dir;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            dir = new File(MYGAME_DIR);
        } else {
            dir = new File(AppContext.getContext().getFilesDir(),
                    ".mygame");
        }

        // make sure the target directory exists
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new StopRequestException(2,
                        "unable to create external mygame directory ");
            }
        }

        return dir.getAbsolutePath();
    }

    /**
     * Returns null when the directory cannot be made or when neither ".mygame" nor ".mygameCache"
     * exists as a regular file. Otherwise it returns the file's lines, each followed by a newline.
     * A read error is printed and whatever was read up to that point is returned, possibly an
     * empty string.
     */
    @SuppressLint("RESOURCE_LEAK")
    public static String readCachedGameList() {
        File file = null;
        try {
            file = new File(getGameDir(), ".mygame");
        } catch (StopRequestException e) {
            e.printStackTrace();
            return null;
        }

        // fall back to the cache file when the main list file is missing
        if (file == null || !file.exists() || file.isDirectory()) {
            DebugLogger.debug("MyGameManage", "The File doesn't not exist.");
            try {
                file = new File(getGameDir(), ".mygameCache");
            } catch (StopRequestException e) {
                e.printStackTrace();
                return null;
            }
            // A second miss means nothing has been cached yet, which callers see as null.
            if (file == null || !file.exists() || file.isDirectory()) {
                return null;
            }
        }

        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bis = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            if (is != null) {
                bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String result = null;
                while ((result = bis.readLine()) != null) {
                    stringBuffer.append(result).append("\n");
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(bis);
        }

        return stringBuffer.toString();
    }


    /**
     * Builds the package JSON on an IO thread, then enqueues the "game" query. On a successful,
     * non-empty answer there are three outcomes: postEvent true posts the list, a non-null
     * callback builds the shortcut through ShortcutHelper and reports 3, and otherwise NetworkUtil
     * builds the shortcut. An empty answer reports 1 only when a callback is given, and an
     * unsuccessful response reports nothing.
     */
    private void fetchGamesFromServer(final Context context, final boolean postEvent, final ShortcutCallback callback) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Walking every installed app happens off the calling thread, and the result is an
                // empty string when no apps are known.
                subscriber.onNext(installedAppsToJson(context));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        ApiClient.getInstance().queryPackages(json, "game")
                                .enqueue(new SimpleCallback<ListResponse<SoftIdEntity>>() {
                                    @Override
                                    public void onSuccess(Call2<ListResponse<SoftIdEntity>> call, ListResponse<SoftIdEntity> response) {
                                        if (ServiceProxy.isSuccess(response)) {
                                            DataCenter dataCenter = DataCenter.getInstance(AppContext.getContext());
                                            ListBean<SoftIdEntity> bean = response.getData();
                                            // When the answer is empty the cache file is left
                                            // untouched, so the previous list survives.
                                            if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
                                                List<InstalledApp> gameList = new ArrayList<>();
                                                for (SoftIdEntity info : bean.getList()) {
                                                    // Games the server knows about but that are not
                                                    // installed here are skipped.
                                                    if (dataCenter.isInstalled(info.packageName)) {
                                                        InstalledApp app = dataCenter.getInstalledApp(info.packageName);
                                                        gameList.add(app);
                                                        DebugLogger.debug("games install time:" + app.lastUpdateTime);
                                                    }
                                                }
                                                // The list is sorted before saving so the cached
                                                // order, and therefore the shortcut order, is newest
                                                // update first.
                                                sortByUpdateTime(gameList);
                                                saveGameList(gameList);
                                                if (postEvent) {
                                                    InstalledAppList appList = new InstalledAppList();
                                                    appList.installedApps = gameList;
                                                    EventBus.getDefault().post(appList);
                                                } else if (callback != null) {
                                                    ShortcutHelper.createGameShortcut(AppContext.getContext(), gameList);
                                                    callback.onResult(3);
                                                } else {
                                                    NetworkUtil.createGameShortcut(AppContext.getContext(), gameList);
                                                }

                                            } else if (callback != null) {
                                                callback.onResult(1);
                                            }
                                        }
                                    }
                                });
                    }
                });

    }

    /**
     * Sorts in place by lastUpdateTime, descending, with null entries moved to the end. Example:
     * update times 100, 300, 200 end up as 300, 200, 100.
     */
    private static void sortByUpdateTime(List<InstalledApp> list) {
        Collections.sort(list, new Comparator<InstalledApp>() {
            @Override
            public int compare(InstalledApp o, InstalledApp t1) {
                if (o == null && t1 == null) {
                    return 0;
                }

                if (o == null) {
                    return 1;
                }

                if (t1 == null) {
                    return -1;
                }

                // Returning 1 when o is older places it after t1, which is what makes the order
                // descending.
                if (o.lastUpdateTime < t1.lastUpdateTime) {
                    return 1;
                } else if (o.lastUpdateTime == t1.lastUpdateTime) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Convert all installed apps on device into a JSON array, which elements represent packages.
     */
    public static String installedAppsToJson(Context context) {
        // Sends every installed app, not only games, since deciding which ones are games is left
        // to the server.
        return appsToJson(DataCenter.getInstance(context)
                .getInstalledApps().values());
    }

    /**
     * Returns an empty string, not "[]", for null or empty input. Otherwise packages a and b give
     * [{"pn":"a"},{"pn":"b"}].
     */
    public static String appsToJson(Collection<InstalledApp> apps) {
        if (apps == null || apps.isEmpty()) {
            return "";
        }

        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject;
        for (InstalledApp app : apps) {
            jsonObject = new JsonObject();
            jsonObject.addProperty("pn", app.packageName);
            jsonArray.add(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * Create a JSON string into a JSON array, which has only one element: the given package.
     *
     * @return JSON String
     */
    public static String packageToJson(String packageName) {
        // Uses the same element shape as appsToJson, so the same server query accepts a single
        // package.
        JsonArray jsonArray = new JsonArray();
        JsonObject object = new JsonObject();
        object.addProperty("pn", packageName);
        jsonArray.add(object);
        return jsonArray.toString();
    }

    /**
     * Stores only the package names, in list order, and writes them to ".mygame" only, never to
     * ".mygameCache". Null or empty input still writes a list with no packages. Errors are printed
     * and swallowed.
     */
    public static void saveGameList(List<InstalledApp> installedApps) {
        List<String> packages = new ArrayList<>();
        if (installedApps != null && !installedApps.isEmpty()) {
            for (InstalledApp app : installedApps) {
                packages.add(app.packageName);
            }
        }

        GameListData data = new GameListData();
        data.packages = packages;
        final String json = new Gson().toJson(data);

        BufferedWriter bw = null;
        FileOutputStream os = null;
        try {
            File dir = new File(getGameDir());

            File file = new File(dir, ".mygame");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }
            // The old file is removed first; if the deletion fails, the save is abandoned and the
            // previous list stays in place.
            if (file.exists()) {
                if (!file.delete()) {
                    return;
                }
            }

            if (file.createNewFile()) {
                os = new FileOutputStream(file);
                if (os != null) {
                    bw = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    bw.write(json);
                    bw.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (StopRequestException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(bw);
        }
    }

    /**
     * Posts a TextHolder carrying the package name right away, then asks the server whether the
     * package is a game. On a non-empty answer it posts a PendingInfo whose url is the returned
     * package name, with loaded set to true, and moves that game to the front of the cache. A
     * package the server does not return leaves the list unchanged.
     */
    public void addPackageShortcut(String packageName) {
        final TextHolder holder = new TextHolder();
        holder.text = packageName;
        EventBus.getDefault().post(holder);

        ApiClient.getInstance().queryPackages(packageToJson(packageName), "game")
                .enqueue(new SimpleCallback<ListResponse<SoftIdEntity>>() {
                    @Override
                    public void onSuccess(Call2<ListResponse<SoftIdEntity>> call, ListResponse<SoftIdEntity> response) {
                        if (ServiceProxy.isSuccess(response)) {
                            ListBean<SoftIdEntity> bean = response.getData();
                            DataCenter dataCenter = DataCenter.getInstance(AppContext.getContext());
                            if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
                                PendingInfo info = new PendingInfo();
                                info.url = bean.getList()
                                        .get(0).packageName;
                                info.loaded = true;
                                EventBus.getDefault().post(info);
                                // If this lookup gives null, pushRecentGame returns early and the
                                // cache stays as it was.
                                InstalledApp app = dataCenter.getInstalledApp(bean.getList()
                                        .get(0).packageName);
                                pushRecentGame(AppContext.getContext(), app);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when the shortcut is missing and the shortcut check is still pending. Otherwise
     * it loads the cache, drops null or blank entries and any earlier copy of the target, puts the
     * target at index 0 and saves. Example: a cache of [x, y, z] with target y becomes [y, x, z].
     */
    private void pushRecentGame(Context context, InstalledApp target) {
        if (target == null || context == null || TextUtils.isEmpty(target.packageName)) {
            return;
        }

        boolean shortcutExist = PackageUtils.hasShortcut(context,
                context.getString(R.string.short_cut_mygame), context.getPackageName());
        if (!shortcutExist && needShortcutCheck(context)) {
            return;
        }

        // fast is true so no server refresh is started from here; a null result becomes an empty
        // list, and the target becomes the only entry.
        List<InstalledApp> gameList = loadInstalledGames(context, true);
        gameList = gameList == null ? new ArrayList<InstalledApp>() : gameList;

        Iterator<InstalledApp> iterator = gameList.iterator();
        while (iterator.hasNext()) {
            InstalledApp game = iterator.next();

            if (game == null || TextUtils.isEmpty(game.packageName)) {
                iterator.remove();
                continue;
            }

            if (game.packageName.equals(target.packageName)) {
                iterator.remove();
            }
        }

        gameList.add(0, target);
        saveGameList(gameList);
    }

    /**
     * Stays true until setShortcutChecked stores true, because the stored flag defaults to false
     * on a fresh install.
     */
    public static boolean needShortcutCheck(Context context) {
        return !AppSettings2.getPreferences(context)
                .getBoolean("check_mygame_shortcut", false);
    }

    public static void setShortcutChecked(Context context, boolean checked) {
        AppSettings2.getPreferences(context).edit()
                .putBoolean("check_mygame_shortcut", checked).commit();
    }

    /**
     * The flag defaults to on until setSpeedupOn stores a value.
     */
    public static boolean isSpeedupOn(Context context) {
        return AppSettings2.getPreferences(context)
                .getBoolean("mygame_speedup_on", true);
    }

    public static void setSpeedupOn(Context context, boolean on) {
        AppSettings2.getPreferences(context).edit()
                .putBoolean("mygame_speedup_on", on).commit();
    }

    /**
     * Reports 2 when a shortcut with the short_cut_mygame label and the "gameShortCut" id already
     * exists. Otherwise it fetches with postEvent false, so the result goes to shortcut creation
     * and to the callback. A null context returns without calling the callback.
     */
    public void createShortcut(Context context, ShortcutCallback callback) {
        if (context == null) {
            return;
        }

        boolean exist = ShortcutHelper.hasShortcut(context,
                context.getString(R.string.short_cut_mygame), "gameShortCut");
        if (exist) {
            if (callback != null) {
                callback.onResult(2);
            }
        } else {
            fetchGamesFromServer(context, false, callback);
        }
    }

    /**
     * In the shown code onResult is called only from createShortcut and from a successful server
     * response, so a failed request leaves the caller without any result.
     */
    public interface ShortcutCallback {
        /**
         * @param status 1 -- server returned no games
         *               2 -- shortcut already exists
         *               3 -- game list fetched and handed to the shortcut helper
         */
        void onResult(int status);
    }

}
