/*
 * Unchecked exception that carries an int error code beside its message; getCode returns the code
 * exactly as given.
 */
package retrofit2.adapter.rxjava2;

/**
 * 服务器返回的错误码及其说明
 */
public final class AJZAPIException extends RuntimeException {

    private final int mCode;

    public AJZAPIException(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
