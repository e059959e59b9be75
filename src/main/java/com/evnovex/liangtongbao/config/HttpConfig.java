/*
 * Base addresses for API requests and for picture files.
 */
package com.evnovex.liangtongbao.config;

public class HttpConfig {
	public static final String URL = "http://www.api-host.example:8080/axiom-mobile/";
	public static final String PIC_URL = "http://www.pic-host.example:8080/";
}
