package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.api.RetrieveUserSpace;
import com.renmelor.dbu.datatypes.DbuConstant;
import com.renmelor.dbu.datatypes.DbuFieldInfo;
import com.renmelor.dbu.exceptions.DbuException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Runs the DBU program with op code GETFLD and parses the field descriptions it leaves in the user
 * space.
 */
public class RetrieveFieldsCommand extends DbuMainCommand 
{
    protected String sessionNumber;
    protected HashMap fileFormats = new HashMap(10);

	/**
	 * The vector which will hold the data.
	 */
	private Vector vector;

    private Vector<DbuFieldInfo> vectorResultOfMetaData;
	
	/**
	 * The name of the physical file in which to read records or field list data.
	 */
	private String strFile;
	
	/**
	 * The type of database file.
	 */
	private String strType;
    
    /**
	 * The name of the library in which to read records. 
	 */
	private String strLibrary;
	
	/**
	 * The Access that is used to read the file.
	 */
	private String strAccess;
    
    /**
	 * Name of the format used to read the file.
	 */

    private String strFormat;

    private int recordLength;

    private int numberOfFields;

    /**
	 * The mode that is used to read the file.
	 */
	private String strMode;
	
	/**
	 * This String will hold the returned message.
	 */
	private String returnMsg = "";
    
    private AS400 as400;

	

    /**
     * The session number used during a DBU session.
     */
    private String sessNumber;
    
    /**
     * The system object.
     */
    private Object systemObject;
    
    /**
     * The default number of records to be read.
     */
    private String defaultRcds;
    
    /**
     * The default format to be used.
     */
    private String defaultFormat;
    
    /**
     * The default mode to be used.
     */
    private String defaultMode;
    
    

    private static Logger log = Logger.getLogger(RetrieveFieldsCommand.class);
    
	public RetrieveFieldsCommand(SystemObject so)
	{
		super(so);
	}
    
    public void retrieveFileFields(int entries) throws Exception
    {
        RetrieveUserSpace api = getRetrieveUserSpace() ;
        int userSpaceSize = DbuConstant.userSpaceSize;

        // Each field description is a fixed block of META_DATA_BUFFER_SIZE characters, so all
        // entries are read in one call starting at offset 1.
        int dataLength = entries * DbuConstant.META_DATA_BUFFER_SIZE ;
        int calls = 1;

        StringBuffer sb = new StringBuffer();
        api.setLengthAsInt(dataLength);
        
        try
        {
            for( int i = 0; i < calls; i++ )
            {
                int beginSubstring = i * userSpaceSize;
                api.setOffsetAsInt(beginSubstring + 1);
                api.runProgram();
                // Only this exact completion text counts as success. Any other text or failure is
                // rethrown as a generic DbuException, with details only in the debug log.
                if( api.getCompletionMsg().equals( "Program called ok." ) ){
                    sb.append( api.getDataAsString() );
                } else {
                    throw new DbuException( api.getCompletionMsg() );
                }
            }
        }
        catch( Exception e )
        {
            log.debug( "Error Retrieving Meta Data " + e.getMessage() + "  " + e.getLocalizedMessage() );
            throw new DbuException( "Error Retrieving Meta Data." );
        }

        // Replaced on each call. If the returned text is empty, the vector stays empty and format,
        // field count and record length keep their old values.
        vectorResultOfMetaData = new Vector();
        StringReader sr = new StringReader(new String(sb) );
        
        char[] buffer = new char[ DbuConstant.META_DATA_BUFFER_SIZE];
        String s = null;
        DbuFieldInfo df;  
        boolean first = true;
        // Each block read becomes one DbuFieldInfo.
        while( sr.read( buffer, 0, DbuConstant.META_DATA_BUFFER_SIZE ) != -1 ) {  
            s = new String( buffer );
            df = new DbuFieldInfo( s );
            // Format name and record length come from the first block only. The field count is the
            // entries value passed in, not the number of blocks parsed.
            if( first ) {
                first = false;
                setStrFormat( df.getFormatName() );
                setNumberOfFields(entries);
                setRecordLength( df.getRecordLength() );
            }
            vectorResultOfMetaData.add(df);
            
        }        
    }
    
