package com.baidu.mgame.onesdk.net;

// The client does no downloads.
public enum DownLoadStatus {
}
