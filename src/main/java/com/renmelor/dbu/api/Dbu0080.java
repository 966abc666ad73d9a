package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The purpose of this class is to provide an interface enabling an
 * external program to retrieve metadata. The Dbu0080 class,
 * running on the iSeries host, will build an object showing the
 * details of a selected file format. File maintenance programs can
 * use this information to build input/output forms and function.
 *
 *
 */
public class Dbu0080 extends DbuPgmCall 
{

   /**
    * One instance drives repeated calls of DBU0080. Setters only stage values, runProgram converts
    * them and calls the host program, and getters decode what the host wrote back.
    */
   private ProgramCall pgmCall = null;
   private ProgramParameter[] parmList = null;
   /**
    * Staged input values, indexed like parmList: tempList[n] becomes parameter n of the call. Only
    * the key (parameter 14) is held apart, as raw bytes in key.
    */
   private String[] tempList = null;
   private AS400Message[] messageList = null;
   private byte[] key =  null;
   /**
    * Applied to the ProgramCall on every runProgram. It stays 0 until setTimeOut is called.
    */
   private int timeOut = 0;
   

   /**
    * Text converters for the 15 host parameters, in call order; each fixes the byte width of its
    * parameter. They are created anew by initializeAS400TextParameters, so they are null until the
    * first runProgram.
    */
   private AS400Text File = null;
   private AS400Text DbuType = null;
   private AS400Text Member = null;
   private AS400Text OverrideFormat = null;
   private AS400Text OverrideMode = null;
   private AS400Text OverrideOption = null;
   private AS400Text RevokeAdd = null;
   private AS400Text RevokeChg = null;
   private AS400Text RevokeDlt = null;
   private AS400Text OpCode = null;
   private AS400Text SessionNumber = null; // only one byte
   private AS400Text Message = null;
   private AS400Text Entries = null;
   private AS400Text Access = null;
   private AS400Text DbKey = null;
   
   /**
    * Chooses how key is encoded when the parameters are built. clear() leaves it unchanged.
    */
   private boolean inEBCDIC = false;

   private static Logger log = Logger.getLogger(Dbu0080.class);

    /**
     * Constructor
     *
     * @param sysName host system name
     */
    public Dbu0080(AS400 sysName, String pgmLib) 
    {
        super(sysName, pgmLib);
        this.setPgmName("DBU0080");

        pgmCall = new ProgramCall(getAs400());
        // 15 slots, one per parameter of DBU0080. Both arrays must keep the same size and the same
        // order.
        parmList = new ProgramParameter[15];
        tempList = new String [15] ;

        // Every staged value starts as an empty string, and the key as an empty array, so no slot
        // is null when runProgram converts them. AS400Text pads short values with blanks to the
        // field width.
        try {
            this.setFileAsString("");
            this.setDbuTypeAsString("");
            this.setMemberAsString("");
            this.setOverrideFormatAsString("");
            this.setOverrideModeAsString("");
            this.setOverrideOptionAsString("");
            this.setRevokeAddAsString("");
            this.setRevokeChgAsString("");
            this.setRevokeDltAsString("");
            this.setOpCodeAsString("");
            this.setSessionNumberAsString("");
            this.setMessageAsString("");
            this.setEntriesAsString("");
            this.setAccessAsString("");
            this.setDbKeyAsString(new byte[0]);

        } catch (Exception e) {
            this.log.debug("Error Creating Dbu0080 instance " + e.getMessage() );

       }
    }// constructor

