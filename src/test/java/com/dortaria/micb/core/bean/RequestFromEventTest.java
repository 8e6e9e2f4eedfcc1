/*
 * Checks the transaction id that MICBRequestBean builds from a Mule event context. The id is six
 * fields joined by "-;-": session id, operation, application id, domain id, source URI and a
 * millisecond time stamp.
 */
package com.dortaria.micb.core.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mule.DefaultMuleEventContext;
import org.mule.api.MuleEvent;

public class RequestFromEventTest {

	private static final String SOURCE = "http://localhost:8081/accounts";

	@Test
	public void transactionIdJoinsSessionOperationApplicationDomainAndSource() throws Exception {
		MuleEvent event = MuleEvents.event("payload", "getBalance", SOURCE);
		// Taken before the bean is built, so the stamp in the id must fall between this and the
		// time read after.
		long before = System.currentTimeMillis();

		String[] parts = new MICBRequestBean(new DefaultMuleEventContext(event)).getTranxID().split("-;-");

		assertEquals(6, parts.length);
		assertEquals(event.getSession().getId(), parts[0]);
		assertEquals("getBalance", parts[1]);
		assertEquals(MuleEvents.APPLICATION, parts[2]);
		assertEquals(MuleEvents.DOMAIN, parts[3]);
		assertEquals(SOURCE, parts[4]);
		long time = Long.parseLong(parts[5]);
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void withoutCxfOperationTheSourceStandsAsOperation() throws Exception {
		// With no cxf_operation set, the source URI fills the operation slot as well as its own.
		MuleEvent event = MuleEvents.event("payload", null, SOURCE);

		String[] parts = new MICBRequestBean(new DefaultMuleEventContext(event)).getTranxID().split("-;-");

		assertEquals(SOURCE, parts[1]);
		assertEquals(SOURCE, parts[4]);
	}
}
