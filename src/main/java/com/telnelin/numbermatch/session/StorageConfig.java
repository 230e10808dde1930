/*
 * Keeps the given Context alongside a fixed maxSlots value of 2.
 */
package com.telnelin.numbermatch.session;

import android.content.Context;

public class StorageConfig {

	Context context;
	private int maxSlots = 2;
	
	public StorageConfig(Context context) {
		this.context = context;
	}
}
