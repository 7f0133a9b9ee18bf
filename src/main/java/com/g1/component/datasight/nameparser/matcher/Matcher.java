/*
 * Decides whether a list of name tokens fits a list of grammar patterns by walking both lists with
 * one shared pattern position. The public match resets the Comparator and that position, then the
 * private recursive match pairs each token with the current pattern, asks the Comparator whether
 * they fit, and lets next choose whether to advance the token, the pattern, both, or fail. A
 * pattern with a deeper scope index opens a group that a nested call matches against the remaining
 * tokens. CONTAINS_ONE and CONTAINS_NONE patterns are collected and checked against all tokens at
 * the end by testContains.
 */
package com.g1.component.datasight.nameparser.matcher;

import com.g1.component.datasight.nameparser.grammar.Pattern;
import com.g1.component.datasight.nameparser.tokenize.Token;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class controls looping over the tokens, patterns and bucket rules.
 * It delegates matching rules to a Comparator class
 *
 */
public class Matcher {

    /**
     * since we are look off two things: the tokens, and the patterns
     * we have an option to advance one or the other or both
     */
    private static final int NEXT_TOKEN_SAME_PATTERN = 0;
    /**
     * SAME_TOKEN_NEXT_PATTERN is the only step that keeps the inner loop of match running on the
     * same token; TOKEN_FAILED_PATTERN ends the token loop with a failed match.
     */
    private static final int SAME_TOKEN_NEXT_PATTERN = 1;
    private static final int TOKEN_FAILED_PATTERN = 2;
    private static final int NEXT_TOKEN_NEXT_PATTERN = 3;

    private Comparator comparator;
    /**
     * This position is kept as a field so that nested scope calls advance it for their caller; the
     * public match resets it to 0.
     */
    private int patternIndex = 0;
    /**
     * This holds the latest comparison or nested-call result, and the final result of match is
     * read from it.
     */
    private boolean match = false;

    /**
     * Constructs the Matcher class with a concrete
     * Comparator implementation
     *
     * @param comparator
     *            comparator
     */
    public Matcher(Comparator comparator) {
        if (comparator == null) {
            throw new IllegalArgumentException("Matcher constructed with null Comparator.");
        }
        this.comparator = comparator;
    }

    /**
     * Implements the pattern matching algorithm
     *
     * @param nameTokens
     *            name tokens
     * @param patternTokens
     *            pattern tokens
     * @param listener
     *            listener
     * @return boolean indicating if matched
     *
     */
    public boolean match(List<Token> nameTokens, List<Pattern> patternTokens, MatchListener listener) {
        Set<Pattern> contains = null;
        Set<Pattern> notContains = null;
        // This clears operator state left from an earlier run, such as a pattern in ComparatorImpl
        // that is still waiting for its partner.
        comparator.initialize();
        patternIndex = 0;
        return (match(nameTokens, patternTokens, comparator, listener, contains, notContains, 0));
    }

