/*
 * Holds four flags that say whether suspect and candidate addresses and names should be parsed.
 * Subclasses set the flags through the protected setters, and other code reads them through the
 * public getters. Every flag is false until it is set.
 */
package com.g1.component.datasight.candidatefinder;

import com.g1.component.datasight.common.AbstractSettings;

public abstract class AbstractCandidateFinderSettings extends AbstractSettings implements CandidateFinderStageSettings
{
	private boolean _shouldParseSuspectAddress;
	private boolean _shouldParseSuspectName;
	private boolean _shouldParseCandidateAddress;
	private boolean _shouldParseCandidateName;
	
	/**
	 * Only subclasses can build this object, and they supply the rest of
	 * CandidateFinderStageSettings, such as the finder configuration and the connection name.
	 */
	protected AbstractCandidateFinderSettings() 
	{
	}
	
	public boolean shouldParseSuspectAddress()
	{
		return _shouldParseSuspectAddress;
	}

	public boolean shouldParseSuspectName()
	{
		return _shouldParseSuspectName;
	}

	public boolean shouldParseCandidateAddress()
	{
		return _shouldParseCandidateAddress;
	}

	public boolean shouldParseCandidateName()
	{
		return _shouldParseCandidateName;
	}

	
	protected void setShouldParseSuspectAddress(boolean shouldParseSuspectAddress)
	{
		_shouldParseSuspectAddress = shouldParseSuspectAddress;
	}

	
	protected void setShouldParseSuspectName(boolean shouldParseSuspectName)
	{
		_shouldParseSuspectName = shouldParseSuspectName;
	}

	
	protected void setShouldParseCandidateAddress(boolean shouldParseCandidateAddress)
	{
		_shouldParseCandidateAddress = shouldParseCandidateAddress;
	}

	
	protected void setShouldParseCandidateName(boolean shouldParseCandidateName)
	{
		_shouldParseCandidateName = shouldParseCandidateName;
	}

}
