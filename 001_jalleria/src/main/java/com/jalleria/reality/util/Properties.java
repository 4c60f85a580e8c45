package com.jalleria.reality.util;

import com.jalleria.util.Util;

import java.io.IOException;

/**
 * The settings in reality.properties, found on the class path.
 */
public class Properties {

	private static final String propertyFile = "reality.properties";

	private java.util.Properties properties;

	/**
	 * Reads reality.properties; IOException when no class path entry holds it
	 */
	public Properties() throws IOException {
		properties = Util.loadPropertyFile(propertyFile);
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
