package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.api.RetrieveUserSpace;
import com.renmelor.dbu.datatypes.DbuConstant;
import com.renmelor.dbu.datatypes.DbuDataType;
import com.renmelor.dbu.datatypes.DbuMetaData;
import com.renmelor.dbu.datatypes.JdeDate;
import com.renmelor.dbu.exceptions.DbuException;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads records through the DBU program into a user space and turns each record into a row vector.
 * doRun needs file, library and type set first; buildRowVector needs metaData, dataTypes and
 * numOfFld.
 */
public class RetrieveDataCommand extends DbuMainCommand {

	/**
	 * Sets the number of records that are read during a call to the Data Base Utility
	 * program.
	 */
	protected int NUMBER_OF_RECORDS = 22;

	protected Vector columnNames;

    /**
     * Determines if the file is empty.
     */
    protected boolean emptyFile;

    /**
     * The field type of database file.
     */
    private Vector vType;

    /**
     * A vector holding the rows built from the retrieved data.
     */
    private Vector vTemp;

    /**
     * This class's data field. It consists of a vector of vectors which is returned
     * when the data is read from the data base file.
     */
    private Vector vector = new Vector();

    /**
     * A vector representing the decimal places of a field.
     */
    private Vector vDecimal;

    /**
     * A vector representing the digits of a field.
     */
    private Vector vDigit;

    /**
     * The location of the next field in a record of the database file.
     */
    private Vector location;

    private Vector dataTypes;
    /**
     * A vector which contains the meta data of each record.
     */
    private Vector amd;

    private Vector vectorMetaData;
    private Vector dataStream;
    private Vector fileFormats;
    /**
     * The name of the physical file in which to read records or field list data.
     */
    private String strFile;
    private String strType;
    private String strLibrary;
    private String strMember;
    private String defaultRcds;
    private String defaultFormat;
    private String strAccess;

    /**
     * The mode that is used to read the file.
     */
    private String strMode;
    private String strOverrideOption;
    private String returnMsg = "";
    /**
     * Number of fields that the file contains.
     */
    private int numOfFld;
    /**
     * The length of a record.
     */
    private int rcdLenAsInt;

    /**
     * The number of records that are to be read.
     */
    private int numOfRcds;
    private DbuMetaData metaData;
    private static Logger log = Logger.getLogger(RetrieveDataCommand.class);

    private static JdeDate jdeDate;

    
    /**
     * Constructor.
     */
    public RetrieveDataCommand(SystemObject so) {
        super(so);
    }

   /**
    * This method is used to construct the Vector of rows from the user space data.
    * @param format the name of the file's current format used to read the data.
    * @param userSpaceData the raw user space data
    * @param dataLength the number of bytes of user space data
    * @return the vector of rows
    * @throws Exception
    */
    protected Vector buildDataVector( String format, byte[]userSpaceData, int dataLength ) throws Exception {

        // These three vectors are replaced on every call, so the results of an earlier read are
        // dropped, not appended to.
        amd       = new Vector();
        dataStream = new Vector();
        vTemp     = new Vector();

        // Each entry in the user space starts with a 2135-byte header converted from host text;
        // its characters 111 to 121 hold the record number read by buildRowVector.
        AS400Text as400Text = new AS400Text( 2135 );

        try {

            // One entry is the header plus the record bytes, and integer division drops a trailing
            // partial entry. Example: a record length of 100 gives 2235 bytes per entry, so 49170
            // bytes hold 22 rows.
            int recLen = 2135 + rcdLenAsInt;
            int pos = 0, size = dataLength / recLen;

            for( int row = 0; row < size; row++ ) {

                byte[]metaBuffer = loadBytes( userSpaceData, pos, 2135 );
                String meta = (String)as400Text.toObject( metaBuffer );
                amd.add( meta );

                byte[]actualData = loadBytes( userSpaceData, pos + 2135, rcdLenAsInt );
                Vector vec = new Vector();

                dataStream.add( actualData );
                vec = buildRowVector( format, meta, actualData );
                vTemp.add( vec );

                pos += recLen;
            }

            // The rows are stored as the vector result and also returned.
            setVectorResult( vTemp );

        }
        catch( java.io.IOException ioe ) {
            log.debug( "IOException " + ioe.getLocalizedMessage() );
            throw new DbuException( ioe.getLocalizedMessage() );

        }
        catch( Exception e ) {
            // Any failure, including a DbuException from buildRowVector, is rewrapped with its
            // class name in the message.
            throw new DbuException( "Error Building Data:  " + e.getClass() + " " + e.getLocalizedMessage() );
        }

        return vTemp;
    }

