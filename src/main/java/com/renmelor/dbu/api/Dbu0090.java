/*
 * Wraps a call to the host program DBU0090, which takes text data, four zoned-decimal numbers
 * (position, length, digits, scale), a conversion text field and a one-character opcode. Setters
 * only store strings in tempList, and runProgram turns them into host-encoded byte buffers in
 * parmList just before the call. After a successful run, getData and getConvertAsString read what
 * the host program passed back in slots 0 and 5. Every run rebuilds all converters and parameters
 * from tempList.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The purpose of this class is to provide an interface to
 * perform text data conversions and calculations. Data conversion
 * routines will mimic the &SO services.
 *
 * 
 */
public class Dbu0090 extends DbuPgmCall 
{

   private ProgramCall pgmCall = null;
   private ProgramParameter[] parmList = null;
   /**
    * Pending input values by slot index, kept as strings until runProgram converts them; the
    * constructor fills only slots 0 and 6.
    */
   private String[] tempList = null;

   private AS400Text Opcode = null;
   private AS400Text Data = null;
   
   private AS400Text Convert = null; //160
   

   private AS400ZonedDecimal Pos = null;
   private AS400ZonedDecimal Length = null;
   private AS400ZonedDecimal Digits = null;   
   private AS400ZonedDecimal Scale = null;
   

   private static Logger log = Logger.getLogger(Dbu0090.class);

    /**
     * Constructor
     *
     * @param sysName host system name
     */
    public Dbu0090(AS400 sysName, String pgmLib) 
    {
        super(sysName, pgmLib);
        this.setPgmName("DBU0090");

        pgmCall = new ProgramCall(getAs400());
        parmList = new ProgramParameter[7];
        tempList = new String [7] ;

        try {        
           this.setOpcodeAsString("");
           this.setDataAsString("");
         
        } catch (Exception e) {
            this.log.warn( e.getMessage() );

       }
    }// constructor


   /**
    * Setup all the AS400Text Parameters
    */
  private void initializeAS400TextParameters()
  {

     // AS400Text pads shorter input with blanks to the full 32766 bytes, so the host always
     // receives a fixed-size data field.
     this.Data = new AS400Text(32766, this.getAs400());
     
     this.Pos = new AS400ZonedDecimal(5, 0);
     this.Length = new AS400ZonedDecimal(5, 0);
     this.Digits = new AS400ZonedDecimal(2, 0);
     this.Scale = new AS400ZonedDecimal(2, 0);
     this.Convert = new AS400Text(160, this.getAs400());
     
     this.Opcode = new AS400Text(1, this.getAs400());
          
     try {
          
	     parmList[0] = new ProgramParameter(this.Data.toBytes(this.tempList[0]),
	                                        this.Data.getByteLength());
	
	     // Numeric slots hold zero-padded digit strings, for example setPosAsString(42) stores
	     // "42" padded to width 5, which parses to 42.0 and is written as a 5-digit zoned decimal
	     // with no decimals. If a numeric setter was never called, its slot is null and new Double
	     // throws, which ends up as the IllegalArgumentException below.
	     parmList[1] = new ProgramParameter(this.Pos.toBytes( new Double(this.tempList[1]).doubleValue() ),
	                                        this.Pos.getByteLength());
	
	     parmList[2] = new ProgramParameter(this.Length.toBytes( new Double(this.tempList[2]).doubleValue() ),
	                                        this.Length.getByteLength());
	
	     parmList[3] = new ProgramParameter(this.Digits.toBytes( new Double(this.tempList[3]).doubleValue() ),
	                                        this.Digits.getByteLength());
	
	     parmList[4] = new ProgramParameter(this.Scale.toBytes( new Double(this.tempList[4]).doubleValue() ),
	                                        this.Scale.getByteLength());
	
	     parmList[5] = new ProgramParameter(this.Convert.toBytes(this.tempList[5]),
	                                        this.Convert.getByteLength());
	
	     parmList[6] = new ProgramParameter(this.Opcode.toBytes(this.tempList[6]),
	                                        this.Opcode.getByteLength());
	     
	
     }catch(Exception e){
        this.log.error( e.getMessage());
        e.printStackTrace();
        // Rethrowing stops runProgram before pgmCall.run, so the host program is not called with a
        // partly rebuilt list.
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

        // The program is given the parmList array before its slots are filled;
        // initializeAS400TextParameters then writes new ProgramParameter objects into that same
        // array object.
        this.pgmCall.setProgram(this.getCompleteName(), parmList);

        this.initializeAS400TextParameters();
      
        // A false result sets the completion message and returns false; exceptions thrown by run
        // are passed on to the caller.
        if (this.pgmCall.run() != true ) {
            this.setCompletionMsg("Program call failed.");
            return false;
        }

        this.setCompletionMsg("Program called ok.");
        return true;
    }

    public void setOpcodeAsString(String str) throws Exception
    {
      this.tempList[6]= str;
      
    }

    public void setLengthAsString(int len) throws Exception
    {
      // Width 5 matches the 5-digit Length and Pos converters; Digits and Scale use width 2 to
      // match their 2-digit converters.
      this.tempList[2]= DbuStringUtil.padLeft( (new Integer(len)).toString(), '0', 5);
      
    }

    public void setPosAsString(int len) throws Exception
    {
      this.tempList[1]=  DbuStringUtil.padLeft( (new Integer(len)).toString() , '0', 5);
      
    }

    public void setDigitsAsString(int len) throws Exception
    {
      this.tempList[3]= DbuStringUtil.padLeft( (new Integer(len)).toString(), '0', 2);
      
    }

    public void setScaleAsString(int len) throws Exception
    {
      this.tempList[4]= DbuStringUtil.padLeft( (new Integer(len)).toString(), '0', 2);
      
    }

    public void setDataAsString(String str) throws Exception
    {
      this.tempList[0]= str;
      
    }

    public void setConvertAsString(String str) throws Exception
    {
      this.tempList[5]= str;
      
    }

    
    public String getConvertAsString() throws Exception
    {
       // Decodes slot 5's output with the 160-byte Convert converter; this works only after
       // runProgram, because Convert and parmList[5] are created there.
       return (String)this.Convert.toObject(parmList[5].getOutputData());       
    }

    public byte[] getData() throws Exception
    {
       // Returns slot 0's raw host-encoded output bytes without converting them to a Java string.
       return parmList[0].getOutputData();       
    }
    
}
