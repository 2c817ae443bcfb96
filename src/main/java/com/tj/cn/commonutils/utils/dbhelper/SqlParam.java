/*
 * Immutable bundle of the parts of a SQLite query, filled in through the nested Builder and read
 * back through same-named accessors. The accessors line up with the table, columns, selection,
 * selectionArgs, groupBy, having, orderBy and limit arguments of SQLiteDatabase.query. Any part
 * left unset stays null, and groupBy and having are always null because the Builder cannot set
 * them.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * SQL 参数封装，由 Builder 构建
 * 未设置的部分为 null：columns 为 null 时查询全部列，selection 为 null 时不加条件。
 */
public class SqlParam {
    /**
     * Fields are final, but the columns and value arrays are shared with the builder, not copied.
     */
    private final String table;
    private final String[] columns;
    private final String selection;
    private final String[] value;
    private final String orderBy;
    private final String limit;

    /**
     * Copies each builder field once. Builder changes made after build() do not reach this object,
     * though changes to the shared arrays' elements do.
     */
    private SqlParam(Builder builder) {
        this.table = builder.table;
        this.columns = builder.columns;
        this.selection = builder.selection;
        this.value = builder.value;
        this.orderBy = builder.orderBy;
        this.limit = builder.limit;
    }

    public String table() {
        return table;
    }

    public String[] columns() {
        return columns;
    }

    public String selection() {
        return selection;
    }

    /**
     * selection 中 ? 对应的参数
     */
    public String[] value() {
        // The order of the entries must match the order of the ? placeholders in selection.
        return value;
    }

    /**
     * Builder 不设分组，总为 null
     */
    public String groupBy() {
        // Fixed at null because the Builder has no grouping setter.
        return null;
    }

    /**
     * Also fixed at null, as HAVING only applies with grouping.
     */
    public String having() {
        return null;
    }

    public String orderBy() {
        return orderBy;
    }

    public String limit() {
        return limit;
    }

    /**
     * Each setter returns the same Builder so calls can be chained before build().
     */
    public static class Builder {
        private String table;
        private String[] columns;
        private String selection;
        private String[] value;
        private String orderBy;
        private String limit;

        /**
         * The table name is used exactly as given.
         */
        public Builder(String table) {
            this.table = table;
        }

        /**
         * 表名取实体类上 @Table 的 name，没有注解时取类名
         */
        public Builder(Class<?> model) {
            // Reads the runtime annotation. Without it, the simple class name becomes the table
            // name, e.g. a class UserInfo maps to the table "UserInfo".
            Table annotation = model.getAnnotation(Table.class);
            this.table = annotation != null ? annotation.name() : model.getSimpleName();
        }

        /**
         * @param where 带 ? 的条件，如 "UserName = ?"
         * @param args  条件参数
         */
        public Builder selection(String where, String[] args) {
            // Stores the condition and its arguments together, so a second call replaces both.
            this.selection = where;
            this.value = args;
            return this;
        }

        /**
         * Left null, the query returns every column.
         */
        public Builder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        /**
         * @param limit 如 "20" 或 "40,20"（偏移,条数）
         */
        public Builder limit(String limit) {
            // Passed on as text, so the caller writes the count or offset form itself.
            this.limit = limit;
            return this;
        }

        /**
         * May be called more than once; each call gives a separate SqlParam holding the current
         * field values.
         */
        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
