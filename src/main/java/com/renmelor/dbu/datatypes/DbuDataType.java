package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.api.AbstractLogger;
import com.renmelor.dbu.exceptions.DbuException;

import java.math.BigDecimal;

/**
 * Asbstract class which represents AS400 data type and provides 
 * data conversion functionality to and from EBCDIC and Unicode
 * formats.
 */
public abstract class DbuDataType implements AbstractLogger {

   /**
    * data type identifier
    */
	protected String type;
	/**
	 * number of decimal places
	 */
	protected int scale;
	/**
	 * number of bytes to represent data type
	 */
	protected int length;

	/**
	 * Field width that subclasses use to size their text buffers. It is set separately from length
	 * and digits.
	 */
	protected int size;
	/**
	 * server connection to convert data between AS400 server and 
	 * platform
	 */
	protected AS400 as400;
	/**
	 * number of bytes to represent data type in Unicode
	 */
	protected int digits;
	/**
	 * indicates variable length
	 */
	protected boolean variableLength;
	/**
	 * coded character set identifier
	 */
	protected int ccsid;
	
	/**
	 * Leaves as400 null; the factory sets it after construction.
	 */
	public DbuDataType() {
	}

	public DbuDataType(AS400 as400) {
		this.as400 = as400;
	}
		
	public String formatToString(String value) throws DbuException  {
		String retVal = null;
		// Non-numeric text throws NumberFormatException without wrapping. With scale 0 any
		// fraction is truncated, so "12.7" gives "12".
		BigDecimal bd = new BigDecimal(value);
		if (scale > 0) {
			retVal = bd.toString();
		}		 
		else {
			retVal =  bd.toBigInteger().toString();
		}		
		return retVal;
	}	
	
	/**
	 * Inserts a point scale digits from the right, e.g. "1250" with scale 2 gives "12.50". If the
	 * value has no more digits than the scale, a point and zeros are appended instead, so "12"
	 * with scale 2 gives "12.00".
	 */
	protected String formatZero(String value,int scale) {

		StringBuffer sb = new StringBuffer(value);
		int len = sb.length();
		if (len - scale > 0) {
			sb.insert(len - scale, '.');
		} else {
			sb.append(".");
			for (int z = 0; z < scale; z++) {
				sb.append("0");
			}
		}
		return new String(sb);
	}

	/**
	 * @return Returns the as400.
	 */
	public AS400 getAs400() {
		return as400;
	}

	/**
	 * Zero at the field's scale, e.g. scale 2 gives "0.00". Subclasses with non-numeric values
	 * override this.
	 */
	public String getDefault() throws DbuException  {
		
		StringBuffer sb = new StringBuffer("0");
		if (scale>0) {
			sb.append(".");	
			for (int i=0;i<scale;i++) {
				sb.append("0");
			}
		}
		
		return formatToString((sb.toString()));
	}

	/**
	 * @return Returns the digits.
	 */
	public int getDigits() {
		return digits;
	}

	/**
	 * @return Returns the length.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return Returns the scale.
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return Returns the variableLength.
	 */
	public boolean isVariableLength() {
		return variableLength;
	}
	
	/**
	 * The row argument is ignored.
	 */
	public boolean isVariableLength(int row) {
		return variableLength;
	}	
	/**
	 * @param newAs400
	 *            The as400 to set.
	 */
	public void setAs400(AS400 newAs400) {
		as400 = newAs400;
	}
	/**
	 * @param newDigits
	 *            The digits to set.
	 */
	public void setDigits(int newDigits) {
		digits = newDigits;
	}
	/**
	 * @param newLength
	 *            The length to set.
	 */
	public void setLength(int newLength) {
		length = newLength;
	}
	/**
	 * @param newScale
	 *            The scale to set.
	 */
	public void setScale(int newScale) {
		scale = newScale;
	}
	/**
	 * @param newType
	 *            The type to set.
	 */
	public void setType(String newType) {
		type = newType;
	}
	/**
	 * @param newVariableLength
	 *            The variableLength to set.
	 */
	public void setVariableLength(boolean newVariableLength) {
		variableLength = newVariableLength;
	}

	public abstract byte[] toEBCDIC(String value) throws DbuException;

	public abstract byte[] toEBCDIC2(String value) throws DbuException;

	public abstract String toUnicode(String value) throws DbuException ;

	public abstract String toUnicode(byte[] value) throws DbuException ;

	public int getCcsid() {
		return ccsid;
	}

	public void setCcsid(int i) {
		ccsid = i;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int i) {
		size = i;
	}

}
