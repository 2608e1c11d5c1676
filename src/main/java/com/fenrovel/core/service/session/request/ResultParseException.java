package com.fenrovel.core.service.session.request;

/**
 *
 * 결과 파싱 예외
 * 결과를 기다린 뒤에도 결과가 준비되지 않았을 때 발생한다.
 */
public final class ResultParseException extends Exception {
    private static final long serialVersionUID = -7329212869741458349L;

    /**
     * Thrown by ResultTable when a waiter wakes and finds its result still pending.
     */
    public ResultParseException() {
        super();
    }

    public ResultParseException(String message) {
        super(message);
    }
}
