/*
 * Measures how long the live wallpaper service stays up and how long each wallpaper id is shown,
 * and reports each span in milliseconds through SelrorixFunction.appendUA under one key. The
 * instance is created eagerly and reached through getInstance. signalID closes the current id span
 * when a different id arrives and starts a new one. onCreate and onDestroy drive a small state
 * machine in siganlService. On destroy it sends the service span, then the current id span, with
 * the id span ending at the service end time.
 */
package com.fenrovel.component.stat.old.common;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;

public class LiveWallpaperUA implements Cross{
	
	/**
	 * Null until the first lifecycle signal; while it is null, that signal only records the status
	 * and start time.
	 */
	private ServiceStatus currentStatus;
	private String currentId;
	private long serviceStart;//服务开始
	private long serviceEnd;//服务结束
	private long idStart;//当前id开始时间
	private long idEnd; //当前id结束时间
	private static final String UA_KEY="wallpaper_show_time";
	private static final int THRESHOLD =0;
	private static ILogger log = LoggerFactory.getLogger(LiveWallpaperUA.class);
	private static LiveWallpaperUA instance = new LiveWallpaperUA();
	
	private LiveWallpaperUA() {
		currentStatus=null;
	}
	
	public static LiveWallpaperUA getInstance(){
		return instance;
	}
	
	
	/**
	 * 产品信号：切换到了不同id的壁纸，立即发送ua，且计算本次的壁纸id时间
	 * @param id
	 */
	public void signalID(String id){
		// A null id is stored as an empty string, so the equals check below and the reported id
		// never see null.
		if(id==null){
			id="";
		}
		// On the first id there is no earlier span to close, so nothing is sent.
		if(currentId!=null){
			if(id.equals(currentId)){
				log.info("[LiveWallpaperUA] the same id,not ua,id is {}", id);
				return;
			}else{
				idEnd = System.currentTimeMillis();//该id结束了
				sendId();
			}
		}
		currentId=id;
		idStart = System.currentTimeMillis();//新id开始了
		log.info("[LiveWallpaperUA] reg new id is {}, time ={}", id, idStart);
	}
	
	/**
	 * 服务创建信号：抛出来给主类使用
	 */
	public void onCreate() {
		siganlService(ServiceStatus.oncreate);
	}
	
	/**
	 * 服务销毁信号，抛出来给主类使用
	 */
	public void onDestroy() {
		siganlService(ServiceStatus.ondestroy);
	}
	
	/**
	 * 服务状态信号：销毁时计算并发送时间
	 * @param arg
	 */
	private void siganlService(ServiceStatus arg){
		if(currentStatus!=null){
			if(currentStatus.equals(ServiceStatus.oncreate)){
				if(arg.equals(ServiceStatus.oncreate)){
					log.warn("[LiveWallpaperUA] WallpaperService not destroy, but oncreate again!");
				}else{//ondestroy
					log.info("[LiveWallpaperUA] WallpaperService destroy");
					//计算
					serviceEnd=System.currentTimeMillis();
					//发送
					sendService();
					//清空
					idEnd=serviceEnd;
					// The current id's span is cut off at the same moment as the service, so both
					// reports cover the same end time.
					sendId();
					currentStatus=null;
				}
			}else{//ondestroy
				if(arg.equals(ServiceStatus.oncreate)){
					log.info("[LiveWallpaperUA] WallpaperService create");
					// When the service comes back after a destroy, the id span restarts from now,
					// so time spent without a service is not counted for the id.
					idStart = System.currentTimeMillis();
				}else{
					log.error("[LiveWallpaperUA] WallpaperService not create, but ondestroy again! ");
					return;
				}
			}
		}else{
			log.info("[LiveWallpaperUA] WallpaperService init!");
		}
		// Reached for every signal except a repeated destroy, which returns early; for example, a
		// create at 1000 ms followed by a destroy at 5000 ms sends 4000.
		currentStatus=arg;
		serviceStart = System.currentTimeMillis();
	}
	
	/**
	 * 发送服务存活时间
	 */
	private void sendService(){
		long tmp=serviceEnd-serviceStart;
		if(isAvailable(tmp)){
			SelrorixFunction.appendUA(UA_KEY,tmp+"","0");
			log.info("[LiveWallpaperUA] send service , time ={}", tmp);
		}else{
			log.warn("[LiveWallpaperUA] time <threshold,this service can't send.");
		}
	}
	
	/**
	 * 发送壁纸存活时间
	 */
	private void sendId(){
		long tmp=idEnd-idStart;
		if(isAvailable(tmp)){
			// An id span carries the wallpaper id as its third value, while a service span carries
			// "0".
			SelrorixFunction.appendUA(UA_KEY,tmp+"",currentId);		
			log.info("[LiveWallpaperUA] send id ={}, time ={}",currentId,tmp);
		}else{
			log.warn("[LiveWallpaperUA] time <threshold,this id can't send.  id = {}",currentId);
		}
	}
	
	/**
	 * 判断是否达到阀值
	 * @param arg
	 */
	private boolean isAvailable(long arg){
		// With THRESHOLD at 0, only strictly positive spans are sent; zero or negative spans are
		// logged and dropped.
		return arg>THRESHOLD;
	}
	
	private enum ServiceStatus{
		oncreate,ondestroy;
	}
		
}
