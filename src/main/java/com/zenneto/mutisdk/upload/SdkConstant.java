package com.zenneto.mutisdk.upload;

/**
 * Holds an app id, a reward id and an upload flag for the whole process, reached through a lazily
 * created singleton. The ad-action URL is a separate, mutable static field.
 */
public class SdkConstant {
    public static String advActionUrl = "http://sdk-log.example/sdk-log/data/advAction";
    private static SdkConstant mInstace = null;
    private String appId;
    private String rewaedId;
    /**
     * Stays 0 until setIsuplog is called.
     */
    private int isuplog;

    /**
     * The unlocked first check lets later calls skip the lock. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static SdkConstant getInstance() {
        if (mInstace == null) {
            synchronized (SdkConstant.class) {
                if (mInstace == null) {
                    mInstace = new SdkConstant();
                }
            }
        }
        return mInstace;
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRewaedId() {
        return rewaedId;
    }

    public void setRewaedId(String rewaedId) {
        this.rewaedId = rewaedId;
    }

    public int getIsuplog() {
        return isuplog;
    }

    public void setIsuplog(int isuplog) {
        this.isuplog = isuplog;
    }
}
