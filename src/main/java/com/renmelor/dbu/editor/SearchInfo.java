package com.renmelor.dbu.editor;

import com.renmelor.dbu.EditObject;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.datatypes.DbuDataTypeFactory;
import com.renmelor.dbu.datatypes.DbuPacked;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *  The searchInfo is a dto. It simply contains data that the dbu client wishes to remember when performing
 *  a search on a table/file from within the product. It holds a reference to the editObject. 
 */
public class SearchInfo {

	/**
	 * The edit object's system must be a SystemObject; the packed count getters cast it to get the
	 * connection.
	 */
	private EditObject eo;
	private String outputFile;
	private String outputLibrary;
	private String outputMember;
	private String replaceOrAdd;
	private String createFile;
	private String pcFile; 
	
	private boolean xml;
	private boolean html;
	private boolean comma;
	private boolean excel;
	private boolean sql;
	private Vector searchData;
	private Vector replaceData;
	private boolean batch;
	private boolean matchCase;
	private boolean output_to_iseries;
	private boolean output_to_pc;
	private boolean print;
	private boolean subset;
	private boolean includeDelete;
	private String formatName;
	private String occur_to_process;
	private String progressCount;
	private String searchCount;
	
	/*
	 * Used in place of the search criteria when sql is set.
	 */
	private String sqlText;
	/**
	 * Stays "N" unless set.
	 */
	protected String allowOutputFile="N";
	private static Logger log = Logger.getLogger(SearchInfo.class);
	
