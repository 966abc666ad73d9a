/*
 * Static helpers for fixed-width text: turn zero characters into spaces, build a numbered column
 * ruler, pad to a width, and strip runs of a character from either end.
 */
package com.renmelor.dbu.utilities;

import com.renmelor.dbu.api.AbstractLogger;

public class DbuStringUtil implements AbstractLogger {
	
	public static String blankify(String string) {
		StringBuffer sb = new StringBuffer(string);
		int size = sb.length();
		for (int i=0; i<size; i++) {
			String s = string.substring(i, i+1);
			byte[] b = s.getBytes();

			// A character counts as zero when the first byte of its default-charset encoding is 0,
			// so a NUL becomes a space.
			if (b[0] == 0) {
				sb.replace(i, i+1, " ");
			}
		}
		return new String(sb);
	}										
	
	public static String buildRuler(int length) {	
		StringBuffer sb = new StringBuffer();

		for (int i=1;i<=length;i++) {
			int j=i-1;
			sb.replace(j, j, ".");

			if (i % 5 == 0) {
				String n = String.valueOf(i);
				// The number overwrites the dots so that its last digit sits at column i; for
				// example, length 12 gives "....5...10..".
				sb.replace(j-(n.length()-1), i, n);
			}
		}
		return new String(sb);
	}
	
	public static String padLeft(String string, char padChar, int len) {
		// The input is trimmed first, and a result already at or over len is returned unpadded,
		// never cut.
		String retVal = string.trim();

		int length = len - retVal.length();

		if (length > 0) {
			StringBuffer sb = new StringBuffer();
			
			for (int i=0; i<length; i++ )
				sb.append( padChar );
			
			sb.append(retVal);
			retVal = new String(sb);
		}
		return retVal;
	}
	
	public static String padRight(String string, char padChar, int len) {
		return padRight( string , padChar, len, false);
	}
	
	public static String padRight(String string, char padChar, int len, boolean trim) {
		// A null string becomes a single space, so padding to 3 with '.' gives " ..".
		if (string==null)
			string=" ";

		String retVal = string;
		
		if (trim)
			retVal = string.trim();

		int length = len - retVal.length();

		if (length > 0) {
			StringBuffer sb = new StringBuffer(retVal);
			
			for (int i=0; i<length; i++ )
				sb.append( padChar );
			
			retVal = new String(sb);
		}
		return retVal;
	}
	
	public static String stripLeadingChar(String string, char charToStrip) {
		return stripLeadingChar(string,charToStrip,true);
	}	
	
	public static String stripLeadingChar(String string, char charToStrip, boolean leaveLastChar) {	
		String retVal = string;
		StringBuffer sb = new StringBuffer(retVal);
		int i;
		for (i=0; i<sb.length(); i++) {
			if (sb.charAt(i) != charToStrip) {
				break;
			}
		}
		// When every character matches, one is kept unless leaveLastChar is false, so "000"
		// stripped of '0' gives "0"; an empty string stays empty.
		if (leaveLastChar && i==sb.length() && i>0) {
			retVal = new String (sb.substring(i-1));
		} else {
			retVal = new String (sb.substring(i));
		}
		return retVal;
	}

	public static String stripTrailingChar(String string, char charToStrip) {
		return stripTrailingChar(string,charToStrip,true);
	}	
	
	public static String stripTrailingChar(String string, char charToStrip, boolean leaveLastChar) {	
		String retVal = string;
		StringBuffer sb = new StringBuffer(retVal);
		int i;
		for (i=sb.length()-1; i>=0; i--) {
			if (sb.charAt(i) != charToStrip) {
				break;
			}
		}
		// When every character matches, the first one is kept, so "aaa" stripped of 'a' gives "a".
		if (leaveLastChar && i==-1 && sb.length()>0) {
			retVal = new String (sb.substring(0,1));
		} else {
			retVal = new String (sb.substring(0,i+1));
		}
		return retVal;
	}

}
