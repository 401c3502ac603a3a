/*
 * Unchecked exception that WebJalraNiaService in this package throws in place of failed remote
 * calls, keeping the cause for logging.
 */
package com.lanrilix.puzzlebubble.jalrania.service.client;

public class NetworkErrorException extends RuntimeException {
	public static final long serialVersionUID = 6737209763228879360L;

	public NetworkErrorException(){
	}

	public NetworkErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public NetworkErrorException(Throwable cause) {
		super(cause);
	}

}