	public SearchInfo(EditObject editObject) {
		eo=editObject;
		this.outputFile="";
		this.outputLibrary="";
		this.outputMember="";
		this.replaceOrAdd="";
		this.createFile="";
		// Both lists start empty, so the criteria getters return all-blank rows until rows are
		// added.
		searchData= new Vector();
		replaceData= new Vector();
		batch = false;
		matchCase = false;
		output_to_iseries = false;
		output_to_pc = false;
		print = false;
		subset = false;
		includeDelete = false;
		sql = false; 
		formatName = ""; 
		occur_to_process = ""; 
		progressCount = ""; 
		searchCount = "";
		sqlText = "";
		
		
	}
	/**
	 * Each search row becomes a 119-character record: a conjunction code (1), field (10), two
	 * zero-padded numbers (5 each), operator code (2) and value (25), then blanks. For example,
	 * 1+10+5+5+2+25 = 48, plus 71 blanks.
	 */
	public String getSearchCriteria(){
		StringBuffer retVal= new StringBuffer();
		
		// In sql mode the statement replaces the rows and is padded to 2142 characters, which is
		// 18 × 119, so both forms have the same length.
		if(!sql){
			String[]row;
			Vector data=searchData;
	    	Iterator iter = data.iterator();
	    	
	    	while(iter.hasNext()){
	    		row = (String[])iter.next();
	    		StringBuffer sb = new StringBuffer();
	    		String s = row[0].trim();
	    		// Any conjunction other than AND or OR is sent as a blank.
	    		if(s.equals("AND"))
	    			sb.append("A");
	    		else if(s.equals("OR"))
	    			sb.append("O");
	    		else
	    			sb.append(" ");
	    		
	    		//The size is 10 for the field 
	    		s = row[1].trim();
	    		sb.append(DbuStringUtil.padRight(s,' ',10));
	    		
	    		//This position is zero padded to 5 digits.
	    		s = row[2].trim();
	    		sb.append(DbuStringUtil.padLeft(s,'0',5));
	    		
	    		//This position is zero padded to 5 digits.
	    		s = row[3].trim();
	    		sb.append(DbuStringUtil.padLeft(s,'0',5));
	    		
	    		s = row[4].trim();
	    		// An operator text not listed here adds no code. The padding below still fills the
	    		// row to 119.
	    		if(s.equals("Contains"))
	    			sb.append("CT");
	    		else	if(s.equals("Not Contains"))
	    			sb.append("NC");
	    		else if(s.equals("Equal To"))
	    			sb.append("EQ");
	    		else if(s.equals("Greater Than"))
	    			sb.append("GT");
	    		else if(s.equals("Greater Than or Equal To"))
	    			sb.append("GE");
	    		else if(s.equals("Less Than"))
	    			sb.append("LT");
	    		else if(s.equals("Less Than or Equal To"))
	    			sb.append("LE");
	    		else if(s.equals("Not Equal To"))
	    			sb.append("NE");
	    		else if(s.equals("Not Greater Than"))
	    			sb.append("NG");
	    		else if(s.equals("Not Less Than"))
	    			sb.append("NL");
	    		
	    		s = row[5].trim();
	    		// These display texts map to the special values *DECERR and *NULL.
	    		if(s.equals("Decimal Data Error"))
	    			sb.append(DbuStringUtil.padRight("*DECERR",' ',25));
	    		else if(s.equals("NULL"))
	    			sb.append(DbuStringUtil.padRight("*NULL",' ',25));
	    		else
	    			sb.append(DbuStringUtil.padRight(s,' ',25));
	    		
	    		// Padding is taken from the current length so each row ends at position 119
	    		// whatever was appended.
	    		sb.append(DbuStringUtil.padRight(" ",' ',119-sb.length()));
	    		
	    		retVal.append(new String(sb));
	    	} //end while
	    	
	    	String s = DbuStringUtil.padRight(" ",' ',119);
	    	// Filler rows are added only while fewer than 18 rows exist.
	    	for(int i=0;i<18 - data.size();i++)
	    		retVal.append(s);
		}else
		retVal.append(DbuStringUtil.padRight(sqlText, ' ', 2142));
    	return new String(retVal);
	}

	
	/**
	 * Each replace row becomes a 116-character record: field (10), two zero-padded numbers (5
	 * each) and value (25), then 71 blanks. Eighteen rows give 2088 characters.
	 */
	public String getReplaceCriteria(){
		StringBuffer retVal= new StringBuffer();
		String[]row;
		Vector data = replaceData;
    	Iterator iter = data.iterator();
    	while(iter.hasNext()){
    		if(data!=null){
    			row = (String[])iter.next();
           	StringBuffer sb = new StringBuffer();
        		
    			//The size is 10 for the field column
        		String s = row[0].trim();
        		if(s.equals("*RCD"))
        			sb.append(DbuStringUtil.padRight("*RCD",' ',10));
        		else if(s.equals("*RRN"))
        			sb.append(DbuStringUtil.padRight("*RRN",' ',10));
        		else if(s.equals("*STRPOS"))
        			sb.append(DbuStringUtil.padRight("*STRPOS",' ',10));
        		else
        			sb.append(DbuStringUtil.padRight(s,' ',10));
        		
        		//This position is zero padded to 5 digits.
        		s = row[1].trim();
        		sb.append(DbuStringUtil.padLeft(s,'0',5));
        		
        		//This position is zero padded to 5 digits.
        		s = row[2].trim();
        		sb.append(DbuStringUtil.padLeft(s,'0',5));
        		
        		s = row[3].trim();
        		// The display text "Delete" is sent as the special value *DELETE.
        		if(s.equals("Delete"))
        			sb.append(DbuStringUtil.padRight("*DELETE",' ',25));
        		else	
        			sb.append(DbuStringUtil.padRight(s,' ',25));
        		
        		sb.append(DbuStringUtil.padRight(" ",' ',116-sb.length()));	
            	retVal.append(new String(sb));
    		}
			 		
    	}
    	
    	String s = DbuStringUtil.padRight(" ",' ',116);
    	for(int i=0;i<18 - data.size();i++)
    		retVal.append(s);
    	return new String(retVal);
	}