   /**
    * This method takes a byte array from a larger byte array. 
    * Parameters are the byte[] array being process, the starting point to strip the 
    * bytes into the new array, and the size of the byte[] array.
    * @param inBytes
    * @param from
    * @param len
    */
    protected synchronized byte[] loadBytes( byte[]inBytes, int from, int len ) {

        // Copies len bytes starting at from. A negative from, or from + len past inBytes.length,
        // throws ArrayIndexOutOfBoundsException.
        byte[]b = new byte[len];
        for( int x = 0, y = from; x < len; x++, y++ )
            b[x] = inBytes[y];

        return b;
    }

    /**
     * This method checks whether the file format is different from the
     * override format of the API.
     * @param formatName The current format.
     */
    protected void checkFormat( String formatName ) {

        try {
            String newFormat = getDbu0080().getOverrideFormatAsString();
            if( ! formatName.equals( newFormat ) ){
            }
        }
        catch( Exception e ) {
            // A failure reading the override format is only logged at debug level and never
            // reaches the caller.
            log.debug( "checkFormat Error " + e.getMessage() );
        }

    }

    /**
     * Convert raw data into a vector of vectors.
     * @param format
     * @param meta
     * @param actualData
     * @return
     * @throws Exception
     */
    protected Vector buildRowVector(String format, String meta, byte[] actualData)
            throws Exception {

        Vector row = new Vector();
        // The format name arrives blank-padded, so it is trimmed before the comparison with *MLT.
        format = format.trim();
        // For any format other than *MLT the record number must parse; otherwise
        // NumberFormatException leaves this method and buildDataVector fails.
        if (format.equals("*MLT")) {
            // MLT Formats have a number as the 1st value
            // from amd 112,10
            if (!meta.substring(111, 121).trim().equals("")) {
                try {
                    // The ten characters are parsed untrimmed, so surrounding blanks make them
                    // unparsable; for *MLT that falls back to an empty string.
                    row.add(new Integer(meta.substring(111, 121)));
                } catch (Exception e) {
                    row.add("");
                }

            } else {
                row.add("");
            }
        } else {
            // only use format OPC and rrn
            // rrm from amd 112,10
            row.add(new Integer(meta.substring(111, 121)));
        }

        /* retrieve all the data for the fields */
        int fields = numOfFld;

        /* Loop through the data stream and add the data to a row. */
        for (int column = 0; column < fields; column++) {

            int length = 0;
            length = metaData.getLength( column );
            // Field locations in the metadata are 1-based; the subtraction turns them into indexes
            // into actualData.
            int location = metaData.getLocation(column) - 1;
            byte[] data = loadBytes(actualData, location, length);
            try {
                // dataTypes, metaData and numOfFld must describe the same columns in the same
                // order. An index past dataTypes throws outside the DbuException handler.
                DbuDataType type = (DbuDataType) dataTypes.get(column);
                if (type != null) {
                    String toUnicodeData = type.toUnicode(data);

                    if( "*JDE".equals( metaData.getDateFormat( column ) ) ) {

                        // A zero or blank *JDE value is kept as converted text, and any other
                        // value is converted a second time as a date. The entry for this column
                        // must then be a JdeDate, or the ClassCastException escapes.
                        if(!toUnicodeData.equalsIgnoreCase("0") && !toUnicodeData.equalsIgnoreCase("")) {
                            JdeDate jDate = (JdeDate) dataTypes.get(column);
                            row.add(jDate.toUnicode(toUnicodeData));
                        } else {
                            row.add(toUnicodeData);
                        }
                    } else {
                        row.add(toUnicodeData);
                    }                
                } else {
                    // Columns without a data type keep their raw bytes, so a row mixes an Integer
                    // or String in slot 0 with String and byte[] values.
                    row.add(data);
                }

            } catch (DbuException de) {
                // A conversion failure also keeps the raw bytes, so every row still has numOfFld +
                // 1 entries.
                row.add(data);

            }
        }
        return row;
    }

