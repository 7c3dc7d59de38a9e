/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from a table name and a map of column name to
 * column type, in the map's iteration order.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper;

import java.util.Map;

/**
 * 建表语句拼装
 */
public class ChatSqlHelper {

    /**
     * CREATE TABLE IF NOT EXISTS tableName (字段 类型, ...)
     */
    public static String formCreateTableSqlString(String tableName, Map<String, String> fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // For the map {id: INTEGER, body: TEXT} and table t the result is "CREATE TABLE IF NOT
            // EXISTS t (id INTEGER, body TEXT)"; an empty map yields "t ()".
            if (!first) sql.append(", ");
            sql.append(field.getKey()).append(' ').append(field.getValue());
            first = false;
        }
        return sql.append(")").toString();
    }
}
