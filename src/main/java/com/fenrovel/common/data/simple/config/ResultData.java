/*
 * Carries a result value of type RESULT_TYPE (success, fail or less) together with an optional
 * less_money string and a message, and reports its kind as DATA_NAME.result_data.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class ResultData extends AbstractKnownData {


	/**
	 * Three outcomes; result stays null until set, so callers must handle null besides the three
	 * constants.
	 */
	public enum RESULT_TYPE
	{
		success,
		fail,
		less
	};


	@DataField(columnName="result")
	private RESULT_TYPE result = null;

	@DataField(columnName="less_money")
	private String less_money = null;

	@DataField(columnName="msg")
	private String msg = null;

	public String getLess_money() {
		return less_money;
	}
	public void setLess_money(String less_money) {
		this.less_money = less_money;
	}
	public RESULT_TYPE getResult() {
		return result;
	}
	public void setResult(RESULT_TYPE result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.result_data;
	}
}
