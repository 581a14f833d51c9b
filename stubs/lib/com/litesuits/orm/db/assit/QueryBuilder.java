// Stand-in for litesuits-orm (com.litesuits.orm).
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String where;
    private Object[] whereArgs = new Object[0];
    private String orderDesc;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        this.whereArgs = args == null ? new Object[0] : args;
        return this;
    }

    /**
     * A later call replaces the earlier column here; litesuits-orm instead appends each to the
     * ORDER BY list.
     */
    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderDesc = column;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    /** The SELECT statement for the given table; values stay as ? parameters. */
    public String createSql(String table) {
        return "SELECT * FROM " + table + (where == null ? "" : " WHERE " + where)
                + (orderDesc == null ? "" : " ORDER BY " + orderDesc + " DESC");
    }

    public String[] getWhereArgs() {
        String[] s = new String[whereArgs.length];
        for (int i = 0; i < s.length; i++) s[i] = String.valueOf(whereArgs[i]);
        return s;
    }
}