   /**
    * Method responsible for processing data, initializes the DBU API to retrieve data.
    */
    public void doRun(String opcode){

        Dbu0080 api = getDbu0080();
        String file = getStrFile();
        String type = getStrType();
        String library = getStrLibrary();

        // File and library are uppercased, blank-padded to ten characters each and sent as one
        // qualified name; e.g. "cust" in "mylib" gives "CUST      MYLIB     ". A null file or
        // library throws here, outside the try, and the exception reaches the caller.
        file = padRight( file.toUpperCase(), ' ', 10 );
        library = padRight( library.toUpperCase(), ' ', 10 );
        file = file.concat( library );
        // Cleared before each call; only a failed program call or an exception sets it again.
        setError( false );

        try {

            api.setFileAsString(file);

            // Physical, logical, DDM and remote database files are all passed to the program as
            // *FILE.
            if (type.equals("*FILEP") || type.equals("*FILEL")
                    || type.equals("*FILED") || type.equals("*RDB")) {
                api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
            } else {
                api.setDbuTypeAsString(padRight(type, ' ', 7));
            }

            String member = getStrMember();
            api.setMemberAsString(padRight(member, ' ', 10));

            defaultFormat = getDefaultFormat();
            api.setOverrideFormatAsString(padRight(defaultFormat, ' ', 7));

            String mode = getStrMode();
            api.setOverrideModeAsString(padRight(mode, ' ', 7));

            String overrideOption = getStrOverrideOption();
            api.setOverrideOptionAsString(padRight(overrideOption, ' ', 7));

            api.setOpCodeAsString( padRight( opcode, ' ', 8 ) );
            api.setSessionNumberAsString(getSessionNumber());
            api.setMessageAsString("");
            // Access is sent only when set; otherwise the parameter keeps whatever value the
            // Dbu0080 object already holds.
            if( strAccess != null ){
                api.setAccessAsString( padRight( strAccess, ' ', 7 ) );
            }

            // The record count is zero-filled on the left to five digits, so "22" becomes "00022".
            api.setEntriesAsString( padLeft( getDefaultRcds(), '0', 5 ) );

            if (api.runProgram()) {
                // Results are applied only when the program reports normal completion and the
                // message text contains no "Error".
                if(api.getCompletionMsg().equals( DbuConstant.COMPLETION_MSG ) && ! getMessage().contains( "Error" )) {
                    /* Update the format for the interator if it has changed
                     * since the last readNext
                     */
                    setDefaultFormat(api.getOverrideFormatAsString());

                    // Only GETNXT and GETPRV fetch rows; other op codes just update the format and
                    // library. A retrieval failure is caught below and sets the error flag.
                    if( opcode.equals( "GETNXT" )
                            || opcode.equals( "GETPRV" ) ) {
                        retrieveData( api.getOverrideFormatAsString() );
                    }

                    // For *USRLIBL, the library the program resolved is taken from the second ten
                    // characters of the returned name, blank padding included.
                    if( strLibrary.trim().equalsIgnoreCase( "*USRLIBL" ) ){
                        strLibrary = api.getFileAsString().substring( 10 );
                    }

                }

                try{
                    // The return message is recorded even when the completion message did not
                    // match.
                    setReturnMsg( getMessage().trim() );
                }
                catch( Exception ex ){
                    // getMessage failed, no high level messages returned
                    log.debug( "Error 249 " + ex.getMessage() );
                }
            }
            else{
                log.debug( "Retrieve Data Error 252" );
                setError( true );
            }

        }
        catch( Exception e ) {
            log.debug( "Retrieve Data Error 257 " +  e.getMessage() );
            setError( true );
        }
    }

    public boolean isEmptyFile() {
        return emptyFile;
    }

