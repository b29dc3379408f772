/*
 * Parses an ini stream once in the constructor into a map of section maps, which getValue then
 * looks up.
 */
package com.zentavan.soft.stock.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a whole ini file ([section] and key=value lines, ';' or '#' comments) at construction.
 */
public class IniReaderHasSection {

	private Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	public IniReaderHasSection(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Map<String, String> current = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// Lines are trimmed first, so indented headers and keys are accepted.
			if (line.startsWith("[") && line.endsWith("]")) {
				current = new HashMap<String, String>();
				// A repeated section header replaces the earlier map, so only the last block of
				// that section is kept.
				sections.put(line.substring(1, line.length() - 1).trim(), current);
			} else if (current != null && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
				int i = line.indexOf('=');
				// Splits at the first '=': "a=b=c" gives key "a" and value "b=c". A repeated key
				// keeps its last value.
				current.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
	}

	/** @return null when the section or key is absent */
	public String getValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
