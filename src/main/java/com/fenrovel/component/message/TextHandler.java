/*
 * Callbacks TextCut calls for literal runs and marked sections.
 */
package com.fenrovel.component.message;

interface TextHandler {
    void handlerText(String text);
    void handlerCut(String text,int i);
}
