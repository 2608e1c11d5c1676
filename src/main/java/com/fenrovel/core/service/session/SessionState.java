package com.fenrovel.core.service.session;

/**
 * session state
 * 
 */
public enum SessionState {
	/** Initial state of the session. **/
	initialized,
	/** A new stream is being created * */
	creating,
	/** A new stream has been created. */
	created,
	/** The authentication is in progress. */
	authenticating,
	/** The authentication stage is complete. */
	authenticated,
	/** The session close initialized. * */
	closing,
	/** The session is closed. **/
	closed
}