    /**
     * Method that logs Error messages.
     */
    protected void reportError(String data, String newColName, String format,
            Object object) {

        // The record number in object is appended only when format equals *MLT exactly, without
        // padding.
        StringBuffer sb = new StringBuffer("Data error in ");
        sb.append(newColName.trim());
        if (format.equals("*MLT")) {
            sb.append(" at record# ");
            sb.append(object.toString());
        }

        log.debug("reportError " + sb);
    }

    /**
     * Method used to fetch the current format being used to read the file.
     *
     * @return The name of the current format the file is being read in.
     */
    protected String retrieveCurrentFileFormat() throws DbuException
    {
        String fileFormat = null;
        try
        {
            RetrieveUserSpace api = getRetrieveUserSpace() ;
            // The offset is 1-based, so this reads the first entry's header.
            api.setOffsetAsInt(1);
            api.setLengthAsInt(2135);
            api.runProgram();

            // The format name is the ten characters from 125 to 135, returned with its blank
            // padding.
            fileFormat = api.getDataAsString().substring(125, 135);

        }
        catch( Exception e )
        {
            throw new DbuException( "Error Retrieving Current File Format:  " + e.getLocalizedMessage() );
        }

        return fileFormat;

    }

   /**
    * This method retrieves data from the system. It leverages the RETRIEVE USERSPACE API  
    * to retrieve the user space segment holding the data.
    * @param format The format is the specific format used to read the data base file.
    * @return A vector containing the data, optimally in a nested Vector format.
    * @throws Exception
    */
    protected synchronized Vector retrieveData( String format ) throws Exception {

        Vector data = new Vector();
        try {

            RetrieveUserSpace api = getRetrieveUserSpace() ;

            int numberOfRecs = getEntries();
            // emptyFile reflects the count in the user space, taken before any cap from numOfRcds.
            setEmptyFile( numberOfRecs == 0 );
            int numRecs = getNumOfRcds();
            // A numOfRcds of 0 means no cap.
            if (numberOfRecs > numRecs && numRecs != 0) {
                numberOfRecs = numRecs;
            }

            int recLen = rcdLenAsInt;
            byte[]userSpaceData = new byte[1];

            int userSpaceSize = DbuConstant.userSpaceSize;
            // Example: 22 records of 100 bytes need 22 * 2235 = 49170 bytes. With no records, one
            // 2135-byte header is still read so that amd can hold its text.
            int length = numberOfRecs * (2135 + recLen);
            if( length == 0 ) 
                length = 2135;

            // With a single call, beginSubstring is 0 and the read starts at offset 1, the first
            // byte of the user space.
            int calls = 1;  // default to a single call for retriving data
            for( int i = 0; i < calls; i++ ) {
                int beginSubstring = i * userSpaceSize;     
                api.setOffsetAsInt( beginSubstring + 1 ); // The offset is how far into the userspace the data segment to retrieve resides
                api.setLengthAsInt( length );
                api.runProgram(); 
                userSpaceData = api.getDataAsByte();
            }

            // On the empty path the vector result is not replaced, and an empty vector is
            // returned.
            if(numberOfRecs > 0) {
                data = buildDataVector( format, userSpaceData, length );
            }
            else {
                amd = new Vector();
                amd.add( new AS400Text( 2135 ).toObject( userSpaceData ) );
            }

        } 
        catch( Exception e ) {
            throw new DbuException( "Error Retrieving Data:  " + e.getLocalizedMessage() );
        }

        return data;
    }

    /**
     * This method is used to set whether the file being read contains any data.
     *
     * @param newEmptyFile true if the number of records in the file is 0, false otherwise.
     */
    protected void setEmptyFile( boolean newEmptyFile ) {
        this.emptyFile = newEmptyFile;

    }

    public String getStrFile() {
        return this.strFile;
    }

    public void setStrFile(String strFile) {
        this.strFile = strFile;
    }

    public String getStrLibrary() {
        return this.strLibrary;
    }

    public void setStrLibrary(String strLibrary) {
        this.strLibrary = strLibrary;
    }

    public void setVectorResult(Vector v) {
        this.vector = v;
    }

    public Vector getVectorResult() {
        return this.vector;
    }

