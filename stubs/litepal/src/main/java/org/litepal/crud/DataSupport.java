/*
 * Reads and writes models by reflection through the database that LitePal.getDatabase() returns.
 * Unlike LitePal, which also stores Date fields and links associated models, this stub's columns
 * keeps only primitive, String, Boolean and Number fields and skips all others.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal 1.x's DataSupport (LitePal is not served). A subclass is a table named
 * after the class; its String, number and boolean fields are the columns, the long field "id" is
 * the primary key, @Column(unique) adds a unique constraint and @Column(ignore) leaves a field out.
 */
public class DataSupport {

    private transient long baseObjId;

    /**
     * Inserts a new row, or updates the saved one or the one whose id the id field holds. False
     * when the database refuses the row, e.g. a unique value already stored.
     */
    public synchronized boolean save() {
        ContentValues values = new ContentValues();
        for (Field field : columns(getClass())) {
            if (!"id".equalsIgnoreCase(field.getName())) {
                put(values, field.getName(), get(field, this));
            }
        }
        String table = getClass().getSimpleName();
        // LitePal updates only an object it saved or read, and inserts any other. Here a positive
        // id set by hand also leads to an update of that row, and an insert follows only when no
        // row has that id.
        long id = baseObjId > 0 ? baseObjId : idFieldValue();
        if (id > 0 && LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            setId(id);
            return true;
        }
        id = LitePal.getDatabase().insert(table, null, values);
        if (id == -1) {
            return false;
        }
        setId(id);
        return true;
    }

    /**
     * Deletes the saved row (or the one whose id the id field holds); 0 for an object never saved.
     */
    public synchronized int delete() {
        // As in save, an id set by hand counts here, while LitePal deletes only an object it saved
        // or read.
        long id = baseObjId > 0 ? baseObjId : idFieldValue();
        if (id <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
        setId(0);
        return rows;
    }

    /**
     * conditions[0] is the where clause, the rest its arguments.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        return LitePal.getDatabase().delete(modelClass.getSimpleName(), where, arguments(conditions));
    }

    static String[] arguments(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    static <T> List<T> read(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try {
            while (cursor.moveToNext()) {
                // This stub needs a no-argument constructor, whereas LitePal picks a constructor
                // and passes default values to it.
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, value(field.getType(), cursor, index));
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(modelClass.getSimpleName())
                .append(" (id integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            if ("id".equalsIgnoreCase(field.getName())) {
                continue;
            }
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == String.class ? " text"
                    : type == double.class || type == Double.class || type == float.class || type == Float.class ? " real" : " integer");
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.unique()) {
                sql.append(" unique");
            }
        }
        return sql.append(")").toString();
    }

    private long idFieldValue() {
        for (Field field : columns(getClass())) {
            if ("id".equalsIgnoreCase(field.getName()) && get(field, this) instanceof Number) {
                return ((Number) get(field, this)).longValue();
            }
        }
        return 0;
    }

    private void setId(long id) {
        baseObjId = id;
        for (Field field : columns(getClass())) {
            if ("id".equalsIgnoreCase(field.getName())) {
                try {
                    field.set(this, field.getType() == int.class || field.getType() == Integer.class ? (Object) (int) id : (Object) id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || (column != null && column.ignore())
                        || !(field.getType().isPrimitive() || field.getType() == String.class || Number.class.isAssignableFrom(field.getType())
                        || field.getType() == Boolean.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object value(Class<?> type, Cursor cursor, int index) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return null;
    }
}
