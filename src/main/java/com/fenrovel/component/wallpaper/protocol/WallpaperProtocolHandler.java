/*
 * Syncs the local wallpaper table for a tag against a server list sent as text entries of the form
 * id,enabled,hash, each ended by ';'. updateFromServer first lets updateWallpaperSimpleList fetch
 * a page into textMap, with moreMap and indexMap recording whether more pages exist and where to
 * resume. It then compares the entries with a per-tag cache of local rows and hands the ids that
 * differ to updateWallpaperLocalData, which stores the server's rows and notifies the database.
 * Text not yet walked stays in textMap between calls, and a return of 1 asks the caller to call
 * again for the same tag.
 */
package com.fenrovel.component.wallpaper.protocol;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSimpleData;
import com.fenrovel.common.data.simple.protocol.SimpleQueryWallpaperProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperSimpleListProtocol;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WallpaperProtocolHandler {

    /**
     * Wait limit passed to the query's get for both server requests: 1000 * 60 * 4 = 240000.
     */
    private static final long TIME = 1000 * 60 * 4;

    private static WallpaperProtocolHandler handler = null;

    public static WallpaperProtocolHandler getHandler() {
	if (handler == null) {
	    handler = new WallpaperProtocolHandler();
	}
	return handler;
    }

    private ILogger log = LoggerFactory.getLogger(WallpaperProtocolHandler.class);

    /**
     * Most ids queued per call to updateFromServer; the list response's max field replaces it.
     */
    private int max = 100;

    /**
     * Per tag, list text fetched from the server but not yet walked.
     */
    private Map<String, String> textMap = new ConcurrentHashMap<String, String>();

    /**
     * Per tag, the index returned by the last list page, sent back to ask for the following page.
     */
    private Map<String, String> indexMap = new ConcurrentHashMap<String, String>();

    /**
     * Per tag, the server's more flag; "1" means further pages exist.
     */
    private Map<String, String> moreMap = new ConcurrentHashMap<String, String>();

    /**
     * Per tag, local rows by id loaded from the database. Entries are removed as the server list
     * names them, so what is left at the end are rows the server did not list.
     */
    private Map<String, Map<String, WallpaperSimpleData>> wallpaperMap = new ConcurrentHashMap<String, Map<String, WallpaperSimpleData>>();

    /**
     * Resets the page state so the next updateFromServer for any tag fetches its list from the
     * start again; wallpaperMap is not cleared.
     */
    public void clear() {
        this.textMap.clear();
        this.indexMap.clear();
        this.moreMap.clear();
    }

    /**
     * Returns 1 while the tag still has unwalked text or the server reports more pages. Returns 0
     * once the list is done, when the tag has no text, or when an exception is caught.
     */
    public int updateFromServer(String tag) {
        int result = 0;
        try {
            updateWallpaperSimpleList(tag);
            String text = this.textMap.get(tag);
            this.log.debug("WallpaperProtocolHandler start tags:{} text:{}", tag, text);
            // Also reached once a finished tag's text has been stored as empty.
            // updateWallpaperSimpleList then skips the fetch, so nothing more happens for that tag
            // until clear() is called.
            if (StringUtils.isEmpty(text)) {
                return 0;
            }
            Map<String, WallpaperSimpleData> map = this.wallpaperMap.get(tag);
            // The cache is refilled from the database only when it is empty, so rows left over
            // from an unfinished earlier pass are reused.
            if (null == map || map.size() == 0) {
                map = ProviderFactory.getDBProvider().getWallpaperDatabase().queryWallpaperSimpleDataMap(tag);
                this.wallpaperMap.put(tag, map);
                this.log.debug("WallpaperProtocolHandler query from DB tags:{} map:{}", tag, map.size());
            }
            this.log.debug("WallpaperProtocolHandler tags:{} map:{}", tag, map.size());
            StringBuilder queryIds = new StringBuilder();
            // num counts only ids that get queued, so skipped entries don't use up the budget.
            // Example with max 2, text "a,1,h1;b,1,h2;c,1,h3;" and no local rows: a and b are
            // queued, the loop stops with "c,1,h3;" left, and the call returns 1.
            int num = this.max;
            while (num > 0) {
                int index = text.indexOf(";");
                String t = text.substring(0, index);
                String[] strings = t.split(",");

                // Removing the id marks the local row as listed by the server, whichever branch
                // follows.
                WallpaperSimpleData temp = map.remove(strings[0]);
                // A row whose exist flag is 1 is left alone even if its enabled value or hash
                // differs.
                if (temp != null && temp.getExist() == 1) {
                    this.log.debug("WallpaperProtocolHandler {} client exist", strings[0]);
                } else if (temp == null && "0".equals(strings[1])) {
                    this.log.debug("WallpaperProtocolHandler {} not enabled", strings[0]);
                } else if (temp == null || !strings[1].equals(temp.getEnabled()) || !strings[2].equals(temp.getHash())) {
                    queryIds.append(strings[0]).append(",");
                    num--;
                }

                // The last entry has been consumed, so text is set to empty and no leftover is
                // kept.
                if (index + 1 >= text.length()) {
                    text = "";
                    break;
                } else {
                    text = text.substring(index + 1);
                }
            }
            this.log.debug("WallpaperProtocolHandler end tags:{} size:{} text:{}", tag, queryIds.toString(), text);
            // Work remains, so rows still in the cache must not yet be treated as unlisted.
            if (text.length() > 0 || "1".equals(this.moreMap.get(tag))) {
                result = 1;
            } else {
                // The whole list has been walked. Local rows the server never named are queried
                // too, and the cache is dropped so the next pass reloads it from the database.
                for (WallpaperSimpleData temp : map.values()) {
                    queryIds.append(temp.getId()).append(",");
                }
                this.wallpaperMap.remove(tag);
                map.clear();
            }
            this.updateWallpaperLocalData(queryIds.toString());
            // Storing the leftover, possibly empty, marks the tag as fetched for
            // updateWallpaperSimpleList.
            this.textMap.put(tag, text);
        } catch (Throwable e) {
            this.log.error("", e);
        }
        return result;
    }

    private void updateWallpaperSimpleList(final String tag) {
        long time = System.currentTimeMillis();
        try {
            this.log.debug("WallpaperProtocolHandler updateWallpaperSimpleList start");
            // Fetch only when the tag has no stored text yet or the last page said more; otherwise
            // the stored leftover is walked first.
            if (this.textMap.containsKey(tag) && !"1".equals(this.moreMap.get(tag))) {// 已经有更新了
                return;
            }
            SimpleWallpaperSimpleListProtocol protocol = new SimpleWallpaperSimpleListProtocol();
            protocol.setTags(tag);
            // A missing index on the first request asks for the first page.
            protocol.setIndex(this.indexMap.get(tag));
            SimpleProtocolParameters parameters = new SimpleProtocolParameters(protocol);
            parameters.setCallback(new IProtocolCallBack() {
                @Override
                public void handleError() {

                }

                @Override
                public void handleSimpleData(SimpleData simpleData) {
                    SimpleWallpaperSimpleListProtocol resultProtocol = (SimpleWallpaperSimpleListProtocol) simpleData;
                    // The current max is passed as the fallback value.
                    max = StringUtils.parseInt(resultProtocol.getMax(), max);
                    // New page text is appended to any leftover, so entries not yet walked from
                    // the previous page are kept.
                    String text = textMap.get(tag);
                    if (null == text) {
                        text = resultProtocol.getWallpaper_simple_text();
                    } else {
                        text = text + resultProtocol.getWallpaper_simple_text();
                    }
                    // ConcurrentHashMap rejects null values, so a null text, more or index is
                    // stored as an empty string.
                    if (null == text) {
                        text = "";
                    }
                    textMap.put(tag, text);
                    if (resultProtocol.getMore() == null) {
                        moreMap.put(tag, "");
                    } else {
                        moreMap.put(tag, resultProtocol.getMore());
                    }
                    if (resultProtocol.getIndex() == null) {
                        indexMap.put(tag, "");
                    } else {
                        indexMap.put(tag, resultProtocol.getIndex());
                    }
                }
            });
            // Blocks until the list response has been handled or the wait limit passes. Errors are
            // only logged, and the maps keep their previous state.
            ProviderFactory.getServiceProvider().toQuery(parameters).get(WallpaperProtocolHandler.TIME);
        } catch (Throwable e) {
            this.log.error("", e);
        } finally {
            this.log.debug("WallpaperProtocolHandler updateWallpaperSimpleList end {}", System.currentTimeMillis() - time);
        }
    }

    /**
     * Sends the comma-separated ids, with a trailing comma, to the server, then batch-inserts the
     * returned rows and notifies database observers. An empty string sends nothing.
     */
    public void updateWallpaperLocalData(final String queryIds) {
        long time = System.currentTimeMillis();
        this.log.debug("WallpaperProtocolHandler updateWallpaperLocalData start:{}", queryIds);
        try {
            if (StringUtils.isEmpty(queryIds)) {
                return;
            }
            SimpleQueryWallpaperProtocol protocol = new SimpleQueryWallpaperProtocol();
            protocol.setQueryIds(queryIds);
            SimpleProtocolParameters parameters = new SimpleProtocolParameters(protocol);
            parameters.setCallback(new IProtocolCallBack() {
                @Override
                public void handleError() {

                }

                @Override
                public void handleSimpleData(SimpleData simpleData) {
                    SimpleQueryWallpaperProtocol resultProtocol = (SimpleQueryWallpaperProtocol) simpleData;
                    List<WallpaperLocalData> wallpaperlist = resultProtocol.getWallpaperLocalList();
                    ProviderFactory.getDBProvider().getWallpaperDatabase().insertBatch(wallpaperlist);
                    ProviderFactory.getDBProvider().getWallpaperDatabase().notifyChange();
                }
            });
            ProviderFactory.getServiceProvider().toQuery(parameters).get(WallpaperProtocolHandler.TIME);
        } catch (Throwable e) {
            this.log.error("", e);
        } finally {
            this.log.debug("WallpaperProtocolHandler updateWallpaperLocalData end {}", System.currentTimeMillis() - time);
        }
    }

}
