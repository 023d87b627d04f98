/*
 * Completes a request from the reply stored on it and calls its success or failure callback;
 * delivers data chunks through deliverResult. The result is set only when the request has none
 * yet. When the WnsCode is zero, a "busiCompCtl" entry in the reply's Extra chooses ZIP (1) or
 * GZIP (2) for decompressing the business buffer before onSuccess. Both methods are synchronized
 * on the manager, so only one completion or delivery runs at a time.
 */
package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfBusiControl;
import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.compress.Compression;
import com.tencent.wns.util.compress.CompressionFactory;

public final class ResponseManager {
	private static final String TAG = "ResponseManager";

	public final synchronized void completeRequest(BaseRequest request) {
		if (request == null) {
			return;
		}
		QmfDownstream downStream = request.getResponse();
		if (downStream == null) {
			return;
		}
		try {
			if (!request.hasResult()) {
				request.setResult(downStream);
			}
			if (downStream.WnsCode == 0) {
				com.qq.jce.wup.UniAttribute jceDecoder = new com.qq.jce.wup.UniAttribute();
				jceDecoder.decode(downStream.Extra);
				QmfBusiControl busictrl = (QmfBusiControl) jceDecoder.get("busiCompCtl", true, null);
				// A compression flag other than 0, 1 or 2 leaves no method chosen, so the request
				// is logged and gets neither a success nor a failure callback.
				if (busictrl != null && busictrl.compFlag != 0) {
					Compression comp = null;
					if (1 == busictrl.compFlag) {
						comp = CompressionFactory.createCompression(CompressionFactory.METHOD.ZIP);
					} else if (2 == busictrl.compFlag) {
						comp = CompressionFactory.createCompression(CompressionFactory.METHOD.GZIP);
					}

					if (comp != null) {
						downStream.BusiBuff = comp.decompress(downStream.BusiBuff);
					} else {
						WnsLogger.error(TAG, "decompress fail , busiCtrl.compFlag = " + busictrl.compFlag);
						return;
					}
				}

				request.onSuccess(downStream);
			} else {
				// Any nonzero WnsCode goes to onFailed with the server's business error message,
				// and no decompression is attempted.
				request.onFailed(downStream.WnsCode, downStream.BizErrorMsg);
			}
		} catch (Exception e) {

			WnsLogger.info(TAG, String.format("[S:%d] ", request.seqNo)
					+ "requestComplete fail", e);
		}
	}

	public final synchronized void deliverResult(BaseRequest request, boolean headerOnly, byte[] result) {
		// For a header-only delivery the stored reply becomes the result before the data is passed
		// on.
		if (true == headerOnly) {
			request.setResult(request.getResponse());
		}
		if (request != null) {
			request.deliverData(headerOnly, result);
		}
	}
}
