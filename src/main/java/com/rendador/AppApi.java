package com.rendador;

import com.melrevik.data.http.model.GameBookingAppEntity;
import com.melrevik.data.http.model.LatestGameEntity;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.RecommendListEntity;
import com.melrevik.data.model.TopicListEntity;
import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.Named2;
import com.melrevik.library.http.PageCall;
import com.melrevik.library.http.PutRequest;

/**
 * Several methods share the getSoftListByRecom endpoint. getSoftListByRecom,
 * getBookingSoftListByRecom, getSoftListByRecomLimit and getLatestGameSoftListByRecom differ only
 * in extra parameters and the entity they parse into. Some methods return AbsPageCall and others
 * PageCall, matching the createCall return types of CachedPageLoader and AppListLoader.
 * getSoftListByCate takes its category ID as a String, while getSoftListByTag takes tagId as an
 * int.
 */
public interface AppApi {

    /**
     * Declares no parameters, unlike every other method here.
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=topicAndSoftList")
    AbsPageCall<RecommendListEntity> getTopicAndSoftList();

    /**
     * 获取排行列表
     * @param sort 排序
     * @param type 类型
     * @return 排行列表实体
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByRank")
    PageCall<ListAppEntity> getSoftListByRank(@Named2("sort") int sort, @Named2("type") String type);

    /**
     * 获取推荐列表
     * @param type 类型
     * @return 推荐列表实体
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByRecom")
    PageCall<ListAppEntity> getSoftListByRecom(@Named2("type") String type);

    /**
     * 获取分类列表
     * @param id 分类ID
     * @param sourceFrom 客户端申请渠道
     * @return 分类列表实体
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByCate")
    PageCall<ListAppEntity> getSoftListByCate(@Named2("cateId") String id, @Named2("sourceFrom") int sourceFrom);

    /**
     * The apps of a category in the given order.
     * @param id 分类ID
     * @param sort 排序
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByCate")
    PageCall<ListAppEntity> getSortedSoftListByCate(@Named2("cateId") String id, @Named2("sort") int sort);

    /**
     * 获取标签列表
     * @param tagName 标签名称
     * @param type 类型
     * @param tagId 标签ID
     * @param isDetail 是否是为详情页推荐
     * @param sourceFrom 客户端申请渠道
     * @return 标签列表
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByTag")
    PageCall<ListAppEntity> getSoftListByTag(@Named2("tagName") String tagName, @Named2("type") String type, @Named2("tagId") int tagId, @Named2("isDetail") int isDetail, @Named2("sourceFrom") int sourceFrom);

    /**
     * 获取推荐列表
     *
     * @param cateId     分类ID
     * @param tagName    标签名称
     * @param type       类型
     * @param tagId      标签
     * @param isDetail   是否是为详情页推荐
     * @param sourceFrom 分类所属渠道
     * @return 相关推荐
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getRecommListInSoftDetail")
    PageCall<ListAppEntity> getAppListWithFilter(@Named2("cateId") String cateId, @Named2("tagName") String tagName, @Named2("type") String type, @Named2("tagId") int tagId, @Named2("isDetail") int isDetail, @Named2("sourceFrom") int sourceFrom);

    /**
     * 获取推荐列表 （预约游戏）
     *
     * @param type 类型
     * @return 推荐列表实体
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByRecom")
    PageCall<GameBookingAppEntity> getBookingSoftListByRecom(@Named2("type") String type);

    /**
     * 获取推荐列表
     *
     * @param type  类型
     * @param limit 限制个数
     * @return 推荐列表实体
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByRecom")
    PageCall<ListAppEntity> getSoftListByRecomLimit(@Named2("type") String type, @Named2("limit") int limit);

    /**
     * 获取新游推荐
     *
     * @param type 类型
     * @return 新游列表实体
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByRecom")
    AbsPageCall<LatestGameEntity> getLatestGameSoftListByRecom(@Named2("type") String type);

    /**
     * 获取精选列表
     *
     * @param type 类型
     * @param topic 专题参数
     * @return 精选列表实体
     */
    @PutRequest(value = "http://api.example/index.php?c=apiArd&d=getSoftListByChoice")
    AbsPageCall<TopicListEntity> getTopicSoftListByChoice(@Named2("type") String type,
                                                          @Named2("topic") int topic);

}
