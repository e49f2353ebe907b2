// Stands in for DBFlow 2's Select, with its From and Where in one nested class.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT * of one table, with optional conditions and order.
 */
public class Select {

    public <T extends BaseModel> From<T> from(Class<T> table) {
        return new From<>(table);
    }

    public static class From<T extends BaseModel> {

        private final Class<T> mTable;

        private ConditionQueryBuilder<T> mWhere;

        private String mOrderBy = "";

        private From(Class<T> table) {
            mTable = table;
            mWhere = new ConditionQueryBuilder<>(table);
        }

        public From<T> where(Condition condition) {
            return and(condition);
        }

        public From<T> where(ConditionQueryBuilder<T> where) {
            mWhere = where;
            return this;
        }

        public From<T> and(Condition condition) {
            mWhere.and(condition);
            return this;
        }

        public From<T> orderBy(boolean ascending, String column) {
            mOrderBy = " ORDER BY `" + column + "`" + (ascending ? " ASC" : " DESC");
            return this;
        }

        /**
         * The first matching row, or null when none matches.
         */
        public T querySingle() {
            List<T> list = queryList();
            return list.isEmpty() ? null : list.get(0);
        }

        public List<T> queryList() {
            ModelAdapter<T> adapter = FlowManager.getModelAdapter(mTable);
            List<T> list = new ArrayList<>();
            try (Cursor cursor = query(adapter)) {
                while (cursor.moveToNext()) {
                    T model = adapter.newInstance();
                    adapter.loadFromCursor(cursor, model);
                    list.add(model);
                }
            }
            return list;
        }

        public boolean hasData() {
            try (Cursor cursor = query(FlowManager.getModelAdapter(mTable))) {
                return cursor.getCount() > 0;
            }
        }

        private Cursor query(ModelAdapter<T> adapter) {
            // Only SELECT * of whole rows is ever built here, whereas DBFlow's own Select can also
            // be given a list of columns.
            String sql = "SELECT * FROM `" + adapter.getTableName() + "`";
            if (!mWhere.isEmpty()) {
                sql += " WHERE " + mWhere.getQuery();
            }
            return FlowManager.getWritableDatabase(mTable).rawQuery(sql + mOrderBy, mWhere.getArgs());
        }
    }
}
