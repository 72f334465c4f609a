// Replaces Umeng Share's com.umeng.socialize.UMShareListener (plain stand-in: told whether the chooser opened).
package com.umeng.socialize;

public interface UMShareListener {
    void onResult();

    void onError(Throwable t);
}
