package com.fenraren.listener;

/**
 * Entity Class Interface 实体类接口
 */
public interface IEntity {
	int DEFAULT_ID = -2;
	/** Entity ID field 实体类的唯一标识 **/
	String _Id = "Id";

	int getId();
}
