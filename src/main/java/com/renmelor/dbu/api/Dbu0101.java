/*
 * Wraps a call to the host program DBU0101 through seven fixed-width text parameters. Values given
 * to setParm1AsString through setParm7AsString are held as strings in tempList. runProgram
 * registers parmList with the call, builds a host text converter and a ProgramParameter for each
 * slot, then runs the program. Each getter decodes its slot's output data with the converter of
 * the same width, so the getters work only after runProgram has built those converters. Converters
 * and parameters are rebuilt on every run.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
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
* external program to retrieve metadata. The Dbu0101 class,
* running on the iSeries host, will build an object showing the
* details of a selected member of PCS/ECM.
*
*
*/
public class Dbu0101 extends DbuPgmCall 
{

   private ProgramCall pgmCall = null;
   private ProgramParameter[] parmList = null;
   /**
    * Pending values by slot index; the constructor sets all seven slots to an empty string, so no
    * slot is null when it is first converted.
    */
   private String[] tempList = null;

   /**
    * Converters for slots 0 to 6 in order; they stay null until the first runProgram, so calling
    * any getter before that throws NullPointerException.
    */
   private AS400Text Parm1 = null;
   private AS400Text Parm2 = null;
   private AS400Text Parm3 = null;
   private AS400Text Parm4 = null;
   private AS400Text Parm5 = null;
   private AS400Text Parm6 = null;
   private AS400Text Parm7 = null;

   private static Logger log = Logger.getLogger(Dbu0101.class);
   
   /**
    * Constructor
    *
    * @param sysName host system name
    */
   public Dbu0101(AS400 sysName, String pgmLib) 
   {
       super(sysName, pgmLib);
       this.setPgmName("DBU0101");

       pgmCall = new ProgramCall(getAs400());
       parmList = new ProgramParameter[7];
       tempList = new String [7] ;

       try {        
          this.setParm1AsString("");
          this.setParm2AsString("");
          this.setParm3AsString("");
          this.setParm4AsString("");
          this.setParm5AsString("");
          this.setParm6AsString("");
          this.setParm7AsString("");
        
       } catch (Exception e) {
           this.log.warn( e.getMessage() );

      }
   }// constructor

   /**
    * Decodes the 20-byte output of slot 0 with Parm1; the other getters do the same for their own
    * slot and width.
    */
   public String getParm1AsString() throws Exception
   {
      return (String)this.Parm1.toObject(parmList[0].getOutputData()); 
   }
   public String getParm2AsString() throws Exception
   {
      return (String)this.Parm2.toObject(parmList[1].getOutputData()); 
   }
   public String getParm3AsString() throws Exception
   {
      return (String)this.Parm3.toObject(parmList[2].getOutputData()); 
   }
   public String getParm4AsString() throws Exception
   {
      return (String)this.Parm4.toObject(parmList[3].getOutputData()); 
   }
   public String getParm5AsString() throws Exception
   {
      return (String)this.Parm5.toObject(parmList[4].getOutputData()); 
   }
   public String getParm6AsString() throws Exception
   {
      return (String)this.Parm6.toObject(parmList[5].getOutputData()); 
   }
   public String getParm7AsString() throws Exception
   {
      // Slot 6 is 365000 bytes wide, so each call decodes that whole buffer into a new string.
      return (String)this.Parm7.toObject(parmList[6].getOutputData()); 
   }

   /**
    * Setup all the AS400Text Parameters
    */
  private void initializeAS400TextParameters()
  {

     this.Parm1 = new AS400Text(20, this.getAs400());//in
     this.Parm2 = new AS400Text(20, this.getAs400());//in
     this.Parm3 = new AS400Text(1, this.getAs400());//in Y|N
     this.Parm4 = new AS400Text(1, this.getAs400());//out Y|N
     this.Parm5 = new AS400Text(4, this.getAs400());//out
     this.Parm6 = new AS400Text(1, this.getAs400());//out
     // The whole 365000-byte buffer is built from tempList[6] and sent on every call, even when
     // the stored string is empty.
     this.Parm7 = new AS400Text(365000, this.getAs400());//out
     try {
          
         // Each ProgramParameter gets the converted input bytes and an output length equal to the
         // field width, so the host can return a value of the same size in every slot.
         parmList[0] = new ProgramParameter(this.Parm1.toBytes(this.tempList[0]),
                                            this.Parm1.getByteLength());

         parmList[1] = new ProgramParameter(this.Parm2.toBytes(this.tempList[1]),
                                            this.Parm2.getByteLength());

         parmList[2] = new ProgramParameter(this.Parm3.toBytes(this.tempList[2]),
                                            this.Parm3.getByteLength());

         parmList[3] = new ProgramParameter(this.Parm4.toBytes(this.tempList[3]),
                                            this.Parm4.getByteLength());

         parmList[4] = new ProgramParameter(this.Parm5.toBytes(this.tempList[4]),
                                            this.Parm5.getByteLength());

         parmList[5] = new ProgramParameter(this.Parm6.toBytes(this.tempList[5]),
                                            this.Parm6.getByteLength());
         
         parmList[6] = new ProgramParameter(this.Parm7.toBytes(this.tempList[6]),
                                            this.Parm7.getByteLength());

     }catch(Exception e){
        // Conversion errors are logged and printed here but not passed on, so runProgram goes on
        // to call the host program.
        this.log.error( e.getMessage());
        e.printStackTrace();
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

        // setProgram receives the array before initializeAS400TextParameters fills its slots with
        // new ProgramParameter objects in place.
        this.pgmCall.setProgram(this.getCompleteName(), parmList);

        this.initializeAS400TextParameters();
      
        // A false result sets the completion message and returns false; exceptions thrown by run
        // reach the caller.
        if (this.pgmCall.run() != true ) {
            this.setCompletionMsg("Program call failed.");
            return false;
        }

        this.setCompletionMsg("Program called ok.");
        return true;
    }

    /**
     * The setters only store the value; nothing is converted or sent until runProgram runs.
     */
    public void setParm1AsString(String str) throws Exception
    {
      this.tempList[0]= str;
    }
    public void setParm2AsString(String str) throws Exception
    {
      this.tempList[1]= str; 
    }
    public void setParm3AsString(String str) throws Exception
    {
      this.tempList[2]= str; 
    }
    public void setParm4AsString(String str) throws Exception
    {
      this.tempList[3]= str; 
    }
    public void setParm5AsString(String str) throws Exception
    {
      this.tempList[4]= str; 
    }
    public void setParm6AsString(String str) throws Exception
    {
      this.tempList[5]= str; 
    }
    public void setParm7AsString(String str) throws Exception
    {
      this.tempList[6]= str; 
    }

}
