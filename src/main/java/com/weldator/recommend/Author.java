/*
 * Reads a String constant by reflection from another class on the same class loader, once, during
 * class initialisation. Any failure, such as a missing class or field, leaves author as the empty
 * string.
 */
package com.weldator.recommend;

public class Author
{
	public static final String author = loadAuthor();
	
	
	private static String loadAuthor()
	{
		String aAuthor = "";
		try
		{
			Class<?> h = Author.class.getClassLoader().loadClass("com.weldator.iosapp.kulauncher.utilities.AuthorConstants");
			aAuthor = h.getDeclaredField("AUTHOR").get(null).toString();
		}
		catch (Exception e)
		{

		}
		return aAuthor;
		
	}

}
