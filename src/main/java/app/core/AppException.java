/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package app.core;

public class AppException extends Exception
{
	public AppException(String errorMessage)
	{
		super(errorMessage);
	}
}
