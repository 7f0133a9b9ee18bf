package com.g1.component.datasight.matcher.matchrule.runtime;

import com.g1.component.datasight.matcher.matchrule.MatchRuleException;

/**
 * An exception class to cover errors accessing match rules at runtime.
 */
public class MatchRuleRuntimeException extends MatchRuleException
{
	/**
	 * Default constructor.
	 */
	public MatchRuleRuntimeException()
	{
	}

	/**
	 * Constructs a new exception with the specified detail message and cause .
	 * 
	 * @param message the detail message (which is saved for later retrieval
	 *            by the Throwable.getMessage() method).
	 * @param cause the cause (which is saved for later retrieval by the
	 *            Throwable.getCause() method). (A null value is permitted, and
	 *            indicates that the cause is nonexistent or unknown.)
	 */
	public MatchRuleRuntimeException(String message, Throwable cause)
	{
		// Keeps the cause chained so the underlying persistence error stays visible to remote
		// callers.
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified detail message.
	 * 
	 * @param message the detail message. The detail message is saved for later
	 *            retrieval by the Throwable.getMessage() method.
	 */
	public MatchRuleRuntimeException(String message)
	{
		// Use this form when there is no underlying exception to chain.
		super(message);
	}
	
	/**
	 * Constructs a new exception with the specified cause.
	 * 
	 * @param cause the cause (which is saved for later retrieval by the
	 *            Throwable.getCause() method). (A null value is permitted, and
	 *            indicates that the cause is nonexistent or unknown.)
	 */
	public MatchRuleRuntimeException(Throwable cause)
	{
		// Takes its message from the cause, as Throwable does when only a cause is given.
		super(cause);
	}
}
