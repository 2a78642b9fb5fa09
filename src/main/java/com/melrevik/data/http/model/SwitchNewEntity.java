package com.melrevik.data.http.model;

import com.google.gson.annotations.SerializedName;

public class SwitchNewEntity {

	/**
	 * Values for the plain on/off switches. Several switches use other codes, listed on each
	 * field.
	 */
	public static final int STATUS_ENABLE = 1;

	public static final int STATUS_DISABLE = 0;

	// 是否开启悬浮办显示 0:关闭，其它：开启；
	public int switch_choice_float_window = 1;

	//******开屏广告相关
	/**
	 * 是否开启开屏 2:开启非百度渠道; 1:开启; 其它:关闭
	 */
	@SerializedName("switch_insertion_screen")
	public int switchInsertionScreen = 0;

	/**
	 * 1:开启; 其它:关闭
	 */
	@SerializedName("switch_insertion_times")
	public int switchInsertionTimes = 0;

	/**
	 * 详情页面开屏是否显示，1显示，0不显示
	 */
	public int switchShowInsPage = -1;

	/**
	 * 私有广告流总开关
	 */
	@SerializedName("switch_infoflow_master")
	public int switchInfoflowMaster;
	/**
	 * 私有广告流 头条开关
	 */
	@SerializedName("switch_infoflow_hottab")
	public int  switchInfoflowHottab;
	/**
	 * 清理完成页页开关
	 */
	public int  switchCleanDoneInsert = 0;

	/**
	 * 清理完成页页开屏每天显示次数
	 */
	public int  switchCleanDoneInsertTimes = 0;

	/**
	 * 应用管理页插屏开关
	 */
	public int  switchManagePageInsert = 0;

	/**
	 * 应用管理页插屏每天显示次数
	 */
	public int  switchManagePageInsertTimes = 0;

	/**
	 * 是否显示应用管理入口 1:开启;
	 */
	public int switchManagementXQEntry = -1;

	/**
	 * 是否显示应用管理中的推荐应用, 0:关闭, 1:打开
	 */
	public int switchRecommendSoft = 0;

	/**
	 *是否在搜索界面看小视频 默认0 关闭
	 */
	public int switchSearchRecommend = 0;

	/**
	 * 是否显示星球任务（提现）标签 1:开启; 其它:关闭
	 */
	public int switchGetCashTab = 0;

	/**
	 * 开屏广告关闭按钮位置
	 */
	public int switchOpenScreenAdCloseBtnPos = 1;

	/**
	 * xqlm总开关
	 */
	public int switch_information_flow;

	/**
	 * 商城总开关
	 */
	public int  switch_jf_mall;

	/**
	 * 星球联盟总开关
	 */
	public int switch_xqlm_activity;

	/**
	 * 阅读福利总开关
	 */
	public int switch_xqlm_hb;

	/**
	 * 阅读文章默认https开
	 */
	public int switch_xqlm_https;

	/**
	 * 阅读文章有图模式日报
	 */
	public int switch_xqlm_report_day;

	/**
	 * 阅读文章是否使用流量连接
	 */
	public int switch_xqlm_use_flow;

	/**
	 * 阅读文章是否使用上报限制
	 */
	public int switch_xqlm_use_report_limit;

	/**
	 * 是否到停留时长加积分
	 */
	public int switch_xqlm_use_time;

	/**
	 * 高优任务通道（悬赏中心），0或null 关闭，1 打开
	 */
	public int switchXqHighTask = -1;

	/**
	 * 清理通知显示间隔
	 */
	public int cleanNotifyShowGap = -1;

	/**
	 * 清理通知结束间隔
	 */
	public int cleanNotifyFinishGap = -1;

	/**
	 * 清理通知最小垃圾大小
	 */
	public int cleanNotifyMinSize = -1;

	/**
	 * native开关,0关闭,1开启,2仅准入,3外跳百度权益入口
	 */
	public int switchPrivilegeEntrance;

	/**
	 * 互动广告
	 * 0关闭,1-互动广告总开关,2-各家联盟
	 */
	public int switchInteractAds;


	/**
	 * 资讯流广告开关
	 * 1-信息流
	 * 2-蜂窝模板 
	 * 3-over RenderView 
	 * 4-vertically RenderView
	 * 其他-关闭
	 */
	public int switchNewsNativeAd;

	/**
	 * 资讯流广告id
	 */
	public String newsNativeAdIds;


	/**
	 * 清理完毕页面提示替换为应用宝的轮循链接
	 * (链接末尾为无符号)
	 */
	public String cleanEntranceAppDownloadUrl;

	/**
	 * 清理完毕页面提示替换为应用宝的轮循版本
	 */
	public int cleanEntranceAppVersion;

	/**
	 * Clean-done page ad URL, ad id and H5 URL; each stays null when the server leaves it out.
	 */
	public String cleanDoneCpAdUrl;

	public String cleanDoneWmAdId;

	public String cleanDoneH5Url;

	/**
	 * 首屏推荐投放ad
	 */
	public String firstPageTjCpAdUrl;

	/**
	 * 清理完毕页面内存不足的标准系数
	 * free/total < 该系数
	 */
	public float cleanSpaceNotEnoughMultiple;


	/**
	 * 清理完毕页面百度信息流广告开关
	 * 1-展示清理完毕页的信息流广告
	 * 其它-不展示清理完毕页的信息流广告
	 */
	public int switchCleanDoneWm = 0;

}
