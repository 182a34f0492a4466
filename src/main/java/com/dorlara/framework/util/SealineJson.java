/*
 * Converts between DataSet objects and JSON, and between string maps and flat JSON objects. On
 * output, dataSetToJson puts the data under the set's own name and adds a companion set keyed "A".
 * For each table, "A" lists every column's name and simple type name. On input, jSonToDataSet
 * reads "A" first. It calls getEmptyDataSet and getTypeFromString to build empty, typed tables. It
 * then passes the first other key to fillDataSet, which uses getValueByType to convert each value
 * by its column type. Structural errors surface as SealineException. Other JSON errors are printed
 * and swallowed.
 */
package com.dorlara.framework.util;

import android.text.TextUtils;

import com.dorlara.framework.data.dataset.DataColumn;
import com.dorlara.framework.data.dataset.DataRow;
import com.dorlara.framework.data.dataset.DataSet;
import com.dorlara.framework.data.dataset.DataTable;
import com.dorlara.framework.data.dataset.DbNull;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json序列化与反序列化的使用方法：
 * 1、向服务器发送一个DataSet时，需将其进行序列化，转换成JSONObject，即调用 public static JSONObject dataSetToJson(DataSet ds)
 * 2、从服务器收到一个String时，需将其进行反序列化，转换成DataSet，即调用 public static DataSet jSonToDataSet(String strJson)
 * 3、向服务器发送一个Map<String, String>时，需将其进行序列化，转换成JSONObject，即调用 public static JSONObject mapToJson(Map<String, String> map)
 * 4、从服务器收到一个String时，需将其进行反序列化，转换成Map<String, String>，即调用 public static HashMap<String, String> jSonToMap(String strJson)
 */
