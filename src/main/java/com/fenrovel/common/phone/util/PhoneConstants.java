/*
 * Holds package-private defaults: device identifiers, version numbers, screen size and density,
 * platform names and path roots. Each is a static final literal, so it is a compile-time constant
 * copied into the classes that read it, and changing one means recompiling them.
 */
package com.fenrovel.common.phone.util;

class PhoneConstants {

	/**
	 * Several defaults here are empty strings rather than null, so readers get an empty value.
	 */
	final static String DEFAULT_SMS_CENTER = "";
	final static String DEFAULT_IMEI = "test_0112345645679821102";
	final static String DEFAULT_IMSI = "test_0112345645679821102";
	final static String DEFAULT_IMSN = "test_0112345645679821102";
	final static String DEFAULT_MNC = "";
	final static String DEFAULT_MCC = "";
	final static String DEFAULT_LAC = "";
	final static String DEFAULT_CELLID = "";
	final static String DEFAULT_PACKAGE_NAME = "com.fenrovel";
	final static String DEFAUL_TIMEZONE = "GMT+8:00";
	final static int DEFAULT_SOFT_CODE = 222;
	final static String DEFAULT_SOFT_VERSRION = "1.344";
	final static String DEFAULT_MICRO_VERSRION = "0";
	final static int DEFAULT_FILE_VERSRION = 0;
	final static int DEFAULT_SCREEN_WIDTH = 320;
	final static int DEFAULT_SCREEN_HEIGHT = 480;
	final static int DEFAULT_SCREEN_DPI = 96;
	final static String DEFAULT_RESOURCE = "android-2.1-pet";
	final static String DEFAULT_MODEL = "default-android-phnoe";
	final static String DEFAULT_PLATFORM = "android";
	final static String DEFAULT_PRODUCT = "android-2.1-pet";
	final static String DEFAULT_ROOT_PATH = "fenrovel";
	final static String DEFAULT_STATISTIC_PATH = "res";
	final static String DEFAULT_SDK_VERSION = "0";
	final static String DEFAULT_PLATFORM_VERSION = "2.3";
	final static String DEFAULT_PROMOTION_CODE = "999";

}
