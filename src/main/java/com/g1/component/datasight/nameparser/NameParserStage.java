/*
 * Runs the name parser as a pipeline stage over an input port. It wires a scanner, a tokenizer and
 * a grammar loader around one shared token dictionary. For each record it points a single reused
 * match listener at that record, parses the Name column, and writes the record to the output port.
 * The listener gathers token values per bucket while a pattern is tried, and copies them into the
 * record only when the match succeeds.
 */
package com.g1.component.datasight.nameparser;

import com.g1.component.datasight.nameparser.grammar.GrammarLoader;
import com.g1.component.datasight.nameparser.grammar.InterpreterImpl;
import com.g1.component.datasight.nameparser.grammar.Pattern;
import com.g1.component.datasight.nameparser.matcher.MatchListener;
import com.g1.component.datasight.nameparser.scan.Scanner;
import com.g1.component.datasight.nameparser.tokenize.Token;
import com.g1.component.datasight.nameparser.tokenize.TokenDictionary;
import com.g1.component.datasight.nameparser.tokenize.TokenDictionaryFileImpl;
import com.g1.component.datasight.nameparser.tokenize.Tokenizer;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;

import java.util.HashMap;
import java.util.Map;

public class NameParserStage implements Stage {

  public void execute(StageContext context) throws StageException {

    InputPort inputPort = context.getInputPort(0);
    OutputPort outputPort = context.getOutputPort(0);
    // The license is checked once before any input is read, and the count is incremented per
    // record inside the loop.
    License license = (License) context.getInterface(License.class);
    license.check("UNM");

    try {
      NameParser nameParser = new NameParser();

      Scanner scanner = new Scanner();
      nameParser.setScanner(scanner);

      // The tokenizer and the grammar loader share this one dictionary instance.
      TokenDictionary dictionary = new TokenDictionaryFileImpl();
      Tokenizer tokenizer = new Tokenizer(dictionary);
      nameParser.setTokenizer(tokenizer);

      // One listener serves all records. process must be called before parse so that onMatchEnd
      // writes into the current record.
      MatchResult result = new MatchResult();
      nameParser.setMatchListener(result);

      GrammarLoader grammar = new GrammarLoader();
      grammar.setDictionary(dictionary);
      grammar.setInterpreter(new InterpreterImpl());

      nameParser.setGrammarLoader(grammar);

      DataMap dm;
      while ((dm = inputPort.read()) != null) {
        // The count grows for every record read, including those skipped below for a null name.
        license.increment("UNM");
        result.process(dm);
        String name = (String) dm.get(NameParserConstants.COLUMN_NAME);

        // A record with no Name value is neither parsed nor written to the output.
        if (name == null)
          continue;

        // This tries grammar patterns in order until one matches. The listener has already added
        // the matched buckets to dm by the time parse returns.
        nameParser.parse(name);
        // The record is written whether or not any pattern matched.
        outputPort.write(dm);
      }
    } catch (Exception e) {
      // Any failure, including one from a single record, ends the whole run as a StageException.
      throw new StageException(e);
    }
  }

  /**
   * Collects matched token values per bucket name and copies them into the
   * current record when a match succeeds.
   */
  private static class MatchResult implements MatchListener {

    public void process(DataMap map) {
      this.map = map;
    }

    private DataMap map = null;

    /**
     * This holds the last token index stored, so that repeated callbacks for the same token add
     * its value only once.
     */
    private int previous = -1;

    /**
     * Maps a bucket name to its token values joined by single spaces, for example "FirstName" to
     * "Mary Ann".
     */
    private Map<String, String> bucket = new HashMap<String, String>();

    public void onMatchStart() {
      // Clearing at each start keeps values from an earlier, failed pattern out of the next
      // attempt.
      bucket.clear();
      previous = -1;
    }

    public void onTokenAndPatternSize(int tokenSize, int patternSize) {

    }

    public void onEachTokenPatternMatch(int pattern, Token token, boolean match) {

    }

    public void onValueMatch(boolean value, Pattern.MatchCase matchCase) {

    }

    public void onTypeMatch(boolean type, Pattern.MatchCase matchCase) {

    }

    public void onGenderMatch(boolean gender, Pattern.MatchCase matchCase) {

    }

    public void onCultureMatch(boolean culture, Pattern.MatchCase matchCase) {

    }

    public void onCompoundMatch(boolean compound, Pattern.MatchCase matchCase) {

    }

    public void onContains(int pattern) {

    }

    public void onBucket(String name, int id, Token token, int tokenId) {

      // Only a repeat of the immediately preceding token index is skipped. If the same token comes
      // back after another one, it is added again.
      if (previous == tokenId)
        return;

      // An unnamed bucket is keyed by its numeric id as text, so id 3 becomes the key "3".
      if (name == null)
        name = "" + id;

      String names = bucket.get(name);
      if (names == null)
        bucket.put(name, token.getValue());
      else
        bucket.put(name, names + " " + token.getValue());

      previous = tokenId;
    }

    public void onWrap(String name, int id) {

    }

    public double onMatchScore() {
      return 0.0;
    }

    public void onMatchEnd(boolean match) {
      // This runs only on success. putAll overwrites any record columns with the same keys, so a
      // name mapped to "Name" would replace the input value.
      if (match)
        map.putAll(bucket);
    }
  }
}
