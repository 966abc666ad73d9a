/*
 * Maps one row of file meta data to the DbuDataType subclass that converts that field. It then
 * copies the row's length, digits, size, scale and variable-length flag into the new object. The
 * type code picks the class, and a zoned field with the *JDE date format becomes a JdeDate
 * instead. A system object supplies the connection, the SQL flag and the install library.
 * getInstance hands out one lazily created shared factory.
 */
package com.renmelor.dbu.datatypes;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.AbstractLogger;

/**
 * Factory class which creates AS400 supported data types.
 */
public class DbuDataTypeFactory implements AbstractLogger {

	public final static String CHAR = "A";

    public final static String PACKED = "P";

    public final static String ZONED = "S";

    public final static String DATE = "L";

    public final static String TIME = "T";

    public final static String TIMESTAMP = "Z";
    
    
    
	private static DbuDataTypeFactory instance = null;
	
	public final static String FLOAT = "F";
	public final static String BINARY = "B";
	public final static String HEX = "H";
	
	public synchronized static DbuDataTypeFactory getInstance() {
	       if (instance == null) {			    
				instance = new DbuDataTypeFactory();
	       }		
			
			return instance;
		}

	/**
	 * Creates new DbuDataTypeFactory 	
	 */
	public DbuDataTypeFactory() {
		
	}

	/**
	 * Creates a new DbuDataType instance.
	 * @param so
	 * @param metaData meta data for a particular database file 
	 * @param row row index
	 */
	public DbuDataType createDbuDataType(SystemObject so,DbuMetaData metaData, int row) {

		DbuDataType retVal = null;
		String type;
		
		// A type code that contains an asterisk loses its first character, so "*A" is matched as
		// "A"; setType below still stores the code exactly as read.
		if (metaData.getType(row).indexOf("*") == -1) {
			type = metaData.getType(row);
		} else {
			type = metaData.getType(row).substring(1);
		}

		if (type.equals(CHAR) || type.equals(HEX)) {

			retVal = new DbuCharacter();

		} else {
			if (type.equals(ZONED)) {
				if ("*JDE".equals(metaData.getDateFormat(row))) {					
					retVal = new JdeDate(so);						
				} else {
					retVal = new DbuZoned();
				}
			} 
			else {
				if (type.equals(PACKED)) {
					retVal = new DbuPacked();
				}
				else {
					if (type.equals(TIMESTAMP)) {
						retVal = new DbuTimestamp();
					} 
					else {
						if (type.equals(DATE)) {
							DbuDate d = new DbuDate(metaData.getDateFormat(row),metaData.getDateSeparator(row));
							retVal  = d;
						}
						else {
							if (type.equals(TIME)) {
								DbuTime t = new DbuTime(metaData.getDateFormat(row),metaData.getDateSeparator(row));
								retVal = t;
							}
							else {
								if (type.equals(FLOAT)) {
									retVal = new DbuFloat(so.getConnection(), so.getInstallLib());
									
								}
								else {
									if (type.equals(BINARY)) {
										retVal = new DbuBinary(so.getSqlFlag());

									}
								}
							}
						}
					}
				}
			}
		}
		// Type codes that match none of the constants leave retVal null, and null is returned with
		// no properties set.
		if (retVal != null) {
			retVal.setAs400(so.getConnection());
			retVal.setType(metaData.getType(row));			
			// Binary fields take their length from digits, because DbuBinary picks its byte width
			// by comparing length with digit limits.
			if (DbuDataTypeFactory.BINARY.equals(type)) {				
				retVal.setLength(metaData.getDigits(row));
			}
			else {				
				retVal.setLength(metaData.getLength(row));
			} 			 
			retVal.setDigits(metaData.getDigits(row));
			retVal.setSize(metaData.getSize(row));
			retVal.setScale(metaData.getDecimals(row));
			retVal.setVariableLength(metaData.isVariableLength(row));
			// Only plain character fields are fixed to CCSID 37; hex and all other types get 0,
			// which DbuCharacter reads as using the connection's character set.
			if (type.equals(DbuDataTypeFactory.CHAR)) {
				retVal.setCcsid(37);
			}
			else {
				retVal.setCcsid(0);
			}		
		}
		
		return retVal;
	}

	
	/**
	 * Builds a packed converter without meta data: size equals digits, variable length is off, and
	 * length and ccsid keep their default of zero.
	 */
	public DbuPacked createDbuPacked(AS400 as400, String data, int digits, int scale) {
		DbuPacked retval = new DbuPacked();
		retval.setAs400(as400);
		retval.setType(PACKED);
		retval.setDigits(digits);
		retval.setSize(digits);
		retval.setScale(scale);	
		retval.setVariableLength(false); //set this always to false    
		return retval; 
	}
	

}
