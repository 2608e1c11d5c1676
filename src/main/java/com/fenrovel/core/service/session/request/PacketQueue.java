package com.fenrovel.core.service.session.request;

import com.fenrovel.xml.vtd.VTDNavParser;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 할 수있는 패킷의 대기열을 잠시 저장하다.
 * 이 대기열은 접속, 포장구조, 서비스 공동이 이용한다.
 */
final class PacketQueue extends LinkedBlockingQueue<VTDNavParser> {
    private static final long serialVersionUID = 4645622937070982373L;
    /**
     * One queue per process: the HTTP connection fills it and every PacketDispatcher takes from
     * it.
     */
    private static LinkedBlockingQueue<VTDNavParser> instance = new PacketQueue();

    private PacketQueue() {
    }

    static LinkedBlockingQueue<VTDNavParser> getInstance() {
        return instance;
    }
}
