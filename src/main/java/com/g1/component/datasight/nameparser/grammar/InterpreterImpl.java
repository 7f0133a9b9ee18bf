/*
 * Turns grammar text into rules, each a list of patterns, by scanning it into tokens and walking
 * them once while remembering the two tokens before the current one. "[" makes a new PatternToken
 * current, "]" appends it to the open rule, and "}" followed by ";" closes the rule into the
 * result. The pattern stays current after "]", so suffixes and operators written after the bracket
 * still change the object already in the list. Each check is an independent if, so one token can
 * trigger several of them.
 */
package com.g1.component.datasight.nameparser.grammar;

import com.g1.component.datasight.nameparser.tokenize.Gender;
import com.g1.component.datasight.nameparser.tokenize.Token;
import com.g1.component.datasight.nameparser.tokenize.TokenDictionary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InterpreterImpl implements Interpreter {

    /**
     * Guards modifiers that need a current pattern: one that appears before any "[" throws
     * IOException instead of failing on null.
     */
    private void checkPattern(PatternToken pattern) throws IOException {
        if (pattern == null)
            throw new IOException("Pattern must begin with [");
    }

    public List<List<Pattern>> getPatterns(String pattern, TokenDictionary dictionary) throws Exception {
        List<List<Pattern>> grammar = new ArrayList<List<Pattern>>();
        List<Pattern> patternList = new ArrayList<Pattern>();
        Scanner scanner = new Scanner();
        // Only space characters are stripped, so spaces inside slash-delimited expressions are
        // lost too; other whitespace is left for the scanner to split on.
        List tokens = scanner.scan(pattern.replaceAll("[ ]",""));
        String previous = null;
        String previous2 = null;

        String bucketName =null;
        PatternToken pattern1 = null;
        // Example: "name{[given][family]?};" scans to name { [ given ] [ family ] ? } ; and yields
        // one rule of two patterns in bucket "name", with the second set to ZERO_OR_ONE.
        for (Object token1 : tokens) {
            String token = (String) token1;
            if ("}".equals(token)) {

            }

            if ("[".equals(token))
                pattern1 = new PatternToken();



            if ("]".equals(token))
                patternList.add(pattern1);



            if ("%".equals(token)) {
                // "%" directly after family or given, as in "[given%]", marks the pattern
                // DOMINANT; after any other word it does nothing.
                if ("family".equalsIgnoreCase(previous) || "given".equalsIgnoreCase(previous)  ) {
                    checkPattern(pattern1);
                    pattern1.setTypeDominanceMatch(Pattern.MatchCase.DOMINANT);
                }
            }


            // The first word after "[" is looked up upper-cased in the dictionary. An unknown word
            // is matched as a literal value, whatever its types. A known word is added as a type, and it gets OBJECT type
            // matching unless its info contains the KEYWORD token.
            if (!"|".equals(token) && "[".equals(previous)) {
                assert pattern1 != null;
                Token tkn = dictionary.getToken(token.toUpperCase());
                if(tkn==null) {
                    pattern1.setValueMatch(Pattern.MatchCase.NORMAL);
                    pattern1.setValue(token);
                    pattern1.setTypeMatch(Pattern.MatchCase.IGNORE);
                } else {
                    if(!tkn.getTokenInfo().contains(dictionary.getToken("KEYWORD"))) {
                        pattern1.setTypeMatch(Pattern.MatchCase.OBJECT);
                    }
                    pattern1.addType(tkn);
                }
            }

            // In "[*" the "*" first passes through the first-word dictionary lookup above, and
            // this check then forces type matching to IGNORE.
            if ("*".equals(token)) {
                if ("[".equals(previous)) {
                    assert pattern1 != null;
                    pattern1.setTypeMatch(Pattern.MatchCase.IGNORE);
                }
            }

            // "[/abc/]" scans to [ / abc / ]. The opening slash briefly sets the value to "[", and
            // the closing slash overwrites it with "abc" as a REGEX value.
            if ("/".equals(token)) {
                if (!"/".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setValueMatch(Pattern.MatchCase.REGEX);
                    pattern1.setValue(previous);
                }
            }

            // Gender words after "|" accumulate, so "[given|male|female]" puts both genders in the
            // pattern's set.
            if ("male".equalsIgnoreCase(token)) {
                if ("|".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.addGender(Gender.Male);
                    pattern1.setGenderMatch(Pattern.MatchCase.NORMAL);
                }
            }

            if ("female".equalsIgnoreCase(token)) {
                if ("|".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.addGender(Gender.Female);
                    pattern1.setGenderMatch(Pattern.MatchCase.NORMAL);
                }
            }

            if ("conjoined".equalsIgnoreCase(token)) {
                if ("|".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setCompoundMatch(Pattern.MatchCase.TRUE);
                }

            }

            if ("compound".equalsIgnoreCase(token)) {
                if ("|".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setCompoundMatch(Pattern.MatchCase.TRUE);
                }

            }


            if ("|".equals(previous2)) {
                if ("-".equals(previous)) {
                    if (">".equals(token)) {
                        checkPattern(pattern1);
                        pattern1.setCompoundMatch(Pattern.MatchCase.TRUE);
                    }
                }
            }

            // "<" is not a scanner terminator, so "|<-" yields a separate "<" token only because
            // the "-" right after it flushes it.
            if ("|".equals(previous2)) {
                if ("<".equals(previous)) {
                    if ("-".equals(token)) {
                        checkPattern(pattern1);
                        pattern1.setCompoundMatch(Pattern.MatchCase.WRAP);
                    }
                }
            }

            // "]&&" and "]||" set the operator on the pattern just closed, which is still current.
            if ("]".equals(previous2)) {
                if ("&".equals(previous)) {
                    if ("&".equals(token)) {
                        checkPattern(pattern1);
                        pattern1.setOperator(Pattern.Operator.AND_TERM);
                    }
                }
            }

            if ("]".equals(previous2)) {
                if ("|".equals(previous)) {
                    if ("|".equals(token)) {
                        checkPattern(pattern1);
                        pattern1.setOperator(Pattern.Operator.OR_TERM);
                    }
                }
            }

            // Quantifier suffixes count only straight after "]" and change the pattern already in
            // the list; here "]*" means ZERO_TO_MANY, while "[*" is the type wildcard.
            if ("?".equals(token)) {
                if ("]".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setQuantifier(Pattern.Quantifier.ZERO_OR_ONE);
                }
            }

            if ("+".equals(token)) {
                if ("]".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setQuantifier(Pattern.Quantifier.ONE_TO_MANY);
                }
            }

            if ("*".equals(token)) {
                if ("]".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setQuantifier(Pattern.Quantifier.ZERO_TO_MANY);
                }
            }

            if ("!".equals(token)) {
                if ("]".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setQuantifier(Pattern.Quantifier.CONTAINS_NONE);
                }
            }

            if ("~".equals(token)) {
                if ("]".equals(previous)) {
                    checkPattern(pattern1);
                    pattern1.setQuantifier(Pattern.Quantifier.CONTAINS_ONE);
                }
            }


            // Runs before the "{" check, so the "{" token itself does not relabel the current
            // pattern. Any later token does, while that pattern stays current.
            if (pattern1 != null)  pattern1.setBucketName(bucketName);


            // The bucket name is the token before "{", so "title{" gives "title". "}{" keeps the
            // old name, and "}" never resets it, so the name carries into later rules.
            if ("{".equals(token)) {
                if (!"}".equals(previous)) {
                    bucketName = previous;
                }

            }




            // Only "};" closes a rule. Patterns after the last "};" never reach the result.
            if (";".equals(token)) {
                if ("}".equals(previous)) {
                    grammar.add(patternList);
                    patternList= new ArrayList<Pattern>();
                }
            }



            // Parentheses mark the last pattern opened, so they must follow some "["; each "("
            // raises its scope count, so "((" gives 2.
            if ("(".equals(token)) {
                checkPattern(pattern1);
                pattern1.addScope();
            }

            if (")".equals(token)) {
                checkPattern(pattern1);
                pattern1.setScopeEnd();
            }






            previous2 = previous;
            previous = token;
        }

        return grammar;
    }

}
