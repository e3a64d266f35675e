package org.springframework.web.servlet.view.velocity;

import java.util.Locale;

import org.apache.velocity.tools.generic.DateTool;

/**
 * Subclass of DateTool that adheres to the given locale.
 */
class LocaleAwareDateTool extends DateTool {
	
	private final Locale locale;
	
	LocaleAwareDateTool(Locale p_local){
		this.locale = p_local;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

}
