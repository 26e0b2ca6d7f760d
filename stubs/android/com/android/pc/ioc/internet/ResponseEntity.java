// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.internet;

/** The answer of a web-service call: status 0 success, 1 failure; the returned text; the request's key. */
public class ResponseEntity {
	private final int status;
	private final int key;
	private final String content;

	ResponseEntity(int status, int key, String content) {
		this.status = status;
		this.key = key;
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public int getKey() {
		return key;
	}

	/** The text the method returned ("" when it returned none); null when the call failed. */
	public String getContentAsString() {
		return content;
	}
}