    /**
     * Resets the staged inputs to the same empty values as the constructor. It does not touch
     * inEBCDIC, timeOut or the results of the last call, which the getters still decode until the
     * next runProgram.
     */
    public void clear(){
        try {
            this.setFileAsString("");
            this.setDbuTypeAsString("");
            this.setMemberAsString("");
            this.setOverrideFormatAsString("");
            this.setOverrideModeAsString("");
            this.setOverrideOptionAsString("");
            this.setRevokeAddAsString("");
            this.setRevokeChgAsString("");
            this.setRevokeDltAsString("");
            this.setOpCodeAsString("");
            this.setSessionNumberAsString("");
            this.setMessageAsString("");
            this.setEntriesAsString("");
            this.setAccessAsString("");
            this.setDbKeyAsString(new byte[0]);

        } catch (Exception e) {
            this.log.debug("Error Clearing Dbu0080 " + e.getMessage() );

       }
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return 7 character String of the access
     * @throws java.lang.Exception
     */
    public String getAccessAsString() throws Exception
    {
      // Every getter decodes the output of the last runProgram, so none may be called before a
      // run, while parmList and the converters are still null. The returned string keeps its blank
      // padding to the full field width (7 here); only the log line trims it.
      String tempStr = (String)this.Access.toObject(parmList[13].getOutputData());
      this.log.debug("getAccessAsString " + tempStr.trim());
      return tempStr;
   }

    /**
     * Returns the database key
     *
     * @return 512 character String
     * @throws java.lang.Exception
     */
    public String getDbKeyAsString() throws Exception
    {
      // Decodes all 512 bytes as text in the system CCSID, whatever inEBCDIC was when the key was
      // sent.
      String tempStr = (String)this.DbKey.toObject(parmList[14].getOutputData());
      this.log.debug("getDbKeyAsString " + tempStr.trim());
      return tempStr;
    }

   /**
    *
    * Returns the DBU type, 7 byte string
    *
    * @return
    * @throws java.lang.Exception
    */
   public String getDbuTypeAsString() throws Exception
   {
      String tempStr = (String)this.DbuType.toObject(parmList[1].getOutputData());
      this.log.debug("getDbuTypeAsString " + tempStr.trim());

      return tempStr;
    }


   /**
    * Returns the format metadata as in string format
    *
    * @return the # of fields and the rcd format length
    * @throws java.lang.Exception
    */
   public String getEntriesAsString() throws Exception
   {
      String tempStr = (String)this.Entries.toObject(parmList[12].getOutputData());
      this.log.debug("getEntriesAsString " + tempStr.trim());
      return tempStr;
    }


   /**
    * Returns the file format metadata as in string format
    *
    * @return 20 character String name of the file
    * @throws java.lang.Exception
    */
   public String getFileAsString() throws Exception
   {
      String tempStr = (String)this.File.toObject(parmList[0].getOutputData());
      this.log.debug("getFileAsString " + tempStr.trim());
      return tempStr;
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return 10 character String name of the member to to be displayed
     * @throws java.lang.Exception
     */
   public String getMemberAsString() throws Exception
   {
      String tempStr = (String)this.Member.toObject(parmList[2].getOutputData());
      this.log.debug("getMemberAsString " + tempStr.trim());
      return tempStr;
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return 75 character String if empty no message
     * @throws java.lang.Exception
     */
    public String getMessageAsString() throws Exception
    {
      String tempStr = (String)this.Message.toObject(parmList[11].getOutputData());
      this.log.debug("getMessageAsString " + tempStr.trim());
      return tempStr;
    }

    /*  Opcode value what to return (format)
     *
     * @return 0=Dataset, 1=Member Text, 2=Member Source, 3=Format Lengths
     * @throws java.lang.Exception
     */
   public String getOpCodeAsString() throws Exception
   {
      String tempStr = (String)this.OpCode.toObject(parmList[9].getOutputData());
      this.log.debug("getOpCodeAsString " + tempStr.trim());
      return tempStr;

    }

   /**
    * Returns the file format metadata as in string format
    *
    * @return use specific format override
    * @throws java.lang.Exception
    */
    public String getOverrideFormatAsString() throws Exception
    {
      String tempStr = (String)this.OverrideFormat.toObject(parmList[3].getOutputData());
      this.log.debug("getOverrideFormatAsString " + tempStr.trim());
      return tempStr;
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return use specific mode (browse/update)
     * @throws java.lang.Exception
     */
    public String getOverrideModeAsString() throws Exception
    {
      String tempStr = (String)this.OverrideMode.toObject(parmList[4].getOutputData());
      this.log.debug("getOverrideModeAsString " + tempStr.trim());
      return tempStr;
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return use specific function (query/report)
     * @throws java.lang.Exception
     */
    public String getOverrideOptionAsString() throws Exception
    {
      String tempStr = (String)this.OverrideOption.toObject(parmList[5].getOutputData());
      this.log.debug("getOverrideOptionAsString " + tempStr.trim());
      return tempStr;
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return Y=Add not allowed, N=Add allowed
     * @throws java.lang.Exception
     */
    public String getRevokeAddAsString() throws Exception
    {
      String tempStr = (String)this.RevokeAdd.toObject(parmList[6].getOutputData());
      this.log.debug("getRevokeAddAsString " + tempStr.trim());
      return tempStr;
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return Y=Change not allowed, N=Change allowed
     * @throws java.lang.Exception
     */
    public String getRevokeChgAsString() throws Exception
    {
      String tempStr = (String)this.RevokeChg.toObject(parmList[7].getOutputData());
      this.log.debug("getRevokeChgAsString " + tempStr.trim());
      return tempStr;
    }

    /**
     * Returns the file format metadata as in string format
     *
     * @return Y=Delete not allowed, N=Delete allowed
     * @throws java.lang.Exception
     */
    public String getRevokeDltAsString() throws Exception
    {
      String tempStr = (String)this.RevokeDlt.toObject(parmList[8].getOutputData());
      this.log.debug("getRevokeDltAsString " + tempStr.trim());
      return tempStr;
    }

   /**
    * Setup all the AS400Text Parameters
    */
  private void initializeAS400TextParameters()
  {

     // Widths in bytes, in parameter order: 20, 7, 10, 7, 7, 7, 4, 4, 4, 8, 1, 75, 5, 7 and 512.
     // Changing one changes the length passed at that position.
     this.File = new AS400Text(20, this.getAs400());
     this.DbuType = new AS400Text(7, this.getAs400());
     this.Member = new AS400Text(10, this.getAs400());
     this.OverrideFormat = new AS400Text(7, this.getAs400());
     this.OverrideMode = new AS400Text(7, this.getAs400());
     this.OverrideOption = new AS400Text(7, this.getAs400());
     this.RevokeAdd = new AS400Text(4, this.getAs400());
     this.RevokeChg = new AS400Text(4, this.getAs400());
     this.RevokeDlt = new AS400Text(4, this.getAs400());
     this.OpCode = new AS400Text(8, this.getAs400());
     this.SessionNumber = new AS400Text(1, this.getAs400());
     this.Message = new AS400Text(75, this.getAs400());
     this.Entries = new AS400Text(5, this.getAs400());
     this.Access = new AS400Text(7, this.getAs400());
     this.DbKey = new AS400Text(512, this.getAs400());

     try {
         // Each parameter carries the staged value as input and reserves getByteLength bytes for
         // the host to write back.
         parmList[0] = new ProgramParameter(this.File.toBytes(this.tempList[0]),
                                            this.File.getByteLength());

         parmList[1] = new ProgramParameter(this.DbuType.toBytes(this.tempList[1]),
                                            this.DbuType.getByteLength());

         parmList[2] = new ProgramParameter(this.Member.toBytes(this.tempList[2]),
                                            this.Member.getByteLength());

         parmList[3] = new ProgramParameter(this.OverrideFormat.toBytes(this.tempList[3]),
                                            this.OverrideFormat.getByteLength());

         parmList[4] = new ProgramParameter(this.OverrideMode.toBytes(this.tempList[4]),
                                            this.OverrideMode.getByteLength());

         parmList[5] = new ProgramParameter(this.OverrideOption.toBytes(this.tempList[5]),
                                            this.OverrideOption.getByteLength());

         parmList[6] = new ProgramParameter(this.RevokeAdd.toBytes(this.tempList[6]),
                                            this.RevokeAdd.getByteLength());

         parmList[7] = new ProgramParameter(this.RevokeChg.toBytes(this.tempList[7]),
                                            this.RevokeChg.getByteLength());

         parmList[8] = new ProgramParameter(this.RevokeDlt.toBytes(this.tempList[8]),
                                            this.RevokeDlt.getByteLength());

         parmList[9] = new ProgramParameter(this.OpCode.toBytes(this.tempList[9]),
                                            this.OpCode.getByteLength());

         parmList[10] = new ProgramParameter(this.SessionNumber.toBytes(this.tempList[10]),
                                            this.SessionNumber.getByteLength());

         parmList[11] = new ProgramParameter(this.Message.toBytes(this.tempList[11]),
                                            this.Message.getByteLength());

         parmList[12] = new ProgramParameter(this.Entries.toBytes(this.tempList[12]),
                                            this.Entries.getByteLength());

         parmList[13] = new ProgramParameter(this.Access.toBytes(this.tempList[13]),
                                            this.Access.getByteLength());

         // With inEBCDIC the key bytes go out unchanged, as many as the array holds, with 512
         // bytes reserved for output. Otherwise they are first turned into a String with the
         // platform default charset, then converted to the system CCSID and blank padded to 512
         // bytes.
         if (this.inEBCDIC)
         {
           parmList[14] = new ProgramParameter(this.key, this.DbKey.getByteLength());
         } else {
           parmList[14] = new ProgramParameter(this.DbKey.toBytes(new String(this.key)),
                                            this.DbKey.getByteLength());
         }


     }catch(Exception e){
        this.log.debug("Error initializing Dbu0080 " + e.getMessage() + "  " + e.getLocalizedMessage());
        throw new IllegalArgumentException(e.getMessage(), e); // no call with the previous call's parameters
     }
  }


   /**
     * Run the program
     *
     * @return true if call worked
     * @throws java.lang.Exception
     */
    public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException
    {

        // The same parmList array is handed to setProgram and then refilled slot by slot from the
        // values staged at this moment.
        this.pgmCall.setProgram(this.getCompleteName(), parmList);

        // apply the configured call time-out
        this.pgmCall.setTimeOut(this.timeOut);
        // A conversion error surfaces here as IllegalArgumentException and propagates to the
        // caller. The try below only covers the host call.
        this.initializeAS400TextParameters();
            
        try {
            // These Toolbox trace categories are global to the JVM, not per call, and nothing here
            // turns them off again.
            com.ibm.as400.access.Trace.setTraceDiagnosticOn(true);
            com.ibm.as400.access.Trace.setTraceInformationOn(true);
            com.ibm.as400.access.Trace.setTraceWarningOn(true);
            com.ibm.as400.access.Trace.setTraceErrorOn(true);

            com.ibm.as400.access.Trace.setTraceDatastreamOn(true);

            // run returns false when the host program ends in error. The host messages are then
            // logged, and the completion message records the failure.
            if (this.pgmCall.run() != true ) {
                // Show the messages.
                messageList = this.pgmCall.getMessageList();

                for (int i = 0; i < messageList.length; ++i)
                {
                    this.log.debug("Error Message " + i + "  " + messageList[i]);
           
                }

                this.setCompletionMsg("Program call failed.");
                this.log.debug("442 Program call failed.");
                return false;
            } else {
                // Show the messages.
                  messageList = this.pgmCall.getMessageList();

                  for (int i = 0; i < messageList.length; ++i)
                  {
                      this.log.debug("Success Message " + i + "  " + messageList[i]);

                  }
            }

            this.setCompletionMsg("Program called ok.");
            this.log.debug("452 Program called ok.");
            return true;
        }
        catch (Exception e){
            this.log.debug("Error Running Program in Dbu0080 " + e.getMessage() + "  " + e.getLocalizedMessage());
            this.setCompletionMsg(e.getMessage());
            return false;
        }
    }

    /**
    * Sets the file format metadata to be accessed
    *
    * @param a 7 character String name of the access mode or code to be used
    * @throws java.lang.Exception
    */
   public void setAccessAsString(String str) throws Exception
   {
      this.tempList[13]= str;
      this.log.debug("setAccessAsString " +  str);

   }

   
   
   /**
    * Sets the file format metadata to be accessed
    *
    * @param a 512 character byte array name of the contex key to be used
    * @throws java.lang.Exception
    */
    public void setDbKeyAsString(byte[] str) throws Exception
    {
        // The array is kept by reference, so changes made to it before runProgram are what gets
        // sent. The log line shows the array's identity, not its contents.
        this.key = str;
        this.log.debug("setDbKeyAsString " +  str);
    }

    public void setDbuTypeAsString(String str) throws Exception
    {
        this.tempList[1]= str;
        this.log.debug("setDbuTypeAsString " +  str);
    }

    /**
    * Sets the format metadata that you want to see
    *
    * @param a 5 character String name of the format to be used
    * @throws java.lang.Exception
    */
    public void setEntriesAsString(String str) throws Exception
    {
      this.tempList[12]= str;
      this.log.debug("setEntriesAsString " + str);
    }

   /**
    * Sets the file format metadata to be accessed
    *
    * @param a 20 character String name of the file to be used
    * @throws java.lang.Exception
    */
   public void setFileAsString(String str) throws Exception
   {
      this.tempList[0]= str;
      this.log.debug("setFileAsString " + str );
   }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 10 character String name of the member to to be displayed
     * @throws java.lang.Exception
     */
    public void setMemberAsString(String str) throws Exception
    {
      this.tempList[2]= str;
      this.log.debug("setMemberAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 75 character String if empty no message
     * @throws java.lang.Exception
     */
    public void setMessageAsString(String str) throws Exception
    {
      this.tempList[11]= str;
      this.log.debug("setMessageAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param opecode value to return format
     * @throws java.lang.Exception
     */
    public void setOpCodeAsString(String str) throws Exception
    {
      this.tempList[9]= str;
      this.log.debug("setOpCodeAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 7 characterString of the format to be used
     * @throws java.lang.Exception
     */
    public void setOverrideFormatAsString(String str) throws Exception
    {
      this.tempList[3]= str;
      this.log.debug("setOverrideFormatAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 7 character String of the mode to be used browse/update
     * @throws java.lang.Exception
     */
    public void setOverrideModeAsString(String str) throws Exception
    {
      this.tempList[4]= str;
      this.log.debug("setOverrideModeAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 7 character String of the function  to be used query/report
     * @throws java.lang.Exception
     */
    public void setOverrideOptionAsString(String str) throws Exception
    {
      this.tempList[5]= str;
      this.log.debug("setOverrideOptionAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 4 character Y=Add not allowed, N=Add allowed to be used
     * @throws java.lang.Exception
     */
    public void setRevokeAddAsString(String str) throws Exception
    {
      this.tempList[6]= str;
      this.log.debug("setRevokeAddAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 4 character Y=change not allowed, N= change allowed to be used
     * @throws java.lang.Exception
     */
    public void setRevokeChgAsString(String str) throws Exception
    {
      this.tempList[7]= str;
      this.log.debug("setRevokeChgAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 4 character Y= delete not allowed, N= delete allowed to be used
     * @throws java.lang.Exception
     */
    public void setRevokeDltAsString(String str) throws Exception
    {
      this.tempList[8]= str;
      this.log.debug("setRevokeDltAsString " + str);
    }

    /**
     * Sets the file format metadata to be accessed
     *
     * @param a 1 byte for the session number
     * @throws java.lang.Exception
     */
    public void setSessionNumberAsString(String str) throws Exception
    {
      this.tempList[10]= str;
      this.log.debug("setSessionNumberAsString " + str);
    }

    /**
     * Returns all Parameters at once
     */
    public String toString()
    {
        // Runs every getter. Before the first runProgram the first getter throws, so only the
        // leading label is returned. SessionNumber is not listed.
        StringBuffer sb = new StringBuffer("\nFile=");

        try{
          sb.append(this.getFileAsString());

          sb.append("\nDbuType=");
          sb.append(this.getDbuTypeAsString());

          sb.append("\nMember=");
          sb.append(this.getMemberAsString());

          sb.append("\nOverrideFormat=");
          sb.append(this.getOverrideFormatAsString());

          sb.append("\nOverrideMode=");
          sb.append(this.getOverrideModeAsString());

          sb.append("\nOverrideOption=");
          sb.append(this.getOverrideOptionAsString());

          sb.append("\nRevokeAdd=");
          sb.append(this.getRevokeAddAsString());

          sb.append("\nRevokeChg=");
          sb.append(this.getRevokeChgAsString());

          sb.append("\nRevokeDlt=");
          sb.append(this.getRevokeDltAsString());

          sb.append("\nOpCode=");
          sb.append(this.getOpCodeAsString());

          sb.append("\nMessage=");
          sb.append(this.getMessageAsString());

          sb.append("\nEntries=");
          sb.append(this.getEntriesAsString());

          sb.append("\nAccess=");
          sb.append(this.getAccessAsString());

          sb.append("\nDbKey=");
          sb.append(this.getDbKeyAsString());

        }catch (Exception e){
            this.log.debug("Error Getting Variables " + e.getMessage());
         }

        return new String(sb);
    }

    /**
     * When true the key bytes are passed to the host unconverted,
     * as they are already EBCDIC encoded; otherwise they are
     * converted as text.
     *
     * @param inEBCDIC
     */
    public void setInEBCDIC(boolean inEBCDIC) 
    {
       // Takes effect at the next runProgram, when the key is converted.
       this.inEBCDIC =  inEBCDIC;
    }

    /**
     * Applied to the ProgramCall at the start of each runProgram. clear() leaves it unchanged.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

}
