package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.exceptions.DbuException;

import java.text.SimpleDateFormat;

/**
 * Representation of AS400 date data type. This class supports the AS400
 * standard date formats:
 * <ul>
 * <li/>ISO - International Organisation for Standardization
 * <li/>EUR - IBM European Standard
 * <li/>USA - IBM USA Standard
 * <li/>JIS - Japanese Industrial Standard Christian Era
 * </ul>
 * as well as the MDY, DMY, YMD and JUL formats with a given separator.
 */
public class DbuDate extends DbuDataType {

	/**
	 * These four instances are shared by every DbuDate, and getDefault identifies them with ==, so
	 * they must stay single shared objects.
	 */
	protected static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd");

	protected static final SimpleDateFormat USA = new SimpleDateFormat("MM/dd/yyyy");

	protected static final SimpleDateFormat EUR = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Same pattern as ISO but a separate object, so the identity checks in getDefault can tell
	 * *JIS from *ISO.
	 */
	protected static final SimpleDateFormat JIS = new SimpleDateFormat("yyyy-MM-dd");

	protected SimpleDateFormat simpleDateFormat;

	private String separator;

	protected DbuDate() {
	}

	/**
	 * Creates new DbuDate.
	 * 
	 * @param dateFormat
	 *            contains next values: *ISO *USA *EUR *JIS *MDY *DMY *YMD *JUL
	 * 
	 * @param dateSeparator
	 *            contains value: " " (blank) / ! , - . : ;
	 */

	protected DbuDate(String dateFormat, String dateSeparator) {
		setSimpleDateFormat(dateFormat, dateSeparator);
		}

	/**
	 * Returns inputed date formatted accordingly to SimpleDateFormat.
	 */
		
	public String formatToString(String value) throws DbuException {
		String retVal = null;
		try {
			// Parsing and then formatting normalises the value. SimpleDateFormat is lenient by
			// default, so an out-of-range month rolls into the next year instead of failing.
			retVal = simpleDateFormat.format(simpleDateFormat.parse(value));
		} catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());
		}
		return retVal;
	}


	/**
	 * Returns the lowest date in the current format.
	 */
	public String getDefault() throws DbuException {
		String retVal = null;
		if (simpleDateFormat == EUR) {
			retVal = formatToString("01.01.0001");
		} else {
			if (simpleDateFormat == ISO) {
				retVal = formatToString("0001-01-01");
			} else {
				if (simpleDateFormat == JIS) {
					retVal = formatToString("0001-01-01");
				} else {
					if (simpleDateFormat == USA) {
						retVal = formatToString("01/01/0001");
					} else {
						// For separator-based formats the lowest date is built from the separator,
						// e.g. "01/01/01" with "/".
						StringBuffer sb = new StringBuffer("01");
						sb.append(separator);
						sb.append("01");
						sb.append(separator);
						sb.append("01");
						// fall back to the julian layout if parsing fails
						try {
							retVal = formatToString(sb.toString());
						} catch (DbuException de) {
							// Julian layout, two-digit year then day of year, e.g. "01/001". A
							// failure here propagates to the caller.
							StringBuffer sbj = new StringBuffer("01");
							sbj.append(separator);
							sbj.append("001");
							retVal = formatToString(sbj.toString());
						}

					}
				}
			}
		}

		return retVal;
	}

	private void setSimpleDateFormat(String dateFormat, String dateSeparator) {
		// A null format throws NullPointerException here. *ISO and any unrecognised format fall
		// through to ISO.
		if (dateFormat.equals("*USA")) {
			simpleDateFormat = USA;
		} else {
			if (dateFormat.equals("*EUR")) {
				simpleDateFormat = EUR;
			} else {
				if (dateFormat.equals("*JIS")) {
					simpleDateFormat = JIS;
				} else {
					if (dateFormat.equals("*MDY")) {
						StringBuffer sb = new StringBuffer("MM");
						sb.append(dateSeparator);
						sb.append("dd");
						sb.append(dateSeparator);
						// With "yy", SimpleDateFormat places the year within 80 years before and
						// 20 years after the current time.
						sb.append("yy");
						simpleDateFormat = new SimpleDateFormat(new String(sb));
					} else {
						if (dateFormat.equals("*DMY")) {
							StringBuffer sb = new StringBuffer("dd");
							sb.append(dateSeparator);
							sb.append("MM");
							sb.append(dateSeparator);
							sb.append("yy");
							simpleDateFormat = new SimpleDateFormat(new String(sb));
						} else {
							if (dateFormat.equals("*YMD")) {
								StringBuffer sb = new StringBuffer("yy");
								sb.append(dateSeparator);
								sb.append("MM");
								sb.append(dateSeparator);
								sb.append("dd");
								simpleDateFormat = new SimpleDateFormat(new String(sb));
							} else {
								if (dateFormat.equals("*JUL")) {
									StringBuffer sb = new StringBuffer("yy");
									sb.append(dateSeparator);
									sb.append("ddd");
									simpleDateFormat = new SimpleDateFormat(new String(sb));
								} else {
									simpleDateFormat = ISO;
								}
							}
						}
					}
				}
			}
		}
		// Kept for getDefault, which rebuilds the lowest date from this separator.
		separator = dateSeparator;
	}

	/**
	 * Same as toEBCDIC.
	 */
	public byte[] toEBCDIC2(String value) throws DbuException {
		return toEBCDIC(value);
	}

	/**
	 * Converts date to byte[] in EBCDIC format.
	 */
	public byte[] toEBCDIC(String value) throws DbuException {
		String retVal = null;
		byte[] b = null;
		try {
			// The bytes come from the reformatted text, so their length follows the format, not
			// the field size.
			retVal = simpleDateFormat.format(simpleDateFormat.parse(value.trim()));
	
			AS400Text as400Text;
			if (this.ccsid == 0) {
				as400Text = new AS400Text(retVal.length(), this.as400);
			} else {
				as400Text = new AS400Text(retVal.length(), ccsid);
			}
			
			   b = as400Text.toBytes(retVal);
			
		} catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());

		}
		
		return b;
	}

	/**
	 * Converts EBCDIC bytes to a date String in Unicode format.
	 */
	public String toUnicode(byte[] value) throws DbuException {
		String retVal = null;
		AS400Text as400Text;
		if (this.ccsid == 0) {
			as400Text = new AS400Text(value.length, this.as400);
		} else {
			as400Text = new AS400Text(value.length, ccsid);
		}

		retVal = (String) as400Text.toObject(value);
		return toUnicode(retVal);
	}

	/**
	 * Converts date to String in Unicode format.
	 */
	public String toUnicode(String value) throws DbuException {
		String retVal = null;
		try {
			// Text that does not parse in this field's format raises DbuException.
			retVal = simpleDateFormat.format(simpleDateFormat.parse(value));			
		} catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());
		}
		return retVal;
	}

}
