/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.lanrilix.physics.objects.exception;

public class NoObjectDefinitionException extends RuntimeException {
	public static final long serialVersionUID = 2489906699120002893L;

	public NoObjectDefinitionException(String message){
		super(message);
	}
}
