// Stands in for DBFlow 2's BaseModel.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table. Names are quoted with backticks and every value is bound as a parameter.
 */
public abstract class BaseModel {

    /**
     * Updates the row with this primary key when it exists, else inserts a new one.
     */
    public void save() {
        ModelAdapter<BaseModel> adapter = getAdapter();
        ContentValues values = new ContentValues();
        List<Object> args = new ArrayList<>();
        StringBuilder columns = new StringBuilder();
        if (adapter.exists(this)) {
            adapter.bindToContentValues(values, this);
            for (String key : values.keySet()) {
                columns.append(columns.length() > 0 ? ", `" : "`").append(key).append("`=?");
                args.add(values.get(key));
            }
            ConditionQueryBuilder<BaseModel> where = adapter.getPrimaryModelWhere(this);
            for (String arg : where.getArgs()) {
                args.add(arg);
            }
            getDatabase().execSQL("UPDATE `" + adapter.getTableName() + "` SET " + columns
                    + " WHERE " + where.getQuery(), args.toArray());
        } else {
            adapter.bindToInsertValues(values, this);
            StringBuilder params = new StringBuilder();
            for (String key : values.keySet()) {
                columns.append(columns.length() > 0 ? ", `" : "`").append(key).append('`');
                params.append(params.length() > 0 ? ", ?" : "?");
                args.add(values.get(key));
            }
            // Any row id SQLite assigns stays out of the model here, unlike DBFlow 2, which writes
            // it back into an autoincrement field.
            getDatabase().execSQL("INSERT INTO `" + adapter.getTableName() + "` (" + columns
                    + ") VALUES (" + params + ")", args.toArray());
        }
    }

    /**
     * Deletes the row with this primary key.
     */
    public void delete() {
        ModelAdapter<BaseModel> adapter = getAdapter();
        ConditionQueryBuilder<BaseModel> where = adapter.getPrimaryModelWhere(this);
        // Nothing is notified here, unlike DBFlow 2, whose save and delete send a change
        // notification for the table.
        getDatabase().execSQL("DELETE FROM `" + adapter.getTableName() + "` WHERE "
                + where.getQuery(), where.getArgs());
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getWritableDatabase(getClass());
    }
}
