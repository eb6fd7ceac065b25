/*
 * Holds a repository name and a numeric revision id, and converts them to and from text of the
 * form "name:id". fromString is the reverse of toRevisionString and turns every malformed input
 * into an IllegalArgumentException.
 */
package ch.dunes.model.repository;

import java.io.Serializable;

public class Revision implements Serializable
{

	private static final long serialVersionUID = 1L;
	public String repositoryName;
	public long revisionId;

	public static Revision fromString(String revAsString)
	{
		if (revAsString == null)
		{
			throw new IllegalArgumentException("Revision is null");
		}

		// A name that contains ':' splits into more than two tokens and is rejected, so such a
		// Revision cannot be parsed back from its own string.
		String[] tokens = revAsString.split(":");

		if (tokens.length != 2)
		{
			throw new IllegalArgumentException("Revision '" + revAsString + "' is bad formatted");
		}

		String repoName = tokens[0];

		long repoRevId = -1;
		try
		{
			// "vso2:8190" gives the id 8190. For "vso:lop" the NumberFormatException is wrapped as
			// the cause of the IllegalArgumentException.
			repoRevId = Long.parseLong(tokens[1]);
		}
		catch (NumberFormatException ex)
		{
			throw new IllegalArgumentException("Revision '" + revAsString + "' is bad formatted (revision id is not a number)", ex);
		}

		return new Revision(repoName, repoRevId);
	}

	public Revision(String aName, long aRevId)
	{
		this.repositoryName = aName;
		this.revisionId = aRevId;
	}

	public String toRevisionString()
	{
		return this.repositoryName + ":" + this.revisionId;
	}

	@Override
	public String toString()
	{
		return toRevisionString();
	}

	public static void main(String[] args)
	{
		try
		{
			Revision rev = Revision.fromString("vso2:8190");
			System.out.println("Rev1 : '" + rev.toRevisionString() + "'");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			Revision rev = Revision.fromString("__local__:2");
			System.out.println("Rev2 : '" + rev.toRevisionString() + "'");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			Revision rev = Revision.fromString("vso:lop");
			System.out.println("Rev3 : '" + rev.toRevisionString() + "'");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// There is no ':', so the split returns one token and the format check rejects it.
			Revision rev = Revision.fromString("vso/1209");
			System.out.println("Rev4 : '" + rev.toRevisionString() + "'");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
