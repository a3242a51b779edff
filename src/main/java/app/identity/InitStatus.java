/*
 * Fixed set of initialisation states, each pairing an integer code with a description; fromCode
 * turns a stored code back into the matching shared constant.
 */
package app.identity;

public final class InitStatus {

    InitStatus(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Codes 2, 0, -1 and -2 map to their constants; 1 and any other value give UNINITIALIZED.
     * Returning shared constants lets callers compare states with ==.
     */
    public static InitStatus fromCode(int code) {
        switch (code) {
            case 2:
                return INITIALIZING;
            case 0:
                return SUCCEEDED;
            case -1:
                return FAILED;
            case -2:
                return ERROR;
        }
        // 未初始化
        return UNINITIALIZED;
    }

    public static final InitStatus UNINITIALIZED = new InitStatus(1, "未初始化");
    // 正在初始化
    public static final InitStatus INITIALIZING = new InitStatus(2, "正在初始化");

    // 初始化失败
    public static final InitStatus FAILED = new InitStatus(-1, "初始化失败");

    // 初始化成功
    public static final InitStatus SUCCEEDED = new InitStatus(0, "初始化成功");

    // 初始化错误
    public static final InitStatus ERROR = new InitStatus(-2, "初始化错误");

    private final int errorCode;

    private final String description;


    // 状态代码
    public int getCode() {
        return errorCode;
    }
}
