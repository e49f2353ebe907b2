package lm.apps.cuandollegabus.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Group to the `Group` table. id is both the primary key and the cache key.
 */
public final class Group$Adapter extends ModelAdapter<Group> {
  /**
   * Returns the model class for this adapter.
   */
  public Class<Group> getModelClass() {
    return Group.class;
  }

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
   * Models of this table are cached by their id.
   */
  public boolean hasCachingId() {
    return true;
  }

  /**
   * Returns the caching id for a model to store
   */
  public Object getCachingId(Group model) {
    return model.id;
  }

  /**
   * Returns the name of the caching column.
   */
  public String getCachingColumnName() {
    return Group$Table.ID;
  }

  /**
   * Returns the caching id for a model retrieved by the cursor.
   */
  public Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
    // id is a TEXT column, so the key is read as a string, as getCachingId returns it.
    return cursor.getString(index);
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
   * Binds the model to the specified {@link SQLiteStatement}, starting with index = 1
   */
  public void bindToStatement(SQLiteStatement statement, Group model) {
    // Indexes follow the column list in getInsertStatementQuery. Keep the two in step.
    if(model.id != null) {
      statement.bindString(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if(model.groupid != null) {
      statement.bindString(2, model.groupid);
    } else {
      statement.bindNull(2);
    }
    if(model.favouriteid != null) {
      statement.bindString(3, model.favouriteid);
    } else {
      statement.bindNull(3);
    }
    if(model.description != null) {
      statement.bindString(4, model.description);
    } else {
      statement.bindNull(4);
    }
    // color is a primitive int, so it is bound directly.
    statement.bindLong(5, model.color);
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
   * Creates a {@link ConditionQueryBuilder} of the primary key with a "?" placeholder
   */
  public ConditionQueryBuilder<Group> createPrimaryModelWhere() {
    // The "?" is bound to an id later.
    return new ConditionQueryBuilder<Group>(
      Group.class,
      Condition.column(Group$Table.ID).is("?"));
  }

  /**
   * Returns the CREATE TABLE statement
   */
  public final String getCreationQuery() {
    // The table name is quoted with backticks because GROUP is an SQL keyword.
    return "CREATE TABLE IF NOT EXISTS `Group`(`id` TEXT NOT NULL ON CONFLICT FAIL, `groupid` TEXT NOT NULL ON CONFLICT FAIL, `favouriteid` TEXT NOT NULL ON CONFLICT FAIL, `description` TEXT, `color` INTEGER NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`id`));";
  }

  /**
   * Returns the Insert statement
   */
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `Group` (`id`, `groupid`, `favouriteid`, `description`, `color`) VALUES (?, ?, ?, ?, ?)";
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
