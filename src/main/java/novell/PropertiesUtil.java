/*
 * Loads config.properties from the classpath once, at class initialization, and serves its values
 * through typed getters that share one cache map. Each getter stores the raw string on its first
 * lookup and parses the cached copy on every call. Parse failures fall back to 0, false or an
 * empty array instead of throwing.
 */
package novell;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class PropertiesUtil implements Serializable {
	private static final long serialVersionUID = 739731525362639896L;

	/**
	 * If the resource is missing or unreadable, this holds an empty Properties and every lookup
	 * misses.
	 */
	private static Properties porp = getInstance("config.properties");
	private static Map<String, String> config = new HashMap<String, String>();

	public static Properties getInstance(String propertiesPath) {
		Properties appProp = new Properties();
		InputStream in = null;
		try {
			in = PropertiesUtil.class.getClassLoader().getResourceAsStream(
					propertiesPath);
			// Turning a null stream into FileNotFoundException sends a missing resource down the
			// same print-and-continue path as a read error.
			if (in == null)
				throw new FileNotFoundException(propertiesPath);
			appProp.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return appProp;
	}

	public static String getProp(Properties appProp, String name) {
		return appProp.getProperty(name);
	}

	public static String getPorp(String name) {
		if (config.get(name) == null) {
			// String.valueOf turns a missing key into the text "null", so misses are cached too
			// and this never returns null.
			config.put(name, String.valueOf(porp.getProperty(name)));
		}
		return config.get(name);
	}

	public static Integer[] getIntegerListPorp(String name) {
		if (config.get(name) == null) {
			config.put(name, String.valueOf(porp.getProperty(name)));
		}
		try {
			// Integer.parseInt does not trim, so "1,2" gives [1, 2] but "1, 2" fails on " 2" and
			// yields an empty array.
			List<String> configList = new ArrayList<String>(Arrays.asList(config
					.get(name).split(",")));
			Integer[] rs = new Integer[configList.size()];
			for (int i = 0; i < configList.size(); i++) {
				rs[i] = Integer.parseInt(configList.get(i));
			}
			return rs;
		} catch (Exception e) {
			return new Integer[] {};
		}
	}

	public static long getLongPorp(String name) {
		if (config.get(name) == null) {
			config.put(name, String.valueOf(porp.getProperty(name)));
		}
		try {
			return Long.valueOf(config.get(name)).longValue();
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static boolean getBooleanPorp(String name) {
		if (config.get(name) == null) {
			config.put(name, String.valueOf(porp.getProperty(name)));
		}
		try {
			return Boolean.valueOf(config.get(name)).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	public static Properties getPorp() {
		return porp;
	}

}
