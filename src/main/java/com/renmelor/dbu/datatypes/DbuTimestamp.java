package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * 
 * This class is part of the Data Base Utility (DBU) package. 
 *
 */

public class DbuTimestamp extends DbuDataType {
	private static Logger logger = Logger.getLogger(DbuTimestamp.class); 
	/**
	 * The pattern ends at the period because the fraction is appended separately. Formatting a
	 * Timestamp with it gives "2020-01-02-03.04.05." with no fraction digits.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.");

	/**
	 * Class constructors. 
	 */
	protected DbuTimestamp() {}
	
	protected DbuTimestamp(AS400 as400) {
		super(as400);
	}
	
	/**
	 * Format the string according to special rules. 
	 * @param value String to be formatted. 
	 * @return Formatted string. 
	 */
	@Override
	public String formatToString(String value) {
		// Expects yyyy-MM-dd-HH.mm.ss.nnnnnn. Positions 10, 13 and 16 are rewritten so
		// Timestamp.valueOf accepts the string, e.g. "2020-01-02-03.04.05.123456" becomes
		// "2020-01-02 03:04:05.123456000". Any failure returns the input unchanged, including a
		// string shorter than 17 characters or a fraction of 7 or more digits (over 9 after the
		// padding).
		String retVal = null;
		try 	{
			// yyyy-MM-dd-HH.mm.ss.nnnnnn  microsecond format
			StringBuffer sb = new StringBuffer(value);
			sb.append("000");	// extend the fraction to nanosecond precision
			sb.setCharAt(10, ' ');	// change the dash between date and time to a space 
			sb.setCharAt(13, ':');	// change the first period to a colon
			sb.setCharAt(16, ':');	// change the second period to a colon
			Timestamp ts = Timestamp.valueOf(new String(sb));
			sb = new StringBuffer(dateFormat.format(ts)); 	//yyyy-MM-dd-HH.mm.ss.
			// Microseconds are left-padded to six digits, so 5000 nanoseconds gives "000005".
			value = DbuStringUtil.padLeft(String.valueOf(ts.getNanos()/1000), '0', 6); //nanos -> microsecs
			sb.append(value); 	//yyyy-MM-dd-HH.mm.ss.nnnnnn
			retVal = new String(sb);
		} catch (Exception e) {
			retVal = value;
		}		

		return retVal;
	}
	
	/**
	 * Returns the default value for the data type. 
	 * Presently it is set to 0001-01-01-00.00.00.000000.
	 */
	@Override
	public String getDefault() throws DbuException {
		String  retVal = "0001-01-01-00.00.00.000000";
		
		return retVal;
	}
	
	/**
	 * Same as the toEBCDIC method for now.
	 */
	@Override
	public byte[] toEBCDIC2(String value) throws DbuException{
		return this.toEBCDIC(value);
	}

	/**
	 * Convert a string of Unicode characters to a byte array  that 
	 * represents an EBCDIC CCSID string. 
	 * @param value String to convert. 
	 * @return Byte array containing the EBCDIC information. 
	 * @throws DbuException
	 */
	@Override
	public byte[] toEBCDIC(String value) throws DbuException{
		// Parses with the tolerant valueOf below, then rewrites the value to the 26-character
		// yyyy-MM-dd-HH.mm.ss.nnnnnn form before encoding. A null value throws
		// NullPointerException at the trim, outside the DbuException conversion.
		String retVal = null;
		byte[] b = null;
		
		try {
			Timestamp time = valueOf(value.trim());
			// yyyy-MM-dd-HH.mm.ss.nnnnnn  microsecond format
			StringBuffer strbuf = new StringBuffer(dateFormat.format(time)); 	//yyyy-MM-dd-HH.mm.ss.
			String s = String.valueOf(time.getNanos()); // nanoseconds, padded to 9 digits below
			s = DbuStringUtil.padLeft(s, '0', 9);
			// Keeps the first six of nine digits, so nanoseconds are truncated, not rounded: 1500
			// gives "000001500" and then "000001".
			strbuf.append(s.substring(0, 6)); // yyyy-MM-dd-HH.mm.ss.mmmmmm
			retVal = new String(strbuf);
			
			AS400Text as400Text = null;
			// Use the system CCSID, if one has not been provided by the caller
			if (ccsid == 0) {
				as400Text = new AS400Text(retVal.length(), as400);
			} else {
				as400Text = new AS400Text(retVal.length(), ccsid);
			}			
			b = as400Text.toBytes(retVal);

			return b;
			
		} catch(IllegalArgumentException iae) {
			// NumberFormatException from the field parsing is a subclass of
			// IllegalArgumentException, so malformed numbers also surface as DbuException.
			logger.error("toEBCDIC IllegalArgumentException " + iae.getMessage());
			throw new DbuException(iae.getLocalizedMessage());
		}
		
	}

