/*
 * Keeps unfinished purchase orders in one SQLite table in orders.db, keyed by the order serial.
 * Each static call builds a fresh helper, opens a writable database, does one insert, full query
 * or delete, and closes it, so no connection outlives a call. onCreate makes the table the first
 * time the file is opened. The schema version is fixed at 1 and onUpgrade does nothing. Each row
 * maps field for field onto a BuyInfo.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.commplatform.entry.BuyInfo;

import java.util.ArrayList;

/**
 * 未完成订单表(补单用)，以订单号为主键
 */
public class OrderTableAdapter extends SQLiteOpenHelper {
	private static final String DB_NAME = "orders.db";
	private static final String TABLE = "orders";

	private OrderTableAdapter(Context context) {
		// A null factory gives the default cursor; version 1 is what onCreate's schema corresponds
		// to.
		super(context, DB_NAME, null, 1);
	}

	private static SQLiteDatabase open(Context context) {
		return new OrderTableAdapter(context).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// serial is the primary key, so a table can hold at most one row per order number.
		db.execSQL("CREATE TABLE " + TABLE + " (serial TEXT PRIMARY KEY, productId TEXT, productName TEXT,"
				+ " productPrice REAL, productOrginalPrice REAL, count INTEGER, payDescription TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 存储订单
	 */
	public static void insert(Context context, BuyInfo info) {
		ContentValues values = new ContentValues();
		values.put("serial", info.getSerial());
		values.put("productId", info.getProductId());
		values.put("productName", info.getProductName());
		values.put("productPrice", info.getProductPrice());
		values.put("productOrginalPrice", info.getProductOrginalPrice());
		values.put("count", info.getCount());
		values.put("payDescription", info.getPayDescription());
		SQLiteDatabase db = open(context);
		// CONFLICT_REPLACE makes storing an order whose serial already exists replace that row, so
		// inserting the same order twice leaves one row.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/**
	 * 查询所有订单
	 */
	public static ArrayList<BuyInfo> query(Context context) {
		ArrayList<BuyInfo> list = new ArrayList<BuyInfo>();
		SQLiteDatabase db = open(context);
		// No selection, grouping or ordering: every row and column comes back, in no guaranteed
		// order; an empty table gives an empty list.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				BuyInfo info = new BuyInfo();
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
				// rather than returning -1.
				info.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
				info.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("productId")));
				info.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("productName")));
				info.setProductPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("productPrice")));
				info.setProductOrginalPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("productOrginalPrice")));
				info.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("count")));
				info.setPayDescription(cursor.getString(cursor.getColumnIndexOrThrow("payDescription")));
				list.add(info);
			}
		} finally {
			// The finally block closes the cursor and database even when reading a row throws.
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 按订单号删除订单
	 */
	public static void deleteByOrderId(Context context, String orderId) {
		SQLiteDatabase db = open(context);
		// The serial is bound as an argument; a serial with no row deletes nothing and raises no
		// error.
		db.delete(TABLE, "serial=?", new String[] { orderId });
		db.close();
	}
}
