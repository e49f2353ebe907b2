// Stands in for DBFlow 2's Condition.
package com.raizlabs.android.dbflow.sql.builder;

/**
 * A column equal to a value. The value is always bound as a parameter, never written into the SQL.
 */
public class Condition {

    final String mColumn;

    Object mValue;

    private Condition(String column) {
        mColumn = column;
    }

    public static Condition column(String column) {
        return new Condition(column);
    }

    public Condition eq(Object value) {
        mValue = value;
        return this;
    }

    public Condition is(Object value) {
        return eq(value);
    }
}
