/*
 * Gives the SDK one entry point for HTTP calls. Each public request method builds a JSON payload
 * with JSONManager's builder and hands it to the IHttpInterface from NetManager, with itself as
 * the INetListener. It then stores the caller's IRequestListener under the request id the send
 * returns. When the transport answers, onNetResponse or onNetResponseErr looks that id up,
 * forwards the result or error, and drops the entry, so a listener hears about its request at most
 * once. The single shared instance holds the transport and the id-to-listener map for all callers.
 */
package com.baidu.mgame.onesdk.net;

import android.content.Context;
import android.util.SparseArray;

import com.baidu.mgame.onesdk.json.JSONManager;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.util.Map;

/**
 * 发送消息的工具类(整合http请求，提供发送统一入口)
 * 发送请求时传入IRequestListener，按请求id注册，网络回调后解注册
 * 若有失败/成功则返回，在注册的监听中处理回调。
 */
public class NetUtil implements INetListener{
	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static NetUtil mInstance;
	/**
	 * Obtained once in the constructor, so every request goes through the same transport object.
	 */
	private IHttpInterface mHttpIml;
	// 接受多个请求
	private SparseArray<IRequestListener> mObservers;

	/**
	 * Overwritten by every send, so it only holds the id of the most recent request. Each method
	 * also returns it so callers can match it against the id given to onRequestError or set on the
	 * result.
	 */
	private int mCurrentRequestId;

	/**
	 * 统一请求方法接口
	 * 
	 */
	public interface IRequestListener {

		/**
		 * 请求成功
		 */
		void onRequestSuccess(BaseResult object);

		/**
		 * 请求错误
		 */
		void onRequestError(int requestId, int errCode, String msg);
	}

	private NetUtil() {
		mObservers = new SparseArray<IRequestListener>();
		mHttpIml = NetManager.getHttpConnect();
	}

	public static NetUtil getInstance() {
		// Creates the instance on first use; later calls return the same object, sharing its
		// observer map.
		if (mInstance == null) {
			mInstance = new NetUtil();
		}

		return mInstance;
	}

	private void addObserver(int key, IRequestListener value) {
		// A null observer can be stored; the response handlers then find nothing to call and only
		// remove the key.
		mObservers.put(key, value);
	}

	private void removeObserver(int key) {
		mObservers.remove(key);
	}

	/**
	 * 向服务器端发送简单请求
	 */
	public int requestSimpleDataFromServer(Map<String, String> sendMap,
										   final String serverUrl,
										   IRequestListener observer) {
		String data = JSONManager.getJsonBuilder().buildSimpleRequest(sendMap);
		LogUtils.d("onesdk", serverUrl + data);
		// Each public method passes its own request-type code (1004 here) to the transport, and
		// the id it returns becomes the observer's key.
		mCurrentRequestId = mHttpIml.sendRequest(true,
				serverUrl,
				1004,
				JSONManager.getJsonBuilder()
						.buildSimpleRequest(sendMap),
				this);
		// Registered after the send call returns, because the id is only known at that point.
		addObserver(mCurrentRequestId, observer);
		return mCurrentRequestId;
	}


	/**
	 * 获取订单
	 */
	public int requestGetOrderId(Map<String, String> sendMap,
								 IRequestListener observer) {
		String data = JSONManager.getJsonBuilder().buildGetOrderId(sendMap);
		// The URL comes from Constants here, whereas most other methods take it from the caller.
		LogUtils.d("onesdk", Constants.SLIENTPROMOTION_SERVER + data);
		mCurrentRequestId = mHttpIml.sendRequest(true,
				Constants.SLIENTPROMOTION_SERVER,
				1001,
				data, this);
		addObserver(mCurrentRequestId, observer);
		return mCurrentRequestId;
	}

	/**
	 * session认证
     */
	public int sessionVerification(Map<String, String> sendMap,
								   IRequestListener observer){

		mCurrentRequestId = mHttpIml.sendRequest(true,
				Constants.SessionVerification_url,
				1003,
				JSONManager.getJsonBuilder().buildSimpleRequest(sendMap),
				this);
		String data = JSONManager.getJsonBuilder().buildSimpleRequest(sendMap);
		LogUtils.d("onesdk", Constants.SessionVerification_url + data);
		addObserver(mCurrentRequestId, observer);
		return mCurrentRequestId;
	}

	/**
	 * crash上传
	 */
	public int uploadData(Context context,String	postUrl,
						  IRequestListener observer) {

		String data = JSONManager.getJsonBuilder().buildUploadCrash(context);
		LogUtils.d("onesdk", postUrl + data);

		// Passes false as the first argument; uploadData, dataStatistics and requestGetOrderSign
		// use false, and the other methods pass true.
		mCurrentRequestId = mHttpIml.sendRequest(false,
				postUrl,
				1002,
				JSONManager.getJsonBuilder().buildUploadCrash(
						context), this);
		addObserver(mCurrentRequestId, observer);
		return mCurrentRequestId;
	}

	/**
	 * 统计上传
	 */
	public int dataStatistics(Context context,
							  String postUrl,
                               IRequestListener observer){

		// No payload is built: null is sent as the data, and context is not used.
		mCurrentRequestId = mHttpIml.sendRequest(false,
				postUrl,
				1010,
				null, this);
		addObserver(mCurrentRequestId, observer);
		return mCurrentRequestId;
	}

	/**
	 * 发送订单信息
     */
	public int sendOrderInfo(Context context,
							 String postUrl,
							 Map<String, String> sendMap,
                             IRequestListener observer){

		String data = JSONManager.getJsonBuilder().buildSimpleRequest(sendMap);
		LogUtils.d("onesdk", postUrl + data);

		mCurrentRequestId = mHttpIml.sendRequest(true,
				postUrl,
				1005,
				JSONManager.getJsonBuilder().buildSimpleRequest(
						sendMap), this);
		addObserver(mCurrentRequestId, observer);
		return mCurrentRequestId;
	}

	/**
	 * 向服务器端请求订单签名
     */
	public int requestGetOrderSign(String postUrl,
                   Map<String, String> sendMap,
                   IRequestListener observer) {

		String data = JSONManager.getJsonBuilder().buildSimpleRequest(sendMap);
		LogUtils.d("onesdk", postUrl + data);
		mCurrentRequestId = mHttpIml.sendRequest(false,
				postUrl,
				1006,
				data, this);
		addObserver(mCurrentRequestId, observer);
		return mCurrentRequestId;
	}

	@Override
	public void onNetResponse(BaseResult data, int requestId) {
		IRequestListener listener = mObservers.get(requestId);
		if (null != listener) {
			// Stamps the id onto the result so the listener, which receives only the result, can
			// tell which request it answers.
			data.setRequestID(requestId);
			listener.onRequestSuccess(data);
		}
		// Removed even when no listener was found, so a second response for the same id reaches
		// nobody.
		removeObserver(requestId);
	}

	@Override
	public void onNetResponseErr(int requestId, int errCode, String msg) {
		IRequestListener listener = mObservers.get(requestId);
		if (null != listener) {
			listener.onRequestError(requestId, errCode, msg);
		}
		removeObserver(requestId);
	}

	/**
	 * Download status and progress are not forwarded; listeners registered here only ever receive
	 * success or error.
	 */
	@Override
	public void onDownLoadStatus(DownLoadStatus downLoadStatus, int requestId) {

	}

	/**
	 * 下载或者上传进度回调
	 */
	@Override
	public void onDownLoadProgressCurSize(long curSize,long totalSize, int requestId) {

	}
}
