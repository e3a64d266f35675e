package org.springframework.web.servlet;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Simple internal class that just pulls the ApplicationListener
 * functionality out of FrameworkServlet.
 *
 */
class ContextRefreshListener implements ApplicationListener<ContextRefreshedEvent> {
	private final  FrameworkServlet frameworkServlet;
	
	ContextRefreshListener(FrameworkServlet p_frameworkServlet){
		this.frameworkServlet = p_frameworkServlet;
	}
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		this.frameworkServlet.onApplicationEvent(event);
	}
}
