/*
 * Lists the kinds of connection the app tells apart, from none to WiFi.
 */
package unnamed;

/**
 * 联网方式
 */
public enum NetworkType {
	NONE, // 未联网
	OTHER, //其他模式
	CMWAP, // cmwap接入点
	CTWAP,
	UNIWAP,
	NET, // 非wap接入点
	WIFI;
}
