// Replaces Umeng Push's com.umeng.message.IUmengCallback (plain stand-in: the answer to PushAgent.enable/disable).
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
