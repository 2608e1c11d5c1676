/*
 * Contract for turning a ResultType into an ErrorLevel, which DefaultErrorPolicy implements.
 */
package com.fenrovel.connection.http.errors;

import com.fenrovel.connection.http.kind.ResultType;

public interface ErrorPolicy {

    ErrorLevel resolveLevel(ResultType type);
}
