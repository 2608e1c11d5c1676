package com.fenrovel.core.service;

import com.fenrovel.common.utils.Cross;

/**
 * 
 * 服务模块接口
 */
public interface IService<V> extends Cross {

	/***
	 * service模块初始化
	 * 
	 * @param delay 初始化超时时间
	 */
	public void initialize(long delay);
	
	/***
	 * service模块重新状态矫正
	 */
	public void reInitialize();
	
	/**
	 * 服务(业务查询,查询结果处理)
	 * 
	 * @param p
	 *            服务参数
	 */
	public IServiceTask toQuery(IServiceParameters p);
}
