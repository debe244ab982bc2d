/*
 * Manages the app's local SQLite store, creating seven tables on first open and offering insert,
 * delete and query helpers over them. Most insert helpers open the writable database, select on
 * their key columns, insert only when no row matches, then close the database; the cart instead
 * adds to an existing quantity. countRow, getRecords and updateTable run whole SQL strings built
 * by callers, and only getRecords leaves the database open.
 */
package com.oblavex.housecareglory.DB_SqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

public class DBController extends SQLiteOpenHelper {

	private Context mContext;

	public DBController(Context context) {
		// Opens the database file hcg.db at schema version 1. onCreate runs when the file does not
		// exist yet, and onUpgrade runs only when the number given here is higher than the stored
		// version.
		super(context, "hcg.db", null, 1);
		this.mContext = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT, parent_catid TEXT, sub_catid TEXT, sub_catname TEXT)");
		db.execSQL("CREATE TABLE mycart (id INTEGER PRIMARY KEY AUTOINCREMENT, productid INTEGER,quantity INTEGER,shade TEXT,product_name TEXT )");
		db.execSQL("CREATE TABLE mywishlist (id INTEGER PRIMARY KEY AUTOINCREMENT, productid INTEGER,shade_name TEXT,product_name TEXT)");
		db.execSQL("CREATE TABLE search (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT)");
		db.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT,noti_id TEXT,noti_title TEXT,noti_image blob,noti_desc TEXT,noti_date TEXT,noti_type TEXT)");
		db.execSQL("CREATE TABLE deletedwishlist (id INTEGER PRIMARY KEY AUTOINCREMENT, productid TEXT)");
		db.execSQL("CREATE TABLE myviewedproducts (id INTEGER PRIMARY KEY AUTOINCREMENT, productid INTEGER, productname TEXT, productprice TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops all seven tables. Cart, wishlist, search history, notifications
		// and viewed products are lost, and every default SharedPreferences entry is cleared as well.
		if (newVersion > oldVersion) {
			// Recreate all tables and wipe the stored preferences
			db.execSQL("DROP TABLE IF EXISTS " + "categories");
			db.execSQL("DROP TABLE IF EXISTS " + "mycart");
			db.execSQL("DROP TABLE IF EXISTS " + "mywishlist");
			db.execSQL("DROP TABLE IF EXISTS " + "search");
			db.execSQL("DROP TABLE IF EXISTS " + "notifications");
			db.execSQL("DROP TABLE IF EXISTS " + "deletedwishlist");
			db.execSQL("DROP TABLE IF EXISTS " + "myviewedproducts");
			onCreate(db);
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.clear();
			editor.commit();
		}
	}

/**
 * Adds one notification row on every call with no duplicate check, so the same id sent twice gives
 * two rows. noti_image and noti_type are not set and stay null.
 */