	/**
	 * Fields are positional, so the order of these appends is the record layout. Moving one shifts
	 * every field after it.
	 */
	public String getSearchDefinition(){
		StringBuffer sb = new StringBuffer(getOccurance());
		sb.append(getMatchCase());
		sb.append(getPrintResults());
		sb.append(getRecordsToSearch());
		sb.append(getRecordsForMessage());
		// Four blanks sit between the progress count and the include-deleted flag.
		sb.append("    ");
		sb.append(getIncludeDeleted());
		sb.append(getOutputFile());
		sb.append(getOutputLibrary());
		sb.append(getOutputMember());
		sb.append(getReplaceOrAdd());
		sb.append(getCreateFile());
		sb.append(getOutputToFile());
		sb.append(getCreateSubset());
		sb.append(getSubmitToBatch());
		sb.append(getFormatToSearch());
		// The sql flag is the last position of the definition.
		sb.append(sql ? "Y" : "N");
		return new String(sb);
	}
	
	/**
	 * "Previous" maps to 3 and "All" to 2. Any other value, including blank, maps to 1.
	 */
	public String getOccurance(){
		String retVal= "1";
		String occurance = occur_to_process.trim();
		if(occurance.equals("Previous"))
			retVal="3";
		else if(occurance.equals("All"))
			retVal="2";
		
		return retVal;
	}
	
	/**
	 * Case matching is sent as 1, and ignoring case as 2.
	 */
	protected String getMatchCase(){return matchCase ? "1" : "2";}
	protected String getPrintResults(){return print ? "Y" : "N";}
	/**
	 * The search count is sent as a 9-digit packed value with no decimals. If conversion fails,
	 * the error is only logged and the unconverted string is returned.
	 */
	protected String getRecordsToSearch(){
		String retval;
		//SEARCHCOUNT
		retval = searchCount;
		
		DbuPacked p = DbuDataTypeFactory.getInstance().createDbuPacked(((SystemObject) eo.getSystem()).getConnection(), retval,9,0);
		try{retval = p.toEBCDIC3(retval);
		}catch(DbuException dbe){
			String s = "SearchInfo 294 " + dbe.getMessage() + "  " + dbe.getLocalizedMessage();
			log.debug(s);
		}
		return retval;
	}
	/**
	 * Same conversion as the search count, applied to the progress count. On failure the raw
	 * string is returned.
	 */
	protected String getRecordsForMessage(){
		String retval;
		//PROGRESSCNT
		retval = progressCount;
		
		DbuPacked p = DbuDataTypeFactory.getInstance().createDbuPacked(((SystemObject) eo.getSystem()).getConnection(), retval,9,0);
	try{	retval = p.toEBCDIC3(retval);
	}catch(DbuException dbe){
		String s = "SearchInfo 306 " + dbe.getMessage() + "  " + dbe.getLocalizedMessage();
		log.debug(s);
	}
	return retval;
	}
	protected String getIncludeDeleted(){return includeDelete ? "Y" : "N";} 
	public String getOutputToFile(){return output_to_iseries ? "Y" : "N";} //OUTPUTFILYN  
	protected String getSubmitToBatch(){return batch ? "Y" : "N";} 
	/**
	 * The format name is trimmed, then padded to 10.
	 */
	protected String getFormatToSearch(){return DbuStringUtil.padRight(formatName.trim(),' ',10);}
	
	//no subset is created for an sql search without a statement.
	public String getCreateSubset(){
		String sub="N";
		if(subset)
			sub = "Y";
		if(sql && sqlText.trim().equals(""))
			sub = "N";
		return sub;
	}
	
