package retrofit2.adapter.rxjava2;

/**
 * 服务器响应 {"code":..,"data":..}
 *
 * @param <T> data 的类型
 */
public final class AJZResponse<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
