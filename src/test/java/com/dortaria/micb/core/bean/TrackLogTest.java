/*
 * Exercises InterceptBean end to end. A listener lambda stands for the next step of the flow, and
 * tbl_micb_track_log is read back directly. Requests are Mule events whose payload is a
 * MICBRequestBean, so each carries a transaction id that finds its row. Any other payload is
 * handed on without a row. Tests count rows before and after rather than emptying the table, so
 * rows left by earlier runs do no harm.
 */
package com.dortaria.micb.core.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.InitialContext;

import org.hibernate.stat.Statistics;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;
import org.mule.DefaultMuleEventContext;
import org.mule.api.MuleEvent;

/**
 * Runs InterceptBean against the real database, its datasource bound in JNDI as a container would.
 * Settings: micb.db.url, micb.db.user, micb.db.password (or MICB_DB_URL, MICB_DB_USER, MICB_DB_PASSWORD).
 */
public class TrackLogTest {

	// InterceptBean's SessionFactory is static: every test in this JVM uses this one name.
	private static final String JDBC = "micbTest";
	private static final String SOURCE = "http://localhost:8081/accounts";
	private static MariaDbDataSource dataSource;

	@BeforeClass
	public static void bindDataSource() throws Exception {
		// An in-memory JNDI context. Sharing it lets contexts created later, such as the
		// interceptor's, see this binding.
		System.setProperty("java.naming.factory.initial", "org.osjava.sj.MemoryContextFactory");
		System.setProperty("org.osjava.sj.jndi.shared", "true");
		dataSource = new MariaDbDataSource(setting("micb.db.url", "MICB_DB_URL", "jdbc:mariadb://localhost:3306/micb"));
		dataSource.setUser(setting("micb.db.user", "MICB_DB_USER", "micb"));
		dataSource.setPassword(setting("micb.db.password", "MICB_DB_PASSWORD", "micb"));
		// The interceptors get the same name through setJdbc(JDBC), which ties them to this
		// datasource.
		new InitialContext().bind("java:comp/env/jdbc/" + JDBC, dataSource);
	}

	private static String setting(String property, String variable, String fallback) {
		// A system property wins over the environment variable, and the fallback applies only when
		// neither is set.
		String value = System.getProperty(property, System.getenv(variable));
		return value == null ? fallback : value;
	}

	/**
	 * passed is a one-slot array because a lambda can only capture effectively final locals; it
	 * records what the listener received, and answer is what the listener returns.
	 */
	private static InterceptBean interceptor(final MuleEvent[] passed, final MuleEvent answer) {
		InterceptBean interceptor = new InterceptBean();
		interceptor.setJdbc(JDBC);
		interceptor.setListener(event -> {
			passed[0] = event;
			return answer;
		});
		return interceptor;
	}

	private static MuleEvent request(String operation) throws Exception {
		MuleEvent event = MuleEvents.event("payload", operation, SOURCE);
		// The request bean is built from this same event, so its id holds this event's session id
		// and source.
		event.getMessage().setPayload(new MICBRequestBean(new DefaultMuleEventContext(event)));
		return event;
	}

	private static String tranxID(MuleEvent request) {
		return ((MICBRequestBean) request.getMessage().getPayload()).getTranxID();
	}

	@Test
	public void requestIsPassedOnThenLogged() throws Exception {
		MuleEvent event = request("getBalance");
		MuleEvent answer = MuleEvents.event("answer", null, SOURCE);
		MuleEvent[] passed = new MuleEvent[1];
		InterceptBean interceptor = interceptor(passed, answer);
		Statistics statistics = interceptor.getSessionFactory().getStatistics();
		// Enabled before process so that the session opens and closes are counted; equal counts
		// afterwards show each session was closed.
		statistics.setStatisticsEnabled(true);

		assertSame(answer, interceptor.process(event));
		assertSame(event, passed[0]);
		assertEquals(statistics.getSessionOpenCount(), statistics.getSessionCloseCount());

		try (Connection connection = dataSource.getConnection();
				PreparedStatement select = connection.prepareStatement("SELECT application, service_url, session_id,"
						+ " source_ip, request_timestamp, response_timestamp FROM tbl_micb_track_log WHERE transaction_id = ?")) {
			select.setString(1, tranxID(event));
			try (ResultSet row = select.executeQuery()) {
				assertTrue(row.next());
				assertEquals(MuleEvents.APPLICATION, row.getString("application"));
				assertEquals(SOURCE, row.getString("service_url"));
				assertEquals(event.getSession().getId(), row.getString("session_id"));
				// The row's source_ip column holds the domain id.
				assertEquals(MuleEvents.DOMAIN, row.getString("source_ip"));
				assertTrue(row.getLong("request_timestamp") <= row.getLong("response_timestamp"));
				// Exactly one row per transaction id.
				assertFalse(row.next());
			}
		}
	}

	@Test
	public void otherPayloadIsPassedOnWithoutRow() throws Exception {
		MuleEvent event = MuleEvents.event("payload", "getBalance", SOURCE);
		MuleEvent[] passed = new MuleEvent[1];
		// Counted before, so the check does not depend on rows already in the table.
		long rows = countRows(null);

		assertSame(event, interceptor(passed, event).process(event));

		assertSame(event, passed[0]);
		assertEquals(rows, countRows(null));
	}

	@Test
	public void sharedInterceptorLogsEachRequestOnceWithItsOwnId() throws Exception {
		MuleEvent first = request("getBalance");
		MuleEvent second = request("transfer");
		InterceptBean interceptor = new InterceptBean();
		interceptor.setJdbc(JDBC);
		// the second request passes through while the first is still in the flow, as another thread's would
		interceptor.setListener(event -> {
			if (event == first) {
				interceptor.process(second);
			}
			return event;
		});
		long rows = countRows(null);

		interceptor.process(first);
		// A plain string payload adds no row, so the total grows by exactly the two requests.
		interceptor.process(MuleEvents.event("payload", "ping", SOURCE));

		assertEquals(rows + 2, countRows(null));
		// One row each shows the nested second request did not overwrite or duplicate the first
		// one's entry.
		assertEquals(1, countRows(tranxID(first)));
		assertEquals(1, countRows(tranxID(second)));
	}

	/** Rows with that transaction id, or all rows for null. */
	private static long countRows(String transactionID) throws Exception {
		try (Connection connection = dataSource.getConnection();
				PreparedStatement select = connection.prepareStatement("SELECT COUNT(*) FROM tbl_micb_track_log"
						+ (transactionID == null ? "" : " WHERE transaction_id = ?"))) {
			if (transactionID != null) {
				select.setString(1, transactionID);
			}
			try (ResultSet count = select.executeQuery()) {
				// COUNT(*) always returns one row, so next() needs no check.
				count.next();
				return count.getLong(1);
			}
		}
	}
}
