/*
 * Owns at most one SQLiteDatabase handle: open() replaces any current one, and the query helpers
 * run raw SQL on it, turning results into Java lists of strings or ints. Query failures are logged
 * through LogGlobal instead of thrown, and the helpers then return null, so callers must test for
 * null.
 */
package com.telvefen.os.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvefen.global.LogGlobal;

import java.util.ArrayList;

public class SqliteAction {

	private SQLiteDatabase mDB = null;
	
	public boolean open(String sFile){
		// Closing first means a failed open leaves mDB null, so the result reflects this call
		// alone.
		close();
		try{
			mDB = SQLiteDatabase.openOrCreateDatabase(sFile, null);
		}
		catch (Exception e) {
			LogGlobal.logClass(e.getMessage());
		}
		return (mDB!=null);
	}
	
	public void close(){
		if(mDB !=null){
			mDB.close();
			mDB = null;
		}
	}
	
	public void execute(String sSql){
		if(mDB!=null){
			try{
				mDB.execSQL(sSql);
			}
			catch (Exception e) {
				LogGlobal.logClass(e.getMessage());
			}
		}
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor rawQuery(String sSql){
		if(mDB!=null){
			try{
				return mDB.rawQuery(sSql, null);
			}
			catch (Exception e) {
				LogGlobal.logClass(e.getMessage());
			}
		}
		return null;
	}
	
	public ArrayList<String> selectStringOneRow(String sSql){
		// Null with no database or on error, an empty list when no row comes back, otherwise the
		// first row's columns in order.
		ArrayList<String> lsString = null;
		if(mDB!=null){
			try{
				Cursor cr = mDB.rawQuery(sSql,null);
				if(cr != null){
					lsString = new ArrayList<String>();
					if(cr.moveToFirst()){
						for(int i=0;i<cr.getColumnCount();i++){
							lsString.add(cr.getString(i));
						}
					}
					cr.close();
					return lsString;
				}
			}
			catch(Exception e){
				LogGlobal.logClass(e.getMessage());
			}
		}
		return lsString;
	}
	
	public ArrayList<Integer> selectIntOneColumn(String sSql){
		ArrayList<Integer> lsInt = null;
		if(mDB!=null){
			try{
				Cursor cr = mDB.rawQuery(sSql,null);
				if(cr != null){
					lsInt = new ArrayList<Integer>();
					// On an empty result moveToFirst leaves isAfterLast true, so the loop is
					// skipped and an empty list returns.
					cr.moveToFirst();
					while (!cr.isAfterLast()) {
						lsInt.add(cr.getInt(0));
						cr.moveToNext();
					}
					cr.close();
					return lsInt;
				}
			}
			catch(Exception e){
				LogGlobal.logClass(e.getMessage());
			}
		}
		return lsInt;
	}
	
	public ArrayList<String> selectStringOneColumn(String sSql){
		ArrayList<String> lsString = null;
		if(mDB!=null){
			try{
				Cursor cr = mDB.rawQuery(sSql,null);
				if(cr != null){
					lsString = new ArrayList<String>();
					cr.moveToFirst();
					while (!cr.isAfterLast()) {
						lsString.add(cr.getString(0));
						cr.moveToNext();
					}
					cr.close();
					return lsString;
				}
			}
			catch(Exception e){
				LogGlobal.logClass(e.getMessage());
			}
		}
		return lsString;
	}	
	
	public ArrayList<ArrayList<String>> select(String sSql){
		ArrayList<ArrayList<String>> lsString = null;
		if(mDB!=null){
			try{
				Cursor cr = mDB.rawQuery(sSql,null);
				if(cr != null){
					lsString = new ArrayList<ArrayList<String>>();
					cr.moveToFirst();
					while (!cr.isAfterLast()) {
						// Each row becomes its own list, e.g. three columns by two rows gives two
						// lists of three strings.
						ArrayList<String> lsTemp = new ArrayList<String>(cr.getColumnCount());
						for(int i=0;i<cr.getColumnCount();i++){
							lsTemp.add(cr.getString(i));
						}
						lsString.add(lsTemp);
						cr.moveToNext();
					}
					cr.close();
					return lsString;
				}
			}
			catch(Exception e){
				LogGlobal.logClass(e.getMessage());
			}
		}
		return lsString;
	}
	
	/***
	 * 判断表是否存在
	 * @param sTable 数据表名
	 */
	public boolean isTableExists(String sTable){
		boolean bExists = false;
		// Doubling quotes keeps a name containing ' inside the quoted literal.
		String sName = (sTable == null) ? null : sTable.replace("'", "''");
		String sSql = "select name from sqlite_master where name = '"+sName+"'";
		if (mDB != null) {
			try {
				Cursor cr = mDB.rawQuery(sSql, null);
				if (cr != null) {
					// sqlite_master lists tables, indexes and views, so exactly one object with
					// that name counts as existing.
					if (cr.getCount() == 1) {
						bExists = true;
					}
					cr.close();
				}
			}
			catch (Exception e) {
				LogGlobal.logClass(e.getMessage());
			}
		}
		return bExists;
	}
}