    public String getStrType() {
        return this.strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public int getNumOfFld() {
        return this.numOfFld;
    }

    public void setNumOfFld(int size) {
        this.numOfFld = size;
    }

    public Vector getLocation() {
        return this.location;
    }

    public void setLocation(Vector location) {
        this.location = location;
    }

    public int getRcdLenAsInt() {
        return this.rcdLenAsInt;
    }

    public void setRcdLenAsInt(int rcdLenAsInt) {
        this.rcdLenAsInt = rcdLenAsInt;
    }

    public Vector getVType() {
        return this.vType;
    }

    public void setVType(Vector type) {
        this.vType = type;
    }

    public Vector getVDecimal() {
        return this.vDecimal;
    }

    public void setVDecimal(Vector decimal) {
        this.vDecimal = decimal;
    }

    public Vector getVDigit() {
        return this.vDigit;
    }

    public void setVDigit(Vector digit) {
        this.vDigit = digit;
    }

    public int getNumOfRcds() {
        return this.numOfRcds;
    }

    public void setNumOfRcds(int numOfRcds) {
        this.numOfRcds = numOfRcds;
    }

    @Override
    public void run(Object[] parms) {


    }

    /**
     * @return Returns the defaultRcds.
     */
    public String getDefaultRcds() {
        return defaultRcds;
    }

    /**
     * @param defaultRcds The defaultRcds to set.
     */
    public void setDefaultRcds(String defaultRcds) {
        this.defaultRcds = defaultRcds;
    }
    /**
     * @return Returns the defaultFormat.
     */
    public String getDefaultFormat() {
        return defaultFormat;
    }
    /**
     * @param modeFormat The defaultFormat to set.
     */
    public void setDefaultFormat(String modeFormat) {
        this.defaultFormat = modeFormat;
    }
    /**
     * @return Returns the strAccess.
     */
    public String getStrAccess() {
        return this.strAccess;
    }
    /**
     * @param strAccess The strAccess to set.
     */
    public void setStrAccess(String strAccess) {
        this.strAccess = strAccess;
    }

    /**
     * @return Returns the amd.
     */
    public Vector getAmd() {
        return amd;
    }
    /**
     * @param amd The amd to set.
     */
    public void setAmd(Vector amd) {
        this.amd = amd;
    }
    /**
     * @return Returns the strMember.
     */
    public String getStrMember() {
        return this.strMember;
    }
    /**
     * @param strMember The strMember to set.
     */
    public void setStrMember(String strMember) {
        this.strMember = strMember;
    }
    /**
     * @return Returns the strMode.
     */
    public String getStrMode() {
        return this.strMode;
    }
    /**
     * @param strMode The strMode to set.
     */
    public void setStrMode(String strMode) {
        this.strMode = strMode;
    }

    /**
     * @return Returns the strOverrideOption.
     */
    public String getStrOverrideOption() {
        return this.strOverrideOption;
    }
    /**
     * @param strOverrideOption The strOverrideOption to set.
     */
    public void setStrOverrideOption(String strOverrideOption) {
        this.strOverrideOption = strOverrideOption;
    }

    /**
     * @return Returns the vectorMetaData.
     */
    public Vector getVectorMetaData() {
        return vectorMetaData;
    }
    /**
     * @param vectorMetaData The vectorMetaData to set.
     */
    public void setVectorMetaData(Vector vectorMetaData) {
        this.vectorMetaData = vectorMetaData;
    }

    /**
     * Gets the returnMsg.
     * @return Returns a String
     */
    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * Sets the returnMsg.
     * @param returnMsg The returnMsg to set
     */
    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public DbuMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData( DbuMetaData metaData ) {
        this.metaData = metaData;
    }
    public Vector getDataTypes() {
        return dataTypes;
    }
    public void setDataTypes(Vector dataTypes) {
        this.dataTypes = dataTypes;
    }

    public Vector getDataStream() {
        return dataStream;
    }
    public void setDataStream(Vector dataStream) {
        this.dataStream = dataStream;
    }

    public Vector getFileFormats() {
        return fileFormats;
    }

    public void setFileFormats( Vector fileFormats ) {
        this.fileFormats = fileFormats;
    }

}
