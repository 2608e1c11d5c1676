package com.fenrovel.connection.http.errors;

/**
 * Declaration order is the severity order, low to high. ResponseMerger ranks with compareTo, so
 * reordering changes which error wins.
 */
public enum ErrorLevel 
{   
	/**忽略!*/
    IGNORE,
    /**需要重发!*/
    RESEND,
    /*需要重新STREAM*/
    RESTREAM,
    /*FATAL*/
    FATAL;
}
