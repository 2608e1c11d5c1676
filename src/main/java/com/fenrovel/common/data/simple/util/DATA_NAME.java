/*
 * Maps each data or protocol type to one constant whose only state is the binary name of the class
 * passed to its constructor. Protocol classes return their constant from getDataName; for example,
 * SimpleWeatherProtocol returns simple_weather and SimpleWallpaperUserProtocol returns
 * simple_wallpaper_user. A constant can therefore identify a type, and getC gives back the class
 * name. Every constant passes a class literal, so each listed class must be loadable when the enum
 * is initialized. Otherwise initialization fails with NoClassDefFoundError and no constant is
 * usable.
 */
package com.fenrovel.common.data.simple.util;

import com.fenrovel.common.data.simple.config.AnimationData;
import com.fenrovel.common.data.simple.config.AnimationsData;
import com.fenrovel.common.data.simple.config.ChannelData;
import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.config.FrontData;
import com.fenrovel.common.data.simple.config.FrontsData;
import com.fenrovel.common.data.simple.config.GoodsData;
import com.fenrovel.common.data.simple.config.GoodsItemData;
import com.fenrovel.common.data.simple.config.GoodsKeyData;
import com.fenrovel.common.data.simple.config.LanguageData;
import com.fenrovel.common.data.simple.config.LanguageItemData;
import com.fenrovel.common.data.simple.config.NoteDataItem;
import com.fenrovel.common.data.simple.config.NoteDatas;
import com.fenrovel.common.data.simple.config.PathFileData;
import com.fenrovel.common.data.simple.config.PathsData;
import com.fenrovel.common.data.simple.config.PetData;
import com.fenrovel.common.data.simple.config.PetsData;
import com.fenrovel.common.data.simple.config.ResultData;
import com.fenrovel.common.data.simple.config.SkillData;
import com.fenrovel.common.data.simple.config.SkillItemData;
import com.fenrovel.common.data.simple.config.SkillsData;
import com.fenrovel.common.data.simple.config.SysSettingData;
import com.fenrovel.common.data.simple.config.WordData;
import com.fenrovel.common.data.simple.config.WordItemData;
import com.fenrovel.common.data.simple.config.WordsData;
import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.AbstractWallPaperUpdateData;
import com.fenrovel.common.data.simple.local.AdvertiseContentData;
import com.fenrovel.common.data.simple.local.CityItemData;
import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.FlashContentData;
import com.fenrovel.common.data.simple.local.LotteryData;
import com.fenrovel.common.data.simple.local.LotteryPrizeData;
import com.fenrovel.common.data.simple.local.MyPaperData;
import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.common.data.simple.local.NotificationImageData;
import com.fenrovel.common.data.simple.local.PaymentData;
import com.fenrovel.common.data.simple.local.PaymentPriceData;
import com.fenrovel.common.data.simple.local.PublicPageData;
import com.fenrovel.common.data.simple.local.PublicPageMapData;
import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.data.simple.local.RssChannelData;
import com.fenrovel.common.data.simple.local.RssData;
import com.fenrovel.common.data.simple.local.RssItemData;
import com.fenrovel.common.data.simple.local.SprintSongInfoData;
import com.fenrovel.common.data.simple.local.SubscribeData;
import com.fenrovel.common.data.simple.local.SubscribePageData;
import com.fenrovel.common.data.simple.local.ThirdBindData;
import com.fenrovel.common.data.simple.local.UpdateContentData;
import com.fenrovel.common.data.simple.local.UpdateItemData;
import com.fenrovel.common.data.simple.local.UpdateSoftData;
import com.fenrovel.common.data.simple.local.UserPropertyData;
import com.fenrovel.common.data.simple.local.WallpaperAdvertiseData;
import com.fenrovel.common.data.simple.local.WallpaperData;
import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperLikedData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSimpleData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.local.WallpaperStatusData;
import com.fenrovel.common.data.simple.local.WallpaperStatusListData;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.local.WallpaperUpdateContentData;
import com.fenrovel.common.data.simple.local.WallpaperUpdateData;
import com.fenrovel.common.data.simple.local.WallpaperUserData;
import com.fenrovel.common.data.simple.local.WeatherData;
import com.fenrovel.common.data.simple.local.WebKitCacheData;
import com.fenrovel.common.data.simple.local.WebKitPageData;
import com.fenrovel.common.data.simple.local.WeiboPropertyData;
import com.fenrovel.common.data.simple.local.WorldCityData;
import com.fenrovel.common.data.simple.local.WorldWeatherData;
import com.fenrovel.common.data.simple.parent.UnknownData;
import com.fenrovel.common.data.simple.protocol.SimpleAdvertiseContentProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleAdvertiseProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleApplicationAnalysisProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleCityProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleDDActionProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleFlashContentListProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleLotteryDrawProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleLotteryListProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleLotteryProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleNotificationListProtocol;
import com.fenrovel.common.data.simple.protocol.SimplePaymentListProtocol;
import com.fenrovel.common.data.simple.protocol.SimplePublicPageListProtocol;
import com.fenrovel.common.data.simple.protocol.SimplePublicPageProtocol;
import com.fenrovel.common.data.simple.protocol.SimplePushMessageProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleQueryWallpaperProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleRechargeProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleResourceUpdateProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleRssProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleSuspensionViewProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleUpdateProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleUploadUserPropertyProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleUserPropertyProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperDownloadProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperLikeProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperListProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperPayProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperShareProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperSimpleListProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperSourceProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperTagsProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperUpdateProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperUploadProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperUserProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWeatherProtocol;

