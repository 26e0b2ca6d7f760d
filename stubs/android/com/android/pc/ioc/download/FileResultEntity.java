// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.download;

/** Posted on the EventBus by FileLoaderManager: status 1 started, 2 failed, 3 finished. */
public class FileResultEntity {
	private final int status;

	FileResultEntity(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
