/*
 * Configuration record holding two FrontData values, server and download, each under its own
 * @DataField column, and reporting its kind as DATA_NAME.fronts.
 */
package com.fenrovel.common.data.simple.config;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class FrontsData extends AbstractKnownData {

	/**
	 * Both start null, so callers must check a getter's result before dereferencing it.
	 */
	@DataField(columnName="server")
	private FrontData server = null;
	@DataField(columnName="download")
	private FrontData download = null;

	public FrontData getServer() {
		return server;
	}

	public void setServer(FrontData server) {
		this.server = server;
	}

	public FrontData getDownload() {
		return download;
	}

	public void setDownload(FrontData download) {
		this.download = download;
	}

	@Override
	public DATA_NAME getDataName() {
		return DATA_NAME.fronts;
	}

}
