package com.landerex.es.tools;

public class StringUtils {
    // A type's ordinal is the type number the native game uses (0 to 3)
    public enum ShareType {
        /**
         * Keep this order in step with GameLogic.SHARE_APPS.
         */
        SHARE_SINA, SHARE_WEIXIN, SHARE_FACEBOOK, SHARE_LINE
    }
}
