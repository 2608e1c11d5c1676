/*
 * Integer tags that each action stores and writes first into its parcel, so that the creator can
 * choose which subclass to rebuild.
 */
package com.fenrovel.xml.protocol.action;

public class ActionType {
	
	public static final int	STRING = 0;
	
	static final int LONG = 1;
	
	public static final int INTEGER = 2;
	
	static final int DOUBLE = 3;
	
	static final int BOOLEAN = 4;
	
	static final int ARRAY = 5;
	
	static final int MAP = 6;
	
	static final int UNDEFINE = 7;
	
	static final int NULL = 8;
}
