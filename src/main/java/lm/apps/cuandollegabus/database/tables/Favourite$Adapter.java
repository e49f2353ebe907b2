package lm.apps.cuandollegabus.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Favourite to the `Favourite` table. id is both the primary key and the cache key.
 */
public final class Favourite$Adapter extends ModelAdapter<Favourite> {
  /**
   * Returns the model class for this adapter.
   */
  public Class<Favourite> getModelClass() {
    return Favourite.class;
  }

  /**
   * Returns the name of the main table associated with this adapter.
   */
  public String getTableName() {
    return Favourite$Table.TABLE_NAME;
  }

  /**
   * Creates a new instance of the model class {@link Favourite}
   */
  public final Favourite newInstance() {
    return new Favourite();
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
  public Object getCachingId(Favourite model) {
    return model.id;
  }

  /**
   * Returns the name of the caching column.
   */
  public String getCachingColumnName() {
    return Favourite$Table.ID;
  }

  /**
   * Returns the caching id for a model retrieved by the cursor.
   */
  public Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
    // id is a TEXT column, so the cached key is read as a string, the same type getCachingId
    // returns.
    return cursor.getString(index);
  }

  /**
   * Binds the model to the specified {@link ContentValues} for an insert
   */
  public void bindToInsertValues(ContentValues values, Favourite model) {
    // Null fields are stored as explicit NULLs rather than left out. Every column except result is
    // NOT NULL ON CONFLICT FAIL, so a null in any of them makes the insert fail.
    if(model.id != null) {
      values.put(Favourite$Table.ID, model.id);
    } else {
      values.putNull(Favourite$Table.ID);
    }
    if(model.line != null) {
      values.put(Favourite$Table.LINE, model.line);
    } else {
      values.putNull(Favourite$Table.LINE);
    }
    if(model.city != null) {
      values.put(Favourite$Table.CITY, model.city);
    } else {
      values.putNull(Favourite$Table.CITY);
    }
    if(model.street != null) {
      values.put(Favourite$Table.STREET, model.street);
    } else {
      values.putNull(Favourite$Table.STREET);
    }
    if(model.intersection != null) {
      values.put(Favourite$Table.INTERSECTION, model.intersection);
    } else {
      values.putNull(Favourite$Table.INTERSECTION);
    }
    if(model.result != null) {
      values.put(Favourite$Table.RESULT, model.result);
    } else {
      values.putNull(Favourite$Table.RESULT);
    }
    values.put(Favourite$Table.ORDER, model.order);
  }

  /**
   * Binds the model to the specified {@link SQLiteStatement}, starting with index = 1
   */
  public void bindToStatement(SQLiteStatement statement, Favourite model) {
    // Indexes follow the column list in getInsertStatementQuery (id, line, city, street,
    // intersection, result, order), not the field order in Favourite, where city comes before
    // line. Keep this method and that list in step.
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
    // order is a primitive int, so it can never be null and is bound directly.
    statement.bindLong(7, model.order);
  }

  /**
   * Binds the model to the specified {@link ContentValues}
   */
  public void bindToContentValues(ContentValues values, Favourite model) {
    values.put(Favourite$Table.ID, model.id);
    values.put(Favourite$Table.LINE, model.line);
    values.put(Favourite$Table.CITY, model.city);
    values.put(Favourite$Table.STREET, model.street);
    values.put(Favourite$Table.INTERSECTION, model.intersection);
    values.put(Favourite$Table.RESULT, model.result);
    values.put(Favourite$Table.ORDER, model.order);
  }

  /**
   * Returns true whether the specified model exists in the DB.
   */
  public boolean exists(Favourite model) {
    return new Select().from(Favourite.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Returns the {@link ConditionQueryBuilder} of primary keys associated with the {@link Favourite} table
   */
  public ConditionQueryBuilder<Favourite> getPrimaryModelWhere(Favourite model) {
    // id is the only primary key column, so this condition matches at most one row.
    return new ConditionQueryBuilder<Favourite>(
      Favourite.class,
      Condition.column(Favourite$Table.ID).is(model.id));
  }

  /**
   * Creates a {@link ConditionQueryBuilder} of the primary key with a "?" placeholder
   */
  public ConditionQueryBuilder<Favourite> createPrimaryModelWhere() {
    // The "?" is bound to an id later, so one compiled statement serves every model.
    return new ConditionQueryBuilder<Favourite>(
      Favourite.class,
      Condition.column(Favourite$Table.ID).is("?"));
  }

  /**
   * Returns the CREATE TABLE statement
   */
  public final String getCreationQuery() {
    // order is quoted with backticks because ORDER is an SQL keyword. Any query that names this
    // column unquoted will not parse.
    return "CREATE TABLE IF NOT EXISTS `Favourite`(`id` TEXT NOT NULL ON CONFLICT FAIL, `line` TEXT NOT NULL ON CONFLICT FAIL, `city` TEXT NOT NULL ON CONFLICT FAIL, `street` TEXT NOT NULL ON CONFLICT FAIL, `intersection` TEXT NOT NULL ON CONFLICT FAIL, `result` TEXT, `order` INTEGER NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`id`));";
  }

  /**
   * Returns the Insert statement
   */
  protected final String getInsertStatementQuery() {
    // Column names are upper case here. SQLite matches column names case-insensitively, so they
    // still resolve to the lower-case columns of the table.
    return "INSERT INTO `Favourite` (`ID`, `LINE`, `CITY`, `STREET`, `INTERSECTION`, `RESULT`, `ORDER`) VALUES (?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Loads the model's columns from the specified {@link Cursor}
   */
  public void loadFromCursor(Cursor cursor, Favourite model) {
    // getColumnIndex returns -1 when a column is missing from the projection. Such fields keep
    // their current value and are not cleared. Column names here are literal strings, not the
    // Favourite$Table constants, so renaming a column means changing both.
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
    // On a fresh instance, a projection without order leaves it at 0.
    int index_Order = cursor.getColumnIndex("order");
    if(index_Order != -1) {
        model.order = cursor.getInt(index_Order);
    }
  }
}
