// Stands in for DBFlow 2's FlowManager.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Finds the database and the adapter of each model class.
 */
public class FlowManager {

    private static Context sContext;

    private static DatabaseHolder sDatabaseHolder;

    /**
     * Must run before any query. Loads the generated holder by name, which registers the tables.
     */
    public static void init(Context context) {
        sContext = context;
        try {
            sDatabaseHolder = (DatabaseHolder) Class.forName(
                    "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedDatabaseHolder could not be loaded", e);
        }
    }

    static Context getContext() {
        return sContext;
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseModel> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) sDatabaseHolder.getDatabaseForTable(table).modelAdapters.get(table);
    }

    public static SQLiteDatabase getWritableDatabase(Class<?> table) {
        return sDatabaseHolder.getDatabaseForTable(table).getWritableDatabase();
    }
}