	/**
	 * @return Returns the batch.
	 */
	public boolean isBatch() {
		return batch;
	}
	/**
	 * @param batch The batch to set.
	 */
	public void setBatch(boolean batch) {
		this.batch = batch;
	}
	/**
	 * @return Returns the createFile.
	 */
	public String getCreateFile() {
		// A null or blank value becomes "*YES".
		String retval= "*YES";
		if (this.createFile == null || this.createFile.trim().equals(""))
			return retval;
		else
			return createFile;
	}
	/**
	 * @param createFile The createFile to set.
	 */
	public void setCreateFile(String createFile) {
		this.createFile = createFile;
	}
	/**
	 * @return Returns the formatName.
	 */
	public String getFormatName() {
		return formatName;
	}
	/**
	 * @param formatName The formatName to set.
	 */
	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}
	/**
	 * @return Returns the includeDelete.
	 */
	public boolean isIncludeDelete() {
		return includeDelete;
	}
	/**
	 * @param includeDelete The includeDelete to set.
	 */
	public void setIncludeDelete(boolean includeDelete) {
		this.includeDelete = includeDelete;
	}
	/**
	 * @return Returns the occur_to_process.
	 */
	public String getOccur_to_process() {
		return occur_to_process;
	}
	/**
	 * @param occur_to_process The occur_to_process to set.
	 */
	public void setOccur_to_process(String occur_to_process) {
		this.occur_to_process = occur_to_process;
	}
	/**
	 * @return Returns the output_to_iseries.
	 */
	public boolean isOutput_to_iseries() {
		return output_to_iseries;
	}
	/**
	 * @param output_to_iseries The output_to_iseries to set.
	 */
	public void setOutput_to_iseries(boolean output_to_iseries) {
		this.output_to_iseries = output_to_iseries;
	}
	/**
	 * @return Returns the output_to_pc.
	 */
	public boolean isOutput_to_pc() {
		return output_to_pc;
	}
	/**
	 * @param output_to_pc The output_to_pc to set.
	 */
	public void setOutput_to_pc(boolean output_to_pc) {
		this.output_to_pc = output_to_pc;
	}
	/**
	 * @return Returns the outputLibrary.
	 */
	public String getOutputLibrary() {
		// A null library is replaced with an empty string in the field itself, then padded to 10.
		if(this.outputLibrary==null)
			this.outputLibrary="";
		return DbuStringUtil.padRight(this.outputLibrary,' ',10);
	}
	/**
	 * @param outputLibrary The outputLibrary to set.
	 */
	public void setOutputLibrary(String outputLibrary) {
		this.outputLibrary = outputLibrary;
	}
	/**
	 * @return Returns the outputMember.
	 */
	public String getOutputMember() {
		// A null member is replaced with an empty string in the field itself, then padded to 10.
		if(this.outputMember==null)
			this.outputMember="";
		return DbuStringUtil.padRight(this.outputMember,' ',10);
	}
	/**
	 * @param outputMember The outputMember to set.
	 */
	public void setOutputMember(String outputMember) {
		this.outputMember = outputMember;
	}
	/**
	 * @return Returns the matchCase.
	 */
	public boolean isMatchCase() {
		return matchCase;
	}
	/**
	 * @return Returns the print.
	 */
	public boolean isPrint() {
		return print;
	}
	/**
	 * @param print The print to set.
	 */
	public void setPrint(boolean print) {
		this.print = print;
	}
	/**
	 * @return Returns the progressCount.
	 */
	public String getProgressCount() {
		return progressCount;
	}
	/**
	 * @param progressCount The progressCount to set.
	 */
	public void setProgressCount(String progressCount) {
		this.progressCount = progressCount;
	}
	/**
	 * @return Returns the replaceData.
	 */
	public Vector getReplaceData() {
		return replaceData;
	}
	/**
	 * @param replaceData The replaceData to set.
	 */
	public void setReplaceData(Vector replaceData) {
		this.replaceData = replaceData;
	}
	/**
	 * @return Returns the replaceOrAdd.
	 */
	public String getReplaceOrAdd() {
		// A null or blank value becomes "*ADD" padded to eight characters.
		if (this.replaceOrAdd == null || this.replaceOrAdd.trim().equals(""))
			return "*ADD    ";
		else
			return replaceOrAdd;
	}
	/**
	 * @param replaceOrAdd The replaceOrAdd to set.
	 */
	public void setReplaceOrAdd(String replaceOrAdd) {
		this.replaceOrAdd = replaceOrAdd;
	}
	/**
	 * @return Returns the searchCount.
	 */
	public String getSearchCount() {
		return searchCount;
	}
	/**
	 * @param searchCount The searchCount to set.
	 */
	public void setSearchCount(String searchCount) {
		this.searchCount = searchCount;
	}
	/**
	 * @return Returns the searchData.
	 */
	public Vector getSearchData() {
		return searchData;
	}
	/**
	 * @param searchData The searchData to set.
	 */
	public void setSearchData(Vector searchData) {
		this.searchData = searchData;
	}
	/**
	 * @return Returns the subset.
	 */
	public boolean isSubset() {
		return subset;
	}
	/**
	 * @param subset The subset to set.
	 */
	public void setSubset(boolean subset) {
		this.subset = subset;
	}
	/**
	 * @param matchCase The matchCase to set.
	 */
	public void setMatchCase(boolean matchCase) {
		this.matchCase = matchCase;
	}
	/**
	 * @return Returns the eo.
	 */
	public EditObject getEo() {
		return eo;
	}
	/**
	 * @param eo The eo to set.
	 */
	public void setEo(EditObject eo) {
		this.eo = eo;
	}
	/**
	 * @return Returns the outputFile.
	 */
	public String getOutputFile() {
		// A null file name is replaced with an empty string in the field itself, then padded to
		// 10.
		if(this.outputFile==null)
			this.outputFile="";
		return DbuStringUtil.padRight(this.outputFile,' ',10);
	}
	/**
	 * @param outputFile The outputFile to set.
	 */
	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}
	/**
	 * @return Returns the allowOutputFile.
	 */
	protected String getAllowOutputFile() {
		return allowOutputFile;
	}
	/**
	 * @param allowOutputFile The allowOutputFile to set.
	 */
	public void setAllowOutputFile(String allowOutputFile) {
		this.allowOutputFile = allowOutputFile;
	}
	/**
	 * @return Returns the comma.
	 */
	public boolean isComma() {
		return comma;
	}
	/**
	 * @param comma The comma to set.
	 */
	public void setComma(boolean comma) {
		this.comma = comma;
	}
	/**
	 * @return Returns the excel.
	 */
	public boolean isExcel() {
		return excel;
	}
	/**
	 * @param excel The excel to set.
	 */
	public void setExcel(boolean excel) {
		this.excel = excel;
	}
	/**
	 * @return Returns the html.
	 */
	public boolean isHtml() {
		return html;
	}
	/**
	 * @param html The html to set.
	 */
	public void setHtml(boolean html) {
		this.html = html;
	}
	/**
	 * @return Returns the pcFile.
	 */
	public String getPcFile() {
		// A null name returns an empty string without changing the field.
		if(pcFile==null)
			return "";
		return pcFile;
	}
	/**
	 * @param pcFile The pcFile to set.
	 */
	public void setPcFile(String pcFile) {
		this.pcFile = pcFile;
	}
	/**
	 * @return Returns the xml.
	 */
	public boolean isXml() {
		return xml;
	}
	/**
	 * @param xml The xml to set.
	 */
	public void setXml(boolean xml) {
		this.xml = xml;
	}
	/**
	 * @return Returns the sql.
	 */
	public boolean isSql() {
		return sql;
	}
	/**
	 * @param sql The sql to set.
	 */
	public void setSql(boolean sql) {
		this.sql = sql;
	}
	/**
	 * @return Returns the sqlText.
	 */
	public String getSqlText() {
		return sqlText;
	}
	/**
	 * @param sqlText The sqlText to set.
	 */
	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;
	}
}
