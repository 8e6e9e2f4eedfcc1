/*
 * Serializable wrapper around a list of SecurityQuestionBean; the setter stores the reference it
 * receives and the getter returns that same reference.
 */
package com.dortaria.micb.core.bean;

import java.io.Serializable;
import java.util.List;

public class SecurityQuestionList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<SecurityQuestionBean> securityQuestions;

	public List<SecurityQuestionBean> getSecurityQuestions() {
		return securityQuestions;
	}

	public void setSecurityQuestions(List<SecurityQuestionBean> securityQuestions) {
		this.securityQuestions = securityQuestions;
	}
	

}
