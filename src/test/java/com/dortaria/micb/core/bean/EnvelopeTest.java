/*
 * Checks the business object carried by MICBRequestBean and MICBResponseBean, and Java
 * serialization of a fully populated request. questions() builds a two-entry list and
 * assertQuestions checks its size and second entry, so every test expects the same shape. The
 * first test shows setBDObject and getBDObject hand out copies. The second writes a request to
 * bytes and reads it back.
 */
package com.dortaria.micb.core.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class EnvelopeTest {

	private static SecurityQuestionList questions() {
		SecurityQuestionBean first = new SecurityQuestionBean();
		first.setSecurityID("Q1");
		first.setSecurityQuestion("First school");
		SecurityQuestionBean second = new SecurityQuestionBean();
		second.setSecurityID("Q2");
		second.setSecurityQuestion("Home town");
		SecurityQuestionList list = new SecurityQuestionList();
		list.setSecurityQuestions(Arrays.asList(first, second));
		return list;
	}

	private static void assertQuestions(Object bdObject) {
		SecurityQuestionList list = (SecurityQuestionList) bdObject;
		assertEquals(2, list.getSecurityQuestions().size());
		assertEquals("Q2", list.getSecurityQuestions().get(1).getSecurityID());
		assertEquals("Home town", list.getSecurityQuestions().get(1).getSecurityQuestion());
	}

	@Test
	public void bdObjectComesBackAsACopyFromRequestAndResponse() {
		SecurityQuestionList list = questions();
		MICBRequestBean request = new MICBRequestBean();
		MICBResponseBean response = new MICBResponseBean();
		assertNull(request.getBDObject());
		assertNull(response.getBDObject());

		request.setBDObject(list);
		response.setBDObject(list);
		// Changing the original after the set must not reach the beans, so the later asserts still
		// expect "Q2".
		list.getSecurityQuestions().get(1).setSecurityID("changed after");

		assertQuestions(request.getBDObject());
		assertQuestions(response.getBDObject());
		// Two gets give different instances, so the getter copies as well as the setter.
		assertNotSame(request.getBDObject(), request.getBDObject());
	}

	@Test
	public void requestSurvivesSerialization() throws Exception {
		MICBRequestBean request = new MICBRequestBean();
		HeaderBean header = new HeaderBean();
		header.setServiceID("getBalance");
		header.setBDDispatchURL("vm://balance");
		request.setHeaderBean(header);
		// Every party bean is set, so the round trip would fail if any of them could not be
		// serialized.
		request.setUserBean(new UserBean());
		request.setAgentBean(new AgentBean());
		request.setDeviceBean(new DeviceBean());
		request.setLocationBean(new LocationBean());
		request.setTokenBean(new TokenBean());
		request.setTranxID("tranx-1");
		request.setBDObject(questions());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(request);
		}
		// Reading back from the same bytes yields a new object graph, checked field by field
		// below.
		MICBRequestBean copy = (MICBRequestBean) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals("getBalance", copy.getHeaderBean().getServiceID());
		assertEquals("vm://balance", copy.getHeaderBean().getBDDispatchURL());
		assertEquals("tranx-1", copy.getTranxID());
		assertNotNull(copy.getUserBean());
		assertNotNull(copy.getAgentBean());
		assertNotNull(copy.getDeviceBean());
		assertNotNull(copy.getLocationBean());
		assertNotNull(copy.getTokenBean());
		assertQuestions(copy.getBDObject());
	}
}
