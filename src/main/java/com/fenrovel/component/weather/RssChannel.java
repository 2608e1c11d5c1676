/*
 * Fetches one RSS channel through the service provider and caches it in the document stored under
 * "rss", at most once per hour. getChannel loads or creates the RssData and skips the network when
 * the last update is under an hour old. Otherwise it queries with type "get"; a "url" result makes
 * it download the bytes and send them back with type "put". On "success" the channel data is added
 * to the channel map and the update time is stamped. The document is written back whenever the try
 * block is entered, then the first item's fields are read out for logging.
 */
package com.fenrovel.component.weather;

import com.fenrovel.common.data.simple.local.RssData;
import com.fenrovel.common.data.simple.protocol.SimpleRssProtocol;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.IDocumentProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.connection.http.service.FenrovelHttpServiceFactory;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

public class RssChannel {
    private static ILogger log = LoggerFactory.getLogger(RssChannel.class);
    public static void getChannel(String channel) {
        IDocumentProvider documentProvider = ProviderFactory.getDocumentProvider();
        log.info("channel start");
        String path_name = "rss";
        RssData rssData = (RssData) documentProvider.getDocumentData(path_name);
        try {
            if(rssData == null) {
                rssData = new RssData();
                documentProvider.putDocumentData(path_name, rssData);
            }
            long time_space = 1000 * 60 * 60;
            long interval_time = System.currentTimeMillis() - StringUtils.parseLong(rssData.getUpdate_time(), 0);
            // Example: a last update 20 minutes ago gives an interval of 1,200,000 ms, below
            // 3,600,000, so the method returns early. An update time that yields the default 0
            // makes the interval the whole current time and forces a fetch. A time in the future
            // gives a negative interval, which also fetches.
            if(0 < interval_time && interval_time < time_space) {
                log.info("rss channel:" + channel + " is over");
                // The finally block still stores the document on this early return.
                return;
            }
            SimpleRssProtocol information = new SimpleRssProtocol();
            information.setChannel(channel);
            information.setType("get");
            SimpleRssProtocol returnData = (SimpleRssProtocol) ProviderFactory.getServiceProvider().toQuery(new SimpleProtocolParameters(information)).get();
            if (returnData == null) {
                return;
            }
            String result = returnData.getResult();
            if ("url".equals(result)) {
                byte[] buffer = FenrovelHttpServiceFactory.getService().downloadBytes(returnData.getUrl());
                // httpData is the same object as information, so the request sent below carries
                // the downloaded bytes and the "put" type.
                SimpleRssProtocol httpData = information;
                httpData.setResponse(buffer);
                httpData.setType("put");
                returnData = (SimpleRssProtocol) ProviderFactory.getServiceProvider().toQuery(new SimpleProtocolParameters(information)).get(120);
            }
            if (returnData == null) {
                return;
            }
            result = returnData.getResult();
            if ("success".equals(result)) {
                // The time is stamped only on success, so a failed fetch is tried again on the
                // next call instead of waiting an hour.
                rssData.getChannelMap().add(channel, returnData.getChannelData());
                rssData.setUpdate_time(System.currentTimeMillis() + "");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            documentProvider.putDocumentData(path_name, rssData);
        }
        // These reads only feed the log; the method returns nothing to its caller.
        Object title = documentProvider.getObjectByKey(path_name, "channelMap{apd}.rssList[0].title");
        log.info("title:" + title);
        Object description = documentProvider.getObjectByKey(path_name, "channelMap{apd}.rssList[0].description");
        log.info("description:" + description);
        Object url = documentProvider.getObjectByKey(path_name, "channelMap{apd}.rssList[0].url");
        log.info("url:" + url);
    }
}
