/*
 * Replaces Xiaomi push's com.xiaomi.mipush.sdk.MiPushCommandMessage (a device service, not served
 * by any registry): plain stand-in.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The result of a Xiaomi push command (e.g. register): command, result code, arguments. */
public class MiPushCommandMessage implements Serializable {
    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments = new ArrayList<>();

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public long getResultCode() { return resultCode; }
    public void setResultCode(long resultCode) { this.resultCode = resultCode; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public List<String> getCommandArguments() { return commandArguments; }
    public void setCommandArguments(List<String> args) { this.commandArguments = args; }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("command", command);
        b.putLong("resultCode", resultCode);
        b.putString("reason", reason);
        b.putStringArrayList("commandArguments", new ArrayList<>(commandArguments));
        return b;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", args=" + commandArguments + "}";
    }
}
