/*
 * Constants shared by the network module: base URLs, log tags, timeouts, a retry count and content
 * types. RetrofitManager applies the three timeouts as milliseconds, so 10 * 1000 means 10 seconds
 * each.
 */
package com.callerex.networkmodule.http;

public class HttpConfig {

    public static final String BUSINESS_BASE_URL = "http://app.company.example";

    public static final String LOGIN_BASE_URL = "http://login.company.example";

    public static final String BEHAVIOR_BASE_URL = "http://192.168.0.169:9081/";

    public static final String KEY_DESCRYPT = "YOUR_DECRYPT_KEY";
    public static final boolean ISCACHE = true;
    public static final String HTTP_REQUEST_TAG = "HTTP-请求数据 :";
    public static final String HTTP_RESPONES_TAG = "HTTP-响应数据 :";
    public static final String HTTP_ERROR_TAG = "HTTP-请求错误 :";
    public static final String HTTP_PARSER_TAG = "HTTP-Parser :";
    public static final String HTTP_HEADER_TAG = "HTTP-请求头 :";

    //连接超时时间
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    //写入超时时间
    public static final int WRITE_TIMEOUT = 10 * 1000;
    //读取超时时间
    public static final int READ_TIMEOUT = 10 * 1000;

    //连接重试次数
    public static final int RETRY_COUNT = 3;

    /**
     * JSON content type for POST bodies; HttpTokenInterceptor uses this same string when a
     * response arrives with no body.
     */
    public static final String TRANS_TYPE_POST = "application/json;charset=UTF-8";
    public static final String TRANS_TYPE_GET = "application/x-www-form-urlencoded;charset=UTF-8";

}
