/*
 * Uploads batched statistics items to a server as a compressed XML IQ packet and reports whether
 * the server accepted them. send wraps the items with splice, then walks the statistic addresses
 * in order and hands each to sinalgSend. sinalgSend builds the signed URL from getST and
 * getUserid, compresses the body, posts it, and maps the status code to a result or to one of two
 * exception kinds. An unrecoverable failure moves on to the next address, while a recoverable one
 * hands that same address to resend. The static dateStirng is shared state: handle404 sets it from
 * the server, and getST reads it for every later request.
 */
package com.fenrovel.component.stat.old.http;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.SelrorixSimpleDateFormat;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.stat.old.exception.RecoverableException;
import com.fenrovel.component.stat.old.exception.UnrecoverableException;
import com.fenrovel.connection.http.front.FrontServiceProvider;
import com.fenrovel.connection.http.service.FenrovelHttpServiceFactory;
import com.fenrovel.connection.http.service.FenrovelNameValue;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.packet.jabber.IQPacket;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class HttpRunnable {

    private static ILogger log = LoggerFactory.getLogger(HttpRunnable.class);
    /**
     * Date text taken from the server's date_ header after a 404; null means getST uses the local
     * date. It is static and nothing here resets it, so once set it stays in force for every later
     * upload in the process.
     */
    private static String dateStirng = null;

    public HttpRunnable() {
    }

    /**
     * Convenience form with no path or unique value; the failover rules are those of the
     * three-argument send.
     */
    public static boolean send(String items) throws UnrecoverableException {
        return send(items, null, null);
    }

    /**
     * Returns the boolean of the first address that settles the upload, where true means the
     * server took it or answered 405. Throws UnrecoverableException when the address list is empty
     * or every address fails unrecoverably.
     */
    public static boolean send(String items, String path, String unique)
            throws UnrecoverableException {
        String userid = getUserid();
        String xml = HttpRunnable.splice(items, userid, path, unique, "4");
        log.info("send content :" + xml);
        // Addresses are tried in array order. With two addresses, a 500 from the first moves on to
        // the second, and that address's 206 reply decides the return value.
        String[] list = FrontServiceProvider.getService("server", userid)
                .getStatisticAddress();
        for (int i = 0; i < list.length; i++) {
            try {
                // A recoverable failure never falls through to later addresses: resend retries the
                // same address, and its result or exception ends send.
                return sinalgSend(list[i], xml);
            } catch (UnrecoverableException e) {
                continue;
            } catch (RecoverableException e) {
                /* 当接口无法响应的时候，重发数据 */
                return resend(list[i], xml);
            }
        }
        throw new UnrecoverableException("all of url failed!!,exeception");
    }

    /**
     * Performs one POST of xml to headUrl. RecoverableException means a retry against the same
     * address may succeed, as with a network IOException or a 404 carrying a date_ header.
     * UnrecoverableException covers other status codes, compression failures and signing failures.
     */
    private static boolean sinalgSend(String headUrl, String xml)
            throws UnrecoverableException, RecoverableException {
        try {
            // request process
            String url = headUrl + "?v=2&c=z&st=" + getST();

            url = url + "&uid=" + getUserid();

            log.info("[statistics] request url :{}", url);

            HttpPost post = new HttpPost(url);

            log.info("[statistics] request content :{}", xml);

            // The body is sent as UTF-8 bytes compressed by JZibUtils.deflate, not as plain XML.
            byte[] request = JZibUtils.deflate(EncodingUtils.getUTFBytes(xml));

            List<FenrovelNameValue> headers = new ArrayList<FenrovelNameValue>();

            headers.add(new FenrovelNameValue("platform", ApplicationStatus
                    .getInstance().getPlatform()));

            // response process
            HttpResponse response = getHttpResponse(url, request, headers);
            int code = response.getStatusLine().getStatusCode();

            log.info("[statistics] response code:{}", code);

            post.abort();

            // 405 counts as success, so the caller neither retries nor tries another address.
            if (code == 405) {
                log.info("server can't,accept,return 405");
                return true;
            } else if (code == 206) {
                String responseText = EncodingUtils.getUTFString(JZibUtils
                        .inflate(getInputStream(response)));
                log.info("[statistics] response content :{}", responseText);
                return parse(responseText);
            } else if (code == 404) {
                // A 404 is retryable only if handle404 found a date_ header and stored the server
                // date; the retry then signs with that date.
                if (handle404(response)) {
                    throw new RecoverableException("404_date erroe!,retry");
                } else {
                    log.error("send ua data failed,code = {}", code);
                    throw new UnrecoverableException(
                            "send ua data failed,code = " + code);
                }
            } else {
                log.error("send ua data failed,code = {}", code);
                throw new UnrecoverableException("send ua data failed,code = "
                        + code);
            }
        } catch (IOException e) {
            throw new UnrecoverableException("JZIL exception", e);
        }
    }

    /**
     * Makes up to three attempts at one address, catching every exception including unrecoverable
     * ones, and returns the first result obtained. Each failure is followed by a 5 second pause,
     * the last one too. A fully failing retry therefore takes at least 15 seconds before throwing.
     */
    private static boolean resend(String url, String items)
            throws UnrecoverableException {
        for (int i = 0; i < 3; i++) {
            try {
                log.info("try to resend No. {}", i + 1);
                boolean flag = sinalgSend(url, items);
                log.info("try to resend No. {} seccessfully!", i + 1);
                return flag;
            } catch (Exception e) {
                log.info("try to resend No. {} failed!!", i + 1);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    log.error("", e1);
                }
            }
        }
        throw new UnrecoverableException("all retry failed!!");
    }

    /**
     * Returns true when the reply has a date_ header. In that case it first keeps the value's
     * first 10 characters, the length of a yyyy-MM-dd date, in dateStirng for getST.
     */
    private static boolean handle404(HttpResponse response) {
        log.warn("code 404 ,maybe date is wrong");
        Header head = response.getFirstHeader("date_");
        if (head != null) {
            log.info("date_ HEAD exist,date is wrong");
            String headVaule = head.getValue();
            log.info("date_ HEAD value is {}", headVaule);
            String date = headVaule.substring(0, 10);
            dateStirng = date;
            return true;
        } else {
            log.warn("can't find 'date_' head !!");
            return false;
        }
    }

    /**
     * Wraps the shared HTTP service's POST. An IOException becomes RecoverableException, so
     * network failures lead to resend rather than to the next address.
     */
    private static HttpResponse getHttpResponse(String url, byte[] request,
            List<FenrovelNameValue> headers) throws RecoverableException {
        try {
            return FenrovelHttpServiceFactory.getService().httpPost(url,
                    request, headers);
        } catch (IOException e) {
            log.error("getHttpResponse IOException error!", e);
            throw new RecoverableException("getHttpResponse IOException error!",
                    e);
        }
    }

    /**
     * Any failure to open the reply body, whether IllegalStateException or IOException, becomes
     * UnrecoverableException.
     */
    private static InputStream getInputStream(HttpResponse response)
            throws UnrecoverableException {
        HttpEntity entity = response.getEntity();
        try {
            return entity.getContent();
        } catch (IllegalStateException e) {
            log.error("getInputStream IllegalStateException error!", e);
            throw new UnrecoverableException("deflate request error!", e);
        } catch (IOException e) {
            log.error("getInputStream IOException error!", e);
            throw new UnrecoverableException("getInputStream IOException error!",
                    e);
        }
    }

    /**
     * Builds the st signature by hashing "pqrs-client-<platform>-<date>". The date is the local
     * day in yyyy-MM-dd, or the server's date once handle404 has set it. Any hashing error becomes
     * UnrecoverableException without a message.
     */
    private static String getST() throws UnrecoverableException {
        SelrorixSimpleDateFormat df = new SelrorixSimpleDateFormat("yyyy-MM-dd");
        String date = null;
        if (dateStirng == null) {
            date = df.format(Long.valueOf(System.currentTimeMillis()));
        } else {
            date = dateStirng;
        }
        try {
            return DigestStringUtils.hash("pqrs-client-"
                    + ApplicationStatus.getInstance().getPlatform() + "-" + date);
        } catch (Exception e) {
            log.error("st get md5 error", e);
            throw new UnrecoverableException();
        }
    }

    /**
     * Returns true only for an iq element of type result whose query/method child is named
     * upload:analysis and whose enable child text is not "false". A missing enable child counts as
     * success. Any other shape, or a parse error, gives false.
     */
    private static boolean parse(String xml) {
        try {
            IParser iParser = new VTDNavParser(xml);
            if (("iq".equals(iParser.getCurrentTagName()))
                    && ("result".equals(iParser.getAttribute("type")))) {
                if (iParser.toFirstChild("query")
                        && iParser.toFirstChild("method")) {
                    if ("upload:analysis".equals(iParser.getAttribute("name"))) {
                        String enable = iParser.getChildText("enable");
                        if ("false".equals(enable)) {
                            log.warn("enable ==false,packet handle failed");
                            return false;
                        } else {
                            log.debug("parse result is correct.(206)");
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (VTDNavParserException e) {
            log.error("", e);
            return false;
        }
    }

    /**
     * Builds the upload packet: a ParallelPacket holding userid, unique, path, version and the
     * current time in milliseconds, then the items. This is wrapped in an IQ set packet with
     * method upload:analysis.
     */
    private static String splice(String items, String userid, String path,
            String unique, String version) throws UnrecoverableException {
        try {
            log.info("splice content = {}", items);
            ParallelPacket parallelPacket = new ParallelPacket();
            parallelPacket.appendClosedTextTag("userid", userid);
            parallelPacket.appendClosedTextTag("unique", unique);
            parallelPacket.appendClosedTextTag("path", path);
            parallelPacket.appendClosedTextTag("version", version);
            parallelPacket.appendClosedTextTag("time", String.valueOf(System
                    .currentTimeMillis()));
            // With null items the packet carries only the header tags.
            if (items != null) {
                parallelPacket.appendSegment(items);
            }
            IQPacket iqPacket = new IQPacket(null, "interactive.fenrovel.com",
                    "set");
            iqPacket.setXmlns("jabber:iq:interactive");
            iqPacket.setMethod("upload:analysis");
            iqPacket.appendSegment(parallelPacket);
            return iqPacket.toXml();
        } catch (IQBufferException e) {
            log.error("splice packet error!", e);
            throw new UnrecoverableException("splice packet error!", e);
        }
    }

    /**
     * Picks the identifier sent as uid: the user ID when non-empty, else the IMEI when non-empty,
     * else the literal "unknown". Only the user ID lookup is guarded; any Throwable from it is
     * logged and treated as no user ID.
     */
    private static String getUserid() {
        String uid = null;
        String rusult = null;
        try {
            uid = ApplicationStatus.getInstance().getUserId();
        } catch (Throwable e) {
            log.error("", e);
        }
        if (!StringUtils.isEmpty(uid)) {
            log.info("[statistics] The uid value use userid:{}", uid);
            rusult = uid;
        } else {
            String imei = ApplicationStatus.getInstance().getImei();
            if (!StringUtils.isEmpty(imei)) {
                log.info("[statistics] The uid value use imei:{}", imei);
                rusult = imei;
            } else {
                log.warn("[statistics] The uid value will be set empty");
                rusult = "unknown";
            }
        }
        return rusult;

    }
}
