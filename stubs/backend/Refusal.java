/* The backend replacement: a call refused with a status other than SUCCESS and a message for the screen. */
package backend;

import com.norvolix.hello.dto.app.AppResponseStatus;

public class Refusal extends Exception {

	private static final long serialVersionUID = 1L;
	public final AppResponseStatus status;

	public Refusal(String msg) {
		this(AppResponseStatus.ERROR, msg);
	}

	public Refusal(AppResponseStatus status, String msg) {
		super(msg);
		this.status = status;
	}
}
