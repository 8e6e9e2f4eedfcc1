/*
 * Serializable response holding a header, session and transaction IDs, two code and message pairs,
 * and a body object kept as Java-serialized bytes. The body is deserialized into a new copy on
 * each read. Serialization or deserialization errors print a message to stdout and leave or return
 * null instead of throwing.
 */
package com.dortaria.micb.core.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MICBResponseBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private HeaderBean headerBean;
	private String responseCode;
	private String responseMessage;
	private String sessionID;
	private String tranxID;
	private Object BDObject;
	
	private String bdResponseCode;
	private String bdResponseMessage;
		
	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	
	/**
	 * A null field returns null directly, without going through the exception path; otherwise the
	 * bytes are deserialized into a new object, and any failure is printed and yields null.
	 */
	public Object getBDObject() {
		try{
			if (this.BDObject ==null){
				return null;
			}else{
				return toObject((byte[]) this.BDObject);
			}	
		}catch (Exception ex){
			System.out.println("MICBResponseBean BD Object : "+ex.getMessage());
			return null;
		}
	}
	
	/**
	 * A non-serializable argument prints the error and stores null, so a later getBDObject returns
	 * null instead of the object that was passed in.
	 */
	public void setBDObject(Object bdObject) {
		try
		{
			this.BDObject =getBytes(bdObject);
		}
		catch(Exception ex)
		{
			System.out.println("MICBResponseBean Error: setBDObject() - " + ex.getMessage());
			this.BDObject =null;
		}
	}
	
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	
	private Object toObject (byte[] array) throws IOException, ClassNotFoundException {
		return new ObjectInputStream(
				new ByteArrayInputStream (array)).readObject ();
}
	
	/**
	 * The ObjectOutputStream is closed before the buffer is read so that all written data reaches
	 * bos.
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

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getTranxID() {
		return tranxID;
	}

	public void setTranxID(String tranxID) {
		this.tranxID = tranxID;
	}

	public HeaderBean getHeaderBean() {
		return headerBean;
	}

	public void setHeaderBean(HeaderBean headerBean) {
		this.headerBean = headerBean;
	}

	public String getBdResponseCode() {
		return bdResponseCode;
	}

	public void setBdResponseCode(String bdResponseCode) {
		this.bdResponseCode = bdResponseCode;
	}

	public String getBdResponseMessage() {
		return bdResponseMessage;
	}

	public void setBdResponseMessage(String bdResponseMessage) {
		this.bdResponseMessage = bdResponseMessage;
	}
	
	
}
