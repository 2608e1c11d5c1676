/*
 * Hands out one cached AndroidLogger per tag, using a class's simple name when given a class. A
 * null tag, or one of three characters or fewer while proguardLogEnable is false, gets the shared
 * EmptyLogger instead.
 */
package com.fenrovel.common.utils.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LoggerFactory {
	
	private static Map<String,ILogger> logMappings = new ConcurrentHashMap<String,ILogger>();
	private static boolean proguardLogEnable = false;
	private static ILogger emptyLog = new EmptyLogger();

	
	public static ILogger getLogger(Class<?> cl){
		return cl == null ? emptyLog : getLogger(cl.getSimpleName());
	}
	
	public static ILogger getLogger(String tag){
		ILogger log;
		if(tag == null){
			return emptyLog;
		}
		log = logMappings.get(tag);
		if(log == null){
			// short tags are treated as obfuscated class names and get no output
			if(tag.length() <= 3 && !proguardLogEnable){
				// The empty logger is not cached, so such tags are checked again on each call.
				log = emptyLog;
			}else{
				log = new AndroidLogger(tag);
				logMappings.put(tag, log);
			}
		}
		return log;
	}

}
