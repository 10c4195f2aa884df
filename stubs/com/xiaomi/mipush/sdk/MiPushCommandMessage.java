// Stand-in for Xiaomi's MiPush command result.
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Unlike the MiPush SDK's class, this stub has no getCommand or getReason.
 */
public class MiPushCommandMessage {
    private final long resultCode;
    private final List<String> commandArguments;

    MiPushCommandMessage(long resultCode, List<String> commandArguments) {
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
