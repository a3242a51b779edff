/*
 * Waits for the dispatcher's state to settle and turns the outcome into an ApiResponse. In
 * blocking mode a wait that ends before a terminal state gives error -4. Otherwise a state that is
 * not ready gives error -12 with the stored init message appended. A ready state gives success 0
 * with the stored init data as body, whose config is first merged into the dispatcher.
 */
package app.identity;

class InstallCallable extends BaseCallableTask {
    final TaskDispatcher service;
    final boolean blocking;

    InstallCallable(TaskDispatcher taskDispatcher, int timeout, boolean blocking) {
        super(timeout);
        this.service = taskDispatcher;
        this.blocking = blocking;
    }

    public ApiResponse executeInstall() throws Exception {
        int timeoutSeconds = getTimeout();
        // Zero or negative timeouts become 500; this value is only passed to release in
        // non-blocking mode.
        if (timeoutSeconds <= 0) {
            timeoutSeconds = 500;
        }
        if (this.blocking) {
            this.service.storage.access("install");
        } else {
            this.service.storage.release("install", timeoutSeconds);
        }
        // The state checks below read whatever state the await left, whether it finished or timed
        // out.
        this.service.config.await(getWaitMillis());
        // A non-terminal state in non-blocking mode skips this branch and ends up as the -12 init
        // error below.
        if (!this.service.config.isTerminal() && this.blocking) {
            ApiResponse result = new ApiResponse(ApiResponse.Status.ERROR, -4);
            // The message text says the request timed out and should be retried.
            result.setMessage("超时返回，请重试");
            return result;
        } else if (!this.service.config.isReady()) {
            String errorInfo = this.service.sessionStore.getInitMessage();
            ApiResponse result = new ApiResponse(ApiResponse.Status.ERROR, -12);
            result.setMessage("初始化时错误：" + errorInfo);
            return result;
        } else {
            String installData = this.service.sessionStore.getInitData();
            ApiResponse result = new ApiResponse(ApiResponse.Status.SUCCESS, 0);
            result.setBody(installData);
            // Updates the dispatcher's shared urlConfig before the caller receives the result.
            this.service.applyConfigUrl(result.getConfig());
            return result;
        }
    }

    @Override
    public Object call() throws Exception {
        return executeInstall();
    }
}
