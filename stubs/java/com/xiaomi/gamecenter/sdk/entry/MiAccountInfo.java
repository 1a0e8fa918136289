/*
 * Stand-in for the Xiaomi game-center SDK (not the real one): the signed-in account.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String sessionId;
    private final String nikename;

    public MiAccountInfo(String uid, String sessionId, String nikename) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nikename = nikename;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNikename() {
        return nikename;
    }
}
