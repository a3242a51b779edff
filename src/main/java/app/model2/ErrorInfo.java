/*
 * Holds an error code and message that only the constructor sets; they are exposed only through
 * toString.
 */
package app.model2;

/**
 * 异常
 */
public final class ErrorInfo {
    private int errorCode;
    private String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "Error{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
