/*
 * Sends an HTTP-style request through WnsService and delivers the answer to a callback instead of
 * a stream. Before sending, send merges any params added through addParam into the output buffer
 * as a URL-encoded form, but only for a POST whose body is still empty. It then builds the request
 * bytes and passes them to sendRequestDefault with the URL's command and a timeout. On the reply,
 * the returned buffer is split into headers, which parseHeaders consumes, and a body. Both go into
 * a WnsHttpResponse that is handed to the callback. addParam and body writes must therefore happen
 * before send.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.client.inte.Callbacks.ErrorCallback;
import com.tencent.wns.client.inte.Responses.TransferResponse;
import com.tencent.wns.client.inte.WnsConnection.ConnectionCallback;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.inte.WnsServiceHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class WnsAsyncHttpUrlConnection extends WnsHttpUrlConnection {
    private static final String TAG15 = "WnsAsyncHttpUrlConnection";

    private ConnectionCallback callback = null;
    /**
     * Created lazily by the first addParam and stays null if no param is ever added.
     */
    Map<String,String> params = null;
    
    private static final String CHARSET_UTF8 = "UTF-8";

    public WnsAsyncHttpUrlConnection(URL url) {
        super(url);
    }
    
    /**
     * Each pair becomes key=value followed by '&', in the map's iteration order. For example,
     * {q:"a b"} gives "q=a+b&", because URLEncoder turns a space into '+'.
     */
    private static byte[] encodeParams(Map<String,String> params, String encoding){
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), encoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException uee) {
            // The checked exception is rethrown unchecked, and send catches it and returns -1.
            throw new RuntimeException("Encoding not supported: " + encoding, uee);
        }
    }
    
    private void getRequestPath(){ 
        // The method check is exact and case-sensitive, so a method set as "post" skips param
        // encoding.
        if (!"POST".equals(getRequestMethod())) {
            return;
        }
        if( params == null || params.isEmpty() ) return;
        
        // A different stream type makes the cast throw ClassCastException, which send also catches
        // as a RuntimeException.
        ByteArrayOutputStream buffer = (ByteArrayOutputStream)getOutputStream();
        if( buffer == null ) return;
        
        byte[] body = buffer.toByteArray();
        // A body already written to the stream takes precedence, and the params are dropped with
        // only a warning.
        if ( body != null && body.length != 0 ) {
            ClientLogger.logWarn(TAG15, "set params but outputstram is not empty , so ignore params.");
        } else {
            byte[] paramBytes = encodeParams(params, CHARSET_UTF8);
            if ( paramBytes == null || paramBytes.length == 0  ) {
                ClientLogger.logError(TAG15, "encodeparameters error");
            } else {
                for ( byte b : paramBytes ) buffer.write(b);
            }
        }

    }
       
    /**
     * Returns -1 for a null callback, a failure while preparing the body, or null request bytes;
     * otherwise it returns whatever sendRequestDefault returns.
     */
    public final int send( ConnectionCallback callback ){
        
        if( callback == null ) {
            return -1;
        }
        
        final WnsService wnsService = WnsServiceHolder.getService();
        final String command = this.getCommandFromUrl();
        
        int timeout = getReadTimeout();
        // A read timeout of zero or less, including the unset default, becomes 60000 ms.
        if( timeout <= 0 ) timeout = 60 * 1000;
        
        byte[] request;

        try {
            // Must run before buildRequestBytes so that the encoded params are part of the bytes
            // sent.
            getRequestPath();
        } catch (RuntimeException re) {
            ClientLogger.logDebugThrowable(TAG15, "prepare error", re);
            return -1;
        }

        request = buildRequestBytes();
        if( request == null ) {
            ClientLogger.logError( TAG15, "createRequest buffer is null" );
            return -1;
        }
        return wnsService.sendRequestDefault(command, timeout, request, new ErrorCallback(){
            @Override
            public final void onResult(TransferResponse resp) {
                int retCode = resp.getWnsCode();
                ClientLogger.logInfo(TAG15, "***   WNS_HTTP Response  cmd=" + command + " wnsCode:"+retCode +" bizCode:"+ resp.getBizCode() +" msg:"+ resp.getErrMsg() + "   ***" );
                WnsHttpResponse response = new WnsHttpResponse(WnsAsyncHttpUrlConnection.this, resp);
                
                int bodyLen;
                byte[] responseData;
                
                // A body is extracted only on success (wnsCode 0) with a buffer; otherwise the
                // response keeps its empty body and carries only the codes.
                if( retCode == 0 && resp.getBusinessBuffer() != null ) {
                    responseData = resp.getBusinessBuffer();
                    int headerLen = parseHeaders( responseData );
                    bodyLen = responseData.length - headerLen;
                    // If headerLen is 0, the body is forced to empty so the whole buffer is not
                    // taken as body. Example: with a 120-byte buffer and headerLen 40, bodyLen is
                    // 80, and bytes 40 to 119 are copied.
                    if( headerLen == 0 ) bodyLen = 0;
                    if( bodyLen > 0 ){
                        byte[] body = new byte[ bodyLen ];
                        System.arraycopy(responseData, headerLen, body, 0, bodyLen);
                        response.setBody(body);
                    }
                }
                
                // The caller's callback runs for every reply, failures included.
                callback.onResult(response);
            }
        });
    }

    /**
     * Always returns null; response data reaches callers only through the WnsHttpResponse passed
     * to send's callback.
     */
    @Override
    public final synchronized InputStream getInputStream() {
        return null;
    }
    
    /**
     * A repeated key overwrites the earlier value; params take effect only for a POST whose body
     * is empty when send runs.
     */
    public final void addParam( String key, String value ) {
        if( params == null ){ 
            params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

}
