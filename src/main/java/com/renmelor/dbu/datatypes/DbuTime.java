/*
 * Converts time field values between host text and Java strings. Each value is parsed and
 * reformatted with a SimpleDateFormat chosen from the field's time format code. The constructor
 * picks the pattern, and every conversion, including getDefault, round-trips the value through it,
 * so output is normalized to that pattern. Host bytes are plain text in the field CCSID, or the
 * connection CCSID when ccsid is zero.
 */
package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.exceptions.DbuException;

import java.text.SimpleDateFormat;

public class DbuTime extends DbuDataType
{

	/**
	 * Holds either one of the shared static patterns or, for *HMS, a per-instance pattern;
	 * getDefault compares by identity against the statics.
	 */
	protected SimpleDateFormat simpleDateFormat;
	protected static final SimpleDateFormat ISO = new SimpleDateFormat( "HH.mm.ss");
	protected static final SimpleDateFormat USA = new SimpleDateFormat( "hh:mm a");
	protected static final SimpleDateFormat EUR = new SimpleDateFormat( "HH.mm.ss");
	protected static final SimpleDateFormat JIS = new SimpleDateFormat( "HH:mm:ss");

	/**
	 * Set only for *HMS, where it is the character placed between hours, minutes and seconds.
	 */
	private String separator;

	
	protected DbuTime()
	{

	}
	
	protected DbuTime( String timeFormat, String timeSeparator)
	{
		setSimpleDateFormat( timeFormat, timeSeparator);
	}
	
	@Override
	public String formatToString( String value) throws DbuException
	{
		String retVal = null;
		try
		{
			retVal = simpleDateFormat.format( simpleDateFormat.parse(value));
		}
		catch (Exception e)
		{
			throw new DbuException(e.getLocalizedMessage());
		}
		return retVal;
	}
	
	@Override
	public String getDefault() throws DbuException
	{
		String retVal = null;
		// Each known pattern formats its own midnight string. Any other pattern, which is the *HMS
		// case, builds 00<sep>00<sep>00 from the stored separator.
		if ( simpleDateFormat == ISO)
		{
			retVal = formatToString( "00.00.00");
		}
		else if ( simpleDateFormat == EUR)
		{
			retVal = formatToString( "00.00.00");
		}
		else if ( simpleDateFormat == JIS)
		{
			retVal = formatToString( "00:00:00");
		}
		else if ( simpleDateFormat == USA)
		{
			retVal = formatToString( "00:00 AM");
		}
		else
		{
			StringBuffer sb = new StringBuffer("00");
			sb.append(separator);
			sb.append("00");
			sb.append(separator);
			sb.append("00");
			retVal = formatToString( sb.toString());
		}
		return retVal;
	}
	
	/**
	 * Set SimpleDateFormat for time type
	 * @param timeFormat String
	 * @param timeSeparator String
	 */
	private void setSimpleDateFormat( String timeFormat, String timeSeparator)
	{

		// *USA, *EUR and *JIS map to the static patterns, *HMS builds a custom one, and every
		// other code gets the ISO pattern.
		if (timeFormat.equals("*USA"))
		{
			simpleDateFormat = USA;
		}
		else if (timeFormat.equals("*EUR"))
		{
			simpleDateFormat = EUR;
		}
		else if (timeFormat.equals("*JIS"))
		{
			simpleDateFormat = JIS;			
		}
		else if (timeFormat.equals("*HMS"))
		{
			// With separator ':' this yields the pattern HH:mm:ss.
			StringBuffer sb = new StringBuffer("HH");
			sb.append(timeSeparator);
			sb.append("mm");
			sb.append(timeSeparator);
			sb.append("ss");
			simpleDateFormat = new SimpleDateFormat( new String( sb));
			separator = timeSeparator;
		}
		else
		{
			simpleDateFormat = ISO;
		}
	}

	@Override
	public byte[] toEBCDIC2(String value) throws DbuException
	{
		return toEBCDIC(value);
	}
	
	@Override
	public byte[] toEBCDIC(String value) throws DbuException {
		String retVal = null;
		byte[] b = null;
		try
		{
			// Parsing then formatting normalizes the value, so 9.5.3 under the ISO pattern becomes
			// 09.05.03.
			retVal = simpleDateFormat.format( simpleDateFormat.parse( value.trim()));
		}
		catch (Exception e)
		{
			// Any value that fails is stored as 00.00.00 whatever the chosen pattern, instead of
			// raising an error.
			retVal = "00.00.00";
		}
		finally
		{
			AS400Text as400Text;
			if (ccsid == 0)
			{
				// The byte length equals the length of the formatted string.
				as400Text = new AS400Text(retVal.length(), as400);
			}
			else
			{
				as400Text = new AS400Text(retVal.length(), ccsid);
			}
			b = as400Text.toBytes(retVal);
			return b;
		}
	}

	@Override
	public String toUnicode(byte[] value) throws DbuException
	{
		AS400Text as400Text;
		if (ccsid == 0)
		{
			as400Text = new AS400Text(value.length, as400);
		}
		else
		{
			as400Text = new AS400Text(value.length, ccsid);
		}
		String readData =(String) as400Text.toObject(value);
		return(toUnicode(readData));
	}
	@Override
	public String toUnicode(String value) throws DbuException
	{
		String retVal = null;
		try
		{
			// Unlike toEBCDIC, a value that won't parse raises a DbuException here.
			retVal = simpleDateFormat.format( simpleDateFormat.parse(value));
		}
		catch (Exception e)
		{
			throw new DbuException(e.getLocalizedMessage());
		}
		return retVal;
	}

}
