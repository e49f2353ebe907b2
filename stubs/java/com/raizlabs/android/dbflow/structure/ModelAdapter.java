// Stands in for DBFlow 2's ModelAdapter.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

/**
 * Maps a model class to its table. The generated $Adapter classes implement it.
 */
public abstract class ModelAdapter<ModelClass extends BaseModel> {

    public abstract String getTableName();

    public abstract ModelClass newInstance();

    public abstract String getCreationQuery();

    public abstract void bindToInsertValues(ContentValues values, ModelClass model);

    public abstract void bindToContentValues(ContentValues values, ModelClass model);

    public abstract void loadFromCursor(Cursor cursor, ModelClass model);

    public abstract boolean exists(ModelClass model);

    public abstract ConditionQueryBuilder<ModelClass> getPrimaryModelWhere(ModelClass model);
}
