package com.fenrovel.core.service.session.request;

import com.fenrovel.xml.protocol.SessionParameters;

/**
 * 
 * 요청을 보내고, 그 응답 결과를 기다릴 waiter를 만든다.
 *
 */
public interface WaiterFactory {
	/**
	 * Returns null when the request could not be sent.
	 */
	public ResultWaiter createWaiter(SessionParameters parameters);
}
