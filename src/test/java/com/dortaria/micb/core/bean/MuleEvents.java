package com.dortaria.micb.core.bean;

import java.net.URI;

import org.mule.DefaultMuleContext;
import org.mule.DefaultMuleEvent;
import org.mule.DefaultMuleMessage;
import org.mule.MessageExchangePattern;
import org.mule.RequestContext;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.config.DefaultMuleConfiguration;
import org.mule.context.notification.ServerNotificationManager;
import org.mule.lifecycle.MuleContextLifecycleManager;
import org.mule.session.DefaultMuleSession;

/**
 * Builds a Mule event from Mule's own core classes, in place of the runtime, which cannot start
 * here, and makes it the current event as Mule does before it calls a component.
 */
final class MuleEvents {

	static final String APPLICATION = "accounts-app";
	static final String DOMAIN = "bank-domain";

	private MuleEvents() { }

	/** operation is the cxf_operation that a CXF call would set, or null. */
	static MuleEvent event(Object payload, String operation, String sourceUri) throws Exception {
		DefaultMuleConfiguration config = new DefaultMuleConfiguration();
		config.setId(APPLICATION);
		config.setDomainId(DOMAIN);
		MuleContext context = new DefaultMuleContext(config, null, null,
				new MuleContextLifecycleManager(), new ServerNotificationManager());
		DefaultMuleMessage message = new DefaultMuleMessage(payload, context);
		if (operation != null) {
			message.setInvocationProperty("cxf_operation", operation);
		}
		MuleEvent event = new DefaultMuleEvent(message, new URI(sourceUri),
				MessageExchangePattern.REQUEST_RESPONSE, new DefaultMuleSession(context));
		RequestContext.setEvent(event);
		return event;
	}
}
