/*
 * Base for Eclipse command handlers that lets them check whether an API key is set; a null or
 * empty key counts as not configured.
 */
package com.veldedex.ui;

import com.google.common.base.Strings;
import com.veldedex.infra.settings.VeldedexPrefPage;

import org.eclipse.core.commands.AbstractHandler;

public abstract class VeldedexCommand extends AbstractHandler {

	private VeldedexPrefPage prefPage = new VeldedexPrefPage();

	protected boolean isVeldedexConfigured() {
		return !Strings.isNullOrEmpty(prefPage.getApiKeyValue());
	}
}
