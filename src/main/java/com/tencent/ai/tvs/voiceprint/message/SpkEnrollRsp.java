package com.tencent.ai.tvs.voiceprint.message;

import java.io.Serializable;

/**
 * 声纹接口返回的类.
 *
 */
public class SpkEnrollRsp implements Serializable {

	/**
	 * Nonzero means failure; the manager then stops without looking at bEnrollSuccess.
	 */
	public int iRet;
	
	public String sSessionId;
	public String sMsg;

	/**
	 * Defaults to false, so a reply that omits it is treated as not yet enrolled.
	 */
	public boolean bEnrollSuccess = false;

	/**
	 * The manager keeps this only in mode 0, and keeps it even when iRet is nonzero.
	 */
	public RecoUserInfo stRecoUserInfo;
	
	
	public SpkEnrollRsp() {
		super();
	}

	/**
	 * @return the iRet
	 */
	private int getRet() {
		return iRet;
	}


	/**
	 * @param iRet the iRet to set
	 */
	private void setRet(int iRet) {
		this.iRet = iRet;
	}


	/**
	 * @return the sSessionId
	 */
	private String getSessionId() {
		return sSessionId;
	}


	/**
	 * @param sSessionId the sSessionId to set
	 */
	private void setSessionId(String sSessionId) {
		this.sSessionId = sSessionId;
	}


	/**
	 * @return the sMsg
	 */
	private String getMsg() {
		return sMsg;
	}


	/**
	 * @param sMsg the sMsg to set
	 */
	private void setMsg(String sMsg) {
		this.sMsg = sMsg;
	}


	/**
	 * @return the bEnrollSuccess
	 */
	private boolean isEnrollSuccess() {
		return bEnrollSuccess;
	}


	/**
	 * @param bEnrollSuccess the bEnrollSuccess to set
	 */
	private void setEnrollSuccess(boolean bEnrollSuccess) {
		this.bEnrollSuccess = bEnrollSuccess;
	}


	/**
	 * @return the stRecoUserInfo
	 */
	private RecoUserInfo getRecoUserInfo() {
		return stRecoUserInfo;
	}


	/**
	 * @param stRecoUserInfo the stRecoUserInfo to set
	 */
	private void setRecoUserInfo(RecoUserInfo stRecoUserInfo) {
		this.stRecoUserInfo = stRecoUserInfo;
	}
}
