/*
 * Converts decimal number strings to and from the binary integer form of a host record field,
 * where a decimal value is stored as an integer counted in units of its last decimal place. The
 * byte width comes from length and the SQL flag. With flag "Y", a length up to 5 gives two bytes,
 * up to 10 gives four, and anything longer gives eight. Otherwise the limits are 4 and 9. Both
 * directions read scale, length and the flag, so these must be set before any conversion.
 */
package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Bin8;
import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public class DbuBinary extends DbuDataType {
	/**
	 * Kept apart from the inherited connection field; the overriding getAs400 and setAs400 below
	 * read and write only this one.
	 */
	private AS400 as400;
	private String sqlFlag;

	public DbuBinary() {
	}
	protected DbuBinary(AS400 as400) {
		super(as400);
		this.as400 = as400;
	}

	protected DbuBinary(String sql) {
		this.sqlFlag = sql;
	}

	public byte[] toEBCDIC2(String value) throws DbuException {
		return toEBCDIC(value);
	}

	public byte[] toEBCDIC(String value) throws DbuException {
		byte[] b = null;
		// A blank or all-space value is written as zero; a null value throws NullPointerException
		// here, before the try.
		if (value.trim().equals("")) {
			value = "0";
		}
		value = value.trim();
		try {
			// setScale without rounding throws when the value has more decimals than scale, such
			// as 1.234 at scale 2; that case, and a value too big for the chosen width, both
			// surface as DbuException.
			if (scale != 0) {
				// the value in units of the last decimal place: 12.5 with scale 2 is 1250
				value = new BigDecimal(value).setScale(scale).unscaledValue().toString();
			}
			if (getSqlFlag().equals("Y")) {
				// SQL Binary
				if (length <= 5) {
					Short S = new Short(value);
					AS400Bin2 b2 = new AS400Bin2();
					b = b2.toBytes(S);
				} else if (length <= 10) {
					Integer I = new Integer(value);
					AS400Bin4 b4 = new AS400Bin4();
					b = b4.toBytes(I);
				} else {
					Long I = new Long(value);
					AS400Bin8 b8 = new AS400Bin8();
					b = b8.toBytes(I);
				}
			} else {
				// Ibm Binary
				if (length <= 4) {
					Short S = new Short(value);
					AS400Bin2 b2 = new AS400Bin2();
					b = b2.toBytes(S);
				} else if (length <= 9) {
					Integer I = new Integer(value);
					AS400Bin4 b4 = new AS400Bin4();
					b = b4.toBytes(I);
				} else {
					Long I = new Long(value);
					AS400Bin8 b8 = new AS400Bin8();
					b = b8.toBytes(I);
				}
			}
			return b;
		}
		catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());

		}

	}

	/**
	 * Decodes the bytes as text, using ccsid when it is set and the connection's character set
	 * otherwise, then hands that text to toUnicode(String).
	 */
	public String toUnicode(byte[] value) throws DbuException {
		String retVal = null;
		AS400Text as400Text;
		if (ccsid == 0) {
			as400Text = new AS400Text(value.length, this.as400);
		} else {
			as400Text = new AS400Text(value.length, ccsid);
		}
		retVal = (String) as400Text.toObject(value);

		return toUnicode(retVal);

	}

	public String toUnicode(String value) throws DbuException {
		String retVal = null;
		byte[] b;
		try {
			// Re-encodes the text into digits bytes of host text; the binary integer is then read
			// from the leading bytes at the width that length selects.
			AS400Text as400Text = new AS400Text(digits, as400);
			b = as400Text.toBytes(value);

			Number n = null;
			if (getSqlFlag().equals("Y")) {
				// SQL Binary
				if (length <= 5) {
					AS400Bin2 b2 = new AS400Bin2();
					n = (Short) b2.toObject(b);
				} else if (length <= 10) {
					AS400Bin4 b4 = new AS400Bin4();
					n = (Integer) b4.toObject(b);
				} else {
					AS400Bin8 b8 = new AS400Bin8();
					n = (Long) b8.toObject(b);
				}

			} else {
				// Ibm Binary
				if (length <= 4) {
					AS400Bin2 b2 = new AS400Bin2();
					n = (Short) b2.toObject(b);
				} else if (length <= 9) {
					AS400Bin4 b4 = new AS400Bin4();
					n = (Integer) b4.toObject(b);
				} else {
					AS400Bin8 b8 = new AS400Bin8();
					n = (Long) b8.toObject(b);
				}

			}
			
			//-pad the value to the number of digits
			value = n.toString();
			 	 
			 boolean negative = value.startsWith("-");
			//remove the minus sign if neg
			 if (negative) {
				value=value.substring(1);
			 }
			value = DbuStringUtil.padLeft(value,'0',digits);
	
			if (negative) {
				value = "-" + value;
			}
			
			// The integer read back is divided by the scale, so 1250 at scale 2 gives "12.50".
			BigDecimal bd = new BigDecimal(new BigInteger(n.toString()), scale);
			retVal = bd.toString();
		
		} catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());
		}

		return retVal;
	}

	public AS400 getAs400() {
		return as400;
	}

	public void setAs400(AS400 as400) {
		this.as400 = as400;
	}

	public String getSqlFlag() {
		return sqlFlag;
	}

	public void setSqlFlag(String string) {
		sqlFlag = string;
	}
}
