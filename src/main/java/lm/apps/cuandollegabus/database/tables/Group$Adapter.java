package lm.apps.cuandollegabus.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Group to the `Group` table. id is the primary key.
 */
public final class Group$Adapter extends ModelAdapter<Group> {
  /**
   * Returns the name of the main table associated with this adapter.
   */
  public String getTableName() {
    return Group$Table.TABLE_NAME;
  }

  /**
   * Creates a new instance of the model class {@link Group}
   */
  public final Group newInstance() {
    return new Group();
  }

  /**
   * Binds the model to the specified {@link ContentValues} for an insert
   */
  public void bindToInsertValues(ContentValues values, Group model) {
    // Nulls are put explicitly. Every column except description is NOT NULL ON CONFLICT FAIL.
    if(model.id != null) {
      values.put(Group$Table.ID, model.id);
    } else {
      values.putNull(Group$Table.ID);
    }
    if(model.groupid != null) {
      values.put(Group$Table.GROUPID, model.groupid);
    } else {
      values.putNull(Group$Table.GROUPID);
    }
    if(model.favouriteid != null) {
      values.put(Group$Table.FAVOURITEID, model.favouriteid);
    } else {
      values.putNull(Group$Table.FAVOURITEID);
    }
    if(model.description != null) {
      values.put(Group$Table.DESCRIPTION, model.description);
    } else {
      values.putNull(Group$Table.DESCRIPTION);
    }
    values.put(Group$Table.COLOR, model.color);
  }

  /**
   * Binds the model to the specified {@link ContentValues}
   */
  public void bindToContentValues(ContentValues values, Group model) {
    values.put(Group$Table.ID, model.id);
    values.put(Group$Table.GROUPID, model.groupid);
    values.put(Group$Table.FAVOURITEID, model.favouriteid);
    values.put(Group$Table.DESCRIPTION, model.description);
    values.put(Group$Table.COLOR, model.color);
  }

  /**
   * Returns true whether the specified model exists in the DB.
   */
  public boolean exists(Group model) {
    return new Select().from(Group.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Returns the {@link ConditionQueryBuilder} of primary keys associated with the {@link Group} table
   */
  public ConditionQueryBuilder<Group> getPrimaryModelWhere(Group model) {
    // id is the only primary key column, so this matches at most one row.
    return new ConditionQueryBuilder<Group>(
      Group.class,
      Condition.column(Group$Table.ID).is(model.id));
  }

  /**
   * Returns the CREATE TABLE statement
   */
  public final String getCreationQuery() {
    // The table name is quoted with backticks because GROUP is an SQL keyword.
    return "CREATE TABLE IF NOT EXISTS `Group`(`id` TEXT NOT NULL ON CONFLICT FAIL, `groupid` TEXT NOT NULL ON CONFLICT FAIL, `favouriteid` TEXT NOT NULL ON CONFLICT FAIL, `description` TEXT, `color` INTEGER NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`id`));";
  }

  /**
   * Loads the model's columns from the specified {@link Cursor}
   */
  public void loadFromCursor(Cursor cursor, Group model) {
    // A column missing from the cursor (index -1) leaves its field as it is. The names here are
    // literals and must match Group$Table.
    int index_Id = cursor.getColumnIndex("id");
    if(index_Id != -1) {
        model.id = cursor.getString(index_Id);
    }
    int index_Groupid = cursor.getColumnIndex("groupid");
    if(index_Groupid != -1) {
        model.groupid = cursor.getString(index_Groupid);
    }
    int index_Favouriteid = cursor.getColumnIndex("favouriteid");
    if(index_Favouriteid != -1) {
        model.favouriteid = cursor.getString(index_Favouriteid);
    }
    int index_Description = cursor.getColumnIndex("description");
    if(index_Description != -1) {
        if(cursor.isNull(index_Description)) {
            model.description = null;
        } else {
            model.description = cursor.getString(index_Description);
        }
    }
    int index_Color = cursor.getColumnIndex("color");
    if(index_Color != -1) {
        model.color = cursor.getInt(index_Color);
    }
  }
}
