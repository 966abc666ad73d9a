package com.renmelor.services;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes the passwords kept in the systems XML file.
 */
public class CodecService {

	/**
	 * @param encodedPassword the password as the systems XML file keeps it (Base64)
	 * @return the password
	 */
	public static String decodePassword(String encodedPassword) {
		return new String(Base64.getDecoder().decode(encodedPassword.trim()), StandardCharsets.UTF_8);
	}
}
