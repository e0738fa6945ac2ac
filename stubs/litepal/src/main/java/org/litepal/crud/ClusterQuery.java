/*
 * Only where, order and find exist here, while LitePal's ClusterQuery also has select, limit and
 * offset.
 */
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.List;

/**
 * Stand-in for LitePal 1.x's query builder: where(...), then order(...), then find(Class).
 */
public class ClusterQuery {

    private final String[] conditions;

    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        try {
            return DataSupport.read(modelClass, LitePal.getDatabase().query(modelClass.getSimpleName(), null, where,
                    DataSupport.arguments(conditions), null, null, orderBy));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
