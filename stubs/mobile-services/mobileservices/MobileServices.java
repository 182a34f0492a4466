// Stand-in for the vendor's MobileServices.ashx (public and private), which can't be had here: a
// small HTTPS server on 127.0.0.1:9080 (its key from the JVM's javax.net.ssl.keyStore) answering
// SealineHttp's form posts from an in-memory H2 database built from schema.sql and seed.sql. Each
// section/key is a row of the API table whose statements run with the request's values as
// parameters.
package mobileservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class MobileServices {
    public static final int PORT = 9080;
    private static final String DB_URL = "jdbc:h2:mem:mobileservices;DB_CLOSE_DELAY=-1";
    private static final Pattern PARAM = Pattern.compile("'[^']*'|:([\\p{L}\\p{N}_]+)");
    private static final String[] PALETTE = {"#1e88e5", "#43a047", "#fb8c00", "#8e24aa", "#e53935", "#00897b"};
    private static HttpsServer server;

    /** Starts the service once in this JVM; a second call finds it running. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        reset();
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/MobileServices.ashx", MobileServices::handle);
        server.start();
    }

    /** Stops the service, so that nothing answers on its port until the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Rebuilds the database from schema.sql and seed.sql. */
    public static void reset() throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (String file : new String[]{"schema.sql", "seed.sql"}) {
                try (InputStream in = MobileServices.class.getResourceAsStream("/" + file)) {
                    for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*\n")) {
                        if (!sql.isBlank()) {
                            st.execute(sql);
                        }
                    }
                }
            }
        }
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(DB_URL, "sa", "");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            reply = answer(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (reply == null) {
                status = 400;
                reply = "";
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e.getMessage());
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The reply text for a request, or null for a type the service doesn't know. */
    static String answer(Map<String, String> form) throws SQLException {
        String type = form.getOrDefault("type", "");
        try (Connection conn = connect()) {
            switch (type) {
                case "11":
                    return firstValue(query(conn, form.get("sql"), null, "Table"));
                case "12": {
                    JsonObject set = new JsonObject();
                    set.addProperty("name", form.get("set"));
                    for (Map.Entry<String, String> item : form.entrySet()) {
                        if (!List.of("type", "style", "count", "set", "tagmap", "tagset", "ccip").contains(item.getKey())) {
                            addTable(set, query(conn, item.getValue(), null, item.getKey()));
                        }
                    }
                    return toDataSetJson(set);
                }
                case "13":
                    try (Statement st = conn.createStatement()) {
                        return String.valueOf(st.executeUpdate(form.get("sql")));
                    }
                case "14":
                    return firstRowMap(query(conn, form.get("sql"), null, "Table"));
                case "1":
                case "2":
                case "3":
                case "4":
                    return answerKey(conn, type, form);
                default:
                    return null;
            }
        }
    }

    private static String answerKey(Connection conn, String type, Map<String, String> form) throws SQLException {
        String section = form.get("section"), key = form.get("key");
        Map<String, JsonArray> tagTables = tagTables(form);
        Map<String, String> params = params(form, tagTables);
        JsonObject set = new JsonObject();
        if ("系统".equals(section) && "用户认证".equals(key)) {
            // The licence check: no seat is ever granted here.
            set.addProperty("name", "10000");
            return toDataSetJson(set);
        }

        List<String[]> api = apiRows(conn, section, key);
        if (api.isEmpty()) {
            return null;
        }

        // Nothing found: the first statement a query without rows, or updates that changed no row.
        set.addProperty("name", api.get(0)[1]);
        int updated = 0;
        boolean queried = false, found = true;
        for (int i = 0; i < api.size(); i++) {
            JsonObject table = query(conn, api.get(i)[3], params, api.get(i)[0]);
            if (table.has("updated")) {
                updated += table.get("updated").getAsInt();
            } else {
                found &= i > 0 || !table.getAsJsonArray("rows").isEmpty();
                queried = true;
                addTable(set, table);
            }
        }
        if ("查询".equals(section)) {
            addBasicData(conn, key, tagTables.getOrDefault("基础数据", new JsonArray()), set);
        }
        if (api.get(0)[2] != null && (!found || !queried && updated == 0)) {
            set.addProperty("name", api.get(0)[2]);
            set.remove("tables");
        }

        JsonArray tables = set.has("tables") ? set.getAsJsonArray("tables") : new JsonArray();
        switch (type) {
            case "1":
                return tables.isEmpty() ? "" : firstValue(tables.get(0).getAsJsonObject());
            case "3":
                return String.valueOf(updated);
            case "4":
                return tables.isEmpty() ? "{}" : firstRowMap(tables.get(0).getAsJsonObject());
            default:
                if ("图表".equals(section) && !tables.isEmpty()) {
                    String chartType = params.getOrDefault("图表类型", set.get("name").getAsString());
                    return toDataSetJson(chart(chartType, key, tables.get(0).getAsJsonObject()));
                }
                return toDataSetJson(set);
        }
    }

    /** The API rows (TABLE_NAME, OK_NAME, FAIL_NAME, SQL_TEXT) of a section and key, in order. */
    private static List<String[]> apiRows(Connection conn, String section, String key) throws SQLException {
        List<String[]> api = new ArrayList<String[]>();
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT TABLE_NAME, OK_NAME, FAIL_NAME, SQL_TEXT FROM API WHERE SECTION = ? AND KEY_NAME = ? ORDER BY SEQ")) {
            ps.setString(1, section);
            ps.setString(2, key);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    api.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
                }
            }
        }
        return api;
    }

    /** The rows of each table in the request's tagset, by table name; the attributes set "A" left out. */
    private static Map<String, JsonArray> tagTables(Map<String, String> form) {
        Map<String, JsonArray> tables = new LinkedHashMap<String, JsonArray>();
        for (Map.Entry<String, JsonElement> set : JsonParser.parseString(form.getOrDefault("tagset", "{}")).getAsJsonObject().entrySet()) {
            if (!"A".equals(set.getKey())) {
                for (Map.Entry<String, JsonElement> table : set.getValue().getAsJsonObject().entrySet()) {
                    tables.put(table.getKey(), table.getValue().getAsJsonArray());
                }
            }
        }
        return tables;
    }

    /** The statement's parameters: tagmap's entries, the rows 字段名/字段值 of tagset, and value. */
    private static Map<String, String> params(Map<String, String> form, Map<String, JsonArray> tagTables) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form.containsKey("tagmap")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(form.get("tagmap")).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
        }
        for (JsonArray rows : tagTables.values()) {
            for (JsonElement row : rows) {
                JsonObject r = row.getAsJsonObject();
                if (r.has("字段名") && r.has("字段值") && !r.get("字段值").isJsonNull()) {
                    params.put(r.get("字段名").getAsString(), r.get("字段值").getAsString());
                }
            }
        }
        if (form.containsKey("value")) {
            params.put("value", form.get("value"));
        }
        return params;
    }

    /**
     * For each requested row (表名, 字段一, 字段二), the table of that name that key/基础数据 serves, its
     * first two columns named 字段一 and 字段二; names it doesn't serve are left out.
     */
    private static void addBasicData(Connection conn, String key, JsonArray requested, JsonObject set) throws SQLException {
        List<String[]> served = apiRows(conn, key, "基础数据");
        for (JsonElement row : requested) {
            JsonObject r = row.getAsJsonObject();
            for (String[] api : served) {
                if (api[0].equals(r.get("表名").getAsString())) {
                    JsonObject table = query(conn, api[3], null, api[0]);
                    JsonArray columns = table.getAsJsonArray("columns");
                    columns.get(0).getAsJsonArray().set(0, r.get("字段一"));
                    columns.get(1).getAsJsonArray().set(0, r.get("字段二"));
                    addTable(set, table);
                }
            }
        }
    }

    /**
     * Runs one statement, with :name placeholders bound from params. A query gives a table
     * {name, columns [[name, type]], rows [[values]]}; any other statement {name, updated}.
     */
    private static JsonObject query(Connection conn, String sql, Map<String, String> params, String name) throws SQLException {
        List<String> values = new ArrayList<String>();
        StringBuffer text = new StringBuffer();
        if (params != null) {
            Matcher m = PARAM.matcher(sql);
            while (m.find()) {
                if (m.group(1) != null) {
                    values.add(params.get(m.group(1)));
                    m.appendReplacement(text, "?");
                }
            }
            m.appendTail(text);
        } else {
            text.append(sql);
        }

        JsonObject table = new JsonObject();
        table.addProperty("name", name);
        try (PreparedStatement ps = conn.prepareStatement(text.toString())) {
            for (int i = 0; i < values.size(); i++) {
                ps.setString(i + 1, values.get(i));
            }
            if (!ps.execute()) {
                table.addProperty("updated", ps.getUpdateCount());
                return table;
            }
            try (ResultSet rs = ps.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                JsonArray columns = new JsonArray();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    JsonArray column = new JsonArray();
                    column.add(md.getColumnLabel(c));
                    column.add(typeName(md.getColumnType(c)));
                    columns.add(column);
                }
                JsonArray rows = new JsonArray();
                while (rs.next()) {
                    JsonArray row = new JsonArray();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        row.add(jsonValue(rs.getObject(c)));
                    }
                    rows.add(row);
                }
                table.add("columns", columns);
                table.add("rows", rows);
            }
        }
        return table;
    }

    private static String typeName(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return "Int32";
            case Types.BIGINT:
                return "Int64";
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "Double";
            case Types.BOOLEAN:
                return "Boolean";
            case Types.DATE:
            case Types.TIMESTAMP:
                return "DateTime";
            default:
                return "String";
        }
    }

    private static JsonElement jsonValue(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof Timestamp || value instanceof java.sql.Date) {
            return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value));
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    private static void addTable(JsonObject set, JsonObject table) {
        if (!set.has("tables")) {
            set.add("tables", new JsonArray());
        }
        set.getAsJsonArray("tables").add(table);
    }

    private static JsonObject newTable(String name, String... columns) {
        JsonObject table = new JsonObject();
        table.addProperty("name", name);
        JsonArray cols = new JsonArray();
        for (int i = 0; i < columns.length; i += 2) {
            JsonArray column = new JsonArray();
            column.add(columns[i]);
            column.add(columns[i + 1]);
            cols.add(column);
        }
        table.add("columns", cols);
        table.add("rows", new JsonArray());
        return table;
    }

    private static void addRow(JsonObject table, Object... values) {
        JsonArray row = new JsonArray();
        for (Object value : values) {
            row.add(jsonValue(value));
        }
        table.getAsJsonArray("rows").add(row);
    }

    /**
     * A chart set from rows (系列, 名称, 数值). BAR and LINE: Renderer (PROPERTY, VALUE), then for
     * each series a table (X, Y) and its "Renderer:" table (Property, Value). PIE: Renderer
     * (Property, Value) and one table (Title, Value, Color) summed by 名称.
     */
    private static JsonObject chart(String chartType, String title, JsonObject data) {
        Map<String, Map<String, Double>> series = new LinkedHashMap<String, Map<String, Double>>();
        Map<String, Double> totals = new LinkedHashMap<String, Double>();
        for (JsonElement e : data.getAsJsonArray("rows")) {
            JsonArray row = e.getAsJsonArray();
            String name = row.get(1).getAsString();
            double value = row.get(2).isJsonNull() ? 0 : row.get(2).getAsDouble();
            series.computeIfAbsent(row.get(0).getAsString(), s -> new LinkedHashMap<String, Double>()).merge(name, value, Double::sum);
            totals.merge(name, value, Double::sum);
        }

        JsonObject set = new JsonObject();
        set.addProperty("name", chartType);
        if ("PIE".equals(chartType)) {
            JsonObject renderer = newTable("Renderer", "Property", "String", "Value", "String");
            addRow(renderer, "ChartTitle", title);
            addRow(renderer, "ShowTitle", "true");
            addTable(set, renderer);
            JsonObject slices = newTable(title, "Title", "String", "Value", "Double", "Color", "String");
            int i = 0;
            for (Map.Entry<String, Double> slice : totals.entrySet()) {
                addRow(slices, slice.getKey(), slice.getValue(), PALETTE[i++ % PALETTE.length]);
            }
            addTable(set, slices);
            return set;
        }

        List<String> labels = new ArrayList<String>(totals.keySet());
        JsonObject renderer = newTable("Renderer", "PROPERTY", "String", "VALUE", "String");
        addRow(renderer, "CHARTTITLE", title);
        addRow(renderer, "SHOWTITLE", "true");
        if (!labels.isEmpty()) {
            addRow(renderer, "XLABELNAME", String.join(",", labels));
        }
        addTable(set, renderer);
        int i = 0;
        for (Map.Entry<String, Map<String, Double>> s : series.entrySet()) {
            JsonObject points = newTable(s.getKey(), "X", "Double", "Y", "Double");
            for (Map.Entry<String, Double> point : s.getValue().entrySet()) {
                addRow(points, (double) labels.indexOf(point.getKey()) + 1, point.getValue());
            }
            addTable(set, points);
            JsonObject seriesRenderer = newTable("Renderer:" + s.getKey(), "Property", "String", "Value", "String");
            addRow(seriesRenderer, "Color", PALETTE[i++ % PALETTE.length]);
            addTable(set, seriesRenderer);
        }
        return set;
    }

    private static String firstValue(JsonObject table) {
        JsonArray rows = table.getAsJsonArray("rows");
        if (rows == null || rows.isEmpty() || rows.get(0).getAsJsonArray().get(0).isJsonNull()) {
            return "";
        }
        return rows.get(0).getAsJsonArray().get(0).getAsString();
    }

    private static String firstRowMap(JsonObject table) {
        JsonObject map = new JsonObject();
        JsonArray rows = table.getAsJsonArray("rows");
        if (rows != null && !rows.isEmpty()) {
            JsonArray columns = table.getAsJsonArray("columns");
            for (int c = 0; c < columns.size(); c++) {
                map.add(columns.get(c).getAsJsonArray().get(0).getAsString(), rows.get(0).getAsJsonArray().get(c));
            }
        }
        return map.toString();
    }

    /** SealineJson's form: {"set": {"table": [rows]}, "A": {"table": [{"N", "T", "I"}]}}. */
    private static String toDataSetJson(JsonObject set) {
        JsonObject data = new JsonObject();
        JsonObject attrib = new JsonObject();
        if (set.has("tables")) {
            for (JsonElement e : set.getAsJsonArray("tables")) {
                JsonObject table = e.getAsJsonObject();
                JsonArray columns = table.getAsJsonArray("columns");
                JsonArray described = new JsonArray();
                for (int c = 0; c < columns.size(); c++) {
                    JsonObject column = new JsonObject();
                    column.add("N", columns.get(c).getAsJsonArray().get(0));
                    column.add("T", columns.get(c).getAsJsonArray().get(1));
                    column.addProperty("I", c);
                    described.add(column);
                }
                JsonArray rows = new JsonArray();
                for (JsonElement r : table.getAsJsonArray("rows")) {
                    JsonObject row = new JsonObject();
                    for (int c = 0; c < columns.size(); c++) {
                        row.add(columns.get(c).getAsJsonArray().get(0).getAsString(), r.getAsJsonArray().get(c));
                    }
                    rows.add(row);
                }
                data.add(table.get("name").getAsString(), rows);
                attrib.add(table.get("name").getAsString(), described);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add(set.get("name").getAsString(), data);
        reply.add("A", attrib);
        return reply.toString();
    }
}
