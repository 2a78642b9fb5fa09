package com.rendador;

import com.melrevik.data.http.model.AutoLoginUserEntity;
import com.melrevik.data.http.model.CleanRubbishLibraryEntity;
import com.melrevik.data.http.model.DetailAppEntity;
import com.melrevik.data.http.model.HistoryVersionEntity;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.http.model.SoftIdEntity;
import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.data.http.model.UpdateListBean;
import com.melrevik.data.http.model.WashPackageEntity;
import com.melrevik.data.http.model.ZsConfigEntity;
import com.melrevik.data.http.model.ZsConfigNewEntity;
import com.melrevik.data.model.AddressInfo;
import com.melrevik.data.model.AllIconEntity;
import com.melrevik.data.model.CommentData;
import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.data.model.CurrentActivityData;
import com.melrevik.data.model.FeedbackDetail;
import com.melrevik.data.model.LikeRecomAppListData;
import com.melrevik.data.model.ManagementConfigData;
import com.melrevik.data.model.NotificationResponseData;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.ListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.wakeup.WakeControlBean;
import com.melrevik.ui.account.model.GameGift;
import com.melrevik.ui.account.model.GiftCode;
import com.melrevik.ui.account.model.GiftDetailInfo;
import com.melrevik.ui.account.model.GiftItem;
import com.melrevik.ui.account.model.HotGiftList;
import com.melrevik.ui.account.model.UserInfo;
import com.melrevik.ui.detail.model.DetailRecommendAdData;
import com.melrevik.ui.feedback.model.FeedbackImg;
import com.melrevik.ui.gamebooking.model.BasicResponse;
import com.melrevik.ui.mygame.model.GiftListResponseData;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.entity.SearchSuggestionListEntity;
import com.melrevik.ui.usercenter.entity.PointWallEntity;
import com.melrevik.ui.usercenter.entity.PostTaskEntity;
import com.melrevik.ui.usercenter.entity.TaskEntity;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;
import com.melrevik.ui.xingqiu.model.TaskCenterData;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.ui.xingqiu.model.XQUseGainEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point to the app store's web API. Each method builds the call of the matching
 * {@link ApiService} declaration; nothing is sent until the caller executes or enqueues it.
 */
public class ApiClient {

    private static volatile ApiClient instance;

    private final ApiService service;

