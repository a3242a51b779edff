/*
 * Callback holding a required action and an optional failure hook that does nothing unless
 * overridden.
 */
package com.jalbeza.baselibrary.utils.permission;

public abstract class PermissionCallback {

    public abstract void execute();

    public void failed() {

    }
}
