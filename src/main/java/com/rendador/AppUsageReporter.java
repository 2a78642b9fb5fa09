/*
 * Sends one app-usage record to a remote gain endpoint and keeps daily bookkeeping in AppSettings2
 * strings that start with today's yyyyMMdd date. reportAppUsage runs a chain of gates: the
 * settings and account checks, the static reachedReportLimit flag, today's attempt count, the user
 * and pass ids, a statistics common message, and a filter on the entry itself. Only then does it
 * enqueue the request. Its callback calls recordReport on every outcome, and on success
 * saveUsageInfo stamps the entry with today's date and the ids. computeCoinsEarned derives today's
 * coins from the stamped records and refreshes reachedReportLimit, so each report sees the flag
 * left by earlier calls.
 */
package com.rendador;

import android.graphics.PointF;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.NumberUtil;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.topic.manager.AdWebViewClient;
import com.melrevik.ui.topic.manager.PostDataProvider2;
import com.melrevik.ui.xingqiu.dao.UsageDbManager;
import com.melrevik.ui.xingqiu.dao.UsageInfo;
import com.melrevik.ui.xingqiu.model.XQUseGainEntity;
import com.melrevik.ui.xingqiu.view.UseAppTaskActivity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.DigestUtil;
import com.melrevik.util.ToastUtil;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.LazyList;
import org.json.JSONObject;

public class AppUsageReporter {

    /**
     * onStart fires first on every call; each early exit and each request outcome then ends with
     * one call to onSuccess or onFailed.
     */
    public interface UsageReportCallback {
        void onStart();

        void onSuccess();

        void onFailed();
    }

