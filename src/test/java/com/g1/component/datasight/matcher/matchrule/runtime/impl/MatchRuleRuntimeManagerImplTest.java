/*
 * Runs a batch matcher stage whose settings embed a name-and-address rule but whose MatchRule
 * option names the predefined "Personal Name Only" rule. The output groups the records by name,
 * which shows that the option's rule is the one used.
 */
package com.g1.component.datasight.matcher.matchrule.runtime.impl;

import static org.junit.Assert.assertEquals;

import com.g1.component.datasight.matcher.MatcherStages;

import java.util.Arrays;
import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

public class MatchRuleRuntimeManagerImplTest {

    /**
     * The wiring is created once for all tests in the class, while each test gets a fresh
     * temporary folder.
     */
    @ClassRule
    public static ExternalResource wiring = MatcherStages.wiring();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMatcherStageRunsThePredefinedRuleItsMatchRuleOptionNames() throws Exception {
        // The embedded rule compares Name and Address, which these records lack.
        String settings = "<CompositeSettings><Name value=\"NameAndAddress\"/><MatcherSettings>" + MatcherStages.RULE
                + "<CollectionNumber>1</CollectionNumber></MatcherSettings></CompositeSettings>";
        // Four people with the same last name. John and Jon Smith form collection 1, with John as
        // suspect and Jon as duplicate. Mary Smith and John Smyth find no match and get collection
        // 0 as Unique.
        String people = "FirstName,LastName\nJohn,Smith\nJon,Smith\nMary,Smith\nJohn,Smyth\n";
        assertEquals(Arrays.asList("John,1,Suspect", "Jon,1,Duplicate", "Mary,0,Unique", "John,0,Unique"),
                MatcherStages.rows(MatcherStages.run(folder.getRoot(), "BatchMatcher", settings,
                        Collections.singletonMap("MatchRule", "Personal Name Only"), people).getOutput("0"),
                        "FirstName", "CollectionNumber", "MatchRecordType"));
    }
}
