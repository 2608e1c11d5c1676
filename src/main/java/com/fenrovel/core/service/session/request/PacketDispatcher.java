/*
 * Drains the shared packet queue on one daemon receiver thread and hands each parsed packet to a
 * pool of worker threads, which pass it to the owning ProtocolSession's dispatch. Packets are
 * therefore handled concurrently and in no fixed order, and the receiver never does the handling
 * work itself.
 */
package com.fenrovel.core.service.session.request;

import com.fenrovel.common.utils.concurrent.ThreadPoolParameters;
import com.fenrovel.common.utils.concurrent.ThreadPoolTaskExecutor;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.vtd.VTDNavParser;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 프로토콜 패킷을 가져 와서 각 프로토콜에 따라 처리됩니다.
 * 패킷의 처리가 다중 스레드를 사용하여야 하기 때문에, 동시에.
 */
class PacketDispatcher implements Runnable {
    ILogger logger = LoggerFactory.getLogger(PacketDispatcher.class);
    private LinkedBlockingQueue<VTDNavParser> packetQueue = PacketQueue.getInstance();
    private ThreadPoolParameters threadPoolParameters = new ThreadPoolParameters("packet_handler", 1, 5, 30, 100);
    private ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor(threadPoolParameters);
    ProtocolSession session;

    public PacketDispatcher(ProtocolSession session) {
        this.session = session;
    }

    final void startReceiver() {
        final Thread thread = new Thread(this, "packet_receiver");
        // Daemon, so the receiver blocked on take does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }
    @Override
    public void run() {
        while (true) {
            try {
                final VTDNavParser parser = packetQueue.take();
                if(parser != null) {
                    Runnable r = new Runnable() {
                        @Override
                        public final void run() {
                            // An exception from one packet is logged inside the worker, so it
                            // neither reaches the pool nor stops the receiver.
                            try {
                                session.dispatch(parser);
                            } catch (Exception e) {
                                logger.error("", e);
                            }
                        }
                    };

                    executor.execute(r);
                }
            } catch (Exception e) {
                // Any exception from take or execute, such as an interrupt, ends the receiver for
                // good; nothing here restarts it.
                logger.error("PacketHandler thread shutdown", e);
                return;
            }
        }
    }
}
