/*
 * Serializable pair of strings, a security question and its ID, with plain getters and setters
 * that store whatever they are given, including null.
 */
package com.dortaria.micb.core.bean;

import java.io.Serializable;

public class SecurityQuestionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String securityQuestion;
	private String securityID;
	
	
	public String getSecurityQuestion() {
		return securityQuestion;
	}
	public void setSecurityQuestion(String securityQuestion) {
		this.securityQuestion = securityQuestion;
	}
	public String getSecurityID() {
		return securityID;
	}
	public void setSecurityID(String securityID) {
		this.securityID = securityID;
	}
	
	
	
}
