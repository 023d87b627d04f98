/*
 * Adapts raw IPC replies into typed result objects for callers. BaseCallback sets the contract:
 * onError receives an int code, and onResponse receives a Bundle and returns a boolean. Most
 * subclasses seal both methods and build a typed WnsArgs holder from the code or bundle, leaving
 * only onFinish abstract. ResponseCallback and ResultCallback also hand the built object to an
 * abstract onResult. Where a Bundle cannot be parsed because memory runs out, code 528 is used
 * instead.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import com.tencent.wns.client.data.ErrorMessages;

public final class IpcCallbacks {

    /**
     * Subclasses report the outcome of onResponse through its boolean. The TLV-aware subclasses
     * return false while more parts are announced.
     */
    public static abstract class BaseCallback {
        private static boolean canHandle() {
            return true;
        }

        public abstract void onError(WnsArgs wnsArgs, int error);

        public abstract boolean onResponse(WnsArgs wnsArgs, Bundle resp);
    }

    /**
     * Both overrides are final, so a subclass supplies only onFinish. Errors and replies are
     * turned into AppAuthArgs.
     */
    public static abstract class ListCallback extends BaseCallback {
        public abstract void onFinish();

        @Override
        public final void onError(WnsArgs args, int code) {
            WnsArgs.AppAuthArgs data = new WnsArgs.AppAuthArgs();
            data.setResultCode(code);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            new WnsArgs.AppAuthArgs(bundle);
            return true;
        }
    }

    /**
     * Same sealed pattern as ListCallback, built on AccountResultArgs.
     */
    public static abstract class RecordCallback extends BaseCallback {
        public abstract void onFinish();

        @Override
        public final void onError(WnsArgs args, int code) {
            WnsArgs.AccountResultArgs data = new WnsArgs.AccountResultArgs();
            data.setResultCode(code);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            new WnsArgs.AccountResultArgs(bundle);
            return true;
        }
    }

    public static abstract class InfoCallback extends BaseCallback {
        public abstract void onFinish();

        @Override
        public final void onError(WnsArgs args, int code) {
            WnsArgs.AuthResultArgs data = new WnsArgs.AuthResultArgs();
            data.setResultCode(code);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            new WnsArgs.AuthResultArgs(bundle);
            return true;
        }
    }

    public static abstract class ConfigCallback extends BaseCallback {
        public abstract void onFinish();

        @Override
        public final void onError(WnsArgs args, int code) {
            WnsArgs.MobileCheckArgs data = new WnsArgs.MobileCheckArgs();
            data.setResultCode(code);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            new WnsArgs.MobileCheckArgs(bundle);
            return true;
        }
    }

    /**
     * Same pattern, but onResponse is declared before onError. Errors carry the code through
     * setResultCode.
     */
    public static abstract class BoolCallback extends BaseCallback {
        public abstract void onFinish();

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            new WnsArgs.VerifyResultArgs(bundle);
            return true;
        }

        @Override
        public final void onError(WnsArgs sdkArgs, int err) {
            WnsArgs.VerifyResultArgs data = new WnsArgs.VerifyResultArgs();
            data.setResultCode(err);
        }
    }

    public static abstract class DataCallback extends BaseCallback {
        public abstract void onFinish();

        @Override
        public final void onError(WnsArgs args, int code) {
            WnsArgs.ResultCodeArgs data = new WnsArgs.ResultCodeArgs();
            data.setResultCode(code);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            new WnsArgs.ResultCodeArgs(bundle);
            return true;
        }
    }

    /**
     * Parses a TransferResult as ResponseCallback does, but calls no result method. Only the
     * boolean return is computed.
     */
    public static abstract class StatusCallback extends BaseCallback {
        public abstract void onFinish();

        @Override
        public final void onError(WnsArgs args, int code) {
            WnsArgs.TransferResult data = new WnsArgs.TransferResult();
            data.setWnsCode(code);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            WnsArgs.TransferResult data = null;
            // An OutOfMemoryError during parsing is swallowed and leaves data null, which the
            // block below handles.
            try {
                data = new WnsArgs.TransferResult(bundle);
            } catch (OutOfMemoryError error) {
                // nothing to do
            }
            // The fallback result is marked non-TLV so the check below returns true rather than
            // waiting for more parts.
            if (data == null) {
                data = new WnsArgs.TransferResult();
                data.setTlv(false);
                data.setWnsCode(528);
            }

            // For example, a TLV result with hasNext true returns false. A TLV result with hasNext
            // false returns true. A non-TLV result always returns true.
            if (data.isTlv()) {
                return !data.isHasNext();
            } else {
                return true;
            }
        }
    }

    /**
     * Routes both errors and replies through onResult, so a caller handles a single result type.
     */
    public static abstract class ResponseCallback extends BaseCallback {
        public abstract void onResult(WnsArgs.TransferResult args);

        @Override
        public final void onError(WnsArgs args, int code) {
            WnsArgs.TransferResult result = new WnsArgs.TransferResult();
            result.setWnsCode(code);
            // An error becomes a TransferResult that carries only the code. It takes the same
            // onResult path as a reply.
            onResult(result);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            WnsArgs.TransferResult result = null;
            try {
                result = new WnsArgs.TransferResult(bundle);
            } catch (OutOfMemoryError outOfMemoryError) {
                // nothing to do
            }
            if (result == null) {
                result = new WnsArgs.TransferResult();
                result.setTlv(false);
                result.setWnsCode(528);
            }

            // onResult runs before the return value is chosen. Each part of a multi-part TLV reply
            // therefore reaches the caller, not only the last one.
            onResult(result);

            if (result.isTlv()) {
                return !result.isHasNext();
            } else {
                return true;
            }
        }
    }

    /**
     * The constructor supplies one result object, and every later error or reply mutates and
     * redelivers that same instance.
     */
    public static abstract class ResultCallback<ArgType, ResultType extends WnsArgs.ResultBase> extends BaseCallback {

        private ResultType result;

        public ResultCallback(ResultType data) {
            this.result = data;
        }

        public abstract void onResult(ResultType result);

        @Override
        public final void onError(WnsArgs args, int code) {
            // The message is looked up from the code, so callers get both a readable text and the
            // numeric code.
            result.setErrMsg(ErrorMessages.getErrorMessage(code));
            result.setWnsCode(code);

            onResult(result);
        }

        @Override
        public final boolean onResponse(WnsArgs args, Bundle bundle) {
            try {
                ResultType res = result;
                // The result's class loader is set first so that classes it defines can be
                // unparcelled during the merge.
                bundle.setClassLoader(res.getClass().getClassLoader());
                res.mergeBundle(bundle);
            } catch (OutOfMemoryError error) {
                // On OutOfMemoryError the partly merged result is kept and overwritten with code
                // 528 and its message.
                result.setErrMsg(ErrorMessages.getErrorMessage(528));
                result.setWnsCode(528);
            }

            onResult(result);

            // Always returns true, since this callback has no multi-part handling.
            return true;
        }
    }


}
