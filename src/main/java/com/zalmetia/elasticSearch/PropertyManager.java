package com.zalmetia.elasticSearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Control the application properties,
 * it will do the initialization
 * and get the properties values.
 */
public class PropertyManager {

	/**
	 * All classes share this store. It stays empty until init runs, so lookups before then return
	 * null.
	 */
	public static Properties properties = new Properties();
	/**
	 * The path is fixed from user.dir when the class loads, so the program must start in the
	 * directory that contains config/.
	 */
	public static final String PROPERTY_DIR = System.getProperty("user.dir")+"/config/application.properties";

	/** initialization of the properties.
	 */
	public static void init()
	{
		File file = new File(PROPERTY_DIR);
		try (FileInputStream fileInput = new FileInputStream(file))
		{
			properties.load(fileInput);
		}
		catch (IOException io)
		{
			// If the file can't be read, the error is printed and the properties stay as they
			// were.
			io.printStackTrace();
		}
	}

	/**
	 * Set/Override the current properties
	 * <p>
	 * @param properties the properties to use
	 */
	public static void setProperties(Properties properties)
	{
		// Replaces the whole object, so values loaded earlier are not merged in.
		PropertyManager.properties = properties;
	}

	/**
	 * Get the {@link PropertyManager#PROPERTY_DIR} property file
	 * <p>
	 * @return the {@link PropertyManager#PROPERTY_DIR} property file
	 */
	public static String getPropertyDir()
	{
		return PROPERTY_DIR;
	}

	/**
	 * Get all the current properties
	 * <p>
	 * @return all the current properties
	 */
	public static Properties getProperties()
	{
		return properties;
	}

}
