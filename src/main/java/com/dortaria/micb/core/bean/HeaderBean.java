/*
 * Serializable holder for four header strings, carried by both MICBRequestBean and
 * MICBResponseBean. The getters and setters read and write the fields directly with no checks, so
 * any value may be null until it is set.
 */
package com.dortaria.micb.core.bean;

import java.io.Serializable;

public class HeaderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String BDDispatchURL;
	private String BDVMURL;
	private String ServiceID;
	private String RequestInfo;
	
	
	public String getBDDispatchURL() {
		return BDDispatchURL;
	}
	public void setBDDispatchURL(String bDDispatchURL) {
		BDDispatchURL = bDDispatchURL;
	}
	public String getBDVMURL() {
		return BDVMURL;
	}
	public void setBDVMURL(String bDVMURL) {
		BDVMURL = bDVMURL;
	}
	public String getServiceID() {
		return ServiceID;
	}
	public void setServiceID(String serviceID) {
		ServiceID = serviceID;
	}
	public String getRequestInfo() {
		return RequestInfo;
	}
	public void setRequestInfo(String requestInfo) {
		RequestInfo = requestInfo;
	}
	
	
}
