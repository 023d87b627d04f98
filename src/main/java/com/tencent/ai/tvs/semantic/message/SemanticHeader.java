/*
 * Common header attached to each request model in this package, bundling device network type,
 * location, profile state, client IP and user authorization.
 */
package com.tencent.ai.tvs.semantic.message;

import com.tencent.ai.tvs.capability.profile.data.ProfileStateMessageBody;

import java.io.Serializable;

/**
 * @desc Semantic common request header
 */
public class SemanticHeader implements Serializable {

    public Device device;
    public LBS lbs;
    public ProfileStateMessageBody profile;
    public String ip;
    public User user;

    public static class Device implements Serializable {
        public String network;
    }

    public static class LBS implements Serializable {
        /**
         * Both coordinates default to 0.0 when unset, which is a valid position rather than a
         * marker for a missing one.
         */
        public double longitude;
        public double latitude;
    }


    public static class User implements Serializable {
        public String authorization;
    }
}
