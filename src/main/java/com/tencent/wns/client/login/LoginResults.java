/*
 * Holds the reply objects that login code passes to ready callbacks. BasicResult carries a code,
 * flags and a message, and ExtendedResult adds a label and an arbitrary extra object.
 */
package com.tencent.wns.client.login;

import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.inte.Responses;

public final class LoginResults {

    /**
     * Used for both success and error replies in the OAuth flow; label and extra stay null until
     * they are set.
     */
    public static final class ExtendedResult extends BasicResult implements Responses.StringResponse {
        Object extra;
        String label;

        @Override
        public final Object getExtra() {
            return this.extra;
        }

        @Override
        public final String getLabel() {
            return this.label;
        }

        public final void setExtra(Object extra) {
            this.extra = extra;
        }

        public final void setLabel(String label) {
            this.label = label;
        }
    }

    public static class BasicResult implements Responses.ResultInfo {
        int code;
        /**
         * Only BasicResult itself can change this, through its private setter; otherwise it stays
         * 0.
         */
        private int flags;
        String message;

        @Override
        public final int getCode() {
            return this.code;
        }

        @Override
        public final int getErrorCode() {
            // Unlike getCode, this passes the stored code through ErrorMessages.toErrorCode before
            // returning it.
            return ErrorMessages.toErrorCode(this.code);
        }

        @Override
        public final int getFlags() {
            return this.flags;
        }

        @Override
        public final String getMessage() {
            return this.message;
        }

        public final void setCode(int code) {
            this.code = code;
        }

        private void setFlags(int flags) {
            this.flags = flags;
        }

        public final void setMessage(String message) {
            this.message = message;
        }
    }
}
