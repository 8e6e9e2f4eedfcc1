/*
 * Mule interceptor that times the rest of its flow and then records one row in tbl_micb_track_log
 * for each event whose payload is an MICBRequestBean with a non-empty transaction ID. Mule must
 * call setListener before process, because process hands each event on to that next processor. The
 * row is written through a Hibernate session opened from one SessionFactory that all instances
 * share. That factory is built lazily from the datasource named by setJdbc on whichever instance
 * asks for it first.
 */
package com.dortaria.micb.core.bean;

import java.io.Serializable;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.classic.Session;
import org.mule.api.MuleEvent;
import org.mule.api.MuleException;
import org.mule.api.interceptor.Interceptor;
import org.mule.api.processor.MessageProcessor;
import org.mule.module.client.MuleClient;

public class InterceptBean implements Serializable, Interceptor {

	private static final long serialVersionUID = 1L;
	private String sessionID;
	private String transactionID;
	private String coremc;
	private String domainIP;
	private String service_id;
	private String service_url;
	private String application;
	private String startTime;
	private String endTime;
	
	private String jdbc;
	
	/**
	 * Static, so it is built once per class loader; the jdbc value of later instances has no
	 * effect once this is set.
	 */
	private static  SessionFactory sessionFactory;

	/**
	 * Lazily builds the shared factory under a lock on the class, so concurrent first calls build
	 * it once. On failure the error goes to stderr and is rethrown as ExceptionInInitializerError,
	 * and the field stays null, so the next call tries again.
	 */
	public SessionFactory getSessionFactory() {
		try {
			  synchronized (InterceptBean.class) {
			  if(sessionFactory == null){
		    	AnnotationConfiguration annotationConf = new AnnotationConfiguration();
		    	// A JNDI datasource lookup: with jdbc set to "x" the name is
		    	// "java:comp/env/jdbc/x", and an unset jdbc gives "java:comp/env/jdbc/null".
		    	annotationConf.setProperty("hibernate.connection.datasource", "java:comp/env/jdbc/"+jdbc);
		    	annotationConf.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQLDialect");
		    	annotationConf.setProperty("hibernate.hbm2ddl.auto", "none");
		    	annotationConf.setProperty("hibernate.show_sql","false");
			    sessionFactory = annotationConf.buildSessionFactory();
			  }
			  }
		  } 
		  catch (Throwable ex) { 
			System.err.println("Error in creating SessionFactory object."
				      + ex.getMessage());
			throw new ExceptionInInitializerError(ex); 
		  }
		  return sessionFactory;
	}
	
	
	/**
	 * Leaves coremc and jdbc unset; setJdbc must still be called before the first
	 * getSessionFactory.
	 */
	public InterceptBean(String sessionID,String transactionID,String domainIP,String service_id,String service_url,String application,String startTime,String endTime) 
	{
		this.sessionID = sessionID;
		this.transactionID=transactionID;
		this.domainIP=domainIP;
		this.service_url=service_url;
		this.service_id=service_id;
		this.application=application;
		this.startTime=startTime;
		this.endTime=endTime;
	}
	public InterceptBean() { }
	
	public String getDomainIP() {
		return domainIP;
	}
	public void setDomainIP(String domainIP) {
		this.domainIP = domainIP;
	}
	public String getApplication() {
		return application;
	}
	public void setApplication(String application) {
		this.application = application;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	
	/**
	 * Reads the transaction ID before the downstream call, because the logged row must describe
	 * the incoming request. It then runs the rest of the flow, collects session and context data,
	 * and inserts the row. The result of next is returned unchanged.
	 */
	public MuleEvent process(MuleEvent event) throws MuleException {
		
		long beginTime=System.currentTimeMillis();
		// per event, not in the fields: one interceptor serves every event of its flow, concurrently
		String transactionID=null, service_id=null, sessionID, application, domainIP, service_url;
		
		// Only an MICBRequestBean payload supplies a transaction ID; any other payload leaves it
		// null, and no row is written.
		if(event.getMessage().getPayload() instanceof MICBRequestBean){
			
			MICBRequestBean requestBean =(MICBRequestBean) event.getMessage().getPayload();
			transactionID=requestBean.getTranxID();
		}else{
		    if(event.getMessage().getInvocationProperty("cxf_operation") != null){
		    	service_id =event.getMessage().getInvocationProperty("cxf_operation").toString();
				
			}else if(event.getMessage().getInvocationProperty("cxf_operation") != null){
		    	service_id =event.getMessage().getInvocationProperty("cxf_operation").toString();
				
			}else{
				service_id ="unknow services";
			}
		}
		
		// If the downstream processing throws, the exception propagates and no row is written;
		// beginTime and finishTime bracket this call, so begin 1000 and finish 1250 record a 250
		// ms span.
		MuleEvent e=next.process(event);
		
		long finishTime=System.currentTimeMillis();
		
		// These values come from the original event, not from e, the event returned downstream.
		sessionID=event.getSession().getId();
		
		application=event.getMuleContext().getConfiguration().getId();
		domainIP=event.getMuleContext().getConfiguration().getDomainId();
		// Concatenating with an empty string turns a missing URI into the text "null" instead of
		// throwing.
		service_url=event.getMessageSourceURI()+"";
		
		//insert record in table
		if(transactionID!=null && transactionID.length()>0)
		{
		// A fresh session is used for each insert and is closed in the finally block even if the
		// insert fails; that failure still propagates after the downstream work has already run.
		Session Hibernate_session=getSessionFactory().openSession();
		try {
		// The placeholders bind in order to application, request and response time in epoch
		// milliseconds, service, URL, session, source IP and transaction ID. Description and
		// status get empty strings. String.valueOf binds any null as the text "null".
		String SQL = "INSERT INTO tbl_micb_track_log( application, description, request_timestamp, response_timestamp, service_id, service_url, session_id, source_ip, status, transaction_id)"+
					"VALUES ( ?, '', ?, ?, ?, ?, ?, ?, '', ?)";
		Hibernate_session.createSQLQuery(SQL)
				.setString(0, String.valueOf(application))
				.setString(1, String.valueOf(beginTime))
				.setString(2, String.valueOf(finishTime))
				.setString(3, String.valueOf(service_id))
				.setString(4, String.valueOf(service_url))
				.setString(5, String.valueOf(sessionID))
				.setString(6, String.valueOf(domainIP))
				.setString(7, String.valueOf(transactionID))
				.executeUpdate();
		Hibernate_session.flush();
		} finally {
			Hibernate_session.close();
		}
		}
		return e; 
	}
	
	/**
	 * Mule calls this to wire the next processor in the chain; process calls whatever is stored
	 * here.
	 */
	public void setListener(MessageProcessor listener) {
		this.next=listener;
	}

	public String getCoremc() {
		return coremc;
	}

	public void setCoremc(String coremc) {
		this.coremc = coremc;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String serviceId) {
		service_id = serviceId;
	}

	public String getService_url() {
		return service_url;
	}

	public void setService_url(String serviceUrl) {
		service_url = serviceUrl;
	}
	private MessageProcessor  next;
	private MuleClient client;
	
	public String getJdbc() {
		return jdbc;
	}


	/**
	 * Has effect only while the shared SessionFactory has not been built yet.
	 */
	public void setJdbc(String jdbc) {
		this.jdbc = jdbc;
	}
}
