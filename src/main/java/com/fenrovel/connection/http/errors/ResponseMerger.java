/*
 * Combines up to two error responses into one, so that a single error decision can be made for the
 * pair. It uses DefaultErrorPolicy to rank result types that differ.
 */
package com.fenrovel.connection.http.errors;

import com.fenrovel.connection.http.kind.ResultType;
import com.fenrovel.xml.protocol.Protocol;

import java.util.List;

/**
 * 合并两个错误响应的包列表与结果类型
 */
public class ResponseMerger {

    private ErrorPolicy policy = new DefaultErrorPolicy();

    /**
     * Only lists of size 1 or 2 are merged: a single response is returned as the same object, any
     * other size yields null, and the list itself must not be null.
     */
    public ErrorResponse merge(List<ErrorResponse> responseList) {
        ErrorResponse reponse = null;
        if (responseList.size() == 2) {
            ErrorResponse response1 = responseList.get(0);
            ErrorResponse response2 = responseList.get(1);
            List<Protocol> packets1 = response1.getPackets();
            List<Protocol> packets2 = response2.getPackets();
            List<Protocol> mergePackets = null;
            // When both responses have packets, the second list is appended into the first
            // response's own list, so response1 is changed in place and the merged response shares
            // that list.
            if (packets1 != null && packets2 != null) {
                packets1.addAll(packets2);
                mergePackets = packets1;
            } else if (packets1 == null) {
                if (packets2 != null)
                {
                	mergePackets = packets2;
                }
            } else {
                mergePackets = packets1;
            }
            reponse = new ErrorResponse();
            reponse.setPackets(mergePackets);
            // The status code always comes from the first response, even when the second one's
            // type wins.
            reponse.setStatusCode(response1.getStatusCode());
            if (response1.getRequestType() == response2.getRequestType())
            {
            	reponse.setRequestType(response1.getRequestType());
            }
            else
            {
            	ResultType type1 = response1.getRequestType();
            	ResultType type2 = response2.getRequestType();
            	ErrorLevel e1 = this.policy.resolveLevel(type1);
            	ErrorLevel e2 = this.policy.resolveLevel(type2);
            	
            	//当2个错误异常等级相同,其中一方为DATE_404,以DATE_404为准,以初始解析DATE的为准
            	if (e1.equals(e2) && (type1 == ResultType.DATE_404 || type2 == ResultType.DATE_404))
            	{
            		type1 = ResultType.DATE_404;
            	}
            	else if (e1.compareTo(e2) <= 0) 
            	{
            		type1 = type2;          		
            	}
            	
            	reponse.setRequestType(type1);
            }
        } else if (responseList.size() == 1) {
            reponse = responseList.get(0);
        } else {
            reponse = null;
        }
        return reponse;
    }

}
