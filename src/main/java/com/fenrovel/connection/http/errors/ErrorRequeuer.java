/*
 * Error listener that pushes failed protocol packets back onto the process-wide PacketQueue so
 * that they get sent again.
 */
package com.fenrovel.connection.http.errors;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.PacketQueue;
import com.fenrovel.xml.protocol.Protocol;

import java.util.List;

public class ErrorRequeuer implements ErrorListener<Protocol> {

    private static ILogger logger = LoggerFactory.getLogger(ErrorRequeuer.class);

    private PacketQueue requestQueue = PacketQueue.getInstance();

    @Override
    public final void onErrors(List<Protocol> errors) {
        // A null batch is ignored without logging, while an empty list is still passed to addAll.
        if (errors != null ) {
            logger.info("push errors to requestQueue again!");
            this.requestQueue.addAll(errors);
        }
    }
}
