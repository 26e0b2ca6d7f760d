// Stand-in for the jingchen pull-to-refresh library, written from this app's calls: the content
// child of a PullToRefreshLayout tells it whether it sits at its top or bottom end.
package com.jingchen.pulltorefresh;

public interface Pullable {

	/** True when the content is scrolled to its top, so a drag down pulls the header out. */
	boolean canPullDown();

	/** True when the content is scrolled to its bottom, so a drag up pulls the footer out. */
	boolean canPullUp();
}