public void insert_notification(String id,String Title,String Desc,String Noti_Date) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
	values.put("noti_id",id);
	values.put("noti_title",Title);
	values.put("noti_desc",Desc);
	values.put("noti_date",Noti_Date);
		db.insert("notifications", null, values);
		db.close();

	}
	/**
	 * A row counts as a duplicate only when all three values match, so the same parent and sub id
	 * with a new name is stored as a second row.
	 */
	public void insertCategories(String parent_catid, String sub_catid, String sub_catname) {

		String selectQuery = "select parent_catid,sub_catid,sub_catname from categories where parent_catid=?"
				+ " and sub_catid=? and sub_catname=?";
		System.out.println("check cat===" + selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(parent_catid),
				String.valueOf(sub_catid), String.valueOf(sub_catname)});
		if (cursor.getCount() <= 0) {
			System.out.println("hiii");
			ContentValues values = new ContentValues();
			values.put("parent_catid", parent_catid);
			values.put("sub_catid", sub_catid);
			values.put("sub_catname", sub_catname);
			db.insert("categories", null, values);

		}
		cursor.close();
		db.close();
	}

	/**
	 * Deduplicates on name alone, so repeating a search keeps the first row and its first date.
	 * name must not be null, because a null selection argument makes rawQuery throw.
	 */
	public void insertSearch(String name, String todays_date) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("date", todays_date);
		String selectQuery = "select name from search  where name=?";
		System.out.println("sql statement==" + name);

		Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
		if (cursor.getCount() <= 0) {
			db.insert("search", null, values);
		}
		cursor.close();
		db.close(); // Closing database connection

	}

	/**
	 * The duplicate key is productid plus product_name; shadeid is stored but not compared, so the
	 * same product and title in another shade is not added. A quoted id such as '12' still matches
	 * the INTEGER column through numeric affinity.
	 */
	public void insertWishList(int productid, String shadeid, String productTitle) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("productid", productid);
		values.put("shade_name", shadeid);
		values.put("product_name", productTitle);
		String selectQuery = "select productid from mywishlist  where productid='" + productid
				+ "' and product_name=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productTitle)});
		if (cursor.getCount() <= 0) {
			db.insert("mywishlist", null, values);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Merges rows by productid plus shade. If a row exists, its quantity grows by the given
	 * amount: a stored 2 plus quantity 3 becomes 5. Otherwise a new row is inserted. On a merge,
	 * the stored product_name is left unchanged.
	 */
	public void insertToCart(int productid, int quantity, String shadeid, String productTitle) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("productid", productid);
		values.put("quantity", quantity);
		values.put("shade", shadeid);
		values.put("product_name", productTitle);
		String selectQuery = "select productid, shade from mycart  where productid='" + productid + "' and shade=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(shadeid)});
		if (cursor.getCount() > 0) {
			Cursor quantityCursor = db.rawQuery("select productid , quantity from mycart where productid='"
					+ productid + "' and shade = ?", new String[]{String.valueOf(shadeid)});
			if (quantityCursor != null && quantityCursor.moveToFirst()) {
				do {
					int quantity1 = quantityCursor.getInt(quantityCursor.getColumnIndex("quantity"));
					int prodid = quantityCursor.getInt(quantityCursor.getColumnIndex("productid"));
					int qty = quantity1 + quantity;
					System.out.println("************************************************************************************************");
					System.out.println("quantity1" + quantity1);
					System.out.println("prodid" + prodid);
					System.out.println("qty" + qty);
					System.out.println("************************************************************************************************");
					db.execSQL("update mycart set quantity=" + qty + " where productid='" + productid
							+ "' and shade = ?", new Object[]{String.valueOf(shadeid)});
				} while (quantityCursor.moveToNext());
			}
			quantityCursor.close();
		} else {
			db.insert("mycart", null, values);
		}
		cursor.close();

		db.close();
	}

	public void insertToDelwish(String prodid) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("productid", prodid);
		String selectQuery = "select productid from deletedwishlist  where productid=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(prodid)});
		if (cursor.getCount() <= 0) {
			db.insert("deletedwishlist", null, values);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Keeps only the first view of each product, so later calls with a new name or price leave the
	 * row unchanged. The autoincrement id therefore records the order of first views.
	 */
	public void insertRecentlyViewed(int prodId, String prodName, String prodPrice) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("productid", prodId);
		values.put("productname", prodName);
		values.put("productprice", prodPrice);
		String selectQuery = "select productid from myviewedproducts  where productid='" + prodId + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() <= 0) {
			db.insert("myviewedproducts", null, values);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Runs the caller's complete query and returns how many rows it produced, for example 0 for an
	 * empty result. The database is closed before returning.
	 */
	public int countRow(String query) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Returns an open cursor and leaves the database open for it; the caller must close the
	 * cursor.
	 */
	public Cursor getRecords(String qry) {
		SQLiteDatabase db = this.getWritableDatabase();

		return db.rawQuery(qry, null);

	}

	/**
	 * Removes every wishlist row with this product id whose product_name equals the second
	 * argument, whatever its shade. A non-numeric id throws NumberFormatException before the
	 * database is opened.
	 */
	public void DeleteWishlist(String prdtid, String shadetitle,String Title2) {
		System.out.println("shadenameResponsedelete=" + prdtid);
		int id = Integer.valueOf(prdtid);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM mywishlist WHERE productid='" + id + "' and product_name=?",
				new Object[]{String.valueOf(shadetitle)});
		db.close();

	}
	/**
	 * Matches on productid and product_name, not shade, so every shade row for that product and
	 * name leaves the cart at once. A non-numeric id throws before any delete.
	 */
	public void Delete_CartItem(String prdtid, String shadetitle,String Title2) {
		int id = Integer.valueOf(prdtid);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM mycart WHERE productid='" + id + "' and product_name=?",
				new Object[]{String.valueOf(shadetitle)});
		db.close();

	}
	/**
	 * Runs one caller-built statement with no bind arguments, then closes the database; execSQL
	 * reports no affected-row count.
	 */
	public void updateTable(String query) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query);
		db.close();
	}

}