	/**
	 * parms layout: 0 file, 1 library, 2 type, 3 member, 4 override format, 5 override mode, 6
	 * override option, 7 session number, 8 key text, 9 and 10 optional values that may be null.
	 */
	public void run( Object[] parms )
	{
		// The error flag starts true and is cleared only after the fields are read with an empty
		// or *NONE message. Exceptions are logged, not rethrown.
		setError( true );
        Dbu0080 api = getDbu0080();
		String file = (String)parms[0];
        String type = (String)parms[2];
        String library = (String)parms[1];
        
        // A null file or library throws here, before the try, and reaches the caller.
        file = padRight( file.toUpperCase(), ' ', 10 );
        library = padRight( library.toUpperCase(), ' ', 10 );
        file = file.concat( library );
        
		try
		{
            api.setFileAsString( file );
            String s = "";
            // Besides the *FILE types, PF, LF and DDMF are also sent as *FILE.
            if( type.equals( "*FILEP" ) || type.equals( "*FILEL") 
                    || type.equals( "PF") || type.equals( "LF") || type.equals( "DDMF")
                    || type.equals( "*FILED" ) || type.equals( "*RDB" ) )
            { 
                api.setDbuTypeAsString( padRight( "*FILE", ' ', 7 ) );
            }
            else
            {
                api.setDbuTypeAsString( padRight( type, ' ', 7 ) );
            }
            
            api.setMemberAsString( padRight( (String)parms[3], ' ', 10 ) );
            api.setOverrideFormatAsString( padRight( (String)parms[4], ' ', 7 ) );
            api.setOverrideModeAsString( padRight( (String)parms[5], ' ', 7 ) );
            api.setOverrideOptionAsString( padRight( (String)parms[6], ' ', 7 ) );
            api.setOpCodeAsString( padRight( "GETFLD", ' ', 8 ) );
            
            api.setSessionNumberAsString( (String)parms[7] );
            // getBytes uses the platform default charset.
            api.setDbKeyAsString(((String)parms[8]).getBytes());
            s = parms[9] == null ? "" : (String)parms[9];
            // The two optional values are blank-padded to 10 and 8 characters and sent together in
            // a 75-character message field; null becomes blanks.
            StringBuffer sb = new StringBuffer( padRight( s, ' ', 10 ) );
            s = parms[10] == null ? "" : (String)parms[10];
            sb.append( padRight( s, ' ', 8 ) );
            
            api.setMessageAsString( padRight( new String(sb), ' ', 75 ) );
            
			// The session number is kept even if the call below fails.
			sessionNumber = (String)parms[7];
            
            if( api.runProgram() ) {
                try {
                    // A completion message other than COMPLETION_MSG leaves the error flag set and
                    // the return message unchanged.
                    if(api.getCompletionMsg().equals( DbuConstant.COMPLETION_MSG ) ) {
                        String message = getMessage().trim(); 
                        if( message.length() == 0  || message.equals( "*NONE" ) ) {
                            retrieveFileFields( Integer.parseInt( api.getEntriesAsString() ) );
                            setStrAccess( api.getAccessAsString().trim() );
                            setStrMode( api.getOverrideModeAsString() );
                            String fileLib = api.getFileAsString();
                            // The returned qualified name is split into a ten-character file and
                            // the remaining library, both keeping their blank padding.
                            strFile = fileLib.substring( 0, 10 );
                            strLibrary = fileLib.substring( 10 );
                            setError( false );
                        }
                        else {
                            setReturnMsg( message );
                            log.info( "Message From RetrieveFieldsCommand: " + message );
                            setError( true );
                        }

                    }
                }
                catch( Exception e ) {
                    setReturnMsg( "Retrieve Fields Error" );
                    log.error( "Exception in RetrieveFieldsCommand 225: " + e.getMessage() + "  " + e.getLocalizedMessage() );
                }

            }
            else {
				log.info( "Retrieve Fields Error: API failed." );
			}
			
		}
        catch( java.io.IOException ioe ) {
            log.error( "IOException " + ioe.getMessage() + "  " + ioe.getLocalizedMessage() );
        }
		catch( Exception e ) {
			log.error( "Exception " + e.getMessage() + "  " + e.getLocalizedMessage() );
		}
	}
    
