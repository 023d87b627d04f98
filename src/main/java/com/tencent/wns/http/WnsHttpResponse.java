package com.tencent.wns.http;

import com.tencent.wns.client.inte.HttpResult;
import com.tencent.wns.client.inte.Responses.TransferResponse;

import java.util.List;
import java.util.Map;

/**
 * Wraps a WNS TransferResponse. Headers are read live from the connection, and the body is set
 * separately after header parsing. The body starts as an empty array, so getBody never returns
 * null unless setBody(null) is called.
 */
public final class WnsHttpResponse implements HttpResult{
	byte[] body = new byte[0];
	private WnsAsyncHttpUrlConnection connection = null;
	private TransferResponse response = null;
	
	/**
	 * response must be non-null, because the getters dereference it without checks. connection may
	 * be null.
	 */
	public WnsHttpResponse(WnsAsyncHttpUrlConnection connection, TransferResponse response){
		this.connection = connection;
		this.response = response;
	}
	
	@Override
	public final int getStatusCode() {
		return this.response.getWnsCode();
	}

	@Override
	public final String getHeader(String name) {
		// With no connection there is no header source, so lookups return null.
		if(this.connection != null)
			return this.connection.getHeaderField(name);
		return null;
	}
	
	public final void setBody( byte[] bodyData) {
		this.body = bodyData;
	}

	@Override
	public final int getSubCode() {
		return this.response.getWnsSubCode();
	}

	@Override
	public final int getHttpCode(){
	    if( this.response.getWnsCode() != 0 ) return 503;
	    return response.getBizCode();
	}
	
	@Override
	public final int getBodyLength() {
		return body == null ? 0 : body.length;
	}

	@Override
	public final byte[] getBody() {
		return body;
	}

	@Override
	public final String getErrorMessage() {
		return this.response.getErrMsg();
	}

	/* (non-Javadoc)
     * @see com.tencent.wns.client.inte.HttpResult#getHeaders()
     */
    @Override
    public final Map<String, List<String>> getHeaders() {
        if (connection != null){
            return connection.getHeaderFields();
        }
        return null;
    }

}
