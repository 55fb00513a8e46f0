// Stand-in for the handmark pull-to-refresh library's loading-layout handle (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
