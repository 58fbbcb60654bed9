// Replacement of xUtils' DbUtils, written from the app's calls: real SQLite through android.database.sqlite. An entity
// class is stored in the table named after the class (its full name with '.' turned to '_'), one column per field
// (static and transient fields left out); an int field `id` is the autoincrement key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils utils = OPEN.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            OPEN.put(path, utils);
        }
        return utils;
    }

    /** The selected rows, or null when the entity's table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        try {
            if (!tableExists(type)) return null;
            List<T> list = new ArrayList<T>();
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            try (Cursor c = db.rawQuery(selector.toSql(table(type)), null)) {
                while (c.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field f : fields(type)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0 && !c.isNull(i)) f.set(entity, read(c, i, f.getType()));
                    }
                    list.add(entity);
                }
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity as a new row, creating its table when missing; sets its `id` to the new row's. */
    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            List<Field> fields = fields(type);
            if (!tableExists(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE \"" + table(type) + "\" (");
                for (Field f : fields) {
                    sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ", ").append('"').append(f.getName())
                            .append(isKey(f) ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" " + sqlType(f.getType()));
                }
                db.execSQL(sql.append(')').toString());
            }
            ContentValues values = new ContentValues();
            Field key = null;
            for (Field f : fields) {
                Object v = f.get(entity);
                if (isKey(f)) key = f;
                else if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            long row = db.insertOrThrow("\"" + table(type) + "\"", null, values);
            if (key != null) key.set(entity, (int) row);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> type) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {table(type)})) {
            return c.moveToFirst();
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static boolean isKey(Field f) {
        return f.getName().equals("id") && (f.getType() == int.class || f.getType() == Integer.class);
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()
                        || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        return c.getFloat(i);
    }
}
