// Replacement of xUtils' Selector, written from the app's calls: which entity rows DbUtils.findAll reads, in what
// order, how many and from where.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private String orderBy = "";
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = " ORDER BY \"" + column + "\"" + (desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** For DbUtils. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** For DbUtils: the query on the given table. */
    public String toSql(String table) {
        return "SELECT * FROM \"" + table + "\"" + orderBy + " LIMIT " + limit + " OFFSET " + offset;
    }
}
