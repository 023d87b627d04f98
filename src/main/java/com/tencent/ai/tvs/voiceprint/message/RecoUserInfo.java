package com.tencent.ai.tvs.voiceprint.message;

import java.io.Serializable;

/**
 * Speaker data from an enroll reply. Callers use the public fields directly; sSysSpkId goes back
 * out as sysSpkId on the next request.
 */
public class RecoUserInfo implements Serializable {

	public String sSysSpkId;
	/**
	 * Numeric fields stay 0 when not set.
	 */
	public int iSysAge;
	public String sNickname;
	public int iSysGender;

	/**
	 * @return the sSysSpkId
	 */
	private String getSysSpkId() {
		return sSysSpkId;
	}

	/**
	 * @param sSysSpkId
	 *            the sSysSpkId to set
	 */
	private void setSysSpkId(String sSysSpkId) {
		this.sSysSpkId = sSysSpkId;
	}

	/**
	 * @return the iSysAge
	 */
	private int getSysAge() {
		return iSysAge;
	}

	/**
	 * @param iSysAge
	 *            the iSysAge to set
	 */
	private void setSysAge(int iSysAge) {
		this.iSysAge = iSysAge;
	}

	/**
	 * @return the sNickname
	 */
	private String getNickname() {
		return sNickname;
	}

	/**
	 * @param sNickname
	 *            the sNickname to set
	 */
	private void setNickname(String sNickname) {
		this.sNickname = sNickname;
	}

	/**
	 * @return the iSysGender
	 */
	private int getSysGender() {
		return iSysGender;
	}

	/**
	 * @param iSysGender
	 *            the iSysGender to set
	 */
	private void setSysGender(int iSysGender) {
		this.iSysGender = iSysGender;
	}
}
