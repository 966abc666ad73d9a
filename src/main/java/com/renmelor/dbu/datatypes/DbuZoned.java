package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.renmelor.dbu.exceptions.DbuException;

import java.math.BigDecimal;

/**
 * 
 * This class is part of the Data Base Utility (DBU) package. 
 *
 */

public class DbuZoned extends DbuDataType {

	/**
	 * Class constructors. 
	 */
	protected DbuZoned() {}
	
	protected DbuZoned(AS400 as400) {
		super(as400);
	}
	
	/**
	 * Same as the toEBCDIC method for now.
	 */
	@Override
	public byte[] toEBCDIC2(String value) throws DbuException{
		return this.toEBCDIC(value);
	}

	/**
	 * Convert a string of Unicode characters to a byte array that 
	 * represents a zoned decimal. 
	 * @param value String to convert. 
	 * @return Byte array containing the zoned decimal information. 
	 * @throws DbuException
	 */
	@Override
	public byte[] toEBCDIC(String value) throws DbuException{
		byte[] b = null;
		// Blank input encodes as zero. A null value throws NullPointerException here, before the
		// try.
		if(value.trim().equals("")) value = "0";
		value = value.trim();

		try {
			BigDecimal bd = new BigDecimal(value);
			// Non-numeric text, or a value that does not fit length and scale, ends up as
			// DbuException.
			AS400ZonedDecimal zd = new AS400ZonedDecimal(this.length, this.scale);
			b = zd.toBytes(bd);
		} catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());
		}

		return b;
	}

	/**
	 * Convert a byte array that represents a zoned decimal to a string 
	 * of Unicode characters. 
	 * @param value Byte array to convert. 
	 * @return String containing the Unicode characters. 
	 * @throws DbuException
	 */
	@Override
	public String toUnicode(byte[] value) throws DbuException  {
		String retVal = null;
		AS400ZonedDecimal zd = new AS400ZonedDecimal(this.length, this.scale);
		BigDecimal bd = new BigDecimal(0);
		try {
			bd = (BigDecimal)zd.toObject(value);
		} catch (Exception e) {
			// unreadable data is reported as zero
		}
		if(this.scale > 0){
			// toPlainString avoids exponent notation, so 0.0000001 stays as written instead of
			// "1E-7".
			retVal = bd.toPlainString();
		}else{
			// no scale: return the value as an integer
			retVal = bd.toBigInteger().toString();
		}
		
		return retVal;
	}

	/**
	 * Convert a string of Unicode characters that represents a zoned 
	 * decimal to a string of Unicode characters. 
	 * @param value Base string. 
	 * @return String containing the Unicode characters. 
	 * @throws DbuException
	 */
	@Override
	public String toUnicode(String value) throws DbuException  {
		String retVal = null;

		try {
			// Text is encoded with the system CCSID of as400, not the ccsid field. The resulting
			// bytes are then read as zoned digits.
			AS400Text as400Text = new AS400Text(this.length, as400);
			byte[] b = as400Text.toBytes(value);

			AS400ZonedDecimal zd = new AS400ZonedDecimal(this.length, this.scale);
			BigDecimal bd = (BigDecimal)zd.toObject(b);

			if(this.scale > 0){
				retVal = bd.toString();
			}else{
				// no scale: return the value as an integer
				retVal = bd.toBigInteger().toString();
			}

		} catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());
		}		

		return retVal;
	}
}
