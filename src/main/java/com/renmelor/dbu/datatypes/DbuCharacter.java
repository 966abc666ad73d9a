/*
 * Converts character field values between Java strings and host text bytes of a fixed size, adding
 * a two-byte binary length prefix for variable-length fields. Encoding blank-fills the data out to
 * size and, for a variable field, puts the count of characters before any trailing blanks in front
 * of it. Decoding skips that prefix, decodes the remaining bytes and strips trailing blanks. A
 * ccsid of zero means the connection's own character set is used.
 */
package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.DbuStringUtil;

/**
 * Representation of character data type.
 */
public class DbuCharacter extends DbuDataType {
	
	public DbuCharacter() {
	}
	public DbuCharacter(AS400 as400) {
	    super(as400);
	}
	
	public String formatToString(String value) throws DbuException {
	
		return value.trim();
	}
	
	public String getDefault() throws DbuException {
		return "";
	}


	public byte[] toEBCDIC2(String value) throws DbuException {
		return toEBCDIC(value);
	}
	
	public byte[] toEBCDIC(String value) throws DbuException {
		
	   byte[] b = null;
	   byte[] a = null;
	   String work = "";
	   // An all-blank work string of size characters, encoded below as the fill for short data.
	   work = DbuStringUtil.padRight(work,' ', size, false);

	   if(this.isVariableLength())
		{
			try
			{
		   		AS400Bin2 b2 = new AS400Bin2();
				
		   		// Leading blanks are counted, so " AB  " gives a prefix of 3.
		   		short len = (short)DbuStringUtil.stripTrailingChar(value, ' ', false).length(); // leading blanks are data
		  		
		   		a = b2.toBytes(new Short(len));
			}
			catch(Exception e)
			{
				throw new DbuException(e.getLocalizedMessage());
			}
		}	   
	   try {
		   	
		   	 AS400Text as400TextWork;
		   	 AS400Text as400Text;
		   	 
		   	if (this.ccsid == 0){
		   		as400Text = new AS400Text(this.size, this.as400);
		   		as400TextWork = new AS400Text(this.size, this.as400); 
		   	}
		 	else{
		 		as400Text = new AS400Text(this.size,this.ccsid);
				as400TextWork = new AS400Text(this.size, this.ccsid); 
			}
		    
		   	byte[] w = as400TextWork.toBytes(work);// spaces
		   	b = as400Text.toBytes(value);// data
		   	
		    // Data shorter than size is laid over the front of the blank buffer, so the result is
		    // size bytes long.
		    if(b.length < size)// merge
					{
						for(int x=0; x < b.length; x++)
						{
							w[x] = b[x];
						}
						b = w;
					}

	   } catch (Exception e) {
			throw new DbuException(e.getLocalizedMessage());
	
	   }
		if(a != null)
				{
						// The prefix goes in the first two bytes, followed by the data, so a
						// variable field of size 5 yields 7 bytes.
						byte[] w = new byte[b.length + 2];
						w[0] = a[0];
						w[1] = a[1];
						int y = 2;
						
						
						if(this.isVariableLength())
						{
							for(int x=0; x < b.length; x++)
							{
								w[y] = b[x];
								y++;
							}
							b=w;
						}
						else
						{
							for(int x=0; x < a.length; x++)
							{
								w[y] = b[x];
								y++;
							}
							b = w;
						}
						
				}
		
	  return b;
		 
	}

	public String toUnicode(String value) throws DbuException {
		String retVal=value;
		
		// When digits is still zero and the text is shorter than size, digits is set from this
		// text's length, and later calls leave it at that value.
		if (digits==0 && value.length() < this.size) {
			digits=value.length();
		}
		return DbuStringUtil.stripTrailingChar(DbuStringUtil.blankify(retVal),' ');
		
	}
	
	public String toUnicode(byte[] value) throws DbuException {
		
		byte[] b;
				
		if (isVariableLength())
		{
			// The two-byte length prefix is skipped without being read; every byte after it is
			// decoded.
			b = new byte[value.length-2];
			
			int y = 2;
			
			for(int i=0; i < b.length; i++)
			{
				b[i] = value[y];
				y++;
			}
			
			value = b;
		}
		
		
		AS400Text as400Text;
		if (ccsid == 0){
			as400Text = new AS400Text(value.length, this.as400);
		}
		else{
			as400Text = new AS400Text(value.length,ccsid);
		}
		
		String  retVal = (String) as400Text.toObject(value);
		
		return toUnicode(retVal);
			
	}
}
