package com.tencent.ai.tvs.tvsinterface;

/**
 * Content profile choices, each carrying a name string equal to its constant name, so CHILDREN
 * gives "CHILDREN".
 */
public enum Profile {
    DEFAULT("DEFAULT"),
    CHILDREN("CHILDREN");

    private String profileName;

     Profile(String profileName) {
         this.profileName = profileName;
     }

     public final String getProfileName() {
         return profileName;
     }
}
