package com.fenrovel.core.service.session.request;

import com.fenrovel.xml.protocol.IProtocolCallBack;

import java.util.concurrent.TimeoutException;

/**
 * 부위 HTTP 결과를 기다리고 있는, 당신은 받아 결과를 얻을 수이 부분을 통해,
 * http메시지에 인용하지 않고, 여기를 거쳐 결과 테이블을 받을 수 있습니다.
 */
public class ResultWaiter {
    private ResultTable table = ResultTable.getInstance();
    /**
     * Milliseconds, read by ResultTable.awaitResult; ServiceTask overwrites it before each wait.
     */
    private long timeout = 90000L;
    private String id;
    private IProtocolCallBack callback;

    /**
     * Waiters are WeakHashMap keys in ResultTable, so their entries last only while the caller
     * holds the waiter.
     */
    ResultWaiter(String id) {
        if (id == null)
            throw new NullPointerException("id is null");
        this.id = id;
    }

    final String getId() {
        return id;
    }

    public final Object awaitResult() throws TimeoutException,
            InterruptedException, ResultParseException {
        return table.awaitResult(this);
    }

    public final long getTimeout() {
        return timeout;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final IProtocolCallBack getCallback() {
        return callback;
    }

    public final void setCallback(IProtocolCallBack callback) {
        this.callback = callback;
    }
}
