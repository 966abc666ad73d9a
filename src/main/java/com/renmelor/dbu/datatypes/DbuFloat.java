/*
 * Converts floating-point field values between Java strings and host bytes. A string is first
 * reduced to a fixed-width mantissa plus a signed three-digit exponent, and the Dbu0090 program is
 * then run with opcode T to produce the bytes. The reverse direction runs the same program with
 * opcode F. Both directions use the inherited digits and length and the library given at
 * construction.
 */
package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.api.Dbu0090;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.util.Arrays;

public class DbuFloat extends DbuDataType
{
	private String pgmLib; 
	
	protected DbuFloat()
	{
		
	}
	
	protected DbuFloat(AS400 as400, String lib)
	{
		super(as400);
		this.pgmLib = lib;
	}
	
	@Override
	public byte[] toEBCDIC2(String value) throws DbuException
	{
		return toEBCDIC(value);
	}

	@Override
	public byte[] toEBCDIC(String value) throws DbuException
	{
		byte[] retVal = null;
		int mod = 0;
		// Upper-casing lets a lower-case exponent marker e be found as E.
		value = value.toUpperCase();
		// dec ends as the count of digits before the decimal point minus one, which is the shift
		// that places the point after the first digit. With no point, the digits end at E or at
		// the trimmed end, so "42" gives dec 1.
		int dec = value.indexOf(".");
		if (dec == -1)
		{
			dec = value.indexOf("E") == -1 ? value.trim().length() : value.indexOf("E");
		}
		--dec;
		value = removeChar(value, '.');
		int epos = value.indexOf("E");
		if (epos == -1)
		{
			mod = 0;
			value = value.trim();
		}
		else
		{
			// A leading plus is skipped before parsing, while a minus sign stays in the parsed
			// text so the exponent comes out negative.
			if (value.substring(epos + 1, epos + 2).equals("+"))
			{
				mod = new Integer(value.substring(epos + 2)).intValue();
			}
			else if (value.substring(epos + 1, epos + 2).equals("-"))
			{
				mod = new Integer(value.substring(epos + 1)).intValue();
			}
			else
			{
				mod = new Integer(value.substring(epos + 1)).intValue();
			}
			value = value.substring(0, epos);
		}
		// Example: "12.5E+3" gives dec 1, mantissa "125" and exponent 3, so mod is 4, meaning 1.25
		// × 10^4.
		mod += dec;
		// The mantissa is forced to exactly digits characters, zero-padded on the right or
		// truncated, so with digits 5 "125" becomes "12500" and the full string becomes
		// "12500+004".
		if (value.length() < digits)
		{
			value = DbuStringUtil.padRight(value, '0', digits);
		}
		if (value.length() > digits)
		{
			value = value.substring(0, digits);
		}
		if (mod < 0)
		{
			value += "-";
			mod = mod * -1;
		}
		else
		{
			value += "+";
		}
		String s = new Integer(mod).toString();
		value += DbuStringUtil.padLeft(s, '0', 3);
		Dbu0090 api = new Dbu0090(as400, pgmLib);
		try
		{
			api.setConvertAsString(value.trim());
			api.setDataAsString("");
			api.setPosAsString(1);
			api.setLengthAsString(length);
			api.setDigitsAsString(digits);
			// Scale digits − 1 declares one integer digit, which matches the exponent shift above.
			api.setScaleAsString( digits - 1);
			api.setOpcodeAsString( "T");
			api.runProgram();
			retVal = Arrays.copyOfRange(api.getData(), 0, length);
			api = null;
		}
		catch (Exception e)
		{
			throw new DbuException(e.getLocalizedMessage());
		}
		finally
		{
			api = null;
		}
		return(retVal);
	}

	@Override
	public String toUnicode(byte[] value) throws DbuException
	{
		AS400Text as400Text;
		// A zero ccsid falls back to the CCSID of the AS400 connection.
		if (ccsid == 0)
		{
			as400Text = new AS400Text(value.length, as400);
		}
		else
		{
			as400Text = new AS400Text(value.length, ccsid);
		}
		String retVal = (String)as400Text.toObject(value);
		return(toUnicode(retVal));
	}

	@Override
	public String toUnicode(String value) throws DbuException
	{
		String retVal = null;
		Dbu0090 api = new Dbu0090(as400, pgmLib);
		try
		{
			api.setConvertAsString("");
			api.setDataAsString(value);
			api.setPosAsString(1);
			api.setLengthAsString(length);
			api.setDigitsAsString(digits);
			api.setScaleAsString( digits - 1);
			api.setOpcodeAsString( "F");
			api.runProgram();
			retVal = api.getConvertAsString().trim();
			// Inserts a decimal point after the first character, the single integer digit implied
			// by scale digits − 1.
			retVal = retVal.substring(0,1) + "." + retVal.substring(1);
			api = null;
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
			throw new DbuException(e.getLocalizedMessage());
		}
		finally
		{
			api = null;
		}
		return(retVal);
	}

	/**
	 * Returns s with every occurrence of c dropped and the other characters kept in order.
	 */
	public static String removeChar(String s, char c)
	{
		String r = "";
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) != c)
			{
				r += s.charAt(i);
			}
		return r;
	}

}
