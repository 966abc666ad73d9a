package com.renmelor.dbu.groovy.utilities;

import com.renmelor.dbu.EditObject;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for edit object contexts: SYSTEM-IP-LIBRARY-TYPE-FILE-MEMBER.
 */
public class GroovyUtilities {

	/**
	 * Removes the blanks around each part of a context, so padded IBM i names
	 * and the same context compare equal.
	 */
	public static String cleanEoContext(String eoContext) {
		String[] parts = StringUtils.splitPreserveAllTokens(eoContext, "-");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return StringUtils.join(parts, "-");
	}

	/**
	 * True when the context does not name the edit object.
	 */
	public static boolean hasEoContextDiff(EditObject editObject, String eoContext) {
		return !comparable(editObject.getContext()).equalsIgnoreCase(comparable(eoContext));
	}

	private static String comparable(String eoContext) {
		String[] parts = StringUtils.splitPreserveAllTokens(cleanEoContext(eoContext), "-");
		if (parts.length > 3 && !parts[3].contains("*")) {
			parts[3] = translateEoType(parts[3].toUpperCase());
		}
		return StringUtils.join(parts, "-");
	}

	/**
	 * Translates a type label, or an object attribute, to its object type.
	 */
	public static String translateEoType(String eoType) {
		if (eoType.equals("PHYSICALS") || eoType.equals("PF")) return "*FILEP";
		if (eoType.equals("LOGICALS") || eoType.equals("LF")) return "*FILEL";
		if (eoType.equals("DDM") || eoType.equals("DDMF")) return "*FILED";
		if (eoType.equals("DATA AREAS")) return "*DTAARA";
		if (eoType.equals("DATA QUEUES")) return "*DTAQ";
		if (eoType.equals("JOURNALS")) return "*JRN";
		if (eoType.equals("USER SPACES")) return "*USRSPC";
		if (eoType.equals("APPLICATIONS")) return "*DBUAPP";
		return eoType;
	}

	/**
	 * Pads the value on the left with the pad string up to the length.
	 */
	public static String padLeft(String value, String pad, int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() + value.length() < length) {
			sb.append(pad);
		}
		return sb.append(value).toString();
	}
}
