package org.springframework.web.servlet.view.velocity;

import java.util.Locale;

import org.apache.velocity.tools.generic.NumberTool;

/**
 * Subclass of NumberTool that adheres to the given locale.
 */
class LocaleAwareNumberTool extends NumberTool {

	private final Locale locale;
	
	LocaleAwareNumberTool(Locale p_locale){
		this.locale = p_locale;
	}

	/**
	 * Returns the applicable locale instance.
	 */
	@Override
	public Locale getLocale() {
		return locale;
	}

}
