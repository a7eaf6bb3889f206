/*
 * Gives access to a SQLite database of articles through DatabaseCostituzioneHelper, and hands back
 * cursors over the articoli table plus reads and writes of a per-article favourite flag. The
 * expected order is to construct, call createDatabase, then open, and only then query. Every query
 * and update goes through mDb, which only open sets, so calling them earlier dereferences null. A
 * SQLException raised in any method is logged under TAG and rethrown unchanged.
 */
package it.rs.politicafacile.CostituzioneUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

public class DatabaseCostituzioneAdapter {

	protected static final String TAG = "DataAdapter";

	private final Context mContext;
	private SQLiteDatabase mDb;
	private DatabaseCostituzioneHelper mDbHelper;
	
	/**
	 * Positional column indexes for rows read with SELECT *; isPreferito reads index 3 to get the
	 * favourite flag.
	 */
	public static final int COLONNA_ID = 0;
	public static final int COLONNA_TESTO = 1;
	public static final int COLONNA_CATEGORIA = 2;
	public static final int COLONNA_PREFERITO = 3;
	
	public DatabaseCostituzioneAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DatabaseCostituzioneHelper(mContext);
	}

	/**
	 * Returns this so calls can be chained, as in new
	 * DatabaseCostituzioneAdapter(ctx).createDatabase().open(). An IOException from the helper is
	 * logged and rethrown as an Error, which is unchecked and is not caught by handlers for
	 * SQLException.
	 */
	public DatabaseCostituzioneAdapter createDatabase() throws SQLException {
		try {
			mDbHelper.createDataBase();
		} catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public DatabaseCostituzioneAdapter open() throws SQLException {
		try {
			// The helper is opened and then closed straight away, and getReadableDatabase then
			// supplies the handle kept in mDb for all later queries.
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Each query calls moveToNext once before returning, so a non-empty cursor already sits on its
	 * first row. On an empty result it sits past the end. The caller owns the returned cursor and
	 * must close it.
	 */
	public Cursor getArticoli() {
		try {
			String sql = "SELECT * FROM articoli";
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null) {
				mCur.moveToNext();
			}
			return mCur;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	
	public Cursor getArticolo(int numero_articolo) {
		try {
			// The int is concatenated into the SQL, so 5 gives "SELECT * FROM articoli WHERE
			// id=5".
			String sql = "SELECT * FROM articoli WHERE id=" + numero_articolo;
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null) {
				mCur.moveToNext();
			}
			return mCur;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	
	public Cursor getArticoliDaCat(int cat) {
		try {
			String sql = "SELECT * FROM articoli WHERE cat="+cat;
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null) {
				mCur.moveToNext();
			}
			return mCur;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}	
	}
	
	public Cursor getPreferiti() {
		try {
			// The flag is 1 for a favourite and 0 otherwise, as written by setPreferito.
			String sql = "SELECT * FROM articoli WHERE preferito_si_no=1";
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null) {
				mCur.moveToNext();
			}
			return mCur;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	
	public void setPreferito(int numero_articolo, boolean si_no) {
		try {
			ContentValues cv = new ContentValues();
			if (si_no) cv.put("preferito_si_no", 1);
			else cv.put("preferito_si_no", 0);
			// Updates every row whose id matches. If no row matches, nothing changes, and the
			// count returned by update is ignored.
			mDb.update("articoli", cv, "id="+numero_articolo, null);
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	
	public boolean isPreferito(int numero_articolo) {
		try {
			String sql = "SELECT * FROM articoli WHERE id=" + numero_articolo;
			boolean preferito = false;
			Cursor mCur = mDb.rawQuery(sql, null);
			// Each pass overwrites preferito, so if several rows share the id, the last one
			// decides. If no row is found, the result stays false.
			if (mCur != null && mCur.moveToFirst()) {
				do {
					if(mCur.getInt(COLONNA_PREFERITO)==1) preferito=true;
					else preferito=false;
				} while (mCur.moveToNext());
			}
			// The cursor is closed here because it never leaves this method.
			if (mCur != null) mCur.close();
			return preferito;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
}
