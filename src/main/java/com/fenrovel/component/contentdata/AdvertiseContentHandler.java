/*
 * Handles advertisement content as a lazily created singleton whose data handler stores records
 * under the "advertise" type. updateFromServer queries the ad list through the service provider,
 * and its callback saves the list through the base class. Usage events are appended on each save
 * and on each finished image download. Each ad has exactly one file to fetch, its image.
 */
package com.fenrovel.component.contentdata;

import android.content.Context;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.AdvertiseContentData;
import com.fenrovel.common.data.simple.protocol.SimpleAdvertiseContentProtocol;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.core.service.IServiceTask;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseContentHandler extends AbstractContentHandler<AdvertiseContentData> {

	private static AdvertiseContentHandler instance = null;

	private ILogger log = LoggerFactory.getLogger(getClass());

	private AdvertiseContentHandler() {
		super(new AbstractContentDataHandler<AdvertiseContentData>() {
			@Override
			protected String getContentType() {
				return "advertise";
			}
		});
	}

	public static AdvertiseContentHandler getInstance() {
		// The instance is created on the first call and reused afterwards.
		if (instance == null) {
			instance = new AdvertiseContentHandler();
		}
		return instance;
	}

	@Override
	public boolean updateFromServer(final Context context, boolean isSync) {
		SimpleAdvertiseContentProtocol protocol = new SimpleAdvertiseContentProtocol();
		SimpleProtocolParameters param = new SimpleProtocolParameters(protocol);
		param.setCallback(new IProtocolCallBack() {

			@Override
			public void handleSimpleData(SimpleData data) {
				try {
					SimpleAdvertiseContentProtocol temp = (SimpleAdvertiseContentProtocol) data;
					// A failing cast or save is caught and logged inside the callback, so it never
					// reaches the task's result.
					saveData(context, temp.getAdvertiseContentList());
					log.info("AdvertiseContent updateFromServer finish");
				} catch (Exception e) {
					log.error("", e);
				}
			}

			@Override
			public void handleError() {
				log.info("AdvertiseContent updateFromServer error");
			}
		});
		IServiceTask result = ProviderFactory.getServiceProvider().toQuery(param);
		if (isSync) {
			try {
				return result.get() != null;
			} catch (Exception e) {
				log.error("", e);
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void addSaveUA(AdvertiseContentData data) {
		// Records one server-connection event per saved ad, keyed by its id.
		SelrorixFunction.appendUA("cashslide_conn_server", "1", data.getId());
	}

	@Override
	protected List<FileData> getFileData(AdvertiseContentData data) {
		List<FileData> fileDatas = new ArrayList<FileData>(1);
		fileDatas.add(data.getImgData());
		return fileDatas;
	}

	@Override
	protected void addDownloadFinishUA(AdvertiseContentData data) {
		SelrorixFunction.appendUA("cashslide_down_ad_pic", "1", data.getId());
	}
}
