package com.jalrodex.tpolibrary.bean;

import com.dalririo.tpo.application.TPOAppclication;

public class UserInfo {

    private String userName = "demouser";

    /**
     * Overwrites userName on every call. A user id of -1 counts as having no user.
     */
    public String getUserName() {
        // Fall back to the default name when no application instance or user id is available
        if (TPOAppclication.instance == null || TPOAppclication.instance.getUserId() == -1) {
            userName = "demouser";
        } else {
            userName = TPOAppclication.instance.getUserName();

        }
        return userName;
    }
}
