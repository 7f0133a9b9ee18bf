package com.g1.component.datasight.namevariantfinder;

import com.g1.cdq.platform.datamanager.WritingSystem;
import com.g1.component.datasight.common.AbstractSettings;

import java.util.EnumSet;
import java.util.Set;

/**
 * Holds the name variant finder options read from the settings document; every field stays null or
 * false until a setter runs.
 */
public abstract class AbstractNameVariantFinderSettings extends AbstractSettings implements NameVariantFinderSettings {

	private String mode = null;
	private String nameField = null;
	private String culture = null;
	private String gender = null;
	private boolean processCulture = false;
	private boolean processGender = false;
	/**
	 * Starts empty and is only ever added to, so repeated calls to setWritingSystems accumulate
	 * rather than replace.
	 */
	private Set<WritingSystem> writingSystems = EnumSet.noneOf(WritingSystem.class);

	public void setMode(String nameMode) {
		this.mode = nameMode;
	}

	/**
	 * Set the name field name
	 * @param name
	 */
	public void setNameFieldName(String name) {
		nameField = name;
	}

	/**
	 * Set the culture field name
	 * @param culture
	 */
	public void setCultureFieldName(String culture) {
		this.culture = culture;
	}

	/**
	 * Set the gender field name
	 * @param gender
	 */
	public void setGenderFieldName(String gender) {
		this.gender = gender;
	}

	/**
	 * Returns the name mode
	 * @return String
	 */
	@Override
	public String getMode() {
		return mode;
	}

	/**
	 * Returns the name field
	 * @return name field
	 */
	@Override
	public String getNameFieldName() {
		return nameField;
	}

	/**
	 * Returns the culture field.
	 * @return String
	 */
	@Override
	public String getCultureFieldName() {
		return culture;
	}

	/**
	 * Returns the gender field
	 * @return String
	 */
	@Override
	public String getGenderFieldName() {
		return gender;
	}

	/**
	 * The process gender indicator.
	 * @return boolean
	 */
	@Override
	public boolean processGender() {
		// A non-null gender field name switches gender processing on for good; once true, this
		// flag is never reset to false.
		if (gender != null) {
			processGender = true;
		}
		return processGender;
	}

	/**
	 * The process culture indicator.
	 * @return boolean
	 */
	@Override
	public boolean processCulture() {
		// A non-null culture field name switches culture processing on for good; once true, this
		// flag is never reset to false.
		if (culture != null) {
			processCulture = true;
		}
		return processCulture;
	}

	/**
	 * Adds the writing systems to process according to the given flags.
	 * @param useRomanized
	 * @param useNative
	 * @param useKana
	 * @param useKanji
	 */
	public void setWritingSystems(boolean useRomanized, boolean useNative, boolean useKana, boolean useKanji) {
		// With neither romanized nor native requested, every writing system is added and the kana
		// and kanji flags are ignored.
		if (!useRomanized && !useNative) {
			// Neither romanized nor native selected: use all writing systems
			writingSystems.addAll(EnumSet.allOf(WritingSystem.class));
		} else {
			if (useRomanized) {
				writingSystems.add(WritingSystem.Romanized);
			}
			if (useNative) {
				writingSystems.add(WritingSystem.Arabic);
				writingSystems.add(WritingSystem.Chinese);
				writingSystems.add(WritingSystem.Korean);
				// Kana and kanji only count when native is also requested; with useNative false
				// they add nothing.
				if (useKana) {
					writingSystems.add(WritingSystem.JapaneseKana);
				}
				if (useKanji) {
					writingSystems.add(WritingSystem.JapaneseKanji);
				}
			}
		}
	}

	/**
	 * The writing systems
	 * @return set of Writing systems
	 */
	@Override
	public Set<WritingSystem> getWritingSystems() {
		return writingSystems;
	}
}
