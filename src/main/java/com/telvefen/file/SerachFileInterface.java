package com.telvefen.file;

import java.io.File;

/**
 * Callback for searchDir; returning false stops the whole search, including parent levels.
 */
public interface SerachFileInterface {
	/**
	 * 遍历文件中遇到文件
	 * return 是否继续遍历，true：继续遍历，false：遍历停止
	 */
	public boolean onFile(File file);
}
