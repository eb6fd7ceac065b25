/*
 * Carries a marketplace description, URL and link text, each read from a JVM system property when
 * an instance is created, with a built-in default used when the property is unset; the getters
 * return these captured values.
 */
package com.vmware.o11n.model.server;

import java.io.Serializable;

/**
 * 
 * Sent by the Server in order to provide information URI for the plug-in market
 * place
 * 
 */
public class PluginMarketPlaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values are fixed per instance, so a system property changed later affects only instances
	 * built afterwards.
	 */
	private String marketDescription = System.getProperty("com.vmware.o11n.plugins.market.desc", "vCenter Orchestrator plug-in marketplace:");
	private String marketHttpUrl = System.getProperty("com.vmware.o11n.plugins.market.url", "https://plugins.example/store/category_groups/cloud-management");
	private String httpLinkName = System.getProperty("com.vmware.o11n.plugins.market.link.name", "plugins.example");

	public String getDescription() {
		return marketDescription;
	}

	public String getHttpURL() {
		return marketHttpUrl;
	}
	
	public String getHttpLinkName() {
		return httpLinkName;
	}
	
}
