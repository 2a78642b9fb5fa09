/*
 * Declares the client's remote endpoints as annotated interface methods. Each method pairs a
 * request annotation, usually holding a URL, with parameters tagged by the names they are sent
 * under, and its return type fixes how the reply is typed. Most calls go to one market host and
 * pick an action through the c and d query values; a few target an admin host, a stats host or
 * outside services. Replies are typed as Call2 around a Response or ListResponse envelope, as
 * PageCall or AbsPageCall for paged lists, or unwrapped where the reply has its own shape. Several
 * methods take a whole Map body or a URL argument marked ParamMarker instead of fixed fields.
 */
package com.rendador;

import com.melrevik.data.http.model.AutoInstallSolutionEntity;
import com.melrevik.data.http.model.AutoLoginUserEntity;
import com.melrevik.data.http.model.CleanRubbishLibraryEntity;
import com.melrevik.data.http.model.DetailAppEntity;
import com.melrevik.data.http.model.ExternalAppData;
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
import com.melrevik.data.model.ClassifyData;
import com.melrevik.data.model.CommentData;
import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.data.model.CurrentActivityData;
import com.melrevik.data.model.FeedbackDetail;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.data.model.InfoStreamData;
import com.melrevik.data.model.LikeRecomAppListData;
import com.melrevik.data.model.ManagementConfigData;
import com.melrevik.data.model.NotificationResponseData;
import com.melrevik.data.model.RefinedOpResponse;
import com.melrevik.data.model.SelfUpgradeModel;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.Body;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Field2;
import com.melrevik.library.http.FormEncoded;
import com.melrevik.library.http.GetRequest;
import com.melrevik.library.http.Header;
import com.melrevik.library.http.Named2;
import com.melrevik.library.http.ParamMarker;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.PostRequest;
import com.melrevik.library.http.PutRequest;
import com.melrevik.library.http.bean.ListResponse;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.download.model.HijackModel;
import com.melrevik.os.usagereport.model.UsageReportResponse;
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
import com.melrevik.ui.navigation.entity.AdDataEntity;
import com.melrevik.ui.search.entity.HotRecommendEntity;
import com.melrevik.ui.search.entity.SearchListEntity;
import com.melrevik.ui.search.entity.SearchSuggestionListEntity;
import com.melrevik.ui.topic.model.TopicWebFestivityResult;
import com.melrevik.ui.usercenter.entity.PointWallEntity;
import com.melrevik.ui.usercenter.entity.PostTaskEntity;
import com.melrevik.ui.usercenter.entity.TaskEntity;
import com.melrevik.ui.videoclean.model.NotificationAndVideoCleanConfig;
import com.melrevik.ui.xingqiu.model.GainTaskAppInfo;
import com.melrevik.ui.xingqiu.model.GameTaskInfo;
import com.melrevik.ui.xingqiu.model.TaskCenterData;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.ui.xingqiu.model.XQUseGainEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state or logic: every member is an abstract method whose annotations and types alone
 * describe one request and its reply, so changing a Named2 string or a URL changes what is sent
 * even though the Java code still compiles.
 */
public interface ApiService {

