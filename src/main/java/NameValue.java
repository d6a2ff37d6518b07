/*
 * An Utility class which holds a pair of name and value.
 */
public final class NameValue 
{
	/**
	 * Both fields are set once in the constructor and are never changed afterwards.
	 */
	private String name;
	private String value;
	
	public NameValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final String getValue()
	{
		return this.value;
	}
}
