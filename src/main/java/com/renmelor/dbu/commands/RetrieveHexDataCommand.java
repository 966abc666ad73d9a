package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.datatypes.DbuCharacter;
import com.renmelor.dbu.datatypes.DbuDataType;
import com.renmelor.dbu.exceptions.DbuException;

import java.util.Vector;

/**
 * Reads each record as three consecutive copies one record length apart: character data, then two
 * hex rows. Each field is returned as a String[3].
 */
public class RetrieveHexDataCommand extends RetrieveDataCommand {
    

    public RetrieveHexDataCommand(com.renmelor.dbu.SystemObject so) {
		super(so);
	}

    /**
     * @see com.renmelor.dbu.commands.RetrieveDataCommand#buildRowVector(java.lang.String, java.lang.String, byte[])
     */
    protected Vector buildRowVector(String format, String meta, byte[] s) throws Exception {
        Vector row = new Vector();
        format = format.trim();

        if (format.equals("*MLT")) {
            /* MLT Formats have a number as the 1st value */
            /* from amd 112,10				*/
            if (!meta.substring(111, 121).trim().equals("")) {
                try {
                    row.add(new Integer(meta.substring(111, 121)));
                } catch (Exception e) {
                    row.add("");
                }

            } else {

                row.add("");
            }
        } else {
            /* only use format OPC and rrn */
            /* rrm from amd 112,10		*/
            row.add(new Integer(meta.substring(111, 121)));

        }

        /* retrieve all the data for the fields */
        int fields = getNumOfFld();
        
        // The stored record length is three times the real one (see setRcdLenAsInt), so dividing
        // by 3 gives the distance between copies. Example: a 100-byte record is stored as 300, and
        // a field at location 11 of length 5 reads bytes 10 to 14, 110 to 114 and 210 to 214.
        int recordLen = getRcdLenAsInt()/3;
        DbuCharacter dc = new DbuCharacter();
        dc.setAs400(getSysObject().getConnection());
        
        /* Loop through the data stream and add the data to a row. */
        for (int column = 0; column < fields; column++) {

            int length = 0;
            length = getMetaData().getLength( column );
            int location = getMetaData().getLocation(column) - 1;
            String[] d = new String[3];
            byte[] data = loadBytes(s, location, length);
            try {
                DbuDataType type = (DbuDataType) getDataTypes().get(column);
                if (type != null) {
                    d[0] = type.toUnicode(data);
                    
                    // The array is added before the hex rows are filled in. The row holds the same
                    // array, so the later writes still show up.
                    row.add(d);
                } else {
                    d[0] = new String(data);
                    row.add(d);
                    
                }
            } catch (DbuException de) {
                d[0] = new String(data);
                row.add(d);
            }

            // the two hex rows follow the character data, one record length apart
            int offset = location + recordLen;
            data = loadBytes(s, offset, length);
            // Hex rows are converted as plain character data whatever the field type.
            d[1] = dc.toUnicode(data);
            
            offset += recordLen;
            data = loadBytes(s, offset, length);
            d[2] = dc.toUnicode(data);
        }
        
        return row;
    }

    /**
     * @see com.renmelor.dbu.commands.RetrieveDataCommand#setRcdLenAsInt(int)
     */
    public void setRcdLenAsInt(int rcdLenAsInt) {
        // Tripled so that the inherited retrieveData and buildDataVector read all three copies of
        // each record.
        super.setRcdLenAsInt(rcdLenAsInt * 3);
    }
}