    /**
     * Typed as AbsPageCall rather than Call2, so results come back as a paged list; inputKey and
     * key are separate fields, and both are sent alongside extraInfo.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiSearch&d=getResult")
    AbsPageCall<SearchListEntity> searchApps(@Named2("inputKey") String inputKey, @Named2("key") String key, @Named2("extraInfo") String extraInfo);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getAllActivityList")
    Call2<Response<CurrentActivityData>> getActivityList();

    /**
     * The same getSoftInfo action is also declared by getAppDetailByPackage, which sends three
     * more fields; both bind the reply to DetailAppEntity.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftInfo")
    Call2<Response<DetailAppEntity>> getAppDetail(@Named2("softId") int softId);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getTopicInfo")
    Call2<Response<TplTopicEntity>> getTopicDetail(@Named2("topicId") int topicId, @Named2("sourceFrom") int sourceFrom);

    /**
     * Same action and model as getAppDetail, adding packageName, sourceFrom and extraInfo to the
     * softId field.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftInfo")
    Call2<Response<DetailAppEntity>> getAppDetailByPackage(@Named2(value = "softId") int softId,
                                                           @Named2(value = "packageName") String packageName, @Named2(value = "sourceFrom") int sourceFrom,
                                                           @Named2(value = "extraInfo") String extraInfo);

    /**
     * softId is an int but giftId and uid are Strings; getGiftCode further down sends exactly
     * these three fields to a different action.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiGift&d=getGiftInfo")
    Call2<Response<GiftDetailInfo>> getGiftDetail(@Named2(value = "softId") int softId, @Named2(value = "giftId") String giftId, @Named2(value = "uid") String uid);

    /**
     * Shares the phone and topicId fields with sendSmsCode and adds the entered code and an int
     * isOnceSubscribedUser value; both reply with BasicResponse.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=checkSmsCode")
    Call2<Response<BasicResponse>> checkSmsCode(@Named2(value = "isOnceSubscribedUser") int isOnceSubscribedUser, @Named2(value = "phone") String phone,
                                                @Named2(value = "code") String code, @Named2(value = "topicId") int topicId);

    /**
     * Two String package fields go out under different names: aPackage as "package" and
     * callPackage as "packageName". Swapping the arguments at a call site would still compile, so
     * callers must keep the order.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiLog&d=addHijackLog")
    Call2<Response<HijackModel>> addHijackLog(@Named2(value = "softId") int softId, @Named2(value = "url") String url, @Named2(value = "package") String aPackage, @Named2(value = "vercode") int vercode,
                                              @Named2(value = "packageName") String callPackage, @Named2(value = "sourceFrom") int sourceFrom);

    /**
     * Declared with a raw Response, so the reply is not bound to any model; timeGaps is the only
     * long field in this interface.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiLog&d=addModelLog")
    Call2<Response> addModelLog(@Named2("passId") String passId, @Named2("modelCollectType") int modelCollectType, @Named2("timeGaps") long timeGaps);

    /**
     * The package value is sent under "package", not "packageName".
     */
    @PutRequest(value = "http://market.example/index.php?c=apiActivity&d=doTask")
    Call2<Response<TopicWebFestivityResult>> doActivityTask(@Named2(value = "passId") String passId, @Named2(value = "activityId") int activityId, @Named2(value = "package") String aPackage);

    /**
     * softId and versionCode travel as Strings here, unlike the int softId of getAppDetail, and
     * the result is an ArrayList of versions.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftHistoryList")
    Call2<Response<ArrayList<HistoryVersionEntity>>> getHistoryVersions(@Named2(value = "softId") String softId, @Named2(value = "versionCode") String versionCode);

    /**
     * The Java names userid and passid are lower case, but the fields go out as userId and passId;
     * page is an explicit int rather than a PageCall.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiXqlm&d=getGameTaskInfo")
    Call2<Response<GameTaskInfo>> getGameTaskInfo(@Named2(value = "userId") String userid, @Named2(value = "passId") String passid, @Named2(value = "page") int page);

    /**
     * The reply is a raw Response; taskId and redPackageIndex are ints, the other four fields are
     * Strings.
     */
    @PutRequest
    Call2<Response> claimTaskReward(@Named2(value = "userId") String userId, @Named2(value = "passId") String passId,
                                    @Named2(value = "taskId") int taskId, @Named2(value = "client") String client,
                                    @Named2(value = "packageName") String packageName, @Named2(value = "redPackageIndex") int redPackageIndex);

    /**
     * Paging is driven by the caller through the int page field and the endKey string instead of a
     * PageCall; all other fields are Strings.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getDfttNews")
    Call2<Response<InfoStreamData>> getInfoStream(@Named2(value = "type") String type, @Named2(value = "endKey") String endKey,
                                                  @Named2(value = "providersName") String providersName, @Named2(value = "page") int page,
                                                  @Named2(value = "deviceType") String deviceType, @Named2(value = "zsVerName") String zsVerName);

    /**
     * The URL comes per call through the ParamMarker argument. Named fields and a free-form Body
     * map are both declared, so a caller can send fixed user and task fields plus extra entries.
     */
    @PutRequest
    Call2<Response<XQTaskGoldEntity>> getXqTaskGold(@ParamMarker String url, @Named2(value = "userId") String userId, @Named2(value = "passId") String passId,
                                                    @Named2("taskId") int taskId, @Named2("client") String client, @Body Map<String, String> params);

    /**
     * All five fields are Strings, timestamp included, whereas getManageConfig sends its timestamp
     * as an int; packages is one string, so any list must be joined by the caller.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftListByUpdate")
    Call2<Response<UpdateListBean>> getUpdateList(@Named2("packages") String packages, @Named2("mac") String mac,
                                                  @Named2("imei") String imei, @Named2("channel") String channel, @Named2("timestamp") String timestamp);

    /**
     * Images are sent as one imgList string, not as files; raw Response reply.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiComment&d=addFeedBack")
    Call2<Response> addFeedback(@Named2("comment") String comment, @Named2("deviceInfo") String deviceInfo,
                                @Named2("uname") String uname, @Named2("uid") String uid, @Named2("contact") String contact, @Named2("imgList") String imgList);

    /**
     * Sends a List of File under the field name "feedback[]", brackets included, and binds the
     * reply to FeedbackImg.
     */
    @PostRequest
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=uploadImage")
    Call2<Response<FeedbackImg>> uploadFeedbackImages(@Named2("feedback[]") List<File> files);

