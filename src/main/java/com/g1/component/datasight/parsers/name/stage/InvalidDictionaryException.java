package com.g1.component.datasight.parsers.name.stage;

/**
 * Checked exception carrying an optional message and/or cause; it adds no state of its own.
 */
public class InvalidDictionaryException extends Exception
{
	public InvalidDictionaryException()
	{
	}
	/**
	 * @param m msg
	 */
	public InvalidDictionaryException(String m)
	{
		super(m);
	}
	/**
	 * @param t cause.
	 */
	public InvalidDictionaryException(Throwable t)
	{
		super(t);
	}
	/**
	 * @param m msg.
	 * @param t cause.
	 */
	public InvalidDictionaryException(String m, Throwable t)
	{
		super(m,t);
	}
}
