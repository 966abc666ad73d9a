package com.renmelor.dbu.datatypes;

import com.renmelor.dbu.utilities.DbuStringUtil;

/**
 * One field entry of a record format, as the host program DBU0080 writes it to the
 * session's user space: 231 characters (DbuConstant.META_DATA_BUFFER_SIZE).
 *
 * <pre>
 * from  len  content
 *    0   10  field name
 *   10   10  record format name
 *   20    2  data type (A P S L T Z B F H, left adjusted)
 *   22    5  size: bytes the field takes in the record
 *   27    5  digits
 *   32    2  decimal positions
 *   34    5  location: 1-based position of the field in the record
 *   39    3  key sequence (0 when the field is not a key field)
 *   42    1  key field (K)
 *   43   50  text
 *   93   20  column heading 1
 *  113   20  column heading 2
 *  133   20  column heading 3
 *  153   30  alias
 *  183    4  date or time format (*ISO *USA *EUR *JIS *MDY *DMY *YMD *JUL *HMS *JDE)
 *  187    1  date or time separator
 *  188   20  default value
 *  208    1  dup allowed (Y/N)
 *  209    1  protect (Y/N)
 *  210    1  select (X or S selected, blank)
 *  211    1  upper case (Y/N)
 *  212    1  variable length (Y/N)
 *  213    1  temporary field (Y/N)
 *  214    5  CCSID
 *  219    4  number of fields in the format
 *  223    3  number of formats in the file
 *  226    5  record length
 * </pre>
 * Numbers are right adjusted with leading zeros.
 */
public class DbuFieldInfo {

	private StringBuffer entry;

	public DbuFieldInfo(String data) {
		entry = new StringBuffer(DbuStringUtil.padRight(data, ' ', DbuConstant.META_DATA_BUFFER_SIZE)
				.substring(0, DbuConstant.META_DATA_BUFFER_SIZE));
	}

	private String part(int from, int length) {
		return entry.substring(from, from + length);
	}

	private int number(int from, int length) {
		return Integer.parseInt(part(from, length).trim());
	}

	private boolean flag(int from) {
		return part(from, 1).equals("Y");
	}

	public String getFieldName() {
		return part(0, 10);
	}

	public String getFormatName() {
		return part(10, 10);
	}

	public String getType() {
		return part(20, 2).trim();
	}

	public int getSize() {
		return number(22, 5);
	}

	public int getDigits() {
		return number(27, 5);
	}

	public int getDecimals() {
		return number(32, 2);
	}

	public int getLocation() {
		return number(34, 5);
	}

	public int getKeySequence() {
		return number(39, 3);
	}

	public String getKeyField() {
		return part(42, 1);
	}

	public String getText() {
		return part(43, 50);
	}

	public String getColumnHeading1() {
		return part(93, 20);
	}

	public String getColumnHeading2() {
		return part(113, 20);
	}

	public String getColumnHeading3() {
		return part(133, 20);
	}

	public String getAlias() {
		return part(153, 30);
	}

	public String getDateFormat() {
		return part(183, 4);
	}

	public String getDateSeparator() {
		return part(187, 1);
	}

	public String getDefaultValue() {
		return part(188, 20);
	}

	public boolean isDup() {
		return flag(208);
	}

	public boolean isProtect() {
		return flag(209);
	}

	public String getSelect() {
		return part(210, 1);
	}

	public boolean isUCase() {
		return flag(211);
	}

	public boolean isVariableLength() {
		return flag(212);
	}

	public boolean isTempField() {
		return flag(213);
	}

	public int getCcsid() {
		return number(214, 5);
	}

	public int getNumberOfFields() {
		return number(219, 4);
	}

	public int getNumberOfFormats() {
		return number(223, 3);
	}

	public int getRecordLength() {
		return number(226, 5);
	}

	public void setText(String text) {
		entry.replace(43, 93, DbuStringUtil.padRight(text, ' ', 50).substring(0, 50));
	}

	@Override
	public String toString() {
		return entry.toString();
	}
}
