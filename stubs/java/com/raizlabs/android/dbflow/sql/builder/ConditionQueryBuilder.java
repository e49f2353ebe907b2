// Stands in for DBFlow 2's ConditionQueryBuilder.
package com.raizlabs.android.dbflow.sql.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conditions joined with AND: the WHERE text with a ? per value, and the values as strings.
 */
public class ConditionQueryBuilder<ModelClass> {

    private final List<Condition> mConditions = new ArrayList<>();

    public ConditionQueryBuilder(Class<ModelClass> table, Condition... conditions) {
        mConditions.addAll(Arrays.asList(conditions));
    }

    public ConditionQueryBuilder<ModelClass> and(Condition condition) {
        mConditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return mConditions.isEmpty();
    }

    public String getQuery() {
        StringBuilder query = new StringBuilder();
        for (Condition condition : mConditions) {
            if (query.length() > 0) {
                query.append(" AND ");
            }
            // Each condition gets a ? here, unlike DBFlow 2, which writes the escaped value into
            // the text unless empty params are turned on.
            query.append('`').append(condition.mColumn).append("`=?");
        }
        return query.toString();
    }

    public String[] getArgs() {
        String[] args = new String[mConditions.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mConditions.get(i).mValue);
        }
        return args;
    }
}
