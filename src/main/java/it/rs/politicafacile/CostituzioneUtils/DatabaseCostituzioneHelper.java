package it.rs.politicafacile.CostituzioneUtils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the prepackaged constitution database. The file ships in the app's assets as DB_NAME and
 * createDataBase() copies it once into the app's database folder, where the favourites are then
 * written. The shipped file carries PRAGMA user_version = DB_VERSION, so getReadableDatabase()
 * and getWritableDatabase() open that same file as it is: onCreate and onUpgrade are never needed
 * and do nothing.
 */
public class DatabaseCostituzioneHelper extends SQLiteOpenHelper {

	/** Name of the asset and of the copy in the database folder. */
	public static final String DB_NAME = "costituzione.db";
	/** Must equal the user_version stored in the shipped file. */
	public static final int DB_VERSION = 1;

	private final Context mContext;
	private SQLiteDatabase mDataBase;

	public DatabaseCostituzioneHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}

	/**
	 * Copies the database from the assets unless a copy is already in the database folder, so
	 * the favourites saved in it stay across starts.
	 */
	public void createDataBase() throws IOException {
		File db_file = mContext.getDatabasePath(DB_NAME);
		if (db_file.exists()) return;
		copiaDataBase(db_file);
	}

	private void copiaDataBase(File db_file) throws IOException {
		db_file.getParentFile().mkdirs();
		InputStream in = mContext.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(db_file);
		byte[] buffer = new byte[8192];
		int letti;
		while ((letti = in.read(buffer)) > 0) {
			out.write(buffer, 0, letti);
		}
		out.close();
		in.close();
	}

	/**
	 * Opens the copy in the database folder for reading and writing.
	 */
	public void openDataBase() throws SQLException {
		String percorso = mContext.getDatabasePath(DB_NAME).getPath();
		mDataBase = SQLiteDatabase.openDatabase(percorso, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (mDataBase != null) {
			mDataBase.close();
			mDataBase = null;
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The database comes already built from the assets.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
