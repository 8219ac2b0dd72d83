/*
 * Maps a class to one SQLite table by reflection over its own non-static fields. A Bitmap field
 * becomes a BLOB of PNG bytes, a primitive long an INTEGER, and anything else TEXT. Each save
 * inserts a new row and never updates one, so findOneByWhere orders by rowid descending to get the
 * latest match. Every call opens the file and runs CREATE TABLE IF NOT EXISTS itself, so no setup
 * call is needed first.
 */
package com.seltenix.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores objects in a SQLite file: each class has a table made from its fields, a String or long
 * as it is and a Bitmap as PNG bytes.
 */
public class DB {
	private final File file;

	private DB(File file) {
		this.file = file;
	}
	public static DB create(Context context, String dir, String name) {
		File folder = new File(dir);
		// The result of mkdirs is ignored; a folder that already exists is fine, and a failure
		// only shows when the file is opened.
		folder.mkdirs();
		return new DB(new File(folder, name));
	}
	public void save(Object object) throws Exception {
		ContentValues values = new ContentValues();
		for (Field field : fields(object.getClass())) {
			Object value = field.get(object);
			// The checks run on the value, not the field type, so a null Bitmap or Long falls to
			// the last branch and is stored as NULL.
			if (value instanceof Bitmap) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, png);
				values.put(field.getName(), png.toByteArray());
			} else if (value instanceof Long) {
				values.put(field.getName(), (Long) value);
			} else {
				// Any value that is not a Bitmap or Long must be a String or null, or this cast
				// throws.
				values.put(field.getName(), (String) value);
			}
		}
		try (SQLiteDatabase db = open(object.getClass())) {
			// insertOrThrow raises an exception on failure instead of returning -1, and
			// try-with-resources closes the database either way.
			db.insertOrThrow(table(object.getClass()), null, values);
		}
	}
	/**
	 * The row saved last of those that the where-clause selects, or null.
	 */
	public <T> T findOneByWhere(Class<T> clazz, String where) throws Exception {
		try (SQLiteDatabase db = open(clazz);
				Cursor cursor = db.query(table(clazz), null, where, null, null, null, "rowid DESC", "1")) {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The class needs a no-argument constructor, and the fields are filled one by one.
			T object = clazz.getDeclaredConstructor().newInstance();
			for (Field field : fields(clazz)) {
				// A field with no column throws here. This happens when a field is added after the
				// table was made, because CREATE TABLE IF NOT EXISTS does not alter an existing
				// table.
				int column = cursor.getColumnIndexOrThrow(field.getName());
				if (field.getType() == Bitmap.class) {
					byte[] png = cursor.getBlob(column);
					// A NULL blob leaves the field null instead of decoding an empty array.
					field.set(object, png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length));
				} else if (field.getType() == long.class) {
					field.setLong(object, cursor.getLong(column));
				} else {
					field.set(object, cursor.getString(column));
				}
			}
			return object;
		}
	}
	/**
	 * Builds the column list from the fields. For fields url as a String and time as a long it
	 * gives "url TEXT, time INTEGER".
	 */
	private SQLiteDatabase open(Class<?> clazz) {
		StringBuilder columns = new StringBuilder();
		for (Field field : fields(clazz)) {
			columns.append(columns.length() > 0 ? ", " : "").append(field.getName()).append(
					field.getType() == Bitmap.class ? " BLOB" : field.getType() == long.class ? " INTEGER" : " TEXT");
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (" + columns + ")");
		return db;
	}
	private static String table(Class<?> clazz) {
		// Dots become underscores, so a class a.b.C gets table a_b_C; each class has its own table
		// in the same file.
		return clazz.getName().replace('.', '_');
	}
	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Only declared fields are taken, so inherited ones are not stored, and statics are
		// skipped because they belong to no row.
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				// Private fields need this before get and set.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
