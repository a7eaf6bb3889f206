/*
 * Wraps a SQLite database holding a single table of politicians, where every field is stored as
 * text except the chamber flag. The constructor only builds the helper; open() must run before
 * insertPolitico, deletePolitici or fetchPolitici, since they all use mDb, and close() releases
 * it. The table is created on the first open through DbHelper.onCreate. onUpgrade is empty, so
 * raising DB_VERSION leaves any existing table as it is.
 */
package it.rs.politicafacile.PoliticiUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PoliticiDB {
	
	SQLiteDatabase mDb;
	DbHelper mDbHelper;
	Context mContext;
	
	
	private final static String DB_NAME = "politicidb";
	private final static int DB_VERSION = 1;
	/**
	 * The key column is named _id, the name Android's CursorAdapter expects; every other column is
	 * not null, so each value put by insertPolitico must be non-null.
	 */
	private final static String POLITICI_TABLE_CREATE =
	                "CREATE TABLE IF NOT EXISTS " + PoliticiMetaData.POLITICI_TABLE + " (" +
	                PoliticiMetaData.ID + " integer primary key autoincrement, " +
	                PoliticiMetaData.NOME_KEY + " text not null, " +
	                PoliticiMetaData.SESSO_KEY + " text not null, " +
	                PoliticiMetaData.ETA_KEY + " text not null, " +
	                PoliticiMetaData.PROF_KEY + " text not null, " +
	                PoliticiMetaData.TITOLO_KEY + " text not null, " +
	                PoliticiMetaData.LISTA_KEY + " text not null, " +
	                PoliticiMetaData.GRUPPO_KEY + " text not null, " +
	                PoliticiMetaData.INCARICHI_KEY + " text not null, " +
	                PoliticiMetaData.CAMERA_KEY + " integer not null" +
	                ");";
	
	
	public PoliticiDB(Context ctx) {
		mContext = ctx;
		mDbHelper = new DbHelper(ctx, DB_NAME, null, DB_VERSION);
	}
	
	public void open() {
		// The first call on a new device creates the file and triggers onCreate; later calls reuse
		// the existing database.
		mDb = mDbHelper.getWritableDatabase();
	}
	
	
	public void close() {
		// Valid only after open(), since mDb stays null until then.
		mDb.close();
	}
	
	private class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// IF NOT EXISTS makes this harmless if the table is already there.
			_db.execSQL(POLITICI_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
		}
	}
	
	/*CRUD*/
	
	//insert
	public void insertPolitico(Politico pol, int camera_senato) {
		ContentValues cv = new ContentValues();
		cv.put(PoliticiMetaData.NOME_KEY, pol.getNome());
		cv.put(PoliticiMetaData.SESSO_KEY, pol.getSesso());
		cv.put(PoliticiMetaData.ETA_KEY, pol.getEta());
		cv.put(PoliticiMetaData.PROF_KEY, pol.getProf());
		cv.put(PoliticiMetaData.TITOLO_KEY, pol.getTitolo());
		cv.put(PoliticiMetaData.LISTA_KEY, pol.getLista());
		cv.put(PoliticiMetaData.GRUPPO_KEY, pol.getGruppo());
		cv.put(PoliticiMetaData.INCARICHI_KEY, pol.getIncarichi());
		// Callers pass DEPUTATI (0) or SENATO (1), though any int is stored as given.
		cv.put(PoliticiMetaData.CAMERA_KEY, camera_senato);
		// On a constraint failure insert returns -1 instead of throwing, and that result is
		// discarded here.
		mDb.insert(PoliticiMetaData.POLITICI_TABLE, null, cv);
	}
	
	//delete
	public void deletePolitici() {
		// A null where clause deletes every row, for both chambers at once.
		mDb.delete(PoliticiMetaData.POLITICI_TABLE, null, null);
	}

	//fetch
	public Cursor fetchPolitici() {
		// Returns all columns and rows in no set order, with no filter on camera_senato; the
		// caller must split rows by chamber and close the cursor.
		Cursor c = mDb.query(PoliticiMetaData.POLITICI_TABLE, null, null, null, null, null, null);
		return c;
	}
	
	
	public static class PoliticiMetaData {
		
		public static final String POLITICI_TABLE = "politici";
		
		public static final String ID = "_id";
		public static final String NOME_KEY = "nome";
		public static final String SESSO_KEY = "sesso";
		public static final String ETA_KEY = "eta";
		public static final String PROF_KEY = "prof";
		public static final String TITOLO_KEY = "titolo";
		public static final String LISTA_KEY = "lista";
		public static final String GRUPPO_KEY = "gruppo";
		public static final String INCARICHI_KEY = "incarichi";
		public static final String CAMERA_KEY = "camera_senato";
		
		/**
		 * The values written into the camera_senato column.
		 */
		public static final int DEPUTATI = 0;
		public static final int SENATO = 1;

	}
}
