/*
 * Converts packed-decimal field values using the inherited digits and scale. Strings become packed
 * bytes through BigDecimal, and packed bytes become decimal strings. toEBCDIC3 and the static
 * toUnicode carry packed bytes inside a String by decoding or encoding them as host text with the
 * connection CCSID.
 */
package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.exceptions.DbuException;

import java.math.BigDecimal;

public class DbuPacked extends DbuDataType
{

	protected DbuPacked()
	{

	}
	
	protected DbuPacked(AS400 as400)
	{
		super(as400);
	}

	
	@Override
	public byte[] toEBCDIC(String value) throws DbuException
	{
		value = value.trim();
		byte b[] = null;
		// A blank value is stored as zero rather than failing the BigDecimal parse.
		if (value.equals(""))
		{
			value = "0";
		}
		try
		{
			AS400PackedDecimal pd = new AS400PackedDecimal(digits, scale);
			// Non-numeric text makes BigDecimal throw, which surfaces as a DbuException.
			BigDecimal bd = new BigDecimal(value);
			b = pd.toBytes(bd);
		}
		catch (Exception e)
		{
			throw new DbuException(e.getLocalizedMessage());
		}
		return b;
	}

	@Override
	public byte[] toEBCDIC2(String value) throws DbuException
	{
		return toEBCDIC(value);
	}
	
	public String toEBCDIC3(String value) throws DbuException
	{
		String retVal = null;
		byte b[] = null;
		if (value.trim().equals(""))
		{
			value = "0";
		}
		try
		{
			AS400PackedDecimal pd = new AS400PackedDecimal(digits, scale);
			BigDecimal bd = new BigDecimal(value.trim());
			b = pd.toBytes(bd);
			AS400Text as400Text = new AS400Text(pd.getByteLength(), as400);
			retVal = (String)as400Text.toObject(b);
		}
		catch (Exception e)
		{
			throw new DbuException(e.getLocalizedMessage());
		}
		return retVal;
	}
	
	public static String toUnicode(AS400 as400, String value, int digits, int scale) throws DbuException
	{
		String retVal = null;
		try
		{
			// The text is encoded to digits bytes before those bytes are read as packed data.
			AS400Text as400Text = new AS400Text( digits, as400);
			byte b[] = as400Text.toBytes(value);
			AS400PackedDecimal pd = new AS400PackedDecimal( digits, scale);
			BigDecimal bd = (BigDecimal)pd.toObject( b);
			retVal = bd.toString();
		}
		catch (Exception e)
		{
			throw new DbuException(e.getLocalizedMessage());
		}
		return retVal;
	}
	
	@Override
	public String toUnicode(byte[] value) throws DbuException
	{
		String retVal = "";
		try
		{
			AS400PackedDecimal pd = new AS400PackedDecimal( digits, scale);
			BigDecimal bd = (BigDecimal)pd.toObject( value);
			retVal = bd.toString();
			// When every digit is fractional the leading zero is dropped, so 0.25 reads as .25.
			if ( digits == scale)
			{
				retVal = retVal.replaceFirst("^0\\.", ".");
			}
		}
		catch ( Exception e)
		{
			// Bytes that fail packed decoding are returned decoded as text instead of raising an
			// error.
			AS400Text as400Text;
			if (ccsid == 0)
			{
				as400Text = new AS400Text(value.length, as400);
			}
			else
			{
				as400Text = new AS400Text(value.length, ccsid);
			}
			retVal = (String)as400Text.toObject(value);
		}
				
		return retVal;
	}
	
	@Override
	public String toUnicode(String value) throws DbuException
	{
		return toUnicode( as400, value, digits, scale);
	}

}
