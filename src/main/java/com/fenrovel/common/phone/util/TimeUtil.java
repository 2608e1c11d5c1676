/*
 * Measures elapsed time per thread: startTime stores System.nanoTime in a ThreadLocal, and endTime
 * reports microseconds since then, or "null" if that thread never started.
 */
package com.fenrovel.common.phone.util;

public class TimeUtil {
    private static ThreadLocal<Long> local = new ThreadLocal<Long>();
    public static void startTime(){
        local.set(System.nanoTime());
    }
    
    public static String endTime(){
    	Long start=local.get();
    	if(start == null){
    		return "null";
    	}
        long time = (System.nanoTime() - start)/ 1000;
        return String.valueOf(time)+"us";
    }
}
