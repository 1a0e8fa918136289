/*
 * Stand-in for the Xiaomi game-center SDK (not the real one): the login listener.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo miAccountInfo);
}
