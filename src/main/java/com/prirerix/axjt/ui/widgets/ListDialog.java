/*
 * Single-string version of the list picker. show loads the strings into a reused OneTextAdapter
 * under the given title, and a tap passes the row index and its text to onSelect before closing.
 */
package com.prirerix.axjt.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirerix.axjt.R;
import com.prirerix.axjt.ui.adapter.OneTextAdapter;
import com.telvefen.os.dialog.CustomDialog;
import com.telvefen.os.view.ViewAction;

import java.util.ArrayList;

public abstract class ListDialog extends CustomDialog
{
	/**
	 * Reused across show calls and cleared before each fill, so only the latest list is shown.
	 */
	private OneTextAdapter adapterObj = new OneTextAdapter(); 

	public ListDialog()
	{
	}
	
	public void show( Context context, String title,ArrayList<String> listdata)
	{
		//生成layout
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_list,null);

		//设置title
		ViewAction.setTextView(view, R.id.tv_title_1, title);
		
		//list
		ListView lv = (ListView) view.findViewById(R.id.lv_1);
		
		//设置相关的信息内容
		adapterObj.clear();
		for( String one : listdata )
		{
			adapterObj.addItem(one);
		}
		
		//设置适配器
		lv.setAdapter(adapterObj);
		//响应事件
		lv.setOnItemClickListener(lvClick);
		
		//显示
		super.show(context, view);
	}
	
	/**
	 * onSelect receives the row position, matching the listdata order, and runs before the dialog
	 * is dismissed.
	 */
	private AdapterView.OnItemClickListener lvClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			
			String s = adapterObj.getItem(position);
			
			onSelect(position, s);
			
			ListDialog.this.dismiss();
		}
	};
	
	/**
	 * 选择
	 * @param index 索引
	 * @param value 内容
	 */
	protected abstract void onSelect(int index,String value);
}
