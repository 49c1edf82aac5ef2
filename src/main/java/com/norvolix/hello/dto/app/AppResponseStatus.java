/*
 * Fixed set of status constants an app response can carry.
 */
package com.norvolix.hello.dto.app;

public enum AppResponseStatus
{
	SUCCESS,ERROR,LOGIN,SET_INFO,NOOPEN;
}
