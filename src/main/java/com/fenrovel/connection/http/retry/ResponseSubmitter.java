/*
 * Delivers each parser of a response to the shared response queue, but only when the response type
 * is NORMAL. Responses of any other type are logged and not delivered.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.ResponseQueue;
import com.fenrovel.connection.http.kind.ResultType;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

class ResponseSubmitter {
	private static ILogger logger = LoggerFactory.getLogger(ResponseSubmitter.class);

	static void submit(AesCipher response) {
		if (response.getRequestType() == ResultType.NORMAL) {
			logger.info("response  successfully,type is Normal,submit!");

			BlockingQueue temp = ResponseQueue.getResponseQueue();
			// With no response queue, a NORMAL response is logged as submitted but nothing is
			// delivered.
			if (temp != null) {
				ArrayList list = response.getParsers();

				for (int i = 0; i < list.size(); i++) {
					// offer does not block; if the queue refuses an element, the false result is
					// ignored and that parser is not delivered.
					temp.offer(list.get(i));
				}
			}

		} else {
			logger.info("response  successfully,but type is {} can't submit!", response.getRequestType());
		}
	}
}
