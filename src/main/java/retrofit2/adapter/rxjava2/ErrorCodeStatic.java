package retrofit2.adapter.rxjava2;

/**
 * 处理错误码 数值
 *
 */
public final class ErrorCodeStatic {

    /**
     * 当无网络
     */
    static final int NET_ERROR_CODE = 403;

}
