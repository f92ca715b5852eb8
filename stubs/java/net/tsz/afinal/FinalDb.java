// Stand-in for afinal's net.tsz.afinal.FinalDb (no served artifact): one SQLite database per name,
// one table per bean class (@Table name, else the class name with '.' as '_'; @Id key, else the
// field "id"/"_id"; an int key is autoincremented). Columns are the bean's own fields.
// Only the members the app calls; where-strings are run as the callers give them.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
	private final SQLiteDatabase db;
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * isDebug is ignored and every call opens a new FinalDb; afinal logs each SQL statement when
	 * it is true and hands back one cached instance per database name.
	 */
	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return new FinalDb(context, dbName);
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = toValues(entity, !isAutoId(clazz));
		db.insert(tableName(clazz), null, values);
	}

	/** Sets every non-key field that is not null on the rows matching strWhere. */
	public void update(Object entity, String strWhere) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		db.update(tableName(clazz), toValues(entity, false), strWhere, null);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.delete(tableName(clazz), strWhere, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** Never null: an empty, modifiable list when nothing matches. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(tableName(clazz), null, strWhere, null, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c, clazz));
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------------------------------

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getName().replace('.', '_');
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		Field byName = null;
		for (Field f : fields(clazz)) {
			if (f.getAnnotation(Id.class) != null) {
				return f;
			}
			if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
				byName = f;
			}
		}
		return byName;
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : f.getName();
	}

	private static boolean isAutoId(Class<?> clazz) {
		Field id = idField(clazz);
		return id != null && "INTEGER".equals(sqlType(id.getType()));
	}

	/**
	 * Only String, int and Date get a column type, so fields of any other type (long, boolean,
	 * Integer and the rest) are dropped from the table and from every read and write; afinal maps
	 * those types as well.
	 */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Date.class) {
			return "INTEGER";
		}
		return null;
	}

	private void checkTable(Class<?> clazz) {
		if (checkedTables.contains(clazz)) {
			return;
		}
		Field id = idField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		if (id == null) {
			sql.append("_rowkey INTEGER PRIMARY KEY AUTOINCREMENT");
		} else if ("INTEGER".equals(sqlType(id.getType()))) {
			sql.append(column(id)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(column(id)).append(" ").append(sqlType(id.getType())).append(" PRIMARY KEY");
		}
		for (Field f : fields(clazz)) {
			if (!f.equals(id)) {
				sql.append(", ").append(column(f)).append(" ").append(sqlType(f.getType()));
			}
		}
		db.execSQL(sql.append(")").toString());
		checkedTables.add(clazz);
	}

	private static ContentValues toValues(Object entity, boolean withId) {
		ContentValues values = new ContentValues();
		Field id = idField(entity.getClass());
		try {
			for (Field f : fields(entity.getClass())) {
				if (f.equals(id) && !withId) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					continue;
				}
				String col = column(f);
				if (v instanceof Date) {
					values.put(col, ((Date) v).getTime());
				} else if (v instanceof Integer) {
					values.put(col, (Integer) v);
				} else {
					values.put(col, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static <T> T fromCursor(Cursor c, Class<T> clazz) {
		try {
			T entity = clazz.getDeclaredConstructor().newInstance();
			for (Field f : fields(clazz)) {
				int i = c.getColumnIndex(column(f));
				if (i < 0 || c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, c.getString(i));
				} else if (t == int.class) {
					f.set(entity, c.getInt(i));
				} else {
					f.set(entity, new Date(c.getLong(i)));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
