/*
 * Serializable request passed through the integration layer, carrying user, header, agent, device,
 * location and token beans and an arbitrary body object. The body is kept as Java-serialized
 * bytes, so each getBDObject call deserializes a new copy. Failures on either side yield null
 * instead of an exception. The constructor that takes an event context derives the session and
 * transaction IDs from the current Mule event.
 */
package com.dortaria.micb.core.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import org.mule.RequestContext;
import org.mule.api.MuleEvent;
import org.mule.api.MuleEventContext;

public class MICBRequestBean implements Serializable{
	
	private static final long serialVersionUID = 1L;	
	private UserBean userBean;
	private HeaderBean headerBean;
	/**
	 * Holds the byte[] written by setBDObject, or null if serialization failed or nothing was set.
	 */
	private Object BDObject;
	private String sessionID;
	private String tranxID;
	
	private AgentBean AgentBean;
	private DeviceBean DeviceBean;
	private LocationBean LocationBean;
	
	private TokenBean tokenBean;
	private String localeCode;
	
	private String systemName;
	
	public MICBRequestBean(){}
	/**
	 * Uses two events: the passed context's session for the first part of tranxID, and
	 * RequestContext.getEvent() for everything else, so both must be available. The early
	 * assignments to tranxID and sessionID are overwritten below. The ID joins six parts with
	 * "-;-": session "s1", service "op", application "a", domain "d", URL "u" and millis 1234 give
	 * "s1-;-op-;-a-;-d-;-u-;-1234".
	 */
	public MICBRequestBean(MuleEventContext event){
		tranxID = event.getSession().getId();
        sessionID = event.getSession().getId();
        MuleEvent eventRequest = RequestContext.getEvent();
		sessionID = eventRequest.getSession().getId();
		String application=eventRequest.getMuleContext().getConfiguration().getId();
		String domainIP=eventRequest.getMuleContext().getConfiguration().getDomainId();
		String service_url=eventRequest.getMessageSourceURI()+"";
		String service_id="";
		if(eventRequest.getMessage().getInvocationProperty("cxf_operation") != null){
			service_id=eventRequest.getMessage().getInvocationProperty("cxf_operation").toString();
		}else if (eventRequest.getMessage().getInvocationProperty("cxf_operation") != null){
			service_id=eventRequest.getMessage().getInvocationProperty("cxf_operation").toString();
		}else{
			// With no cxf_operation, the invocation property names are printed to stdout and the
			// service falls back to the message source URI.
			Set<String> invocationPropertyNames = eventRequest.getMessage().getInvocationPropertyNames();
			System.out.println(" -= CommChannel EVENT Tracking : "+invocationPropertyNames.toString()+"=-");
			service_id=eventRequest.getMessageSourceURI()+"";
		}
		tranxID=event.getSession().getId()+"-;-"+service_id+"-;-"+application+"-;-"+domainIP+"-;-"+service_url+"-;-"+(new Date()).getTime();
		System.out.println("xsessionID : "+sessionID);
		System.out.println("xapplication : "+application);
		System.out.println("xdomainIP : "+domainIP);
		System.out.println("xservice_url : "+service_url);
	}
	public UserBean getUserBean() {
		return userBean;
	}
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
		
	/**
	 * Casts the stored bytes and deserializes them, so edits to the returned object do not change
	 * the stored copy; a null field, a wrong type or a missing class all end in the catch and
	 * return null.
	 */
	public Object getBDObject() {
		try{
			return toObject((byte[]) this.BDObject);
		}catch (Exception ex){
			return null;
		}
	}
	
	/**
	 * Serializes immediately, so the value is captured as it is now; a non-serializable object
	 * silently leaves the field null, while null itself is stored as a serialized null that reads
	 * back as null.
	 */
	public void setBDObject(Object bdObject) {
		try
		{
			this.BDObject =getBytes(bdObject);
		}
		catch(Exception ex)
		{
			this.BDObject =null;
		}
	}
	
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	
	public HeaderBean getHeaderBean() {
		return headerBean;
	}
	public void setHeaderBean(HeaderBean headerBean) {
		this.headerBean = headerBean;
	}

	private Object toObject (byte[] array) throws IOException, ClassNotFoundException {
			return new ObjectInputStream(
					new ByteArrayInputStream (array)).readObject ();
    }
	/**
	 * Closing the ObjectOutputStream flushes its block data into bos; closing a
	 * ByteArrayOutputStream has no effect, so toByteArray still returns the full buffer.
	 */
	private byte[] getBytes (Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
       
        ObjectOutputStream out = new 
          ObjectOutputStream(bos);   
        
        out.writeObject(object);
        out.flush();
        out.close();

        bos.close();
        return bos.toByteArray();
}
	public String getTranxID() {
		return tranxID;
	}
	public void setTranxID(String tranxID) {
		this.tranxID = tranxID;
	}
	public AgentBean getAgentBean() {
		return AgentBean;
	}
	public void setAgentBean(AgentBean agentBean) {
		this.AgentBean = agentBean;
	}
	public DeviceBean getDeviceBean() {
		return DeviceBean;
	}
	public void setDeviceBean(DeviceBean deviceBean) {
		this.DeviceBean = deviceBean;
	}
	public LocationBean getLocationBean() {
		return LocationBean;
	}
	public void setLocationBean(LocationBean locationBean) {
		this.LocationBean = locationBean;
	}
	public String getLocaleCode() {
		return localeCode;
	}
	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}
	public TokenBean getTokenBean() {
		return tokenBean;
	}
	public void setTokenBean(TokenBean tokenBean) {
		this.tokenBean = tokenBean;
	}
	
	public String getSystemName() {
		return systemName;
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	
	
}
