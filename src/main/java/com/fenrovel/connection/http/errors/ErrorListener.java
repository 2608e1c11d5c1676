/*
 * Callback that receives a whole batch of failed items of type T in one call.
 */
package com.fenrovel.connection.http.errors;

import java.util.List;

public interface ErrorListener<T> {

    void onErrors(List<T> errors);
}
