/*
 * Abstract Callable base that passes its timeout straight to the TimeWindow superclass.
 */
package app.identity;

import java.util.concurrent.Callable;

public abstract class BaseCallableTask extends TimeWindow implements Callable {
    protected BaseCallableTask(int timeout) {
        super(timeout);
    }
}
