/*
 * Wraps a Vector of DbuFieldInfo rows that describe fields and answers per-row questions by index,
 * trimming most text attributes on the way out. Numeric getters return -1 when a row's value
 * throws NumberFormatException. File-level counts and the record length are read from row 0.
 * Selection is computed lazily: the first getSelect call scans the rows once and caches whether a
 * blank select code should count as selected.
 */
package com.renmelor.dbu.datatypes;

import com.renmelor.dbu.api.AbstractLogger;

import java.util.Vector;

public class DbuMetaData
implements AbstractLogger
{
	/**
	 * Every element is cast to DbuFieldInfo when read.
	 */
	private Vector fields;

	public static final int META_DATA_BUFFER_SIZE = 231;
	protected boolean keyed;
	/**
	 * didChk marks that chkSelect has run, and useBlank holds its result. setData does not clear
	 * either flag, so call setDidChk(false) to force a rescan.
	 */
	private boolean didChk;
	private boolean useBlank;


	public DbuMetaData( Vector data)
	{
		fields = data;
	}
	public String getAlias( int row)
	{
		return getRow(row).getAlias().trim().trim();
	}
	public String getColumnHeadings( int row)
	{
		return getRow(row).getColumnHeading1().trim() + '\n' + getRow(row).getColumnHeading2().trim() + '\n' + getRow(row).getColumnHeading3().trim();
	}
	public String getColumnHeading1( int row)
	{
		return getRow(row).getColumnHeading1().trim();
	}
	public String getColumnHeading2( int row)
	{
		return getRow(row).getColumnHeading2().trim();
	}
	public String getColumnHeading3( int row)
	{
		return getRow(row).getColumnHeading3().trim();
	}
	/**
	 * Creates the Vector on first use when it is null, and returns the live list itself.
	 */
	public Vector getData()
	{
		if ( fields == null)
		{
			fields = new Vector();
		}
		return fields;
	}
	public String getDateFormat( int row)
	{
		return getRow(row).getDateFormat().trim();
	}
	public String getDateSeparator( int row)
	{
		return getRow(row).getDateSeparator().trim();
	}
	public int getDecimals( int row)
	{
		int retVal = -1;
		try
		{
			retVal = getRow(row).getDecimals();
		}
		catch ( NumberFormatException e)
		{
		}
		return retVal;
	}
	public String getDefaultValue( int row)
	{
		return getRow(row).getDefaultValue().trim();
	}
	protected int getDigits( int row)
	{
		int retVal = -1;
		try
		{
			retVal = getRow(row).getDigits();
		}
		catch ( NumberFormatException e)
		{
		}
		return retVal;
	}
	public boolean getDup( int row)
	{
		return getRow(row).isDup();
	}
	/**
	 * Packed, binary and float types use digits, plus one for a decimal point (always added for
	 * float), plus five more for float. So packed 7,2 gives 8 and a float with 7 digits gives 13.
	 * Other types use digits when it is nonzero and below size, otherwise size. A type containing
	 * * has its first character dropped first.
	 */
	public int getEditLength( int row)
	{
		int retVal = -1;
		String type = getType(row).indexOf("*") == -1 ? getType(row) : getType(row).substring(1);
		if ( type.equals("P") || type.equals("B") || type.equals("F"))
		{
			retVal = getDigits(row);
			if ( getDecimals(row) > 0 || type.equals("F"))
			{
				++retVal;
			}
			if ( type.equals("F"))
			{
				retVal += 5;
			}
		}
		else
		{
			if ( getDigits(row) < getSize(row) && getDigits(row) != 0)
			{
				retVal = getDigits(row);
			}
			else
			{
				retVal = getSize(row);
			}
		}
		return retVal;
	}
	public String getFieldName( int row)
	{
		return getRow(row).getFieldName();
	}
	
	public int getCCSID(int row)
	{
		return (getRow(row).getCcsid());
	}
	
	/**
	 * Chooses the label by type, and an unrecognized type returns the text.
	 */
	public String getFieldName( String type, int row)
	{
		String retVal = getText(row);
		if ( type.equals("Text"))
		{
			retVal = getText(row);
		}
		else if ( type.equals("Field Name"))
		{
			retVal = getFieldName(row);
		}
		else if ( type.equals("Column Headings"))
		{
			StringBuffer sb = new StringBuffer(getColumnHeading1(row));
			sb.append("\n");
			sb.append(getColumnHeading2(row));
			sb.append("\n");
			sb.append(getColumnHeading3(row));
			retVal = new String(sb).trim();
		}
		else if ( "Alias".equals(type))
		{
			// A blank alias falls back to the text.
			retVal = getAlias(row);
			if ( "".equals(retVal.trim()))
			{
				retVal = getText(row);
			}
		}
		else if ( "Both".equals(type))
		{
			String s1 = getText(row).trim();
			String s2 = getFieldName(row).trim();
			StringBuffer sb = new StringBuffer(s1);
			sb.append(".");
			// Dot leader: text, one dot, then 25 minus both trimmed lengths more dots, then the
			// name. Text "Name" with field "NAME" gets 18 dots, and when the lengths reach 25 only
			// the single dot remains.
			int len = 25 - (s1.length() + s2.length());
			for ( int i = 0; i < len; i++)
			{
				sb.append(".");
			}
			sb.append(s2);
			retVal = new String(sb);
		}
		return retVal;
	}
	public String getFormatName( int row)
	{
		return getRow(row).getFormatName();
	}
	public String getKeyField( int row)
	{
		return getRow(row).getKeyField();
	}
	public int getKeySequence( int row)
	{
		int retVal = -1;
		try
		{
			retVal = getRow(row).getKeySequence();
		}
		catch ( NumberFormatException e)
		{
		}
		return retVal;
	}
	public int getLength( int row)
	{
		// Adds two to the size for variable-length fields, so size 10 gives 12.
		return isVariableLength(row) ? getSize(row) + 2 : getSize(row);
	}
	public int getLocation( int row)
	{
		int retVal = -1;
		try
		{
			retVal = getRow(row).getLocation();
		}
		catch ( NumberFormatException e)
		{
		}
		return retVal;
	}
	/**
	 * When row 0's count fails to parse, falls back to the number of rows; an empty list throws
	 * from get(0).
	 */
	public int getNumberOfFields()
	{
		int retVal = -1;
		try
		{
			retVal = getRow(0).getNumberOfFields();
		}
		catch ( NumberFormatException nfe)
		{
			retVal = fields.size();
		}
		return retVal;
	}
	public int getNumberOfFormats()
	{
		int retVal = -1;
		try
		{
			retVal = getRow(0).getNumberOfFormats();
		}
		catch ( NumberFormatException e)
		{
		}
		return retVal;
	}
	public boolean getProtect( int row)
	{
		return getRow(row).isProtect();
	}
	public int getRecordLength()
	{
		int retVal = -1;
		try
		{
			retVal = getRow(0).getRecordLength();
		}
		catch ( NumberFormatException e)
		{
		}
		return retVal;
	}
	private DbuFieldInfo getRow( int row)
	{
		return (DbuFieldInfo)fields.get( row);
	}
	/**
	 * Format names are trimmed on both sides but fieldName is not. Returns the first matching row
	 * or -1.
	 */
	public int getRowByFieldName( String fmtName, String fieldName)
	{
		int retVal = -1;
		for ( int i = 0; i < fields.size(); i++)
		{
			if ( getFormatName(i).trim().equals( fmtName.trim()))
			{
				String s = getFieldName(i).trim();
				if ( s.equals(fieldName))
				{
					retVal = i;
					break;
				}
			}
		}
		return retVal;
	}
	/**
	 * Compares the trimmed row text against text as given, and returns the first match or -1.
	 */
	public int getRowByText( String text)
	{
		int retVal = -1;
		for ( int i = 0; i < fields.size(); i++)
		{
			String s = getText(i);
			if ( s.trim().equals( text))
			{
				retVal = i;
				break;
			}
		}
		return retVal;
	}
	/**
	 * X or S mean selected, and a blank counts as selected only when chkSelect found no row marked
	 * X or S.
	 */
	public boolean getSelect( int row)
	{
		if ( !didChk)
		{
			chkSelect();
		}
		String s = getRow(row).getSelect();
		if ( useBlank)
		{
			return s.equals("X") || s.equals("S") || s.equals(" ");
		}
		return s.equals("X") || s.equals("S");
	}
	/**
	 * Scans only the first getNumberOfFields rows, which can differ from the Vector size.
	 */
	private void chkSelect()
	{
		int count = getNumberOfFields();
		useBlank = true;
		didChk = true;
		for ( int x = 0; x < count; x++)
		{
			String s = getRow(x).getSelect();
			if ( s.equals("X") || s.equals("S"))
			{
				useBlank = false;
				break;
			}
		}
	}
	protected int getSize( int row)
	{
		int retVal = -1;
		try
		{
			retVal = getRow(row).getSize();
		}
		catch ( NumberFormatException e)
		{
		}
		return retVal;
	}
	public String getText( int row)
	{
		return getRow(row).getText();
	}
	public String getType( int row)
	{
		return getRow(row).getType();
	}
	public boolean getUcase( int row)
	{
		return getRow(row).isUCase();
	}
	public boolean isKey( int row)
	{
		return getKeyField(row).equals("K");
	}
	public boolean isKeyed()
	{
		return keyed;
	}
	public boolean isVariableLength( int row)
	{
		return getRow(row).isVariableLength();
	}
	public boolean isTempField( int row)
	{
		return getRow(row).isTempField();
	}
	/**
	 * Shares the other object's Vector instead of copying it, so changes to rows show up in both.
	 */
	public void setData( DbuMetaData metaData)
	{
		setData(metaData.getData());
	}
	public void setData( Vector newData)
	{
		fields = newData;
	}
	public void setKeyed( boolean newKeyed)
	{
		keyed = newKeyed;
	}
	public void setText( int row, String text)
	{
		getRow(row).setText( text);
	}
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < fields.size(); i++)
		{
			DbuFieldInfo df = (DbuFieldInfo)fields.get(i);
			sb.append(df.toString());
		}
		return new String(sb);
	}
	public boolean isDidChk() {
		return didChk;
	}
	public void setDidChk(boolean didChk) {
		this.didChk = didChk;
	}
}
