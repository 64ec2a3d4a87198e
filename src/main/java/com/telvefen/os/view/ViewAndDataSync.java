/*
 * Binds labelled form rows inside a root layout to values that can be read, written, checked and
 * saved. Each add method finds a row container by resource id under the root and fills its tv_1
 * label. It then records the row's input view (tv_2, et_1, rg_1 or sp_1) in mapView under that id,
 * together with a type code. The getters, setters, checkEdit, save and load all go through that
 * map, so a row must be added before its id is used there. The root must be set, by constructor or
 * setRootView, before any add call.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvefen.R;
import com.telvefen.file.ReadFileAction;
import com.telvefen.file.WriteFileAction;
import com.telvefen.global.LogGlobal;
import com.telvefen.string.StringAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewAndDataSync {
	/**
	 * Map entry for one row: the type code decides how vw is cast when it is read or written, and
	 * sText1 keeps the label for error messages.
	 */
	public class ViewType {
		public boolean bNotNull = false;
		public String sText1;
		public View vw;

		int iType;

		public ViewType(int iType, String sText1, View vw) {
			this.iType = iType;
			this.sText1 = sText1;
			this.vw = vw;

		}
	}

	private ViewGroup vgRoot = null;

	/**
	 * Keyed by the row container's resource id. Adding the same id again replaces the earlier
	 * entry, and clear() forgets every row without touching the views.
	 */
	private HashMap<Integer, ViewType> mapView = new HashMap<Integer, ViewType>();

	public void clear() {
		mapView.clear();
	}

	public void setRootView(View vg) {
		this.vgRoot = (ViewGroup) vg;
	}

	public ViewAndDataSync() {
	}

	public ViewAndDataSync(View vw) {
		this.vgRoot = (ViewGroup) vw;
	}

	/**
	 * Sets only the label; the value TextView tv_2 is registered as it is, so its current text is
	 * kept.
	 */
	public void add2Text(int res, String sText1) {
		ViewGroup vg = (ViewGroup) vgRoot.findViewById(res);
		TextView tv1 = (TextView) vg.findViewById(R.id.tv_1);
		tv1.setText(sText1);
		TextView tv2 = (TextView) vg.findViewById(R.id.tv_2);

		ViewType vt = new ViewType(TYPE_2TEXT, sText1, tv2);
		mapView.put(res, vt);
	}

	public void add2Text(int res, String sText1, String sText2) {
		ViewGroup vg = (ViewGroup) vgRoot.findViewById(res);
		TextView tv1 = (TextView) vg.findViewById(R.id.tv_1);
		tv1.setText(sText1);

		TextView tv2 = (TextView) vg.findViewById(R.id.tv_2);
		tv2.setText(sText2);

		ViewType vt = new ViewType(TYPE_2TEXT, sText1, tv2);
		mapView.put(res, vt);
	}

	public void addTextEdit(int res, String sText1) {
		ViewGroup vg = (ViewGroup) vgRoot.findViewById(res);
		TextView tv1 = (TextView) vg.findViewById(R.id.tv_1);
		tv1.setText(sText1);
		EditText et1 = (EditText) vg.findViewById(R.id.et_1);

		ViewType vt = new ViewType(TYPE_TEXTEDIT, sText1, et1);

		mapView.put(res, vt);
	}

	public void addTextEdit(int res, String sText1, String sText2) {
		ViewGroup vg = (ViewGroup) vgRoot.findViewById(res);
		TextView tv1 = (TextView) vg.findViewById(R.id.tv_1);
		tv1.setText(sText1);
		EditText et1 = (EditText) vg.findViewById(R.id.et_1);
		et1.setText(sText2);

		ViewType vt = new ViewType(TYPE_TEXTEDIT, sText1, et1);

		mapView.put(res, vt);
	}

	/**
	 * The hint shows only while et_1 is empty and does not set its text, so checkEdit still sees
	 * the field as empty.
	 */
	public void addTextEditHint(int res, String sText1, String sHint) {
		ViewGroup vg = (ViewGroup) vgRoot.findViewById(res);
		TextView tv1 = (TextView) vg.findViewById(R.id.tv_1);
		tv1.setText(sText1);
		EditText et1 = (EditText) vg.findViewById(R.id.et_1);
		et1.setHint(sHint);

		ViewType vt = new ViewType(TYPE_TEXTEDIT, sText1, et1);

		mapView.put(res, vt);
	}

	public View addRadioGroup(int res, String sText1, ArrayList<String> lsItem) {
		ViewGroup vg = (ViewGroup) vgRoot.findViewById(res);
		TextView tv1 = (TextView) vg.findViewById(R.id.tv_1);
		tv1.setText(sText1);
		RadioGroup rg = (RadioGroup) vg.findViewById(R.id.rg_1);
		// Labels the first lsItem.size() children by position. A child that is not a RadioButton
		// keeps its text but still uses up its list item, and getChildAt past the last child gives
		// null, which instanceof skips. For example, three items over children [button, divider,
		// button] label the two buttons with items 0 and 2.
		for (int i = 0; i < lsItem.size(); ++i) {
			Object temp = rg.getChildAt(i);
			if (temp instanceof RadioButton) {
				((RadioButton) temp).setText(lsItem.get(i));
			}
		}
		ViewType vt = new ViewType(TYPE_RADIOGROUP, sText1, rg);
		mapView.put(res, vt);
		return rg;
	}

	/**
	 * The returned spinner lets the caller attach listeners. Items are the strings in lsItem, in
	 * list order.
	 */
	public View addSpinner(int res, String sText1, ArrayList<String> lsItem) {
		// Looks the row up through the root once for each child view.
		TextView tv1 = (TextView) vgRoot.findViewById(res).findViewById(
				R.id.tv_1);
		tv1.setText(sText1);
		Spinner spinner = (Spinner) vgRoot.findViewById(res).findViewById(
				R.id.sp_1);
		Context context = vgRoot.getContext();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, lsItem);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		ViewType vt = new ViewType(TYPE_SPINNER, sText1, spinner);
		mapView.put(res, vt);
		return spinner;
	}

	/**
	 * Works straight from the layout, so it also works for rows that were never added.
	 */
	public void setText1(int res, String sText1) {
		TextView tv1 = (TextView) ((ViewGroup) vgRoot.findViewById(res)).findViewById(
				R.id.tv_1);
		tv1.setText(sText1);
	}

	public void setEdit1(int res, String sText1) {
		EditText et1 = (EditText) ((ViewGroup) vgRoot.findViewById(res)).findViewById(
				R.id.et_1);
		et1.setText(sText1);
	}

	/**
	 * Codes stored in ViewType.iType. Save files hold only ids and value strings, so these codes
	 * matter only at runtime.
	 */
	static final int TYPE_TEXTEDIT = 2;
	static final int TYPE_2TEXT = 1;
	static final int TYPE_RADIOGROUP = 4;
	static final int TYPE_SPINNER = 5;

	/**
	 * Only edit and two-text rows are handled, and the call does nothing for radio-group or
	 * spinner rows. res must already be added, because the lookup result is used directly.
	 */
	public void setViewText(int res, String sText) {
		ViewType vt = mapView.get(res);
		switch (vt.iType) {
		case TYPE_TEXTEDIT:
			((EditText) vt.vw).setText(sText);
			break;
		case TYPE_2TEXT:
			((TextView) vt.vw).setText(sText);
		}
	}

	/**
	 * Reads the layout rather than mapView, and does nothing if res is not found under the root.
	 */
	public void setRadioGroup(int res, int iLine) {

		ViewGroup vg = (ViewGroup) vgRoot.findViewById(res);
		if (vg != null) {
			RadioGroup rg = (RadioGroup) vg.findViewById(R.id.rg_1);
			ViewAction.setRadioButton(rg, iLine);
		}
	}

	/**
	 * Returns true only for an added edit row whose text length, as StringAction.length counts it,
	 * is above zero. For an empty field it calls onCheckError with the row label plus a fixed
	 * empty-field message. Any other row type returns false without calling it.
	 */
	public boolean checkEdit(int res) {
		ViewType vt = mapView.get(res);
		if (vt.iType == TYPE_TEXTEDIT) {
			int iLen = StringAction.length(((EditText) vt.vw).getText()
					.toString());
			if (iLen > 0) {
				return true;
			} else {
				onCheckError(vt.sText1 + ":不能为空");
				return false;
			}
		}
		return false;
	}

	/**
	 * Hook for subclasses to report failed checks; this version ignores them.
	 */
	protected void onCheckError(String sError) {
	}

	/**
	 * Gives an empty string for radio-group and spinner rows; getSelectIndex serves those.
	 */
	public String getViewText(int res) {
		ViewType vt = mapView.get(res);
		String sReturn = "";
		switch (vt.iType) {
		case TYPE_TEXTEDIT:
			sReturn = ((EditText) vt.vw).getText().toString();
			break;
		case TYPE_2TEXT:
			sReturn = ((TextView) vt.vw).getText().toString();
		}
		return sReturn;
	}

	/**
	 * Reverses viewValueToString: radio-group and spinner values are turned back into indices with
	 * StringAction.toNumber.
	 */
	public void stringToViewValue(ViewType vt, String sValue) {
		switch (vt.iType) {
		case TYPE_TEXTEDIT:
			((EditText) vt.vw).setText(sValue);
			break;
		case TYPE_2TEXT:
			((TextView) vt.vw).setText(sValue);
			break;
		case TYPE_RADIOGROUP:
			ViewAction.setRadioButton((RadioGroup) vt.vw, StringAction
					.toNumber(sValue));
			break;
		case TYPE_SPINNER:
			((Spinner) vt.vw).setSelection(StringAction.toNumber(sValue));
		}
		LogGlobal.logClass(vt.iType + ":" + sValue);
	}

	/**
	 * Text rows give their text. Radio-group and spinner rows give the selected index as a decimal
	 * string, so a spinner on its third item gives "2".
	 */
	public String viewValueToString(ViewType vt) {
		String sValue = "";
		switch (vt.iType) {
		case TYPE_TEXTEDIT:
			sValue = ((EditText) vt.vw).getText().toString();
			break;
		case TYPE_2TEXT:
			sValue = ((TextView) vt.vw).getText().toString();
			break;
		case TYPE_RADIOGROUP:
			sValue = String.valueOf(ViewAction.getRadioGroupChecked(
					(RadioGroup) vt.vw));
			break;
		case TYPE_SPINNER:
			sValue = String.valueOf(((Spinner) vt.vw).getSelectedItemPosition());

		}
		LogGlobal.logClass(vt.iType + ":" + sValue);
		return sValue;
	}

	/**
	 * Text rows fall through to 0, which looks the same as a first-item selection.
	 */
	public int getSelectIndex(int res) {
		int result = 0;
		ViewType vt = mapView.get(res);
		switch (vt.iType) {
		case TYPE_RADIOGROUP:
			result = ViewAction.getRadioGroupChecked((RadioGroup) vt.vw);
			break;
		case TYPE_SPINNER:
			result = ((Spinner) vt.vw).getSelectedItemPosition();
		}
		return result;
	}

	/**
	 * Writes a count, then the resource id and value string of each entry. HashMap order is
	 * unspecified, but load matches by id, so order does not matter. Nothing is written if open
	 * fails.
	 */
	public void save(String sFileName) {
		WriteFileAction wfa = new WriteFileAction();
		boolean bOpen = wfa.open(sFileName);
		if (bOpen) {
			wfa.writeInt(mapView.size());
			for (Map.Entry<Integer, ViewType> entry : mapView.entrySet()) {
				wfa.writeInt(entry.getKey());
				wfa.writeString(viewValueToString(entry.getValue()));
			}
			wfa.close();
		}
	}

	/**
	 * Values reach only rows already in mapView, so add the rows before loading. Ids in the file
	 * with no row are read and skipped, and rows missing from the file keep their values.
	 */
	public void load(String sFileName) {
		ReadFileAction rfa = new ReadFileAction();
		boolean bOpen = rfa.open(sFileName);
		if (bOpen) {
			int iCount = rfa.readInt();
			for (int i = 0; i < iCount; ++i) {
				int key = rfa.readInt();
				String sValue = rfa.readString();
				ViewType vt = mapView.get(key);
				if (vt != null) {
					stringToViewValue(vt, sValue);
				}
			}
			rfa.close();
		}
	}

}
