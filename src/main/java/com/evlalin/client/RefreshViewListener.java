package com.evlalin.client;

/**
 * 网络请求返回刷新界面监听器。
 * @ClassName: RefreshViewListener  
 */
public interface RefreshViewListener { 
		
	/**
	 * 设置后台返回的数据，如展示用户个人信息等
	 * @Title: setData  
	 */
	public void setData(Object data);
}