	@Override
	public String toUnicode(byte[] value) throws DbuException  {
		// Decodes exactly value.length bytes as text in the chosen CCSID, then normalizes the text
		// through toUnicode(String).
		AS400Text as400Text = null;
		
		// Use the system CCSID, if one has not been provided by the caller
		if (ccsid == 0) {
			as400Text = new AS400Text(value.length, as400);
		} else {		
			as400Text = new AS400Text(value.length, ccsid);
		}
		
		String retVal = (String) as400Text.toObject(value);

		return this.toUnicode(retVal);
	}

	@Override
	public String toUnicode(String value) throws DbuException  {
		// Same rewrite as formatToString, but a failure throws DbuException instead of returning
		// the input.
		String retVal = null;

		try {
			StringBuffer sb = new StringBuffer(value);
			sb.append("000");	// extend the fraction to nanosecond precision
			sb.setCharAt(10, ' ');	// change the dash between date and time to a space 
			sb.setCharAt(13, ':');	// change the first period to a colon
			sb.setCharAt(16, ':');	// change the second period to a colon
			Timestamp ts = Timestamp.valueOf(new String(sb));
			sb = new StringBuffer(dateFormat.format(ts)); 	//yyyy-MM-dd-HH.mm.ss.
			value = DbuStringUtil.padLeft(String.valueOf(ts.getNanos()/1000), '0', 6); //nanos -> microsecs
			sb.append(value);
			retVal = new String(sb);
		} catch (Exception e) {
			logger.error("toUnicode Exception " + e.getMessage());
			throw new DbuException(e.getLocalizedMessage());
		}		
		
		return retVal;
	}
	

