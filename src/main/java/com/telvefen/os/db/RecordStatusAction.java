/*
 * Holds a table name and an ordered list of column name and type pairs, and builds SQL text from
 * them: a CREATE TABLE statement, a SELECT and an INSERT whose values match columns by position.
 * Values are written as quoted literals after doubling single quotes; no statement is run here.
 */
package com.telvefen.os.db;

import com.telvefen.common.String2Struct;

import java.util.ArrayList;

public class RecordStatusAction {

	private String sTable = "";
	/**
	 * Column order sets the CREATE TABLE order and decides which value goes with which column.
	 */
	private ArrayList<String2Struct> lsObj = new ArrayList<String2Struct>();
	
	public RecordStatusAction(String sTableName){
		sTable = sTableName;
	}
	
	/***
	 * 添加字段
	 * @param sKey 字段名称
	 * @param sType 字段类型
	 */
	public void add(String sKey,String sType){
		lsObj.add(new String2Struct(sKey, sType));
	}
	
	/***
	 * 清除记录
	 */
	public void clear(){
		lsObj.clear();
	}
	
	/***
	 * 获取指定表名称
	 */
	public String getTableName(){
		return sTable;
	}
	
	/***
	 * 获取创建表SQL语句
	 */
	public String getCreateTableSql(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE [");
		sb.append(sTable);
		sb.append("] (");
		// n marks that a column was written, so commas fall only between columns, e.g. [id]
		// INTEGER,[name] TEXT.
		int n = 0;
		for (String2Struct s:lsObj){
			if(n!=0){
				sb.append(',');
			}
			else{
				n = 1;
			}
			sb.append("[");
			sb.append(s.s1);
			sb.append("] ");
			sb.append(s.s2);
		}
		sb.append(")");
		return sb.toString();
	}
	
	/***
	 * 获取查询数据记录SQL语句
	 * @param lsValue 查询值
	 */
	public String getSelectSql(ArrayList<String> lsValue){
		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		// Selects only the first column, and throws IndexOutOfBoundsException when no column was
		// added.
		sb.append(lsObj.get(0).s1);
		sb.append(" from ");
		sb.append(sTable);
		sb.append(" where ");
		// Only the shorter list counts: three columns with two values test just the first two
		// columns.
		int nSize = lsObj.size();
		if(nSize > lsValue.size()){
			nSize = lsValue.size();
		}
		for(int i=0;i<nSize;i++){
			if (i != 0) {
				sb.append(" and ");
			}
			sb.append(lsObj.get(i).s1);
			sb.append("='");
			sb.append(escapeValue(lsValue.get(i)));
			sb.append("'");
		}
		return sb.toString();
	}
	
	/***
	 * 获取更新或插入数据记录SQL语句
	 * @param lsValue 插入值记录
	 */
	public String getInsertSql(ArrayList<String> lsValue){
		StringBuilder sb = new StringBuilder();
		sb.append("insert into ");
		sb.append(sTable);
		sb.append(" values (");
		int nSize = lsObj.size();
		if(nSize > lsValue.size()){
			nSize = lsValue.size();
		}
		for(int i=0;i<nSize;i++){
			if (i != 0) {
				sb.append(",");
			}
			// Each value is emitted as 'value' inside the values list, in column order.
			sb.append("'");
			sb.append(escapeValue(lsValue.get(i)));
			sb.append("'");
		}
		sb.append(")");
		return sb.toString();
	}
	
	/***
	 * 转义单引号，防止值破坏SQL语句
	 */
	private static String escapeValue(String sValue){
		// It turns it's into it''s; null stays null and StringBuilder appends it as the text null.
		return sValue == null ? null : sValue.replace("'", "''");
	}
}
