/*
 * Carries one table row as up to eight string columns plus an ExpandableTextData object for the
 * row's expandable part; each field is null until its setter runs.
 */
package com.fenraren.bean;

/**
 * 可扩展行传输格式bean
 *
 */
public class TableRowBean {
	/**
	 * The columns are independent slots with no order or length checks, so unused columns simply
	 * stay null.
	 */
	private String Column_1;
	private String Column_2;
	private String Column_3;
	private String Column_4;
	private String Column_5;
	private String Column_6;
	private String Column_7;
	private String Column_8;

	/**
	 * Held by reference: the getter returns the same object that was set, so changes made to it
	 * show through this row.
	 */
	private ExpandableTextData ExpandableData;

	public String getColumn_1() {
		return Column_1;
	}
	/**
	 * The parameter differs from the field only in case, so this unqualified assignment writes the
	 * field.
	 */
	public void setColumn_1(String column_1) {
		Column_1 = column_1;
	}
	public String getColumn_2() {
		return Column_2;
	}
	public void setColumn_2(String column_2) {
		Column_2 = column_2;
	}
	public String getColumn_3() {
		return Column_3;
	}
	public void setColumn_3(String column_3) {
		Column_3 = column_3;
	}
	public String getColumn_4() {
		return Column_4;
	}
	public void setColumn_4(String column_4) {
		Column_4 = column_4;
	}
	public String getColumn_5() {
		return Column_5;
	}
	public void setColumn_5(String column_5) {
		Column_5 = column_5;
	}
	public String getColumn_6() {
		return Column_6;
	}
	public void setColumn_6(String column_6) {
		Column_6 = column_6;
	}
	public String getColumn_7() {
		return Column_7;
	}
	public void setColumn_7(String column_7) {
		Column_7 = column_7;
	}
	public String getColumn_8() {
		return Column_8;
	}
	public void setColumn_8(String column_8) {
		Column_8 = column_8;
	}
	public ExpandableTextData getExpandableData() {
		return ExpandableData;
	}
	public void setExpandableData(ExpandableTextData expandableData) {
		ExpandableData = expandableData;
	}
}
