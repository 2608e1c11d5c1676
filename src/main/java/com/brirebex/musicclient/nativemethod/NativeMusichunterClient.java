/*
 * Declares the native entry points of a recognition client together with its numeric result codes.
 * The static initializer loads the MusicHunterClient library when the class is first initialized,
 * so the instance methods resolve against it.
 */
package com.brirebex.musicclient.nativemethod;

public class NativeMusichunterClient {
	public static final int ASRCLIENT_OK=0;//识别成功
	public static final int ASRCLIENT_NO_RESULT=1;//无识别结果
	public static final int ASRCLIENT_COMMUNICATION_ERROR=-2;//通信问题
	public static final int ASRCLIENT_COMPRESS_ERROR=-3;//压缩错误
	/**
	 * The error codes are not all negative: a VAD timeout is reported as positive 3.
	 */
	public static final int ASRCLIENT_VAD_TIMEOUT=3;//VAD超时错误
	static{
		System.loadLibrary("MusicHunterClient");
	}
	public native int init( String addr, short port, byte mode, String appid );
	public native int start();
	public native int recognize( byte[] data, int length );
	public native int stop();
	public native String getResult();
	public native int cancel();
	public native void release();

	
}