    protected void setFileFormats( HashMap newFileFormats ) {
        this.fileFormats = newFileFormats;
    }
	
	public String getStrFile()
	{
		return this.strFile;	
	}
	
	public void setStrFile( String strFile )
	{
		this.strFile = strFile;	
	}
    
	public String getStrLibrary()
	{
		return this.strLibrary;	
	}
	
	public void setStrLibrary( String strLibrary )
	{
		this.strLibrary = strLibrary;	
	}

	public AS400 getAs400() {
		return as400;
	}

	public void setAs400(AS400 as400) {
		this.as400 = as400;
	}
	public void setVectorResult( Vector v )
	{
		this.vector = v;
	}
	
	public Vector getVectorResult()
	{
		return vector;
	}
    
	public String getStrType()
	{
		return this.strType;	
	}
	
	public void setStrType( String strType )
	{
		this.strType = strType;	
	}

    public String getSessionNumber() {
        return sessionNumber;
    }

    public void setSessionNumber(String sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    /**
     * @return Returns the sessNumber.
     */
    public String getSessNumber() {
        return sessNumber;
    }
    /**
     * @param sessNumber The sessNumber to set.
     */
    public void setSessNumber(String sessNumber) {
        this.sessNumber = sessNumber;
    }
    
    /**
     * @return Returns the systemObject.
     */
    public Object getSystemObject() {
        return systemObject;
    }
    /**
     * @param systemObject The systemObject to set.
     */
    public void setSystemObject(Object systemObject) {
        this.systemObject = systemObject;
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
     * @param defaultFormat The defaultFormat to set.
     */
    public void setDefaultFormat(String defaultFormat) {
        this.defaultFormat = defaultFormat;
    }
    /**
     * @return Returns the defaultMode.
     */
    public String getDefaultMode() {
        return defaultMode;
    }
    /**
     * @param defaultMode The defaultMode to set.
     */
    public void setDefaultMode(String defaultMode) {
        this.defaultMode = defaultMode;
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
    public void setStrAccess( String strAccess ) {
        this.strAccess = strAccess;
    }
    /**
     * @return Returns the strFormat.
     */
    public String getStrFormat() {
        return strFormat;
    }
    /**
     * @param strFormat The strFormat to set.
     */
    public void setStrFormat(String strFormat) {
        this.strFormat = strFormat;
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
    public void setStrMode( String strMode ) {
        this.strMode = strMode;
    }

    /**
     * @return Returns the vectorResultOfMetaData.
     */
    public Vector<DbuFieldInfo> getVectorResultOfMetaData() {
        return vectorResultOfMetaData;
    }
    /**
     * @param vectorResultOfMetaData The vectorResultOfMetaData to set.
     */
    public void setVectorResultOfMetaData(Vector<DbuFieldInfo> vectorResultOfMetaData) {
        this.vectorResultOfMetaData = vectorResultOfMetaData;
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
    
    /**
     * @return Returns the recordLength.
     */
    public int getRecordLength() {
        return recordLength;
    }
    /**
     * @param recordLength The recordLength to set.
     */
    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }
    /**
     * @return Returns the numberOfFields.
     */
    public int getNumberOfFields() {
        return numberOfFields;
    }
    /**
     * @param numberOfFields The numberOfFields to set.
     */
    public void setNumberOfFields(int numberOfFields) {
        this.numberOfFields = numberOfFields;
    }

}
