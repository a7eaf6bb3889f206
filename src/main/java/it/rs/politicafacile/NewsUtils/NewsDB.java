/*
 * Stores news rows (a titolo and a hash) in one SQLite table through a private SQLiteOpenHelper,
 * which creates the table the first time the database is opened. open() must be called before any
 * insert, delete, fetch or lookup, because mDb is only assigned there, and close() releases it
 * afterwards. The hash is the lookup key for newsEsiste and deleteNews, but the table does not
 * make it unique, so inserting the same hash twice stores two rows.
 */
package it.rs.politicafacile.NewsUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDB
{
	Context mContext;
	DbHelper mDbHelper;
	/**
	 * Null until open() runs; every data method below reads it.
	 */
	SQLiteDatabase mDb;
	
	private static final String DB_NAME = "newsdb";
	private static final int DB_VERSION = 1;
	
	//Databse creation string
	private static final String NEWS_TABLE_CREATE =
			"CREATE TABLE IF NOT EXISTS "+NewsMetaData.NEWS_TABLE+" ("+ NewsMetaData.ID + " integer primary key autoincrement, "+ NewsMetaData.NEWS_TITOLO_KEY +" text not null, "+NewsMetaData.NEWS_HASH_KEY + " text not null);";
	
	//Constructor
	public NewsDB(Context ctx)
	{
		mContext=ctx;
		// Building the helper does not open the file; SQLiteOpenHelper opens or creates it lazily
		// on the first getWritableDatabase call.
		mDbHelper = new DbHelper(ctx, DB_NAME, null, DB_VERSION);
	}
	
	//Open Database
	public void open()
	{
		// On first use this creates the database file and runs DbHelper.onCreate before returning.
		mDb=mDbHelper.getWritableDatabase();
	}
	
	//Close Database
	public void close()
	{
		mDb.close();
	}
	
    /**
     * This will add a row for the news entry.
     */
	public void insertNews(String titolo, String hash)
	{
        ContentValues cv = new ContentValues();
        cv.put(NewsMetaData.NEWS_TITOLO_KEY, titolo);
        cv.put(NewsMetaData.NEWS_HASH_KEY, hash);
        mDb.insert(NewsMetaData.NEWS_TABLE, null, cv);
    }
    
    
    /**
     * This will remove a row for the news table.
     */
	public void deleteNews(String hash)
	{
        // Removes every row with this hash, which can be more than one because duplicates are
        // allowed.
        mDb.delete(NewsMetaData.NEWS_TABLE, NewsMetaData.NEWS_HASH_KEY+"=?", new String[]{String.valueOf(hash)});
    }
    
    // Return a cursor with all news in the table
    public Cursor fetchNews()
    {
        // Null projection and selection return all columns of all rows; the caller owns the cursor
        // and must close it.
        return mDb.query(NewsMetaData.NEWS_TABLE, null, null, null, null, null, null);
    }
    
    public boolean newsEsiste(String hash)
    {
    	boolean es=false;
    	
    	String sql="SELECT * FROM "+NewsMetaData.NEWS_TABLE+" WHERE "+ NewsMetaData.NEWS_HASH_KEY +"=?";
    	Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(hash)});
    	// Any matching row counts, so one row or several both give true.
    	if(c.getCount()>0){es=true;}
    	c.close();
	    return es;
    }

    private class DbHelper extends SQLiteOpenHelper
	{
		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
			
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// IF NOT EXISTS keeps this harmless if the table is already present.
			db.execSQL(NEWS_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
    /**
     * This class provides access to all constants
     * Use this class for table, column and URI names.
     */ 
    public static class NewsMetaData 
    {
        /**
         * Android's cursor adapters expect the row id column to be named "_id".
         */
        public static final String ID = "_id";
        
        public static final String NEWS_TABLE = "news";
        public static final String NEWS_TITOLO_KEY = "titolo";
        public static final String NEWS_HASH_KEY = "hash";
    }
}
