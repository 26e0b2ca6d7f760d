// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.internet;

/** Settings of one request: the key, handed back by the answer's ResponseEntity.getKey(). */
public class InternetConfig {
	private int key;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}
}
