/*
 * Unchecked exception that carries a numeric status code with its message.
 */
package unnamed;

class StatusException extends RuntimeException
{
	
	int code;
	
	StatusException(String message, int createdCode)
	{
		super(message);
		this.code = createdCode;
	}
	
}