    /**
     * The whole request body comes from the caller's map; finishTask uses the same pattern on the
     * same apiTask controller.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiTask&d=getTaskListBySdk")
    Call2<Response<List<TaskEntity>>> getTaskList(@Body Map<String, String> params);

    /**
     * Targets the admin host, and its reply is bound straight to WakeControlBean without a
     * Response envelope; the int argument is tagged Field2 rather than Named2.
     */
    @PutRequest(value = "http://admin.example/V10/awakeAd/index")
    Call2<WakeControlBean> getWakeControl(@Body Map<String, String> map, @Field2 int test);

    /**
     * Fully generic: the caller supplies both the body map and the URL, and the reply is a raw
     * Response.
     */
    @PutRequest
    Call2<Response> sendRequest(@Body Map<String, String> params, @ParamMarker String url);

    /**
     * The reply comes back as a plain String for the caller to parse; extra headers come from the
     * Header map, and the body is form-encoded.
     */
    @FormEncoded
    @GetRequest
    Call2<String> postEncodedForm(@Body Map<String, String> params, @ParamMarker String url, @Header Map<String, String> headers);

    /**
     * PageCall holds the paging, so only the type field is declared here.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getTopicListByRecom")
    PageCall<TplTopicEntity> getRecommendTopics(@Named2("type") String type);

    /**
     * Same paging model as getRecommendTopics, adding an int classify field.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getTopicListByType")
    PageCall<TplTopicEntity> getTopicsByType(@Named2("type") String type, @Named2("classify") int classify);

    /**
     * The Java name keyword is sent as "key", the same field name searchApps uses.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiSearch&d=getSuggest")
    AbsPageCall<SearchSuggestionListEntity> getSearchSuggestions(@Named2("key") String keyword);

    /**
     * No parameters; the hot words come back inside a HotRecommendEntity.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiSearch&d=getHotSearch")
    Call2<Response<HotRecommendEntity>> getHotSearchWords();

    /**
     * Returns the same DetailAppEntity model as getAppDetail but from a separate fast-download
     * action.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftInfoForFastDownload")
    Call2<Response<DetailAppEntity>> getFastDownloadApp(@Named2("softId") int softId);

    /**
     * Same three fields as getGiftDetail; the reply model is GiftCode.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiGift&d=getGiftCode")
    Call2<Response<GiftCode>> getGiftCode(@Named2(value = "softId") int softId, @Named2(value = "giftId") String giftId, @Named2("uid") String uid);

    /**
     * Sends only phone and topicId; checkSmsCode sends the same two fields along with the code.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=sendSmsCode")
    Call2<Response<BasicResponse>> sendSmsCode(@Named2(value = "phone") String phone, @Named2(value = "topicId") int topicId);

    /**
     * Uses the ListResponse envelope, so the reply is a list of SoftIdEntity rather than a single
     * object.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftIdByPackage")
    Call2<ListResponse<SoftIdEntity>> getSoftIdsByPackage(@Named2("packages") String packages, @Named2("type") String type);

    /**
     * Reply is a raw Response; activityId is the only int field.
     */
    @PutRequest
    Call2<Response> joinActivity(@Named2(value = "userId") String userId, @Named2(value = "passId") String passId, @Named2(value = "activityId") int activityId);

    /**
     * Every Java name differs from its field name: installedPackages as "install", pageStates as
     * "download", detailStates as "detail", imageStates as "image", geoInfo as "geo". All five are
     * Strings, so argument order is not checked.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftListByRefined")
    Call2<Response<RefinedOpResponse>> getRefinedApps(@Named2("install") String installedPackages, @Named2("download") String pageStates, @Named2("detail") String detailStates, @Named2("image") String imageStates, @Named2("geo") String geoInfo);

    /**
     * Like getXqTaskGold, the URL is passed per call through the ParamMarker argument; packages
     * and log are each single strings.
     */
    @PutRequest
    Call2<Response<XQUseGainEntity>> reportXqUseGain(@ParamMarker String url, @Named2(value = "userId") String userId,
                                                     @Named2(value = "passId") String passId, @Named2("packages") String packages,
                                                     @Named2("client") String client, @Named2("log") String log);

