/*
 * Checked exception with no message or cause; only a no-argument constructor.
 */
package com.dortevia.dortevia.api;

public class ConventryMembersException extends Exception
{
	public ConventryMembersException()
	{
	}
	
}
