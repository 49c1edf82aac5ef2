/* Stand-in for the app's repackaged Volley: hands on to Volley (com.android.volley). */
package cn.android.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {

	public Request(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}
}