    /**
     * Body built entirely from the caller's map, matching getTaskList.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiTask&d=finishTaskBySdk")
    Call2<Response<PostTaskEntity>> finishTask(@Body Map<String, String> params);

    /**
     * Same parameters and String reply as postEncodedForm; the two differ only in the request
     * annotation.
     */
    @FormEncoded
    @PutRequest
    Call2<String> postEncodedFormWithTag(@Body Map<String, String> params, @ParamMarker String url, @Header Map<String, String> headers);

    /**
     * timestamp is an int here, unlike the String timestamp of getUpdateList.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getManageConfig")
    Call2<Response<ManagementConfigData>> getManageConfig(@Named2(value="timestamp") int timestamp);

    /**
     * packages is one string, so several packages must be joined by the caller.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiGift&d=getGameGiftListByPackage")
    Call2<Response<GiftListResponseData>> getGameGiftsByPackage(@Named2(value = "packages") String packages);

    @PutRequest
    Call2<Response> claimActivityReward(@Named2(value = "passId") String passId, @Named2(value = "activityId") int activityId);

    /**
     * Both device fields are Strings; the reply model is AutoInstallSolutionEntity.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getAutoInstallSolution")
    Call2<Response<AutoInstallSolutionEntity>> getAutoInstallSolution(@Named2(value="phoneModel") String phoneModel, @Named2(value="osVersion") String osVersion);

    /**
     * Calls an outside OAuth token endpoint with a form-encoded map and returns the raw String
     * reply for the caller to parse.
     */
    @FormEncoded
    @GetRequest(value = "https://api.weixin.qq.com/sns/oauth2/access_token")
    Call2<String> getWeixinAccessToken(@Body Map<String, String> params);

    /**
     * No parameters; paging is left entirely to PageCall.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiGift&d=getGiftCenter")
    PageCall<GiftItem> getGiftCenter();

    @PutRequest(value = "http://market.example/index.php?c=apiGift&d=getHotGiftList")
    Call2<Response<HotGiftList>> getHotGiftList();

    /**
     * version is sent as an int.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getAppClearData")
    Call2<Response<CleanRubbishLibraryEntity>> getCleanRubbishLibrary(@Named2(value="version") int version);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getRelatedMaterialADList")
    Call2<Response<DetailRecommendAdData>> getRelatedAds(@Named2(value="packageName") String packageName, @Named2(value="typeId") int typeId);

    /**
     * Returns a single GameTaskInfo.GameTaskItem for one softId, whereas getGameTaskInfo returns a
     * page of them.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiXqlm&d=getGameTaskDetail")
    Call2<Response<GameTaskInfo.GameTaskItem>> getGameTaskDetail(@Named2(value = "userId") String userId, @Named2(value = "passId") String passId, @Named2(value = "softId") int softId);

    /**
     * All request fields come from the caller's map.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getGuessYouLike")
    Call2<Response<LikeRecomAppListData>> getGuessYouLike(@Body Map<String, String> params);

    @PutRequest(value = "http://market.example/index.php?c=apiComment&d=getFeedBackList")
    PageCall<FeedbackDetail> getFeedbackList(@Named2(value = "type") String type);

    @PutRequest(value = "http://market.example/index.php?c=apiGift&d=getSoftGiftList")
    PageCall<GameGift> getSoftGifts(@Named2(value="softId") String softId, @Named2(value="uid") String uid);

    /**
     * Paged through AbsPageCall; each element is a CommentData holding CommentDetailInfo, and the
     * query comes entirely from the map.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiComment&d=getSoftCommentList")
    AbsPageCall<CommentData<CommentDetailInfo>> getSoftComments(@Body Map<String, String> params);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getIconList")
    Call2<Response<AllIconEntity>> getIconList();

    /**
     * type is an int here, but a String in getFeedbackList and getRecommendTopics.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getYybPush")
    Call2<Response<DetailRecommendAdData>> getYybPushAds(@Named2(value = "type") int type);

    /**
     * The Java names verName and verCode are sent as "desiredVerName" and "desiredVerCode".
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getForceUpdateInfo")
    Call2<Response<SelfUpgradeModel>> getForceUpdateInfo(@Named2(value = "desiredVerName") String verName, @Named2(value = "desiredVerCode") int verCode);

    /**
     * The second field goes out as "passid" in lower case, unlike "passId" elsewhere. Renaming it
     * to match would change the request.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiTask&d=getUserJifenByUid")
    Call2<Response<UserInfo>> getUserPoints(@Named2(value = "uid") String uid, @Named2(value = "passid") String passid);

    /**
     * Paged through PageCall; only uid is declared.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiGift&d=getUserGiftList")
    PageCall<GameGift> getUserGifts(@Named2(value="uid") String uid);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getCateAndTag")
    Call2<Response<ClassifyData>> getCategoriesAndTags();

    /**
     * softId is a String here and the reply model is ExternalAppData, unlike getFastDownloadApp's
     * int softId and DetailAppEntity.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getFastDownloadInfo")
    Call2<Response<ExternalAppData>> getFastDownloadInfo(@Named2(value = "softId") String softId);

    /**
     * mPackage is sent under "package".
     */
    @PutRequest(value = "http://market.example/index.php?c=apiLog&d=addUrlPackage")
    Call2<Response> addUrlPackage(@Named2(value = "url") String url, @Named2(value = "package") String mPackage);

