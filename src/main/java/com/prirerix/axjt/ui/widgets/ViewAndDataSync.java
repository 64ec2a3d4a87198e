/*
 * Keeps a form of labelled rows inside a root view group in step with string values. Each add
 * method finds a row by id under the root, writes its label into tv_1, and registers the row's
 * value view (tv_2, et_1, rg_1 or sp_1) under that row id. Values are then read and written as
 * strings through viewValueToString and stringToViewValue, checked by checkValid, and saved or
 * loaded as id/value pairs. The root must be set, by the constructor or setRootView, before any
 * add or set call, and rows must be registered before the id-based getters, checks, save or load
 * can see them.
 */
package com.prirerix.axjt.ui.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirerix.axjt.R;
import com.telvefen.file.ReadFileAction;
import com.telvefen.file.WriteFileAction;
import com.telvefen.os.view.ViewAction;
import com.telvefen.string.StringAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewAndDataSync {
	/**
	 * One registered row: its label text and the view that holds its value; bCheck marks whether
	 * checkValid demands a non-empty value.
	 */
	public class ViewType {
		public ViewType(String sText1, View vw) {
			this.sText1 = sText1;
			this.vw = vw;
		}
		public String sText1;
		public View vw;
		/**
		 * Defaults to true, so every registered row is required unless a caller clears this public
		 * flag.
		 */
		public boolean bCheck = true;
	}
	private ViewGroup	vgRoot = null;
	/**
	 * mapView finds a row by id, while lsView keeps registration order so checkValid visits rows
	 * in the order they were added; a HashMap alone gives no such order.
	 */
	private HashMap<Integer, ViewType> mapView = new HashMap<Integer, ViewType>();
	private ArrayList<Integer> lsView = new ArrayList<Integer>();
	
	public ViewAndDataSync() {}
	/**
	 * 
	 * @param vRoot 根视图
	 */
	public ViewAndDataSync(View vRoot) {
		// The root must be a ViewGroup, otherwise this cast throws ClassCastException.
		this.vgRoot = (ViewGroup) vRoot;
	}
	
	/**
	 * Forgets all registrations but leaves the views and their contents untouched.
	 */
	public void clear() {
		mapView.clear();
		lsView.clear();
	}
		
	public void setVisibility(int id, int vis) {
		View vw = vgRoot.findViewById(id);
		vw.setVisibility(vis);
	}
	
	public void setRootView(View v) {
		vgRoot = (ViewGroup) v;
	}
	
	public ViewGroup getRootView() {
		return vgRoot;
	}
	
	public View getView(int id) {
		// Returns the registered value view, not the row; an id that no add method registered has
		// no entry, so this throws NullPointerException.
		return mapView.get(id).vw;
	}
	
	public void add2Text(int id, String sText1) {
		// Looking tv_1 and tv_2 up inside the row lets every row reuse the same child ids.
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(sText1);	
		TextView tv_2 = (TextView) vg_id.findViewById(R.id.tv_2);
		ViewType vt_id = new ViewType(sText1, tv_2);
		mapView.put(id, vt_id);
		// Registering the same id twice replaces the map entry but appends the id to lsView again,
		// so checkValid would test that row twice.
		lsView.add(id);
	}
	
	public void add2Text(int id, String sText1, String sText2) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(sText1);		
		TextView tv_2 = (TextView) vg_id.findViewById(R.id.tv_2);
		tv_2.setText(sText2);
		ViewType vt_id = new ViewType(sText1, tv_2);
		mapView.put(id, vt_id);
		lsView.add(id);
	}
		
	public void addTextEdit(int id, String sText1) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(sText1);
		EditText et_1 = (EditText) vg_id.findViewById(R.id.et_1);
		ViewType vt_id = new ViewType(sText1, et_1);
		mapView.put(id, vt_id);
		lsView.add(id);
	}
	
	public void addTextEdit(int id, String sText1, String sText2) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(sText1);
		EditText et_1 = (EditText) vg_id.findViewById(R.id.et_1);
		et_1.setText(sText2);
		ViewType vt_id = new ViewType(sText1, et_1);
		mapView.put(id, vt_id);
		lsView.add(id);
	}
	
	public void addTextEditHint(int id, String sText1, String sHint) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(sText1);
		EditText et_1 = (EditText) vg_id.findViewById(R.id.et_1);
		et_1.setHint(sHint);
		ViewType vt_id = new ViewType(sText1, et_1);
		mapView.put(id, vt_id);
		lsView.add(id);
	}
		
	public View addRadioGroup(int id, String sText1, ArrayList<String> lsvalue) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);		
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(sText1);
		RadioGroup rg_name = (RadioGroup) vg_id.findViewById(R.id.rg_1);
		// Labels the first lsvalue.size() children in order; positions past the group's last child
		// give null, which fails the instanceof test and is skipped, so extra strings are ignored.
		for (int i=0; i<lsvalue.size(); ++i) {
			RadioButton rb = (RadioButton) rg_name.getChildAt(i); 
			if (rb instanceof RadioButton) {
				rb.setText(lsvalue.get(i));
			}
		}
		
		ViewType vt_id = new ViewType(sText1, rg_name);
		mapView.put(id, vt_id);
		lsView.add(id);

		return rg_name;
	}

	public View addSpinner(int id, String sText1, ArrayList<String> lsvalue) {
		TextView id_tv = (TextView) vgRoot.findViewById(id).findViewById(R.id.tv_1);
		id_tv.setText(sText1);
        Spinner sp_name = (Spinner) vgRoot.findViewById(id).findViewById(R.id.sp_1);

        // The spinner shows lsvalue's strings, but the value this class reads and writes for it is
        // the selected position, not the text.
        ArrayAdapter<String> lspinner_adapt = new ArrayAdapter<String>(vgRoot.getContext(),
                android.R.layout.simple_spinner_item, lsvalue);
        lspinner_adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_name.setAdapter(lspinner_adapt);

		ViewType vt_id = new ViewType(sText1, sp_name);
		mapView.put(id, vt_id);
		lsView.add(id);

		return sp_name;
	}
	
	public void setText(int id, String s) {
		View view = vgRoot.findViewById(id);
		// Works on any descendant id, registered or not.
		if (view instanceof TextView) {
			((TextView)view).setText(s);
		}
		else if (view instanceof Button) {
			((Button)view).setText(s);
		}
	}
	
	public void setText(int id1, int id2, String s) {
		ViewGroup vg_id1 = (ViewGroup) vgRoot.findViewById(id1);
		// Searching only inside row id1 picks that row's id2 child even when other rows use the
		// same child id.
		View view = vg_id1.findViewById(id2);
		if (view instanceof TextView) {
			((TextView)view).setText(s);
		}
		else if (view instanceof Button) {
			((Button)view).setText(s);
		}
	}

	public void set2Text(int id, String s1, String s2) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(s1);	
		TextView tv_2 = (TextView) vg_id.findViewById(R.id.tv_2);
		tv_2.setText(s2);
	}
	
	public void setText1(int id, String s) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView tv_1 = (TextView) vg_id.findViewById(R.id.tv_1);
		tv_1.setText(s);	
	}
	
	public void setCheckBox1(int id, boolean bChecked) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		CheckBox cb_1 = (CheckBox) vg_id.findViewById(R.id.cb_1);
		cb_1.setChecked(bChecked);
	}
	
	public void setText2(int id, String s) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		TextView	tv_2 = (TextView) vg_id.findViewById(R.id.tv_2);
		tv_2.setText(s);
	}
	
	public void setEdit1(int id, String s) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);		
		EditText et_1 = (EditText) vg_id.findViewById(R.id.et_1);
		et_1.setText(s);
	}
	
	public void setViewText(int id, String s) {
		stringToViewValue(mapView.get(id), s);
	}

	public void setRadioGroup(int realId, int selected) {
		View view = vgRoot.findViewById(realId);
		// An absent row is skipped silently; selected is passed unchanged to
		// ViewAction.setRadioButton.
		if (view != null) {
			RadioGroup rg_name = (RadioGroup) ((ViewGroup) view).findViewById(R.id.rg_1);
			ViewAction.setRadioButton(rg_name, selected);
		}
	}
	
	/**
	 * Reports a failed check as a toast through the root's context; subclasses can override it to
	 * report differently.
	 */
	protected void onCheckError(String sMsg) {
		ViewAction.showToast(vgRoot.getContext(), sMsg);
	}
	
	public String getViewText(int id) {
		return viewValueToString(mapView.get(id));
	}
		
	public boolean checkViewText(int id) {
		return checkViewText(mapView.get(id));
	}
	
	public boolean checkViewText(ViewType vt_id) {
		String s = viewValueToString(vt_id);
		// Only text rows can fail. Choice rows yield String.valueOf of an int, which is never
		// empty, so radio groups and spinners always pass.
		if (StringAction.length(s) > 0) {
			return true;
		}
		else {
			// The row's label completes the prompt, so the message names the field that is empty.
			onCheckError("请输入" + vt_id.sText1);
		}
		
		return false;
	}
		
	public void stringToViewValue(ViewType vt_id, String s) {
		if (vt_id.vw instanceof TextView) {
			((TextView) vt_id.vw).setText(s);
		}
		else if (vt_id.vw instanceof EditText) {
			((EditText) vt_id.vw).setText(s);
		}
		else if (vt_id.vw instanceof RadioGroup) {			
			// Choice rows take the number StringAction.toNumber reads from s, the same numeric
			// form viewValueToString produces, so a saved value restores the same choice.
			int iValue = StringAction.toNumber(s);
			ViewAction.setRadioButton((RadioGroup) vt_id.vw, iValue);
		}
		else if (vt_id.vw instanceof Spinner) {
			int iValue = StringAction.toNumber(s);
			((Spinner)vt_id.vw).setSelection(iValue);
		}
	}

	public String viewValueToString(ViewType vt_id) {
		// Views of any other type leave this empty string as the value.
		String sValue = "";
		if (vt_id.vw instanceof TextView) {
			sValue = ((TextView) vt_id.vw).getText().toString();
		}
		else if (vt_id.vw instanceof EditText) {
			sValue = ((EditText) vt_id.vw).getText().toString();
		}
		else if (vt_id.vw instanceof RadioGroup) {
			int iValue = ViewAction.getRadioGroupChecked((RadioGroup) vt_id.vw);
			sValue = String.valueOf(iValue);
		}
		else if (vt_id.vw instanceof Spinner) {
            // AdapterView reports -1 when nothing is selected, so the value can be "-1".
            int iPosition = ((Spinner)vt_id.vw).getSelectedItemPosition();
			sValue = String.valueOf(iPosition);
		}
		
		return sValue;
	}

	public int getSelectIndex(int id){
		// Text rows have no index and return 0; the id must be registered, or the lookup below has
		// no entry.
		int index = 0;
		ViewType vt_id = mapView.get(id);
		if (vt_id.vw instanceof RadioGroup) {
			index = ViewAction.getRadioGroupChecked((RadioGroup) vt_id.vw);
		}
		else if (vt_id.vw instanceof Spinner) {
			index = ((Spinner)vt_id.vw).getSelectedItemPosition();
		}
		return index;
	}
	
	public void setImage1(int id, int image) {
		ViewGroup vg_id = (ViewGroup) vgRoot.findViewById(id);
		ImageView iv_1 = (ImageView) vg_id.findViewById(R.id.iv_1);
		iv_1.setImageResource(image);
	}

	public void save(String sFileName) {
		WriteFileAction wfa = new WriteFileAction();
		if (wfa.open(sFileName)) {
			// Writes the entry count, then an int id and a string value per row, in HashMap
			// iteration order; load matches by id, so that order does not matter. If open fails,
			// nothing is written.
			wfa.writeInt(mapView.size());
			for (Map.Entry<Integer, ViewType> vt_id : mapView.entrySet()) {
				wfa.writeInt(vt_id.getKey());
				wfa.writeString(viewValueToString(vt_id.getValue()));
			}
			wfa.close();
		}
	}
	
	public boolean checkValid() {
		// Stops at the first failing row, so at most one error message is shown per call.
		for (int id : lsView) {
			ViewType vt = mapView.get(id);
			if (vt.bCheck) {
				if (!checkViewText(vt)) {
					return false;
				}
			}		
		}
		
		return true;
	}
	
	public void load(String sFileName) {
		ReadFileAction rfa = new ReadFileAction();
		if (rfa.open(sFileName)) {
			int iSize = rfa.readInt();
			for (int i=0; i<iSize; ++i) {
				// Ids with no registered row are still read, which keeps the stream aligned for
				// the pairs after them; their values are dropped.
				int id = rfa.readInt();
				String s = rfa.readString();
				ViewType vt_id = mapView.get(id);
				if (vt_id != null) {
					stringToViewValue(vt_id, s);
				}
			}
			rfa.close();
		}
	}
}