    /**
     * @param nameTokens
     *            name tokens
     * @param patternTokens
     *            pattern tokens
     * @param comparator
     *            comparator
     * @param listener
     *            listener
     * @param contains
     *            contains
     * @param notContains
     *            notContains
     * @param scope
     *            scope
     * @return boolean indicating if matched
     */
    private boolean match(List<Token> nameTokens, List<Pattern> patternTokens, Comparator comparator,
            MatchListener listener, Set<Pattern> contains, Set<Pattern> notContains, int scope) {
        Token token;
        Pattern pattern;
        int matchCount = 0;
        boolean compoundMatch = false;
        int next = NEXT_TOKEN_SAME_PATTERN;

        // onMatchStart fires only at the outermost level, while the size report fires for every
        // nested call too.
        if (scope == 0) {
            if (listener != null) {
                listener.onMatchStart();
            }
        }

        if (listener != null) {
            listener.onTokenAndPatternSize(nameTokens.size(), patternTokens.size());
        }
        for (int i = 0; i < nameTokens.size(); i++) {
            if ((next == NEXT_TOKEN_SAME_PATTERN) || (next == NEXT_TOKEN_NEXT_PATTERN)) {
                if (patternIndex == patternTokens.size()) {
                    return (false);
                }
                token = nameTokens.get(i);
            } else {
                // Reached after a failed token, or after SAME_TOKEN_NEXT_PATTERN, which leaves the
                // inner loop only when patterns run out: a token was taken by no pattern, so the
                // match fails below.
                break;
            }
            for (;;) {
                pattern = patternTokens.get(patternIndex);
                // The nested call starts at token i and moves the shared patternIndex forward.
                if (scope < pattern.getScopeIndex()) {
                    int groupStart = patternIndex;
                    match = match(nameTokens.subList(i, nameTokens.size()), patternTokens, comparator, listener,
                            contains, notContains, scope + 1);
                    // A failed group is treated as optional: patternIndex goes back to the group
                    // start, walks to the pattern marked as the scope end and moves one past it,
                    // and the same token is then retried on the pattern after the group.
                    if (!match) {
                        patternIndex = groupStart;
                        while (pattern.isScopeEnd() == false) {
                            patternIndex++;
                            pattern = patternTokens.get(patternIndex);
                        }
                        next = SAME_TOKEN_NEXT_PATTERN;
                        patternIndex++;
                        matchCount = 0;
                    }
                } else {
                    if (pattern.getCompoundMatch() == Pattern.MatchCase.WRAP && listener != null) {
                        listener.onWrap(pattern.getBucketName(), pattern.getBucketIndex());
                    }
                    // This holds for IGNORE, or when "mode is TRUE" equals "next token is in this
                    // token's TokenInfo". For example, mode TRUE needs the next token in that set,
                    // and any other mode needs it absent. On the last token no next token exists,
                    // so only a non-TRUE mode holds.
                    compoundMatch = ((pattern.getCompoundMatch() == Pattern.MatchCase.IGNORE)
                            || ((pattern.getCompoundMatch() == Pattern.MatchCase.TRUE) == (( (i < nameTokens.size() - 1)
                                    && (token.getTokenInfo().contains(nameTokens.get(i + 1))) ? true : false))));
                    match = comparator.compare(token, pattern, listener);
                    if (listener != null) {
                        listener.onCompoundMatch(compoundMatch, pattern.getCompoundMatch());
                        listener.onEachTokenPatternMatch(patternIndex, token, match);
                    }
                    matchCount++;
                    next = next(pattern, matchCount, match, compoundMatch);

                    // next was already computed from the real result, so a miss on ZERO_OR_ONE
                    // only skips the pattern.
                    if (pattern.getQuantifier() == Pattern.Quantifier.ZERO_OR_ONE) {
                        match = true;
                    }

                    // Contains patterns never take the token; they are recorded here for
                    // testContains.
                    if (pattern.getQuantifier() == Pattern.Quantifier.CONTAINS_ONE) {
                        if (contains == null) {
                            contains = new HashSet<Pattern>();
                        }
                        contains.add(pattern);
                    }

                    if (pattern.getQuantifier() == Pattern.Quantifier.CONTAINS_NONE) {
                        if (notContains == null) {
                            notContains = new HashSet<Pattern>();
                        }
                        notContains.add(pattern);
                    }
                    if ((next == SAME_TOKEN_NEXT_PATTERN) || (next == NEXT_TOKEN_NEXT_PATTERN)) {
                        patternIndex++;
                        matchCount = 0;
                    }
                    // Only a pattern that takes the token reports it to its bucket.
                    if (listener != null && ((next == NEXT_TOKEN_SAME_PATTERN) || (next == NEXT_TOKEN_NEXT_PATTERN))) {
                        listener.onBucket(pattern.getBucketName(), pattern.getBucketIndex(), token, i);
                    }
                    // A scope end returns the group's result to the calling level.
                    if (pattern.isScopeEnd()) {
                        return (match);
                    }
                }
                // The loop goes on only while SAME_TOKEN_NEXT_PATTERN has patterns left; any other
                // step returns to the token loop.
                if ((next != SAME_TOKEN_NEXT_PATTERN) || (patternIndex >= patternTokens.size())) {
                    break;
                }
            }
        }

        // The tokens ran out while a repeating pattern was still taking them, so that pattern
        // counts as done.
        if (next == NEXT_TOKEN_SAME_PATTERN)
            patternIndex++;
        if (next == TOKEN_FAILED_PATTERN || next == SAME_TOKEN_NEXT_PATTERN) {
            if (listener != null) {
                listener.onMatchEnd(false);
            }
            return (false);
        }
        if (contains != null) {
            match = match && testContains(nameTokens, contains, false);// Others
        }
        if (notContains != null) {
            match = match && testContains(nameTokens, notContains, true);// Exceptions
        }
        if (listener != null) {
            listener.onMatchEnd(match && (patternIndex == patternTokens.size()));
        }
        // Every pattern must be used up. For example, two tokens taken by two ONE patterns,
        // followed by a ZERO_OR_ONE pattern, all with compound mode IGNORE, leave patternIndex at
        // 2 of 3, so the result is false.
        return (match && (patternIndex == patternTokens.size()));
    }