/**
 * Constants are not grouped by package: classes from config, local, parent and protocol are
 * interleaved. values() and ordinal() follow this declaration order, so appending at the end keeps
 * existing ordinals while inserting in the middle shifts every later one. When a DataField holds
 * an enum value, DataUtil writes it as name() and reads it back through Enum.valueOf. Renaming a
 * constant therefore stops earlier text from parsing.
 */
public enum DATA_NAME {
	/**
	 * unknown comes first, with ordinal 0, and is the only constant mapped to a class from the
	 * parent package.
	 */
	unknown(UnknownData.class),
	pets(PetsData.class),
	file(FileData.class),
	skill(SkillData.class),
	animation(AnimationData.class),
	animations(AnimationsData.class),
	pet(PetData.class),
	paths(PathsData.class),
	path_file(PathFileData.class),
	fronts(FrontsData.class),
	front(FrontData.class),
	/**
	 * SimpleWeatherProtocol.getDataName returns this constant, so renaming it also requires
	 * changing that override.
	 */
	simple_weather(SimpleWeatherProtocol.class),
	skills(SkillsData.class),
	skill_item(SkillItemData.class),
	word(WordData.class),
	words(WordsData.class),
	word_item(WordItemData.class),
	/**
	 * world_weather names WorldWeatherData, the type of SimpleWeatherProtocol's worldWeatherData
	 * field; the protocol and its payload class each get their own constant.
	 */
	world_weather(WorldWeatherData.class),
	world_city(WorldCityData.class),
	weather(WeatherData.class),
	sys_setting(SysSettingData.class),
	goods_key(GoodsKeyData.class),
	goods(GoodsData.class),
	goods_item(GoodsItemData.class),
	channel(ChannelData.class),
	rss_item(RssItemData.class),
	rss(RssData.class),
	simple_rss(SimpleRssProtocol.class),
	rss_channel(RssChannelData.class),
	simple_city(SimpleCityProtocol.class),
	city_item(CityItemData.class),
	/**
	 * wallpaper_resource, wallpaper_item and wallpaper map to three distinct local data classes;
	 * the bare wallpaper constant is not the protocol, which is simple_wallpaper.
	 */
	wallpaper_resource(WallpaperResourceData.class),
	wallpaper_item(WallpaperItemData.class),
	wallpaper(WallpaperData.class),
	simple_wallpaper(SimpleWallpaperProtocol.class),
	simple_wallpaper_like(SimpleWallpaperLikeProtocol.class),
	simple_wallpaper_download(SimpleWallpaperDownloadProtocol.class),
	simple_application_analysis(SimpleApplicationAnalysisProtocol.class),
	language_item(LanguageItemData.class),
	language(LanguageData.class),
	wallpaper_source(WallpaperSourceData.class),
	/**
	 * wallpaper_user names WallpaperUserData, the element type of SimpleWallpaperUserProtocol's
	 * wallpaperUserList, while the next constant is the one that protocol's getDataName returns.
	 */
	wallpaper_user(WallpaperUserData.class),
	simple_wallpaper_user(SimpleWallpaperUserProtocol.class),
	simple_wallpaper_source(SimpleWallpaperSourceProtocol.class),
	/**
	 * Constant names follow no single rule from class names: pets maps to PetsData, but get_update
	 * maps to SimpleUpdateProtocol. Look a mapping up here instead of building a constant name
	 * from a class name.
	 */
	get_update(SimpleUpdateProtocol.class),
	update_soft(UpdateSoftData.class),
	update_item(UpdateItemData.class),
	update_content(UpdateContentData.class),
	wallpaper_local(WallpaperLocalData.class),
	mypaper(MyPaperData.class),//Mypaper表
	simple_wallpaper_list(SimpleWallpaperListProtocol.class),
	wallpaper_liked(WallpaperLikedData.class),//用户是否已经喜欢过此壁纸的集合
	wallpaper_advertise(WallpaperAdvertiseData.class),
	simple_advertise(SimpleAdvertiseProtocol.class),//协议
	wallpaper_tag(WallpaperTagData.class),//壁纸分类列表
	simple_wallpaper_tags(SimpleWallpaperTagsProtocol.class),
	/**
	 * noteDataItem and noteDatas use camel case, unlike most constants, and differ from the class
	 * names NoteDataItem and NoteDatas only in the first letter.
	 */
	noteDataItem(NoteDataItem.class),
	noteDatas(NoteDatas.class),
	wallpaper_status(WallpaperStatusData.class),
	wallpaper_status_list(WallpaperStatusListData.class),
	simple_wallpaper_upload(SimpleWallpaperUploadProtocol.class),
	simple_resource_update(SimpleResourceUpdateProtocol.class),
	user_property(UserPropertyData.class),
	lottery_prize(LotteryPrizeData.class),
	lottery(LotteryData.class),
	simple_lottery_list(SimpleLotteryListProtocol.class),
	simple_user_property(SimpleUserPropertyProtocol.class),
	simple_lottery_draw(SimpleLotteryDrawProtocol.class),
	simple_lottery(SimpleLotteryProtocol.class),
	notification(NotificationData.class),
	simple_notification_list(SimpleNotificationListProtocol.class),
	simple_wallpaper_simple_list(SimpleWallpaperSimpleListProtocol.class),
	wallpaper_simple(WallpaperSimpleData.class),
	simple_query_wallpaper(SimpleQueryWallpaperProtocol.class),
	simple_wallpaper_share(SimpleWallpaperShareProtocol.class),
	notification_image(NotificationImageData.class),
	simple_flash_content_list(SimpleFlashContentListProtocol.class),
	flash_content(FlashContentData.class),
	/**
	 * content maps to AbstractContentData, not to FlashContentData on the constant above; each
	 * constant names exactly one class.
	 */
	content(AbstractContentData.class),
	simple_push_message(SimplePushMessageProtocol.class),
	push_message_data(PushMessageData.class),
	payment_price_data(PaymentPriceData.class),
	/**
	 * Every protocol-package class gets a simple_ prefix except this one and get_update, so
	 * checking for simple_ alone misses these two.
	 */
	dd_action_protocol(SimpleDDActionProtocol.class),
	weibo_property(WeiboPropertyData.class),
	payment(PaymentData.class),
	simple_payment_list(SimplePaymentListProtocol.class),
	simple_recharge(SimpleRechargeProtocol.class),
	simple_wallpaper_pay(SimpleWallpaperPayProtocol.class),
	third_bind_data(ThirdBindData.class),
	result_data(ResultData.class),
	/**
	 * simple_upload_user_property and simple_user_property name different protocol classes; the
	 * word upload is the only difference.
	 */
	simple_upload_user_property(SimpleUploadUserPropertyProtocol.class),
	simple_public_page_protocol(SimplePublicPageProtocol.class),
	public_page_data(PublicPageData.class),
	webkit_cache_data(WebKitCacheData.class),
	webkit_page_data(WebKitPageData.class),
	customer_download_task(CustomerDownloadTaskData.class),
	advertise_content(AdvertiseContentData.class),
	simple_advertise_content(SimpleAdvertiseContentProtocol.class),
	simple_suspension_view_protocol(SimpleSuspensionViewProtocol.class),
	wallpaper_update_content(WallpaperUpdateContentData.class),
	wallpaper_update(WallpaperUpdateData.class),
	simple_wallpaper_update(SimpleWallpaperUpdateProtocol.class),
	sprint_song_info(SprintSongInfoData.class),
	simple_public_page_list(SimplePublicPageListProtocol.class),
	/**
	 * wallpaper_update_data maps to AbstractWallPaperUpdateData while wallpaper_update maps to
	 * WallpaperUpdateData; the similar names point to different classes.
	 */
	wallpaper_update_data(AbstractWallPaperUpdateData.class),
	subscribe_data(SubscribeData.class),
	subscribe_page_data(SubscribePageData.class),
	/**
	 * The last constant has no trailing comma and the list ends with the lone semicolon below; a
	 * new constant goes after this one, with a comma added here.
	 */
	public_page_data_map_data(PublicPageMapData.class)
	;
	
	/**
	 * This holds the result of Class.getName(), not the Class object. For example, simple_weather
	 * holds "com.fenrovel.common.data.simple.protocol.SimpleWeatherProtocol".
	 */
	private final String c;

	/**
	 * Returns the stored binary class name, which Class.forName accepts to load the mapped class;
	 * name() gives the constant's own name instead, such as simple_weather.
	 */
	public String getC() {
		return c;
	}

	/**
	 * Enum constructors are implicitly private. getName() runs once per constant during enum
	 * initialization, so getC never repeats the reflection call, and a class literal is never
	 * null, so this cannot throw.
	 */
	private DATA_NAME(final Class<?> c) {
		this.c = c.getName();
	}
}
