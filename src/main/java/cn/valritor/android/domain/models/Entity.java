/*
 * ORMLite fills id on create when it is 0. The restore code relies on this.
 */
package cn.valritor.android.domain.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the ORMLite entities: the generated row id, 0 until the row is first stored.
 */
public abstract class Entity {

	@DatabaseField(generatedId = true, columnName = "id")
	public long id;
}
