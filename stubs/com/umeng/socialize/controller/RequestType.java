// Stand-in for the Umeng Social SDK's request kind (com.umeng.socialize.controller.RequestType).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL, ANALYTICS
}