    /**
     * The gates run cheapest first, and each failing gate calls onFailed and returns before any
     * network work, so a rejected report never counts as an attempt.
     */
    public static void reportAppUsage(final UsageInfo usageInfo, final UsageReportCallback callback) {
        if (callback != null) callback.onStart();
        if (null == usageInfo || !canReportUsage() || UseAppTaskActivity.reachedReportLimit) {
            if (callback != null) callback.onFailed();
            return;
        }
        // getTodayReportState never returns null. Slot 0 counts every attempt recorded today,
        // including failed ones, so failures also use up the daily maximum.
        int[] reportState = getTodayReportState();
        if (reportState != null && reportState.length >= 1 &&
                reportState[0] >= com.melrevik.util.AppSettings2.getMaxReportsPerDay()) {
            if (callback != null) callback.onFailed();
            return;
        }
        // Both ids are sent with the request and later stamped onto the saved record; if either is
        // empty, nothing is reported.
        final String userId = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        final String passId = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passId)) {
            if (callback != null) callback.onFailed();
            return;
        }
        IWlbClient statisticClient = WlbStatistic.getAppClient(AppContext.getContext());
        JSONObject appCommonMsg = null;
        if (statisticClient != null) {
            appCommonMsg = statisticClient.getCommonMsg();
        }
        if (appCommonMsg == null) {
            if (callback != null) callback.onFailed();
            return;
        }
        Gson gson = new Gson();
        // The single entry is wrapped in a list because the filters work on lists, and onSuccess
        // reuses this list for saving. If filtering drops the entry, json stays empty and the call
        // fails without a request. An entry is dropped when it was already reported today or its
        // package is excluded.
        final List<UsageInfo> usageInfos = new ArrayList<>();
        usageInfos.add(usageInfo);
        String json = "";
        List<String> reportList = UsagePermissionUtil.filterAllowed(filterReportable(usageInfos));
        if (reportList != null && !reportList.isEmpty()) {
            try {
                json = gson.toJson(reportList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(json)) {
            if (callback != null) callback.onFailed();
            return;
        }
        // If serializing the entry throws, the usageInfo key is simply left out. If the whole map
        // fails, postParams stays null.
        Map<String, String> params = new HashMap<>();
        params.put("reportDayLimit", AppSettings2.getReportDayLimit() + "");
        try {
            params.put("usageInfo", gson.toJson(usageInfo));
        } catch (Throwable ignored) {
        }
        String postParams = null;
        try {
            postParams = gson.toJson(params);
        } catch (Throwable e) {
        }
        // A setting chooses the scheme; the path and query are the same either way.
        String baseUrl = AppSettings2.isHttpsEnabled() ? "https://appstore.example/index.php?c=apiXqlm&d=getSoftUseGain" : "http://appstore.example/index.php?c=apiXqlm&d=getSoftUseGain";
        ApiClient.getInstance().requestSoftUseGain(baseUrl, userId, passId,
                json, appCommonMsg.toString(), postParams)
                .enqueue(new com.melrevik.library.http.SimpleCallback<Response<XQUseGainEntity>>() {
            // A transport failure still goes through recordReport(false), so it uses up one of
            // today's attempts.
            @Override
            public void onFailure(Call2<Response<XQUseGainEntity>> call, Throwable throwable) {
                recordReport(false, passId);
                if (callback != null) callback.onFailed();
                logReportFailure(passId);
            }

            @Override
            public void onSuccess(Call2<Response<XQUseGainEntity>> call, Response<XQUseGainEntity> response) {
                // saveUsageInfo runs before recordReport(true) so that computeCoinsEarned inside
                // it already sees this entry stamped with today's date.
                if (ServiceProxy.isSuccess(response)) {
                    AppSettings2.recordReportSuccess();
                    saveUsageInfo(usageInfos, userId, passId);
                    recordReport(true, passId);
                    if (callback != null) callback.onSuccess();
                    logReportSuccess(response);
                } else {
                    recordReport(false, passId);
                    if (callback != null) callback.onFailed();
                    logReportFailure(passId);
                }
            }
        });
        // Fires right after enqueueing, before either outcome, once for each request actually
        // sent.
        StatisticReporter.report("xq_otherapp_start");
    }

    /**
     * The event name joins the date, the server's reportLog (or "nothing"), and
     * computeCoinsEarned. That call also refreshes reachedReportLimit as a side effect.
     */
    private static void logReportSuccess(Response<XQUseGainEntity> response) {
        String today = DateUtil2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        if (TextUtils.isEmpty(today)) today = "null";
        String logInfo = "null";
        if (response != null) {
            XQUseGainEntity entity = response.getData();
            if (entity != null) {
                logInfo = entity.reportLog;
            }
        }
        if (TextUtils.isEmpty(logInfo)) {
            logInfo = "nothing";
        }
        StatisticReporter.report(String.format("xq_usezs_200_%s_%s_%s", today, logInfo, computeCoinsEarned() + ""));
    }

    /**
     * Empty date or pass id values become the literal "null" so the event name keeps its shape.
     */
    private static void logReportFailure(String userPassId) {
        String today = DateUtil2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        String passId = TextUtils.isEmpty(userPassId) ? "null" : userPassId;
        String logDate = TextUtils.isEmpty(today) ? "null" : today;
        StatisticReporter.report(String.format("xq_usezs_%s_%s", logDate, passId));
    }

    /**
     * Returns null for null or empty input; otherwise returns a list, possibly empty. It drops
     * entries already stamped with today's date and entries whose package is in the excluded list.
     */
    private static List<UsageInfo> filterReportable(List<UsageInfo> usages) {
        List<UsageInfo> filtered = null;
        if (usages != null && usages.size() > 0) {
            filtered = new ArrayList<>();
            List<String> excludedList = DataCenter.getInstance().getExcludedPackages();
            for (int i = 0; i < usages.size(); i++) {
                UsageInfo usageInfo = usages.get(i);
                if (isReportedToday(usageInfo)) continue;
                if (excludedList != null && excludedList.contains(usageInfo.getPackageName()))
                    continue;
                filtered.add(usageInfo);
            }
        }
        return filtered;
    }

    /**
     * All four conditions must hold. Any one of them being false rejects the report before any
     * counting.
     */
    public static boolean canReportUsage() {
        return AppSettings2.isUsageReportEnabled() &&
                Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext()) &&
                Account.getExistedInstance().hasPhone(AppContext.getContext()) &&
                !AppSettings2.isReportBlocked();
    }

    /**
     * Keeps a coin record made of today's date followed by a running total. The total grows by one
     * report's worth per call until it reaches the cap. Parse errors are caught and leave the
     * record unchanged.
     */
    public static void updateDailyLimit() {
        if (!AppSettings2.isUsageReportEnabled())
            return;
        try {
            // Coin record format: yyyyMMdd followed by the coins recorded that day
            String coinRecord = AppSettings2.getCoinRecord();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String today = dateFormat.format(new Date(System.currentTimeMillis()));
            // A missing record, or one from another day, restarts at a single report's worth.
            if (TextUtils.isEmpty(coinRecord) || !coinRecord.startsWith(today)) {
                AppSettings2.setCoinRecord(today + AppSettings2.getCoinsPerReport());
            } else {
                long coinsRecorded = Long.parseLong(coinRecord.substring(today.length()));
                long coinsPerReport = AppSettings2.getCoinsPerReport();
                long maxCoins = coinsPerReport * AppSettings2.getMaxReportCount();
                long newTotal = coinsRecorded + coinsPerReport;
                // Example: with 10 coins per report and a max count of 5, the cap is 50. A stored
                // total of 40 becomes 50, and a stored total of 50 stays 50 on later calls.
                if (coinsRecorded < maxCoins && newTotal <= maxCoins) {
                    AppSettings2.setCoinRecord(today + newTotal);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null entry gets its traffic, today's date and both ids before update writes it.
     * That date stamp is what isReportedToday reads, so the entry is skipped for the rest of the
     * day.
     */
    private static void saveUsageInfo(List<UsageInfo> usages, String userId, String passId) {
        if (usages != null && usages.size() > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String reportDate = dateFormat.format(new Date(System.currentTimeMillis()));
            for (int i = 0; i < usages.size(); i++) {
                UsageInfo usageInfo = usages.get(i);
                if (usageInfo != null) {
                    usageInfo.setTraffic(DigestUtil.getTraffic(usageInfo.getPackageName()));
                    usageInfo.setReportDate(reportDate);
                    usageInfo.setUserId(userId);
                    usageInfo.setPassId(passId);
                    UsageDbManager.getInstance().update(usageInfo);
                    try {
                        StatisticReporter.report(String.format("xq_usezs_reportname_%s_passid_%s_date_%s", usageInfo.getPackageName(), passId, reportDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Every entry stamped today counts toward the limit flag, whoever owns it, but coins are
     * credited only for entries matching the current ids. Example: 10 coins per report, a max
     * count of 3, and four entries stamped today, two of them the current user's. The total is 20,
     * and 4 >= 3 sets reachedReportLimit. If five of them were the user's, the 50 would be capped
     * to 30.
     */
    public static int computeCoinsEarned() {
        String userId = Account.getExistedInstance().getUserInfo(2, AppContext.getContext());
        String passId = Account.getExistedInstance().getUserInfo(5, AppContext.getContext());
        List<UsageInfo> usageInfos = UsagePermissionUtil.getUsageInfos();
        int totalCoins = 0;
        int coinsPerReport = getCoinsPerReport();
        int maxCoins = AppSettings2.getMaxReportCount() * coinsPerReport;
        int reportedCount = 0;
        if (usageInfos != null) {
            for (int i = 0; i < usageInfos.size(); i++) {
                UsageInfo usageInfo = usageInfos.get(i);
                if (isReportedToday(usageInfo)) {
                    reportedCount++;
                    if (isRecordOf(usageInfo, userId, passId)) {
                        totalCoins += coinsPerReport;
                    }
                }
            }
        }
        // A static flag written here and read by reportAppUsage as a gate. It only updates when
        // this method runs.
        UseAppTaskActivity.reachedReportLimit = reportedCount >= AppSettings2.getMaxReportCount();
        if (totalCoins > maxCoins) {
            totalCoins = maxCoins;
        }
        return totalCoins;
    }

    /**
     * Both ids must be non-empty and both must match the stored ones; a null entry never matches.
     */
    public static boolean isRecordOf(UsageInfo usageInfo, String userId, String passId) {
        if (usageInfo == null)
            return false;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(passId)) {
            return false;
        }
        return userId.equals(usageInfo.getUserId()) && passId.equals(usageInfo.getPassId());
    }

    /**
     * Compares the stored date string with today formatted now as yyyyMMdd, so the day boundary
     * follows the device clock and default time zone.
     */
    public static boolean isReportedToday(UsageInfo usageInfo) {
        if (null == usageInfo)
            return false;
        String reportDate = usageInfo.getReportDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String today = dateFormat.format(new Date(System.currentTimeMillis()));
        return (reportDate != null && reportDate.equals(today));
    }

    /**
     * Parses today's record, which is the date followed by reportCount, "_" and successCount.
     * Example: a stored count of 3 with 2 successes gives {3, 2}. A record with no "_" gives {3,
     * -1}. A record that is missing or from another day gives {0, 0}. If parsing the count throws,
     * the result is {0, 0}. If only the success part throws, the result is {count, -1}.
     */
    public static int[] getTodayReportState() {
        int reportCount = 0;
        int successCount = -1;
        try {
            // Report record format: yyyyMMdd + reportCount + "_" + successCount
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String today = dateFormat.format(new Date(System.currentTimeMillis()));
            String state = AppSettings2.getReportRecord();
            if (!TextUtils.isEmpty(state) && state.startsWith(today)) {
                String[] countList = state.substring(today.length()).split("_");
                reportCount = (countList != null && countList.length >= 1 ? Integer.parseInt(countList[0]) : 0);
                successCount = (countList != null && countList.length >= 2 ? Integer.parseInt(countList[1]) : -1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no attempts today, the success slot is forced to 0 even when the stored value was
        // -1.
        return new int[]{reportCount, (reportCount == 0 ? 0 : successCount)};
    }

    /**
     * A read-modify-write of today's record. The attempt count always grows by one. The success
     * count grows only on success and only when it is not -1, so a -1 stays -1.
     */
    public static void recordReport(boolean isSuccess, String passId) {
        try {
            int[] countList = getTodayReportState();
            int reportCount = countList[0];
            int successCount = countList[1];
            if (isSuccess && successCount >= 0) {
                successCount += 1;
            }
            reportCount = reportCount + 1;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String today = dateFormat.format(new Date(System.currentTimeMillis()));
            AppSettings2.setReportRecord(today + reportCount + "_" + successCount);
            StatisticReporter.report(String.format("xq_usezs_report_%d_passid_%s_date_%s", reportCount, passId, today));
            if (isSuccess) {
                int maxCoins = getCoinsPerReport();
                int totalCoins = computeCoinsEarned();
                // A zero per-report value yields 0 instead of dividing by zero. Example: 10 per
                // report and 30 coins earned give 3. If successCount is also 3, the event gets the
                // true_ prefix; otherwise it gets false_.
                int reported = maxCoins > 0 ? totalCoins / maxCoins : 0;
                if (reported == successCount) {
                    StatisticReporter.report(String.format("true_xq_usezs_reporttrue_%d_coin_%d_passid_%s_date_%s", successCount, totalCoins, passId, today));
                } else {
                    StatisticReporter.report(String.format("false_xq_usezs_reporttrue_%d_coin_%d_passid_%s_date_%s", successCount, totalCoins, passId, today));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by getReportDayLimit, a different setting from the getMaxReportCount that caps
     * computeCoinsEarned.
     */
    public static int getMaxCoins() {
        return getCoinsPerReport() * AppSettings2.getReportDayLimit();
    }

    public static int getCoinsPerReport() {
        return AppSettings2.getCoinsPerReport();
    }

    /**
     * The coin amount is highlighted through HTML. If parsing throws, the same text is set without
     * markup. The toast is shown only when ToastUtil.canShow allows it.
     */
    public static void showAuthorityToast() {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View view = inflater.inflate(R.layout.toast_xq_task_authority, null);
        TextView authorityTip = view.findViewById(R.id.tv_authority_tip);
        String tip = "<font color='#ffde00'>+" + getCoinsPerReport() + "</font>金币，明天到账";
        try {
            authorityTip.setText(Html.fromHtml(tip));
        } catch (Exception e) {
            e.printStackTrace();
            authorityTip.setText("+" + getCoinsPerReport() + "金币，明天到账");
        }
        Toast toast = new Toast(AppContext.getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        if (ToastUtil.canShow(toast)) toast.show();
    }

    /**
     * All four arguments must be present or nothing is sent. The touch point comes from a PointF
     * stored in the view's click_view tag and is turned into fractions of the view size. The value
     * -1 marks a missing tag or a zero dimension. Example: a tap at (50, 60) on a 200x120 view
     * gives y 0.5 and x 0.25, so click_pos is "0.5*0.25".
     */
    public static void trackTaskClick(View view, String name, String cat, String buttonName) {
        if (view == null || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(cat) || TextUtils.isEmpty(buttonName))
            return;
        float x = -1.0f;
        float y = -1.0f;
        try {
            Object object = view.getTag(R.id.click_view);
            if (object instanceof PointF) {
                PointF touchPointF = (PointF) object;
                y = view.getHeight() != 0 ? touchPointF.y / view.getHeight() : -1.0f;
                x = view.getWidth() != 0 ? touchPointF.x / view.getWidth() : -1.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            // Trigger time is sent in whole seconds.
            object.put("trigger_time", System.currentTimeMillis() / 1000);
            object.put("task_name", name);
            object.put("task_cat", cat);
            // Relative click position, vertical ratio first
            object.put("click_pos", y + "*" + x);
            object.put("button", buttonName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IWlbClient statisticClient = WlbStatistic.getAppClient(AppContext.getContext());
        if (statisticClient != null) {
            statisticClient.onSelfDefinedEvent(object);
        }
    }

    /**
     * Scans the stored records for the package and returns true at the first one whose source
     * passes either topic check. The finally block closes the cursor even on that early return.
     */
    public static boolean hasRecentTopicUsage(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        LazyList<UsageInfo> cursor = null;
        try {
            cursor = UsageDbManager.getInstance().queryByPackage(packageName);
            if (cursor != null && cursor.size() > 0) {
                for (int i = 0; i < cursor.size(); i++) {
                    UsageInfo usageInfo = cursor.get(i);
                    if (usageInfo != null
                            && (PostDataProvider2.isTopicSource(NumberUtil.toInteger(usageInfo.getSourcefrom()).intValue())
                            || AdWebViewClient.isTopicSource(usageInfo.getSourcefrom()))) {
                        return true;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
