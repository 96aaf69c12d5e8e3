// Stand-in for the afinal library's FinalDb, which no registry serves: only the calls that Util
// makes, on Android's SQLite.
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps one text value per class and key. findById gives a new instance of the class with its
 * url and data fields set.
 */
public class FinalDb {
    private final SQLiteDatabase db;

    private FinalDb(Context context) {
        db = new SQLiteOpenHelper(context, "finaldb", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE store (clazz TEXT, url TEXT, data TEXT, PRIMARY KEY (clazz, url))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    public void save(Class<?> clazz, String url, String data) {
        ContentValues values = new ContentValues();
        values.put("clazz", clazz.getName());
        values.put("url", url);
        values.put("data", data);
        db.insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> T findById(String url, Class<T> clazz) {
        try (Cursor c = db.query("store", new String[]{"data"}, "clazz = ? AND url = ?",
                new String[]{clazz.getName(), url}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            T bean = clazz.getDeclaredConstructor().newInstance();
            clazz.getMethod("setUrl", String.class).invoke(bean, url);
            clazz.getMethod("setData", String.class).invoke(bean, c.getString(0));
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
