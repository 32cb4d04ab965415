/*
 * Common contract for endpoint requests: POST, GET, a generic request and the target URL.
 */
package com.elvino.request;

public abstract class Request {
	public abstract void dopost();
	
	public abstract void doget();
	
	public abstract void doRequest();
	
	public abstract String getUrl();
}