    /**
     * @param pattern
     *            pattern
     * @param matchCount
     *            matchCount
     * @param match
     *            match
     * @param compoundMatch
     *            compoundMatch
     * @return integer indicating next value
     */
    private int next(Pattern pattern, int matchCount, boolean match, boolean compoundMatch) {
        // A repeating pattern whose token matched but failed the compound test takes that token
        // and closes. With mode TRUE, the first token whose TokenInfo lacks the next token ends
        // the run.
        if (match && !compoundMatch
                && ((pattern.getQuantifier() == Pattern.Quantifier.ONE_TO_MANY)
                || (pattern.getQuantifier() == Pattern.Quantifier.ZERO_TO_MANY))) {
            return NEXT_TOKEN_NEXT_PATTERN;
        }

        // From here on, a failed compound test counts as a miss.
        match = match && compoundMatch;
        if ((pattern.getQuantifier() == Pattern.Quantifier.ONE) && match) {
            return NEXT_TOKEN_NEXT_PATTERN;
        }
        if (pattern.getQuantifier() == Pattern.Quantifier.ONE_TO_MANY) {
            // matchCount is at least 1 here because the caller increments it first, so every hit
            // repeats the pattern. A miss moves to the next pattern only after earlier hits; a
            // miss on the first token falls through.
            if (match && (matchCount >= 0)) {
                return NEXT_TOKEN_SAME_PATTERN;
            } else if (!match && (matchCount > 1)) {
                return SAME_TOKEN_NEXT_PATTERN;
            }
        }
        if (pattern.getQuantifier() == Pattern.Quantifier.ZERO_TO_MANY) {
            if (match) {
                return NEXT_TOKEN_SAME_PATTERN;
            } else {
                return SAME_TOKEN_NEXT_PATTERN;
            }
        }

        if (pattern.getQuantifier() == Pattern.Quantifier.ZERO_OR_ONE) {
            if (match) {
                return NEXT_TOKEN_NEXT_PATTERN;
            } else {
                return SAME_TOKEN_NEXT_PATTERN;
            }
        }
        if (pattern.getQuantifier() == Pattern.Quantifier.CONTAINS_ONE) {
            return SAME_TOKEN_NEXT_PATTERN;
        }
        if (pattern.getQuantifier() == Pattern.Quantifier.CONTAINS_NONE) {
            return SAME_TOKEN_NEXT_PATTERN;
        }
        // ComparatorImpl.compare returns false for a pattern that carries an operator and holds
        // back its result for the following pattern, so the same token moves on to that pattern
        // instead of failing.
        if ((pattern.getOperator() == Pattern.Operator.GREATER_THAN) && !match) {
            return SAME_TOKEN_NEXT_PATTERN;
        }
        if ((pattern.getOperator() == Pattern.Operator.LESS_THAN) && !match) {
            return SAME_TOKEN_NEXT_PATTERN;
        }
        if ((pattern.getOperator() == Pattern.Operator.OR_TERM) && !match) {
            return SAME_TOKEN_NEXT_PATTERN;
        }
        if ((pattern.getOperator() == Pattern.Operator.AND_TERM) && !match) {
            return SAME_TOKEN_NEXT_PATTERN;
        }

        // Any other miss, such as a ONE pattern that did not match, ends the match.
        return TOKEN_FAILED_PATTERN;
    }

    /**
     * @param tokens
     *            name tokens
     * @param container
     *            container
     * @param reverse
     *            reverse
     * @return boolean
     */
    private boolean testContains(List<Token> tokens, Set<Pattern> container, boolean reverse) {
        // Each token removes at most one pattern, the first whose TokenInfo contains it, so the
        // given set is consumed. The break stops the HashSet iteration right after the removal.
        int startSize = container.size();
        for (Token token : tokens) {
            for (Pattern pattern : container) {
                if (pattern.getTokenInfo().contains(token)) {
                    container.remove(pattern);
                    break;
                }
            }
        }

        // For CONTAINS_NONE the check passes only if no pattern was hit; otherwise every pattern
        // must be hit. For example, with {A, B} and one token in A's TokenInfo, the set shrinks to
        // 1, and both checks fail.
        if (reverse) {
            return (container.size() == startSize);
        } else {
            return (container.size() == 0);
        }

    }

}
