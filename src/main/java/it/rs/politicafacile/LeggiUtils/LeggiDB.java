/*
 * Keeps law records (title, description, hash) in a local SQLite table named leggi, created
 * through a private SQLiteOpenHelper. open must be called before any other method, because each of
 * them uses mDb, which open sets. close releases that handle. The hash column is the key for
 * existence checks and deletes.
 */
package it.rs.politicafacile.LeggiUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LeggiDB {
	
	SQLiteDatabase mDb;
	DbHelper mDbHelper;
	Context mContext;

	private static final String DB_NAME = "leggidb";
	private static final int DB_VERSION = 1;
	/**
	 * All three text columns are not null, so inserting a null value breaks the constraint. insert
	 * then returns -1, and insertLegge ignores that result.
	 */
	private static final String LEGGI_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS leggi (_id integer primary key autoincrement, titolo text not null, descrizione text not null, hash text not null);";
	
	public LeggiDB(Context ctx) {
		mContext = ctx;
		mDbHelper = new DbHelper(ctx, DB_NAME, null, DB_VERSION);		
	}
	
	public void open() {
		// On first use this creates the database file and runs onCreate to build the table.
		mDb = mDbHelper.getWritableDatabase();
	}
	
	public void close() {
		mDb.close();
	}
	
	public void insertLegge(String titolo, String desc, String hash) {
		ContentValues cv = new ContentValues();
		cv.put(LeggiMetaData.TITOLO_KEY, titolo);
		cv.put(LeggiMetaData.DESC_KEY, desc);
		cv.put(LeggiMetaData.HASH_KEY, hash);
		mDb.insert(LeggiMetaData.LEGGI_TABLE, null, cv);
	}
	
	public void deleteLegge(String hash) {
		// Deletes every row with this hash, since nothing makes hash unique. String.valueOf turns
		// a null hash into the text "null".
		mDb.delete(LeggiMetaData.LEGGI_TABLE, "hash=?", new String[] { String.valueOf(hash) });
	}
	
	public void deleteAllLeggi() {
		mDb.delete(LeggiMetaData.LEGGI_TABLE, null, null);
	}
	
	public boolean existLegge(String hash) {
		String sql = "SELECT * FROM leggi WHERE hash=?";
		Cursor c = mDb.rawQuery(sql, new String[] { String.valueOf(hash) });
		// getCount runs the query, so this is true when one or more rows match.
		boolean esiste = c != null && c.getCount()>0;
		if(c != null) c.close();
		return esiste;
	}
	
	public Cursor fetchLeggi() {
		// Returns all rows and columns of leggi. The caller must close the cursor.
		Cursor cursor = mDb.query(LeggiMetaData.LEGGI_TABLE, null, null, null, null, null, null);
		return cursor;
	}
	
	/**
	 * These names must match the column and table names in LEGGI_TABLE_CREATE.
	 */
	public static class LeggiMetaData {
		public static final String ID = "_id";
		public static final String TITOLO_KEY = "titolo";
		public static final String DESC_KEY = "descrizione";
		public static final String HASH_KEY = "hash";
		public static final String LEGGI_TABLE = "leggi";
	}
	
	private class DbHelper extends SQLiteOpenHelper {
		
		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(LEGGI_TABLE_CREATE);			
		}

		/**
		 * Only version 1 exists, so nothing is migrated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			// empty
		}		
		
	}
}
