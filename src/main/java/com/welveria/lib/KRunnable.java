/*
 * Runnable base carrying a result key and string for subclasses' run().
 */
package com.welveria.lib;

public abstract class KRunnable implements Runnable {
	protected final String totalSource;
	protected final int delekey;

	public KRunnable(int key, String source) 
	{
		totalSource = source;
		delekey = key;
	}
}
