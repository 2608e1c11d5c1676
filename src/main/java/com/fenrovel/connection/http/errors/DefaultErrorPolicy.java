/*
 * Maps a request result type to the error level that callers use to decide whether to drop,
 * resend, re-stream or give up, and logs one line per case. BAD_PROTOCOL and BAD_SESSION give
 * FATAL. BAD_NET, BAD_RID, BAD_CODE, DATE_404 and NULL_DOMAIN give RESEND. NULL_URL gives
 * RESTREAM, and CLOSE, UNKNOWN and NORMAL give IGNORE.
 */
package com.fenrovel.connection.http.errors;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.kind.ResultType;

public class DefaultErrorPolicy implements ErrorPolicy {

    private static ILogger logger = LoggerFactory.getLogger(DefaultErrorPolicy.class);

    @Override
    public final ErrorLevel resolveLevel(ResultType type) {
        // IGNORE is only a starting value, because every branch, the default included, assigns the
        // level itself.
        ErrorLevel errorLevel = ErrorLevel.IGNORE;
        // A null type makes the enum switch throw NullPointerException before any branch runs.
        switch (type) {
        case BAD_PROTOCOL:
            logger.info("[BAD_PROTOCOL] [level] [FATAL]");
            errorLevel = ErrorLevel.FATAL;
            break;
        case BAD_NET:
            logger.info("[BAD_NET],[level] [RESEND]");
            errorLevel = ErrorLevel.RESEND;
            break;
        case BAD_RID:
            logger.info("[BAD_RID],[level] [RESEND]");
            errorLevel = ErrorLevel.RESEND;
            break;
        case BAD_SESSION:
            logger.info("[BAD_SESSION],[level] [FATAL]");
            errorLevel = ErrorLevel.FATAL;
            break;
        case BAD_CODE:
            logger.info("[BAD_CODE],[level] [RESEND]");
            errorLevel = ErrorLevel.RESEND;
            break;
        case DATE_404:
            logger.info("[DATE_404],[level] [RESEND]");
            errorLevel = ErrorLevel.RESEND;
            break;
        case CLOSE:
            logger.info("[CLOSE],[level] [IGNORE]");
            errorLevel = ErrorLevel.IGNORE;
            break;
        case UNKNOWN:
            logger.info("[UNKNOWN],[level] [IGNORE]");
            errorLevel = ErrorLevel.IGNORE;
            break;
        case NULL_DOMAIN:
            logger.info("[NULL_DOMAIN],[level] [FATAL]");
            errorLevel = ErrorLevel.RESEND;
            break;
        case NULL_URL:
            logger.info("[NULL_URL],[level] [FATAL]");
            errorLevel = ErrorLevel.RESTREAM;
            break;
        case NORMAL:
            logger.info("[NORMAL],[level] [IGNORE] [Impossible log,something error]");
            errorLevel = ErrorLevel.IGNORE;
            break;
        // Any type without its own case ends up here, HEART for one, so it resolves to FATAL and
        // is logged as an error.
        default:
            logger.error("[Impossible log,something error]");
            errorLevel = ErrorLevel.FATAL;
            break;
        }
        return errorLevel;
    }

}
