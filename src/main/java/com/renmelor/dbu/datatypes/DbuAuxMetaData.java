package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.exceptions.DbuException;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Represents auxiliary meta data of the specific data member:
 * relative position of each record of the data file member
 * and related record occurrence domain (record deleted,installed,for update)
 * information.
 */
public class DbuAuxMetaData {
	
	/**
	 * Holds the caller's vector itself, so rdrForUpdate changes rows the caller can see. Each row
	 * is a fixed-layout string.
	 */
	private java.util.Vector data;
	
	public final static int AUX_META_DATA_BUFFER_SIZE = 2135; 
	
	private static Logger log =
		Logger.getLogger("com.renmelor.dbu.datatypes.DbuAuxMetaData");
	
	/**
	 * Creates new DbuAuxMetaData 
	 * @param data
	 */
	public DbuAuxMetaData(Vector data) {
		setData(data);
	}
		
	/**
	 * Returns auxiliary meta data file member.
	 */
	public synchronized java.util.Vector<String> getData() {
		
		// A null vector becomes an empty one, so getRow returns "" instead of failing.
		if (this.data==null) {
			this.data=new java.util.Vector<String>(0);
		}
		return data;
		
	}
	
	/**
	 * Returns format name.
	 */
	public synchronized String getFormat() {
		
		try {
			// Characters 125 to 134 of row 0. A short or missing row makes substring throw, which
			// is logged and returned as "".
			return getRow(0).substring(125,135);
		}
		catch(Exception e) {
			log.error(e.getMessage() + "  " +  e.getLocalizedMessage());
			return "";
		}
	}
	
	/**
	 * Returns member name
	 */
	public String getMember() {
			// Characters 3 to 12 of row 0. There is no catch here, so a short row throws
			// StringIndexOutOfBoundsException.
			return getRow(0).substring(3,13);
	}
	
	/** 
	 * Returns RDR of record identified by specified index. 
	 * @param row
	 */	
	protected String getRdr(int row) {
		// The RDR code is the first three characters; "999" marks a deleted record.
		return getRow(row).substring(0,3);
	}
	
	/**
	 * Returns record length.
	 */
	public int getRecordLength(AS400 as400) {
		
		int retVal=-1;
				
		try {
			
			// Characters 121 to 124 of row 1, unpacked as 7 digits with no decimals. The result
			// stays -1 if unpacking yields null or throws DbuException.
			String s= DbuPacked.toUnicode(as400,getRow(1).substring(121,125),7,0);	
			if (s!=null) {
				retVal = Integer.parseInt(s);
			}
			
		}
		catch (DbuException de ) {
			log.error(de.getMessage() + "  " + de.getLocalizedMessage());
		}	
		return retVal;
	}
	
	/**
	 * Returns relative position of the record in row 1.
	 */
	public String getRecordNumber() {
		
		return getRecordNumber(1);
	}	
	
	/**
	 * Returns relative position of record identified by 
	 * specified index.
	 * @param row
	 */
	public String getRecordNumber(int row) {

		return getRow(row).substring(111,121);

	}
	
	/**
	 * Returns record occurrence field identified by specified index.
	 * @param row
	 */
	private String getRow(int row) {
		
		java.util.Vector<String>  data= getData();
		
		// A row index past the end yields "" rather than an exception.
		if (data.size() > row) {
			return data.elementAt(row);
		}
		else
			return "" ;
	}
	
	
	
	/**
	 * Parses row buffer to indicate if this is a deleted record.
	 * @param row
	 */
	public boolean isDeletedRecord(int row) {
	
		return getRdr(row).equals("999");
	}
	
	
	/** 
	 * Sets row[0] in RDR field of this Vector to "8" in the third position 
	 */
	public void rdrForUpdate() {
	    
		int[] rows = new int[1];
		rows[0]=0;
		rdrForUpdate(rows);
		
	}
	
	/** 
	 * Sets the RDR field of each specified row to "8" in the third position 
	 * @param rows
	 */	
	
	public void rdrForUpdate(int[] rows) {
       
		for (int i=0;i<rows.length;i++) {
    	
    	  int row = rows[i];
    
    	  StringBuffer sb = new StringBuffer( (String) data.get(row));
    	  // Strings are immutable, so the row is rebuilt and put back at the same index, e.g.
    	  // "123" becomes "128".
    	  sb.setCharAt(2,'8');
    	  data.remove(row);
    	  data.insertElementAt(new String(sb),row);
     
		}
	}
	
	
	/**
	 * Set the data of this class.
	 * @param vector
	 */
	public void setData(Vector vector) {
		data = vector;
	}
	

}