    @PutRequest(value = "http://market.example/index.php?c=apiComment&d=addSoftComment")
    Call2<Response> addSoftComment(@Body Map<String, String> postParams);

    /**
     * Calls an outside service whose reply is bound straight to AddressInfo, with no Response
     * envelope and no parameters.
     */
    @GetRequest(value = "http://ip.chinaz.com/getip.aspx")
    Call2<AddressInfo> getIpAddress();

    /**
     * The Java name source is sent as "url".
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getSoftInfoByUrl")
    Call2<Response<WashPackageEntity>> getAppInfoByUrl(@Named2(value = "url") String source);

    /**
     * Sends only the user and pass ids and binds the reply to TaskCenterData.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiXqlm&d=getUserActivityInfo")
    Call2<Response<TaskCenterData>> getUserTaskCenter(@Named2(value = "userId") String userId, @Named2(value = "passId") String passId);

    /**
     * The report body comes entirely from the caller's map; raw Response reply.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=addSoftReport")
    Call2<Response> addSoftReport(@Body Map<String, String> postBody);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getNotificationIcon")
    Call2<Response<NotificationResponseData>> getNotificationIcon();

    /**
     * ListResponse envelope; packages is one joined string.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getUpdateOptimize")
    Call2<ListResponse<ListAppEntity>> getUpdateOptimizeList(@Named2(value = "packages") String packages);

    @PutRequest(value = "http://market.example/index.php?c=apiXqlm&d=getNewGainTaskRecomSoftList")
    Call2<Response<GainTaskAppInfo>> getGainTaskRecommendApps(@Named2(value = "userId") String userId, @Named2(value = "passId") String passId);

    /**
     * Ad request fields come entirely from the caller's map.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiAd&d=getAdOpenScreen")
    Call2<Response<AdDataEntity>> getOpenScreenAd(@Body Map<String, String> params);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getOfferwallSoftList")
    Call2<Response<PointWallEntity>> getOfferwallApps();

    /**
     * Targets the stats host over HTTPS with a form-encoded map, and the reply binds to
     * UsageReportResponse without an envelope.
     */
    @FormEncoded
    @PutRequest(value = "https://stats.example/index.php?action=clickData")
    Call2<UsageReportResponse> reportUsageClick(@Body Map<String, String> params);

    /**
     * No parameters; getZsConfig fetches a separate configuration into a different model.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getStartUpConfig")
    Call2<Response<ZsConfigEntity>> getStartUpConfig();

    /**
     * The Java name uid is sent as "userId"; raw Response reply.
     */
    @PutRequest
    Call2<Response> submitUserTask(@Named2("userId") String uid, @Named2("passId") String passId);

    /**
     * Login fields come entirely from the caller's map.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiMember&d=userLoginNew")
    Call2<Response<AutoLoginUserEntity>> loginUser(@Body Map<String, String> params);

    /**
     * ListResponse envelope of HotSearchWord, unlike getHotSearchWords, which uses Response with
     * HotRecommendEntity.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiSearch&d=getNewHotWord")
    Call2<ListResponse<HotSearchWord>> getHotWords();

    /**
     * Switch values come from the caller's map; raw Response reply.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiMember&d=updateUserSwitchStatus")
    Call2<Response> updateUserSwitch(@Body Map<String, String> params);

    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getZsConfigInfo")
    Call2<Response<ZsConfigNewEntity>> getZsConfig();

    /**
     * No parameters; the reply binds to NotificationAndVideoCleanConfig.
     */
    @PutRequest(value = "http://market.example/index.php?c=apiArd&d=getNotificationAndVideoCleanConfig")
    Call2<Response<NotificationAndVideoCleanConfig>> getNotificationCleanConfig();

}
