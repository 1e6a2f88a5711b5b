/*
 * Names the two ways a request can be sent: doGet and doPost.
 */
package com.evrotia.go.sdk.offeres.net;

public enum RequestMethod {
	doGet, doPost
}
