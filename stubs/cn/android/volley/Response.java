/* Stand-in for the app's repackaged Volley: hands on to Volley (com.android.volley). */
package cn.android.volley;

public class Response {

	public interface Listener<T> extends com.android.volley.Response.Listener<T> {
	}

	public interface ErrorListener extends com.android.volley.Response.ErrorListener {
	}
}
