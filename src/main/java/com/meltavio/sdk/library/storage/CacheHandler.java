package com.meltavio.sdk.library.storage;

/**
 * What this run knows of the device and the tourist account, kept in memory.
 */
public class CacheHandler {

    private static CacheHandler INSTANCE = new CacheHandler();

    private String newDeviceId;
    private boolean touristBindPhone;

    private CacheHandler() {
    }

    public static CacheHandler getInstance() {
        return INSTANCE;
    }

    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    public boolean isTouristBindPhone() {
        return touristBindPhone;
    }

    public void setTouristBindPhone(boolean touristBindPhone) {
        this.touristBindPhone = touristBindPhone;
    }
}
