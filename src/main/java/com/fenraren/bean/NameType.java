/*
 * Pairs a name with a type and a uniqueness flag; equality looks only at Name.
 */
package com.fenraren.bean;

public class NameType {
	public String Name;// 栏目名称或策略分类名称，栏目名称为关键字要求唯一
	public String Type;// 策略类型（手动排重策略...）
	public boolean IsUnique;// 策略名称和栏目名称是否唯一

	public NameType() {

	}

	public NameType(String name, String type) {
		this.Name = name;
		this.Type = type;
	}

	public NameType(String name, String type, boolean isUnique) {
		this.IsUnique = isUnique;
		this.Name = name;
		this.Type = type;
	}

	/**
	 * Type must be non-null here, and unlike equals this method catches nothing.
	 */
	public boolean isTypeEquals(NameType nt) {
		return Type.equals(nt.Type);
	}

	/**
	 * Matches a NameType by Name, or any other object by its toString text. A null argument or a
	 * null Name is caught and gives false.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			return Name.equals(o instanceof NameType ? ((NameType) o).Name : o.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
