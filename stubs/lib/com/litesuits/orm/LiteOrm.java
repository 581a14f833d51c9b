// Stand-in for litesuits-orm (com.litesuits.orm): a small ORM over Android's SQLite.
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private final SQLiteDatabase db;
    private final Set<String> created = new HashSet<>();
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context.getApplicationContext(), dbName);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Inserts or replaces (by primary key) one entity; -1 on failure. */
    public long save(Object entity) {
        try {
            return insert(entity);
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return -1;
        }
    }

    /** Saves all entities in one transaction; returns how many were stored, -1 on failure. */
    public <T> int save(Collection<T> list) {
        try {
            db.beginTransaction();
            try {
                int n = 0;
                for (T t : list) {
                    if (insert(t) != -1) n++;
                }
                db.setTransactionSuccessful();
                return n;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return -1;
        }
    }

    /**
     * Only String fields are filled from the row, and other fields keep their defaults, unlike the
     * library, which also reads numeric and other column types.
     */
    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        ArrayList<T> list = new ArrayList<>();
        Class<T> c = qb.getQueryClass();
        String table = tableName(c);
        if (!tableExists(table)) return list;
        String sql = qb.createSql(table);
        String[] args = qb.getWhereArgs();
        if (debugged) Log.d(TAG, sql + " " + Arrays.toString(args));
        Cursor cursor = db.rawQuery(sql, args);
        try {
            List<Field> fields = fields(c);
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T t = ctor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) f.set(t, cursor.getString(i));
                }
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes every row of the class's table; -1 when there is no table. */
    public int delete(Class<?> c) {
        String table = tableName(c);
        if (!tableExists(table)) return -1;
        return db.delete(table, "1", null);
    }

    public void close() {
        db.close();
    }

    /**
     * The PrimaryKey's AssignType is never read, so the key is always the field's own value,
     * whereas the library can also generate keys by auto-increment.
     */
    private long insert(Object entity) throws IllegalAccessException {
        Class<?> c = entity.getClass();
        String table = tableName(c);
        List<Field> fields = fields(c);
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        // Each table is created once per instance, with every column as TEXT, and is never altered
        // afterwards, while the library adds columns when an entity gains fields.
        if (created.add(table)) {
            StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            for (Field f : fields) {
                ddl.append(f.getName()).append(f.isAnnotationPresent(PrimaryKey.class) ? " TEXT PRIMARY KEY," : " TEXT,");
            }
            ddl.setCharAt(ddl.length() - 1, ')');
            if (debugged) Log.d(TAG, ddl.toString());
            db.execSQL(ddl.toString());
        }
        for (Field f : fields) {
            cols.append(cols.length() == 0 ? "" : ",").append(f.getName());
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        String sql = "INSERT OR REPLACE INTO " + table + " (" + cols + ") VALUES (" + marks + ")";
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < fields.size(); i++) {
                DatabaseUtils.bindObjectToProgram(st, i + 1, fields.get(i).get(entity));
            }
            if (debugged) Log.d(TAG, sql);
            return st.executeInsert();
        } finally {
            st.close();
        }
    }

    private boolean tableExists(String table) {
        return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table}) > 0;
    }

    private static String tableName(Class<?> c) {
        Table t = c.getAnnotation(Table.class);
        return t != null ? t.value() : c.getName().replace('.', '_');
    }

    /** Stored fields (TEXT columns): the class's own non-static, non-transient String fields, all that the app's entities keep. */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.getType() != String.class) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }
}
