/*
 * Describes a failed directive as an event body: the unparsed directive text plus an ErrorDetail
 * that pairs an ExceptionType with a message.
 */
package com.tencent.ai.tvs.capability.system.data;

import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.data.MessageBody;

public class ExceptionEncounteredMessageBody extends MessageBody {

    public static final class ErrorDetail {
        public TVSDirectiveException.ExceptionType type;
        public String message;

        public ErrorDetail(TVSDirectiveException.ExceptionType type, String message) {
            this.type = type;
            this.message = message;
        }
    }

    private String unparsedDirective;

    private ErrorDetail error;

    /**
     * Builds a fresh ErrorDetail from type and message; nulls are stored as given, and both fields
     * are otherwise reachable only through private accessors.
     */
    public ExceptionEncounteredMessageBody(String unparsedDirective,
                                           TVSDirectiveException.ExceptionType type, String message) {
        this.unparsedDirective = unparsedDirective;
        this.error = new ErrorDetail(type, message);
    }

    private String getUnparsedDirective() {
        return unparsedDirective;
    }

    private void setError(ErrorDetail error) {
        this.error = error;
    }

    private void setUnparsedDirective(String unparsedDirective) {
        this.unparsedDirective = unparsedDirective;
    }

    private ErrorDetail getError() {
        return error;
    }
}