	   /**
	    * Accepts yyyy-MM-dd-HH.mm.ss.fffffffff, and also a space between date and time or colons
	    * in the time, e.g. "2020-01-02 03:04:05.5". A time part is required, so a date alone
	    * throws. The fraction may have 1 to 9 digits.
	    */
	   public static Timestamp valueOf(String value)
		throws IllegalArgumentException
	    {
		   int a_nanos = 0;
		   int firstColon = 0;
		   int secondColon = 0;
		   int period = 0;
		   String formatError = "Timestamp format must be yyyy-MM-dd-HH.mm.ss.fffffffff";
		   String zeros = "000000000";

		   if (value == null) throw new java.lang.IllegalArgumentException("null string");

		   // Trim leading and trailing spaces from argument
		   value = value.trim();
		   
		    // Parse the date
		    int firstDash = value.indexOf('-');
		    int secondDash = value.indexOf('-', firstDash + 1);

		    // accept multiple delims between date and time
		    int dividingSpace = value.indexOf(' ', secondDash + 1);
		    if(dividingSpace == -1){
			    // A third dash becomes the date-time divider. replaceFirst on the tail changes
			    // exactly that dash, because the tail begins after the second dash.
			    dividingSpace = value.indexOf('-', secondDash + 1);
			    if(dividingSpace > -1){
			    	//change that dash to a space using string manipulation
			    	String p1 = value.substring(0, secondDash + 1); 
			    	String tmp= value.substring(secondDash +1, value.length());
			    	tmp = tmp.replaceFirst("-", " "); // simply change it
			    	value = p1 + tmp;
			    }
		    }

		    if (dividingSpace > 0) {
		    // Have a leading date section, parse and process it
			    String date_s = value.substring(0, dividingSpace);
			    String time_s = value.substring(dividingSpace + 1);
	
			    // accept multiple delims between date & time
			    if(time_s == null){
			    		logger.error("225 valueOf IllegalArgumentException time_s is null");		    		    			    			    		    
			    	throw new java.lang.IllegalArgumentException(formatError);		    	
			    }
			    firstColon = time_s.indexOf(':');
			    if(firstColon == -1){
			    	firstColon = time_s.indexOf('.');
			    	if(firstColon > -1){
			    		// Each replacement swaps one character for one, so indexes already found
			    		// stay valid. The first period in time_s is the one at firstColon, because
			    		// no colon came before it.
			    		time_s = time_s.replaceFirst("\\.", ":");
			    	}
			    }
			    secondColon = time_s.indexOf(':', firstColon + 1);
			    if(secondColon == -1){
			    	secondColon = time_s.indexOf('.', firstColon + 1);
			    	if(secondColon > -1){
			    		time_s = time_s.replaceFirst("\\.", ":");
			    	}
			    }
			    period = time_s.indexOf('.', secondColon + 1);

			    int date_err = (firstDash > 0)  & (secondDash > 0) &
				(secondDash < date_s.length() - 1) ? 0 : 1;
		   
		       if (date_err == 0) {
		    	   // Process date
		    	   int year = Integer.parseInt(date_s.substring(0, firstDash));
		    	   // GregorianCalendar months count from zero, so "01" becomes 0.
		    	   int month = Integer.parseInt(date_s.substring(firstDash + 1, secondDash)) - 1;
		    	   int day = Integer.parseInt(date_s.substring(secondDash + 1));

		    	   int time_err = (firstColon > 0) & (secondColon > 0) & 
		                          (secondColon < time_s.length() - 1) ? 0 : 1;

		    	   if (time_err == 0) {
			    	   int hour;
			    	   int minute;
			    	   int second;

			    	   // Process time
			    	   hour = Integer.parseInt(time_s.substring(0, firstColon));
			    	   minute = Integer.parseInt(time_s.substring(firstColon + 1, secondColon));
			       
			    	   if ((period > 0) & (period < (time_s.length() - 1))) {
			    		   second = Integer.parseInt(time_s.substring(secondColon + 1, period));
			    		   String nanos_s = time_s.substring(period + 1);

			    		   // optionally advanced to nanos resolution
			    		   if (nanos_s.length() > 9) {
			    			   logger.error("271 valueOf IllegalArgumentException");		    		    			    			    		    
			    			   throw new java.lang.IllegalArgumentException(formatError);
			    		   }
			    		   // the fraction must start with a digit
			    		   if(!Character.isDigit(nanos_s.charAt(0))){
			    			   logger.error("276 valueOf IllegalArgumentException");
			    				throw new java.lang.IllegalArgumentException(formatError);
			    		   }

			    		   // Pads the fraction on the right to nine digits, so ".5" becomes
			    		   // 500000000 nanoseconds.
			    		   nanos_s = nanos_s + zeros.substring(0, 9 - nanos_s.length());
			    		   a_nanos = Integer.parseInt(nanos_s);
			    	   }
			    	   else if (period > 0) {
			    		   // A trailing period with no digits after it is rejected.
			    		   logger.error("283 valueOf IllegalArgumentException");		    		    			    			    		    
			    		   throw new java.lang.IllegalArgumentException(formatError);
			    	   }
			    	   else {
			    		   second = Integer.parseInt(time_s.substring(secondColon + 1));
			    	   }
		   
			    	   StringBuffer sb = new StringBuffer(500);
			    	   sb.append(year).append("-").append(month).append("-").append(day)
			    	   .append(" ").append(hour).append(":").append(minute).append(":")
			    	   .append(second).append(".").append(a_nanos);
			    	   // GregorianCalendar is lenient by default and uses the default time zone.
			    	   // Out-of-range fields roll over, so day 32 of January becomes 1 February;
			    	   // no range check is made here.
			    	   GregorianCalendar calendar = new GregorianCalendar(year, month, day, hour, minute, second); 
			    	   long milliseconds = calendar.getTimeInMillis() + (a_nanos/1000000);
			    	   Timestamp timeStamp = new Timestamp(milliseconds);
			    	   // keep the full fractional precision, not just milliseconds
			    	   timeStamp.setNanos(a_nanos);
			    	   return timeStamp;
		    	   }
		    	   logger.error("289 valueOf IllegalArgumentException");		    		    			    			    		    
		    	   throw new java.lang.IllegalArgumentException();
		       }
		       logger.error("257 valueOf IllegalArgumentException");
		       throw new java.lang.IllegalArgumentException(formatError);
		   }
		    // Reached when no space or third dash follows the date.
		    throw new java.lang.IllegalArgumentException(formatError);

	    }

}
