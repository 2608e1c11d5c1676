package com.fenrovel.connection.http.kind;

/**
 * DATE_404 is the only failure type LoginManager retries itself.
 */
public enum ResultType {
    NORMAL,//代表非任何异常
    HEART,//代表为HEART处理
    BAD_PROTOCOL,//代表协议错误
    BAD_NET,//代表网络错误
    BAD_RID,//代表RID错误
    BAD_SESSION,//代表session异常
    BAD_CODE,//业务异常
    DATE_404,//404date
    CLOSE,// 连接关闭信息
    UNKNOWN,//未知
    NULL_DOMAIN,  //... 服务异常
    NULL_URL,  //... 前置异常
 
}
