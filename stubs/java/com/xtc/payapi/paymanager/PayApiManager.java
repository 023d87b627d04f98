// Stand-in for the XTC watch pay SDK's com.xtc.payapi.paymanager.PayApiManager (outside library, not
// served). The real one hands the order to the watch's pay app, which comes back to the calling
// activity with the answer. There is no pay app here: the order is answered at once, and the answer
// is "not paid" (error code UNPAID). Only a test may set another answer, through setAnswerForTest.
package com.xtc.payapi.paymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xtc.payapi.contact.BaseRequest;
import com.xtc.payapi.contact.IPayResponseCallback;
import com.xtc.payapi.contact.SendPayMesToXTC;

public class PayApiManager {
    public static final String UNPAID = "0";

    private static volatile String answer = UNPAID;
    private final Context context;

    public PayApiManager(Context context) {
        this.context = context;
    }

    /** For tests only: the error code that later orders are answered with. */
    public static void setAnswerForTest(String errorCode) {
        answer = errorCode;
    }

    /**
     * Sends the order. With no pay app to go to, the answer is handed to the calling activity (when
     * it takes pay answers) on the main thread, after the current work there.
     */
    public boolean sendRequestToXTC(BaseRequest request) {
        if (!(request instanceof SendPayMesToXTC.Request) || !(context instanceof IPayResponseCallback)) {
            return false;
        }
        final IPayResponseCallback callback = (IPayResponseCallback) context;
        final SendPayMesToXTC.Response response = new SendPayMesToXTC.Response();
        response.errorCode = answer;
        response.errorDesc = UNPAID.equals(response.errorCode) ? "not paid" : "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
        return true;
    }

    /**
     * The real one reads the pay app's answer from the intent it comes back with. There is no pay app
     * here to send one, so no intent holds an answer: false, and the callback is not called.
     */
    public boolean handleIntent(Intent intent, IPayResponseCallback callback) {
        return false;
    }
}
