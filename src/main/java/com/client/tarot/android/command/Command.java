/*
 * Base for actions built by fastjson: the JSON key "action" fills mAction. Each subclass's
 * package-private execute returns the boolean that CommandDispatcher.dispatch hands back to its
 * caller.
 */
package com.client.tarot.android.command;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class Command {
    @JSONField(name = "action")
    private String mAction;

    public String getAction() {
        return this.mAction;
    }

    public void setAction(String str) {
        this.mAction = str;
    }

    abstract boolean execute(@NonNull Context context);
}
