// Replaces Umeng Push's com.umeng.message.IUmengRegisterCallback (plain stand-in: the answer to PushAgent.register).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
