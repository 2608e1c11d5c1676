/*
 * AesCipher subclass that carries the details of a failed exchange: the HTTP status code, the
 * packets that were sent, and the response's date header, which LoginManager.retryOn404 reads
 * before resending.
 */
package com.fenrovel.connection.http.errors;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.xml.protocol.Protocol;

import java.util.List;

public final class ErrorResponse extends AesCipher {

    /**
     * Stays -1 until set, which means no status code was recorded.
     */
    private int statusCode = -1;
    private List<Protocol> packets = null;
    private String dateHeader = null;

    public final List<Protocol> getPackets() {
        return packets;
    }

    public final void setPackets(List<Protocol> packets) {
        this.packets = packets;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final String getDateHeader() {
        return dateHeader;
    }

    public final void setDateHeader(String dateHeader) {
        this.dateHeader = dateHeader;
    }

}
