/*
 * Integer codes for the user login type, with zero meaning no login.
 */
package com.tencent.qqmusiccommon;

public class CommonDefine {
    public interface UserLoginType {
        public static final int NONE = 0;
        public static final int QQ = 1;
        public static final int WX = 2;
    }
}
