/*
 * Builds SQL strings for creating and dropping cache tables from a table name and a map of column
 * definitions.
 */
package com.mobile.cloudcubic.utils.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheSqlHelper {

    /**
     * The map must be non-empty; otherwise lastIndexOf returns -1 and deleteCharAt throws. For
     * example, t with {a: int} gives "CREATE TABLE IF NOT EXISTS t ( a int);".
     */
    public static String formCreateTableSqlString(String tableName, HashMap<String, String> data) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            sb.append(" " + entry.getKey() + " " + entry.getValue()+",");
        }
        //删除最后一个','
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.append(");").toString();
    }

    public static String formDeleteTableSqlString(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
