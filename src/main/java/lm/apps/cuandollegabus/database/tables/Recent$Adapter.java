package lm.apps.cuandollegabus.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Recent to the `Recent` table. id is both the primary key and the cache key.
 */
public final class Recent$Adapter extends ModelAdapter<Recent> {
  /**
   * Returns the model class for this adapter.
   */
  public Class<Recent> getModelClass() {
    return Recent.class;
  }

  /**
   * Returns the name of the main table associated with this adapter.
   */
  public String getTableName() {
    return Recent$Table.TABLE_NAME;
  }

  /**
   * Creates a new instance of the model class {@link Recent}
   */
  public final Recent newInstance() {
    return new Recent();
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
  public Object getCachingId(Recent model) {
    return model.id;
  }

  /**
   * Returns the name of the caching column.
   */
  public String getCachingColumnName() {
    return Recent$Table.ID;
  }

  /**
   * Returns the caching id for a model retrieved by the cursor.
   */
  public Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
    // id is stored as TEXT, so the cached key is read with getString, which matches the type
    // getCachingId returns.
    return cursor.getString(index);
  }

  /**
   * Binds the model to the specified {@link ContentValues} for an insert
   */
  public void bindToInsertValues(ContentValues values, Recent model) {
    // Nulls are put explicitly so that every column appears in the values. Apart from result, a
    // NULL in any column makes the insert fail because of its NOT NULL ON CONFLICT FAIL
    // constraint.
    if(model.id != null) {
      values.put(Recent$Table.ID, model.id);
    } else {
      values.putNull(Recent$Table.ID);
    }
    if(model.line != null) {
      values.put(Recent$Table.LINE, model.line);
    } else {
      values.putNull(Recent$Table.LINE);
    }
    if(model.city != null) {
      values.put(Recent$Table.CITY, model.city);
    } else {
      values.putNull(Recent$Table.CITY);
    }
    if(model.street != null) {
      values.put(Recent$Table.STREET, model.street);
    } else {
      values.putNull(Recent$Table.STREET);
    }
    if(model.intersection != null) {
      values.put(Recent$Table.INTERSECTION, model.intersection);
    } else {
      values.putNull(Recent$Table.INTERSECTION);
    }
    if(model.result != null) {
      values.put(Recent$Table.RESULT, model.result);
    } else {
      values.putNull(Recent$Table.RESULT);
    }
    values.put(Recent$Table.DATE, model.date);
  }

  /**
   * Binds the model to the specified {@link SQLiteStatement}, starting with index = 1
   */
  public void bindToStatement(SQLiteStatement statement, Recent model) {
    // Positions 1 to 7 follow the column list in getInsertStatementQuery (id, line, city, street,
    // intersection, result, date). This is not the field order in Recent, where city precedes
    // line.
    if(model.id != null) {
      statement.bindString(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if(model.line != null) {
      statement.bindString(2, model.line);
    } else {
      statement.bindNull(2);
    }
    if(model.city != null) {
      statement.bindString(3, model.city);
    } else {
      statement.bindNull(3);
    }
    if(model.street != null) {
      statement.bindString(4, model.street);
    } else {
      statement.bindNull(4);
    }
    if(model.intersection != null) {
      statement.bindString(5, model.intersection);
    } else {
      statement.bindNull(5);
    }
    if(model.result != null) {
      statement.bindString(6, model.result);
    } else {
      statement.bindNull(6);
    }
    // date is a primitive long, so it is always bound as a value and never as NULL.
    statement.bindLong(7, model.date);
  }

  /**
   * Binds the model to the specified {@link ContentValues}
   */
  public void bindToContentValues(ContentValues values, Recent model) {
    values.put(Recent$Table.ID, model.id);
    values.put(Recent$Table.LINE, model.line);
    values.put(Recent$Table.CITY, model.city);
    values.put(Recent$Table.STREET, model.street);
    values.put(Recent$Table.INTERSECTION, model.intersection);
    values.put(Recent$Table.RESULT, model.result);
    values.put(Recent$Table.DATE, model.date);
  }

  /**
   * Returns true whether the specified model exists in the DB.
   */
  public boolean exists(Recent model) {
    return new Select().from(Recent.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Returns the {@link ConditionQueryBuilder} of primary keys associated with the {@link Recent} table
   */
  public ConditionQueryBuilder<Recent> getPrimaryModelWhere(Recent model) {
    // The condition is on the sole primary key column, so exists() checks for a single row by id.
    return new ConditionQueryBuilder<Recent>(
      Recent.class,
      Condition.column(Recent$Table.ID).is(model.id));
  }

  /**
   * Creates a {@link ConditionQueryBuilder} of the primary key with a "?" placeholder
   */
  public ConditionQueryBuilder<Recent> createPrimaryModelWhere() {
    // The "?" is left unbound here and is filled with an id when the statement is executed.
    return new ConditionQueryBuilder<Recent>(
      Recent.class,
      Condition.column(Recent$Table.ID).is("?"));
  }

  /**
   * Returns the CREATE TABLE statement
   */
  public final String getCreationQuery() {
    // ON CONFLICT FAIL makes a NULL in any column other than result abort the write instead of
    // replacing or skipping the row.
    return "CREATE TABLE IF NOT EXISTS `Recent`(`id` TEXT NOT NULL ON CONFLICT FAIL, `line` TEXT NOT NULL ON CONFLICT FAIL, `city` TEXT NOT NULL ON CONFLICT FAIL, `street` TEXT NOT NULL ON CONFLICT FAIL, `intersection` TEXT NOT NULL ON CONFLICT FAIL, `result` TEXT, `date` INTEGER NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`id`));";
  }

  /**
   * Returns the Insert statement
   */
  protected final String getInsertStatementQuery() {
    // The upper-case column names still match the lower-case columns of the table, because SQLite
    // compares column names case-insensitively.
    return "INSERT INTO `Recent` (`ID`, `LINE`, `CITY`, `STREET`, `INTERSECTION`, `RESULT`, `DATE`) VALUES (?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Loads the model's columns from the specified {@link Cursor}
   */
  public void loadFromCursor(Cursor cursor, Recent model) {
    // A column absent from the cursor (index -1) is skipped, so the field keeps its previous
    // value. The names here are literals and must match Recent$Table.
    int index_Id = cursor.getColumnIndex("id");
    if(index_Id != -1) {
        model.id = cursor.getString(index_Id);
    }
    int index_Line = cursor.getColumnIndex("line");
    if(index_Line != -1) {
        model.line = cursor.getString(index_Line);
    }
    int index_City = cursor.getColumnIndex("city");
    if(index_City != -1) {
        model.city = cursor.getString(index_City);
    }
    int index_Street = cursor.getColumnIndex("street");
    if(index_Street != -1) {
        model.street = cursor.getString(index_Street);
    }
    int index_Intersection = cursor.getColumnIndex("intersection");
    if(index_Intersection != -1) {
        model.intersection = cursor.getString(index_Intersection);
    }
    int index_Result = cursor.getColumnIndex("result");
    if(index_Result != -1) {
        if(cursor.isNull(index_Result)) {
            model.result = null;
        } else {
            model.result = cursor.getString(index_Result);
        }
    }
    // On a fresh instance, a projection without date leaves it at 0.
    int index_Date = cursor.getColumnIndex("date");
    if(index_Date != -1) {
        model.date = cursor.getLong(index_Date);
    }
  }
}
