/*
 * Keeps a list of distinct strings, capped at iMaxCount (10 unless changed), with inserts at
 * either end. Re-adding a string moves it, and the opposite end is trimmed past the cap. The file
 * layout is an int count followed by that many strings, written through WriteFileAction and read
 * back through ReadFileAction.
 */
package com.telvefen.file;

import java.util.ArrayList;

public class ListStringCache {
	private int iMaxCount = 10;
	private ArrayList<String> lsData = new ArrayList<String>();

	public int size() {
		return lsData.size();
	}

	public String get(int iIndex) {
		if (iIndex >= 0 && iIndex < lsData.size()) {
			return lsData.get(iIndex);
		}
		return null;
	}

	/**
	 * A lower cap is applied only at the next addHead or addTail; existing extra items stay until
	 * then.
	 */
	public void setMaxCount(int iMaxCount) {
		this.iMaxCount = iMaxCount;
	}

	public void addHead(String sData) {
		if (lsData.contains(sData)) {
			lsData.remove(sData);
		}
		lsData.add(0, sData);
		// Trimming after the insert keeps at most iMaxCount items.
		while (lsData.size() > iMaxCount) {
			lsData.remove(lsData.size() - 1);
		}
	}

	public void addTail(String sData) {
		if (lsData.contains(sData)) {
			lsData.remove(sData);
		}
		lsData.add(sData);
		while (lsData.size() > iMaxCount) {
			lsData.remove(0);
		}
	}

	public void delete(String sData) {
		lsData.remove(sData);
	}

	public void loadFromFile(String sPath) {
		lsData.clear();
		ReadFileAction readFileAction = new ReadFileAction();
		if (readFileAction.open(sPath)) {
			int iCount = readFileAction.readInt();
			for (int i = 0; i < iCount; ++i) {
				String s = readFileAction.readString();
				lsData.add(s);
			}
			readFileAction.close();
		}
	}

	public void saveToFile(String sPath) {
		WriteFileAction writeFileAction = new WriteFileAction();
		if (writeFileAction.open(sPath)) {
			writeFileAction.writeInt(lsData.size());
			for (int i = 0; i < lsData.size(); ++i) {
				writeFileAction.writeString(lsData.get(i));
			}
			writeFileAction.close();
		}
	}
}