public class SealineJson {
    /**
     * 将DataSet序列化成json
     * 产生两个json对象， 一个存数据， 一个存对数据的描述
     */
    public static JSONObject dataSetToJson(DataSet ds) {
        // A null set gives a null result rather than an exception.
        if (ds == null) return null;

        // The name becomes a top-level key beside the reserved key "A", so it must be non-empty
        // and is compared with "A" case-insensitively.
        if (TextUtils.isEmpty(ds.getName())) throw new SealineException("必须为DataSet指定名字！");
        if ("a".equalsIgnoreCase(ds.getName())) throw new SealineException("DataSet的名字不能为“A”！");

        // 记录各表的列描述，名字固定为“A”
        DataSet dsAttrib = new DataSet("A");


        for (DataTable dt : ds.getTables()) {
            // Table names become keys in both the data and the description, and the reader matches
            // the two by this name.
            if (TextUtils.isEmpty(dt.getTableName())) throw new SealineException("必须为DataSet中DataTable指定名字！");

            // 每列一行：列名(N)、类型名(T)、序号(I)
            DataTable dtAttrib = new DataTable(dt.getTableName());
            dtAttrib.getColumns().add(dtAttrib.newColumn("N", String.class));
            dtAttrib.getColumns().add(dtAttrib.newColumn("T", String.class));
            dtAttrib.getColumns().add(dtAttrib.newColumn("I", Integer.class));

            int i = 0;
            for (DataColumn dc : dt.getColumns()) {
                DataRow dr = dtAttrib.newRow();
                dr.setValue("N", dc.getColumnName());
                // The simple class name, e.g. "Integer" or "Date", is lowercased by the reader and
                // mapped back through getTypeFromString.
                dr.setValue("T", dc.getDataType().getSimpleName());
                dr.setValue("I", i);
                dtAttrib.getRows().add(dr);
                i++;
            }

            dsAttrib.getTables().add(dtAttrib);
        }

        JSONObject jObj = new JSONObject();
        try {
            // The reader finds "A" by key, so the order of these two entries does not matter.
            jObj.put(ds.getName(), ds.toJSONObject());
            jObj.put("A", dsAttrib.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();

            // The JSONException is only printed and is not attached as the cause.
            throw new SealineException("将DataSet序列化为青禾自定义json时失败");
        }

        return jObj;
    }

    /**
     * 将满足自定义格式的json串解析成数据集，只取第一个非“A”的数据集
     */
    public static DataSet jSonToDataSet(String strJson) {
        // Stays null when the string or its "A" entry cannot be parsed.
        DataSet dsRet = null;
        try {
            JSONObject agg = new JSONObject(strJson);
            // If "A" is missing, getJSONObject throws JSONException, so the method returns null.
            JSONObject dsAttrib = agg.getJSONObject("A");

            // The typed tables must exist first, because fillDataSet looks them up by name and
            // converts values by their column types.
            dsRet = getEmptyDataSet(dsAttrib);

            // Only the first non-"A" key the iterator yields is read; any further data sets are
            // ignored.
            Iterator<String> keys = agg.keys();
            while (keys.hasNext()) {
                String strKey = keys.next();
                if ("A".equals(strKey)) continue;

                JSONObject dsUser = agg.getJSONObject(strKey);

                dsRet = fillDataSet(dsUser, dsRet);
                // The set from getEmptyDataSet has no name, so it takes the key it was read from.
                dsRet.setName(strKey);
                break;
            }
        } catch (JSONException e) {
            // A JSONException is swallowed: the result is null, or an empty DataSet with no name
            // if it fails after getEmptyDataSet.
            e.printStackTrace();
        }

        return dsRet;
    }

    /**
     * 将Map序列化为json
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject jObj = new JSONObject();

        // A put that fails is printed and skipped, so the remaining entries are still written.
        for (String strKey : map.keySet()) {
            String strValue = map.get(strKey);

            try {
                jObj.put(strKey, strValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jObj;
    }

    /**
     * 将json串解析成HashMap<String, String>
     */
    public static HashMap<String, String> jSonToMap(String strJson) {
        // An unparsable string yields an empty map, not null; entries read before a failure are
        // kept.
        HashMap<String, String> hmRet = new HashMap<String, String>();
        try {
            JSONObject jObj = new JSONObject(strJson);

            Iterator<String> keys = jObj.keys();
            while (keys.hasNext()) {
                String strKey = keys.next();
                // getString turns non-string values into text, e.g. the number 5 becomes "5".
                String strValue = jObj.getString(strKey);

                hmRet.put(strKey, strValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hmRet;

    }

    // region Private Methods

    private static DataSet fillDataSet(JSONObject dsUser, DataSet dsRet) {
        // Each key is a table name whose value must be an array of row objects.
        Iterator<String> keys = dsUser.keys();
        while (keys.hasNext()) {
            String strKey = keys.next();

            try {
                JSONArray dtUser = dsUser.getJSONArray(strKey);

                DataTable table = dsRet.getTables().get(strKey);
                for (int i = 0; i < dtUser.length(); i++) {
                    JSONObject drUser = dtUser.getJSONObject(i);
                    DataRow dr = table.newRow();

                    // Only described columns are read, so row fields without a column in "A" are
                    // dropped.
                    for (DataColumn dc : table.getColumns()) {
                        // A described column that a row leaves out, as it may a null value, is DbNull.
                        if (drUser.opt(dc.getColumnName()) == null)
                            dr.setValue(dc.getColumnName(), DbNull.getValue());
                        else
                            dr.setValue(dc.getColumnName(), getValueByType(drUser, dc.getColumnName(), dc.getDataType()));
                    }

                    table.getRows().add(dr);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // One malformed table aborts the whole parse; jSonToDataSet catches only
                // JSONException, so this exception reaches its caller.
                throw new SealineException("解析DataSet时出错--fillDataSet");
            }
        }
        return dsRet;
    }

    private static Object getValueByType(JSONObject obj, String strKey, Class<?> type) throws JSONException {
        Object value;

        // An explicit JSON null maps to DbNull before any type conversion.
        if (obj.isNull(strKey))
            value = DbNull.getValue();
        else if (DbNull.getValue().equals(obj.get(strKey)))
            value = DbNull.getValue();
        else if (type.equals(Integer.class)) {
            value = obj.getInt(strKey);
        } else if (type.equals(Long.class)) {
            value = obj.getLong(strKey);
        } else if (type.equals(Short.class)) {
            // Short and Byte are read as int and then narrowed, so out-of-range values wrap, e.g.
            // 300 read as a Byte becomes 44.
            value = (short) obj.getInt(strKey);
        } else if (type.equals(Byte.class)) {
            value = (byte) obj.getInt(strKey);
        } else if (type.equals(Character.class)) {
            // Only the first character is kept; an empty string makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            value = obj.getString(strKey).charAt(0);
        } else if (type.equals(Float.class)) {
            value = (float) obj.getDouble(strKey);
        } else if (type.equals(Double.class)) {
            value = obj.getDouble(strKey);
        } else if (type.equals(Date.class)) {
            // Text must be yyyy-MM-dd or yyyy-MM-dd HH:mm:ss; any other form becomes DbNull
            // instead of failing the row.
            try {
                value = SealineDateTime.parse(obj.getString(strKey)).get();
            } catch (ParseException e) {
                e.printStackTrace();

                value = DbNull.getValue();
            }
        } else if (type.equals(String.class)) {
            value = obj.getString(strKey);
        } else if (type.equals(Boolean.class)) {
            value = obj.getBoolean(strKey);
        } else {
            // Reached only for column types other than those listed above.
            value = DbNull.getValue();
        }

        return value;
    }

    /**
     * Each key of "A" is a table, and its array holds one column description per element, in
     * column order.
     */
    private static DataSet getEmptyDataSet(JSONObject dsAttrib) {
        DataSet dsRet = new DataSet();

        Iterator<String> keys = dsAttrib.keys();
        while (keys.hasNext()) {
            String strKey = keys.next();

            DataTable dtUser = new DataTable(strKey);
            try {
                JSONArray rows = dsAttrib.getJSONArray(strKey);

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject dcAttrib = rows.getJSONObject(i);
                    String strColumnName = dcAttrib.getString("N");
                    // Lowercasing lets names such as "Integer" or "DateTime" match the lowercase
                    // cases below.
                    String strColumnType = dcAttrib.getString("T").toLowerCase();

                    Class<?> tp = getTypeFromString(strColumnType);
                    DataColumn dc = dtUser.newColumn(strColumnName, tp);

                    dtUser.getColumns().add(dc);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // A description missing N or T aborts the parse.
                throw new SealineException("解析DataSet时出错--GetEmptyDataSet");
            }

            dsRet.getTables().add(dtUser);
        }

        return dsRet;
    }

    /**
     * Each group of aliases maps to one boxed Java type; the unsigned names share the signed
     * type's class and "decimal" maps to Double.
     */
    private static Class<?> getTypeFromString(String strType) {
        Class c = null;
        switch (strType) {
            case "int":
            case "int32":
            case "integer":
            case "uint":
            case "uint32":
                c = Integer.class;
                break;
            case "long":
            case "int64":
            case "ulong":
            case "uint64":
                c = Long.class;
                break;
            case "short":
            case "int16":
            case "ushort":
            case "uint16":
                c = Short.class;
                break;
            case "bool":
            case "boolean":
                c = Boolean.class;
                break;
            case "byte":
            case "sbyte":
                c = Byte.class;
                break;
            case "char":
            case "character":
                c = Character.class;
                break;
            case "float":
            case "single":
                c = Float.class;
                break;
            case "double":
            case "decimal":
                c = Double.class;
                break;
            case "datetime":
            case "date":
                c = Date.class;
                break;
            case "string":
                c = String.class;
                break;
            default:
                // An unknown name is printed and the column falls back to String, so parsing
                // continues and values are read with getString.
                System.out.println("无法解析的类型：" + strType);
                c = String.class;
                break;
        }

        return c;
    }

    // endregion
}