    private ApiClient() {
        service = new ServiceProxy.Builder().build().create(ApiService.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Same as {@link #getInstance()}.
     */
    public static ApiClient getApi() {
        return getInstance();
    }

    /**
     * Same as {@link #getInstance()}.
     */
    public static ApiClient getService() {
        return getInstance();
    }

    /**
     * @return the service declarations themselves.
     */
    public static ApiService get() {
        return getInstance().service;
    }

    // ---- search ----

    public AbsPageCall<SearchListEntity> searchPage(String inputKey, String key, String extraInfo) {
        return service.searchApps(inputKey, key, extraInfo);
    }

    public AbsPageCall<SearchSuggestionListEntity> getSuggestionsCall(String keyword) {
        return service.getSearchSuggestions(keyword);
    }

    public Call2<Response<HotRecommendEntity>> getHotRecommendCall() {
        return service.getHotSearchWords();
    }

    public Call2<Response<CurrentActivityData>> getCurrentActivity() {
        return service.getActivityList();
    }

    // ---- app details and lists ----

    public Call2<Response<DetailAppEntity>> getAppDetail(int softId, String packageName, int sourceFrom, String extraInfo) {
        return service.getAppDetailByPackage(softId, packageName, sourceFrom, extraInfo);
    }

    public Call2<Response<DetailAppEntity>> getAppDetailById(int softId) {
        return service.getAppDetail(softId);
    }

    public Call2<Response<ArrayList<HistoryVersionEntity>>> getHistoryVersions(String softId, String versionCode) {
        return service.getHistoryVersions(softId, versionCode);
    }

    public Call2<ListResponse<SoftIdEntity>> queryPackages(String packages, String type) {
        return service.getSoftIdsByPackage(packages, type);
    }

    /**
     * Same as {@link #queryPackages(String, String)}.
     */
    public Call2<ListResponse<SoftIdEntity>> getSoftList(String packages, String type) {
        return service.getSoftIdsByPackage(packages, type);
    }

    public Call2<ListResponse<ListAppEntity>> queryAppUpdates(String packages) {
        return service.getUpdateOptimizeList(packages);
    }

    public Call2<Response<UpdateListBean>> fetchUpdates(String packages, String imei, String channel, String mac, String timestamp) {
        return service.getUpdateList(packages, mac, imei, channel, timestamp);
    }

    public Call2<Response<LikeRecomAppListData>> getGuessYouLike(Map<String, String> params) {
        return service.getGuessYouLike(params);
    }

    public Call2<Response<DetailRecommendAdData>> getDetailRecommendAd(String packageName, int typeId) {
        return service.getRelatedAds(packageName, typeId);
    }

    public Call2<Response<DetailRecommendAdData>> getDetailRecommendAds(int type) {
        return service.getYybPushAds(type);
    }

    public Call2<Response> reportApp(Map<String, String> params) {
        return service.addSoftReport(params);
    }

    public Call2<Response<WashPackageEntity>> getWashPackage(String url) {
        return service.getAppInfoByUrl(url);
    }

    public Call2<Response> postWashPackage(String url, String packageName) {
        return service.addUrlPackage(url, packageName);
    }

    // ---- comments and feedback ----

    public AbsPageCall<CommentData<CommentDetailInfo>> getComments(Map<String, String> params) {
        return service.getSoftComments(params);
    }

    public Call2<Response> postComment(Map<String, String> params) {
        return service.addSoftComment(params);
    }

    public PageCall<FeedbackDetail> feedbackList(String type) {
        return service.getFeedbackList(type);
    }

    public Call2<Response<FeedbackImg>> uploadImages(List<File> files) {
        return service.uploadFeedbackImages(files);
    }

    public Call2<Response> submitFeedback(String comment, String deviceInfo, String uname, String uid, String contact, String imgList) {
        return service.addFeedback(comment, deviceInfo, uname, uid, contact, imgList);
    }

    // ---- topics and booking ----

    public PageCall<TplTopicEntity> getTopicList(String type, int classify) {
        return service.getTopicsByType(type, classify);
    }

    public PageCall<TplTopicEntity> getTopicList(String type) {
        return service.getRecommendTopics(type);
    }

    public Call2<Response<TplTopicEntity>> getTopicDetail(int topicId, int sourceFrom) {
        return service.getTopicDetail(topicId, sourceFrom);
    }

    /**
     * Same as {@link #getTopicDetail(int, int)}.
     */
    public Call2<Response<TplTopicEntity>> getTopic(int topicId, int sourceFrom) {
        return service.getTopicDetail(topicId, sourceFrom);
    }

    /**
     * Same as {@link #getTopicDetail(int, int)}.
     */
    public Call2<Response<TplTopicEntity>> fetchTopic(int topicId, int sourceFrom) {
        return service.getTopicDetail(topicId, sourceFrom);
    }

    public Call2<Response<BasicResponse>> sendCaptcha(String phone, int topicId) {
        return service.sendSmsCode(phone, topicId);
    }

    public Call2<Response<BasicResponse>> submitBooking(int isOnceSubscribedUser, String phone, String code, int topicId) {
        return service.checkSmsCode(isOnceSubscribedUser, phone, code, topicId);
    }

    // ---- gifts ----

    public PageCall<GiftItem> getGiftItems() {
        return service.getGiftCenter();
    }

    public Call2<Response<HotGiftList>> getHotGifts() {
        return service.getHotGiftList();
    }

    public PageCall<GameGift> getGameGifts(String softId, String uid) {
        return service.getSoftGifts(softId, uid);
    }

    public PageCall<GameGift> getGameGiftList(String uid) {
        return service.getUserGifts(uid);
    }

    public Call2<Response<GiftDetailInfo>> getGiftDetail(int softId, String giftId, String uid) {
        return service.getGiftDetail(softId, giftId, uid);
    }

    public Call2<Response<GiftCode>> getGiftCode(int softId, String giftId, String uid) {
        return service.getGiftCode(softId, giftId, uid);
    }

    public Call2<Response<GiftListResponseData>> getGiftList(String packages) {
        return service.getGameGiftsByPackage(packages);
    }

    // ---- account and tasks ----

    /**
     * Signs in with the given body fields; each value is sent as its string form.
     */
    public Call2<Response<AutoLoginUserEntity>> autoLogin(Map<String, ?> params) {
        Map<String, String> body = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            body.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return service.loginUser(body);
    }

    public Call2<Response<UserInfo>> getUserInfo(String uid, String passid) {
        return service.getUserPoints(uid, passid);
    }

    public Call2<Response> reportUserSwitch(Map<String, String> params) {
        return service.updateUserSwitch(params);
    }

    public Call2<Response<List<TaskEntity>>> fetchTasks(Map<String, String> params) {
        return service.getTaskList(params);
    }

    public Call2<Response<PostTaskEntity>> postTask(Map<String, String> params) {
        return service.finishTask(params);
    }

    public Call2<Response<PointWallEntity>> getPointWall() {
        return service.getOfferwallApps();
    }

    public Call2<Response<TaskCenterData>> getTaskCenter(String userId, String passId) {
        return service.getUserTaskCenter(userId, passId);
    }

    public Call2<Response<XQTaskGoldEntity>> finishTask(String url, String userId, String passId, int taskId, String client, Map<String, String> params) {
        return service.getXqTaskGold(url, userId, passId, taskId, client, params);
    }

    public Call2<Response<GameTaskInfo.GameTaskItem>> requestGameTask(String userId, String passId, int softId) {
        return service.getGameTaskDetail(userId, passId, softId);
    }

    public Call2<Response<XQUseGainEntity>> requestSoftUseGain(String url, String userId, String passId, String packages, String client, String log) {
        return service.reportXqUseGain(url, userId, passId, packages, client, log);
    }

    // ---- configs ----

    public Call2<Response<ZsConfigEntity>> getZsConfig() {
        return service.getStartUpConfig();
    }

    public Call2<Response<ZsConfigNewEntity>> getZsConfigNew() {
        return service.getZsConfig();
    }

    public Call2<Response<AllIconEntity>> getAllIcons() {
        return service.getIconList();
    }

    public Call2<Response<ManagementConfigData>> getManagementConfig(int timestamp) {
        return service.getManageConfig(timestamp);
    }

    /**
     * Same as {@link #getManagementConfig(int)}.
     */
    public Call2<Response<ManagementConfigData>> requestManagementConfig(int timestamp) {
        return service.getManageConfig(timestamp);
    }

    public Call2<Response<NotificationResponseData>> fetchNotification() {
        return service.getNotificationIcon();
    }

    public Call2<Response<CleanRubbishLibraryEntity>> checkCleanLibrary(int version) {
        return service.getCleanRubbishLibrary(version);
    }

    public Call2<WakeControlBean> postWakeControl(Map<String, String> params, int test) {
        return service.getWakeControl(params, test);
    }

    public Call2<AddressInfo> getAddressInfo() {
        return service.getIpAddress();
    }

    // ---- plain requests and reports ----

    public Call2<Response> post(Map<String, String> params, String url) {
        return service.sendRequest(params, url);
    }

    /**
     * Same as {@link #post(Map, String)}.
     */
    public Call2<Response> requestReport(Map<String, String> params, String url) {
        return service.sendRequest(params, url);
    }

    public Call2<String> requestDefault(Map<String, String> params, String url, Map<String, String> headers) {
        return service.postEncodedForm(params, url, headers);
    }

    public Call2<String> requestAlternate(Map<String, String> params, String url, Map<String, String> headers) {
        return service.postEncodedFormWithTag(params, url, headers);
    }
}
