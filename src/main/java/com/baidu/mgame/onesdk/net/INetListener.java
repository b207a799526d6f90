/*
 * Callbacks for a request's outcome, each keyed by the id that sendRequest returned; NetManager
 * calls only the first two.
 */
package com.baidu.mgame.onesdk.net;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

public interface INetListener {

	void onNetResponse(BaseResult data, int requestId);

	void onNetResponseErr(int requestId, int errCode, String msg);

	void onDownLoadStatus(DownLoadStatus downLoadStatus, int requestId);

	void onDownLoadProgressCurSize(long curSize, long totalSize, int requestId);
}
