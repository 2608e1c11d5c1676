/*
 * Pairs callers waiting for replies with the replies themselves, by request id. register stores a
 * marker as a waiter's result, putResult replaces the marker and signals the waiter's condition,
 * and awaitResult returns a result already present or blocks until signalled or timed out. One
 * lock guards all maps, and DefaultWaiterFactory also holds it from send to registration. Waiters
 * are weak keys, so their entries vanish once no caller holds them.
 */
package com.fenrovel.core.service.session.request;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 요청 된 루틴은이 결과 테이블에는 자신의 결과를 대기합니다.
 * 실행 프로토콜 요청 결과 (결과)는이 결과 테이블로 보냅니다.
 * 결과 테이블 저장 루틴은, 응답을 받아 될 때까지 기다리고, 응답이이 섹션에 오는 경우,
 * 이러한 응답을 줄 수 있습니다,이 스레드 해제.
 */
public class ResultTable {
    private static ILogger logger = LoggerFactory.getLogger(ResultTable.class);
    private static ResultTable instance = new ResultTable();
    private PendingMarker pendingMarker = new PendingMarker();
    private TimingMap timingMap = TimingMap.getInstance();
    /** Also held by DefaultWaiterFactory from a request's send until its waiter is registered. */
    final Lock lock = new ReentrantLock();
    /**
     * Keyed by id, not by waiter, so PacketListener can look up a callback from a reply's id
     * alone; null callbacks are stored too, so hasCallback is true for any registered id.
     */
    private HashMap<String, IProtocolCallBack> callbacks = new HashMap<String, IProtocolCallBack>();
    private WeakHashMap<ResultWaiter, Object> results = new WeakHashMap<ResultWaiter, Object>();
    private WeakHashMap<ResultWaiter, Condition> conditions = new WeakHashMap<ResultWaiter, Condition>();

    private ResultTable() {
    }

    public static ResultTable getInstance() {
        return instance;
    }

    final class PendingMarker {
    }

    final Object awaitResult(ResultWaiter waiter) throws TimeoutException,
            InterruptedException, ResultParseException {
        try {
            lock.lock();
            if (results.containsKey(waiter)) {
                Object result = results.get(waiter);
                if (result instanceof PendingMarker) {
                    logger.info("result is't ready,wait for result coming");
                    // await releases the lock while waiting, which lets putResult run and signal
                    // this condition.
                    Condition condition = lock.newCondition();
                    conditions.put(waiter, condition);
                    // The wait is bounded by the waiter's timeout in milliseconds, 90000 unless
                    // the task set another; running out throws TimeoutException.
                    if (!condition.await(waiter.getTimeout(),
                            TimeUnit.MILLISECONDS)) {
                        throw new TimeoutException("result timeout");
                    }
                    logger.info("Id : {} get result after waiting!",
                            waiter.getId());


                    result = results.get(waiter);
                    results.remove(waiter);
                    conditions.remove(waiter);
                    // Waking with the marker still in place means no reply was stored, and that is
                    // reported as a parse failure.
                    if (result != null && result.equals(pendingMarker))
                        throw new ResultParseException("parse exception");
                    return result;
                }
                // A reply that arrived before the wait started is returned without blocking.
                logger.info("result is ready,return directly");
                return result;
            } else {
                logger.error("waiterMap dos't contain specific waiter,Must first register  waiter by regWaiter(ResultWaiter waiter)");
                return null;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void putResult(String id, Object result) {
        try {
            lock.lock();
            // Waiters are found by scanning for a matching id; only the first match receives the
            // result.
            Iterator<ResultWaiter> iterator = results.keySet().iterator();
            while (iterator.hasNext()) {
                ResultWaiter rw = iterator.next();
                ///id 같은 경우
                if (rw.getId().equals(id)) {
                    ///결과를 저장한다.

                    results.put(rw, result);

                    Condition condition = conditions.get(rw);
                    // No condition means the caller has not started waiting yet; awaitResult later
                    // picks up the stored result on its direct path.
                    if (condition != null) {
                        logger.info("[id :{} ] unlock", id);
                        condition.signal();
                    } else {
                        logger.info(
                                "[id :{} ]Did not find the specified condition ,can't unlock",
                                id);
                    }
                    return;
                }
            }
            logger.info(
                    "[id :{} ]Did not find the specified waiter from waiterMap ,can't unlock",
                    id);
        } finally {
            lock.unlock();
        }
    }

    final void register(ResultWaiter waiter) {
        try {
            lock.lock();
            logger.info("waiter reg . id = {}", waiter.getId());
            results.put(waiter, pendingMarker);
            callbacks.put(waiter.getId(), waiter.getCallback());
            // Non-null callbacks are also handed to TimingMap, whose scanner calls handleError on
            // them about 30 seconds after registration.
            if (waiter.getCallback() != null) {
                timingMap.register(waiter.getId(), waiter.getCallback());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The callback is removed as it is returned, so each reply id yields its callback once.
     */
    public final IProtocolCallBack takeCallback(String id) {
        try {
            lock.lock();
            IProtocolCallBack callback = callbacks.get(id);
            callbacks.remove(id);
            return callback;
        } finally {
            lock.unlock();
        }
    }

    public final boolean hasCallback(String id) {
        try {
            lock.lock();
            return callbacks.containsKey(id);
        } finally {
            lock.unlock();
        }
    }
}
