package com.g1.component.openparser.matcher;

import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.grammar.CompiledGrammar;
import com.g1.component.openparser.grammar.Term;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Matches the words of a field against a compiled grammar. Every way in which the root rule covers
 * all the words is tried; the one with the highest score wins, the first found on a tie. A word
 * scores 100 when a literal or a table matched it, 75 for a regular expression and 50 for "any
 * word"; the parse score is the mean over the words.
 */
public class Matcher {

	/** The most words one table entry may span. */
	private static final int MAX_PHRASE_WORDS = 4;

	private final Mediator mediator;

	public Matcher(Mediator mediator) {
		this.mediator = mediator;
	}

	/**
	 * @return the best full match, or null when the grammar does not cover the words
	 */
	public Match match(CompiledGrammar grammar, List<String> words) throws OpenParserException {
		Run run = new Run(grammar, words);
		if (!words.isEmpty()) {
			run.match(grammar.getRoot(), 0, null, new Next() {
				public void at(int pos, Match state) {
					if (pos == run.words.size() && (run.best == null || state.score > run.best.score)) {
						run.best = state;
					}
				}
			});
		}
		if (run.best == null) {
			mediator.event("no match for " + words);
			return null;
		}
		Match best = Match.finish(run.best, words.size());
		mediator.event("matched " + words + " with score " + best.getScore());
		if (mediator.isObserved()) {
			for (Match span : best.spans) {
				mediator.event("<" + span.rule + "> = " + join(words, span.start, span.end));
			}
		}
		return best;
	}

	private interface Next {
		void at(int pos, Match state) throws OpenParserException;
	}

	private class Run {
		final CompiledGrammar grammar;
		final List<String> words;
		final Map<String, Boolean> lookups = new HashMap<String, Boolean>();
		Match best;

		Run(CompiledGrammar grammar, List<String> words) {
			this.grammar = grammar;
			this.words = words;
		}

		void match(final Term term, final int pos, Match state, final Next next) throws OpenParserException {
			String word = pos < words.size() ? words.get(pos) : null;
			switch (term.getKind()) {
			case LITERAL:
				if (word != null && word.equalsIgnoreCase(term.getText())) {
					next.at(pos + 1, new Match(state, 100));
				}
				break;
			case REGEX:
				if (word != null && term.getPattern().matcher(word).matches()) {
					next.at(pos + 1, new Match(state, 75));
				}
				break;
			case ANY:
				if (word != null) {
					next.at(pos + 1, new Match(state, 50));
				}
				break;
			case TABLE:
				for (int end = Math.min(words.size(), pos + MAX_PHRASE_WORDS); end > pos; end--) {
					if (inTable(term.getText(), join(words, pos, end))) {
						next.at(end, new Match(state, 100 * (end - pos)));
					}
				}
				break;
			case RULE:
				Term body = grammar.getRules().get(term.getText());
				if (body == null) {
					throw new OpenParserException("Undefined rule <" + term.getText() + ">");
				}
				// Only the best way of covering the same words goes on: what follows depends on
				// where the rule ends, not on how it got there.
				final Map<Integer, Match> ends = new LinkedHashMap<Integer, Match>();
				match(body, pos, state, new Next() {
					public void at(int end, Match inner) {
						Match known = ends.get(end);
						if (known == null || inner.score > known.score) {
							ends.put(end, inner);
						}
					}
				});
				for (Map.Entry<Integer, Match> end : ends.entrySet()) {
					next.at(end.getKey(), new Match(end.getValue(), term.getText(), pos, end.getKey()));
				}
				break;
			case SEQUENCE:
				sequence(term.getParts(), 0, pos, state, next);
				break;
			case CHOICE:
				for (Term option : term.getParts()) {
					match(option, pos, state, next);
				}
				break;
			case REPEAT:
				repeat(term, pos, state, next);
				break;
			}
		}

		private void sequence(final List<Term> parts, final int index, int pos, Match state, final Next next) throws OpenParserException {
			if (index == parts.size()) {
				next.at(pos, state);
				return;
			}
			match(parts.get(index), pos, state, new Next() {
				public void at(int end, Match inner) throws OpenParserException {
					sequence(parts, index + 1, end, inner, next);
				}
			});
		}

		/**
		 * Repeats a term: the best way of reaching each word position, found in word order, then
		 * the positions tried from the furthest. A repetition that takes no word ends the loop.
		 */
		private void repeat(Term term, int pos, Match state, Next next) throws OpenParserException {
			final TreeMap<Integer, Match> best = new TreeMap<Integer, Match>();
			final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
			best.put(pos, state);
			counts.put(pos, 0);
			for (Integer from = pos; from != null; from = best.higherKey(from)) {
				final int start = from;
				if (counts.get(start) < term.getMax()) {
					match(term.getParts().get(0), start, best.get(start), new Next() {
						public void at(int end, Match inner) {
							Match known = best.get(end);
							if (end > start && (known == null || inner.score > known.score)) {
								best.put(end, inner);
								counts.put(end, counts.get(start) + 1);
							}
						}
					});
				}
			}
			for (Integer end : best.descendingKeySet()) {
				if (counts.get(end) >= term.getMin()) {
					next.at(end, best.get(end));
				}
			}
		}

		private boolean inTable(String table, String phrase) throws OpenParserException {
			String key = table + '\u0000' + phrase;
			Boolean found = lookups.get(key);
			if (found == null) {
				found = mediator.getTokenDictionary().contains(table, phrase);
				lookups.put(key, found);
			}
			return found;
		}
	}

	static String join(List<String> words, int start, int end) {
		StringBuilder text = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (i > start) {
				text.append(' ');
			}
			text.append(words.get(i));
		}
		return text.toString();
	}

	/**
	 * One step of a match under way, linked to the steps before it; the finished match keeps the
	 * words each rule covered and the score.
	 */
	public static class Match {
		private final Match previous;
		private final String rule;
		private final int start;
		private final int end;
		private final int score;
		private List<Match> spans;

		Match(Match previous, int points) {
			this(previous, null, 0, 0, (previous == null ? 0 : previous.score) + points);
		}

		Match(Match previous, String rule, int start, int end) {
			this(previous, rule, start, end, previous == null ? 0 : previous.score);
		}

		private Match(Match previous, String rule, int start, int end, int score) {
			this.previous = previous;
			this.rule = rule;
			this.start = start;
			this.end = end;
			this.score = score;
		}

		static Match finish(Match last, int wordCount) {
			Match match = new Match(null, null, 0, 0, Math.round((float) last.score / wordCount));
			match.spans = new ArrayList<Match>();
			for (Match step = last; step != null; step = step.previous) {
				if (step.rule != null && step.end > step.start) {
					match.spans.add(step);
				}
			}
			match.spans.sort((a, b) -> a.start - b.start);
			return match;
		}

		/** @return the mean word score, 0 to 100 */
		public int getScore() {
			return score;
		}

		/**
		 * @param text the text the words were read from
		 * @param offsets the start and end of each word in the text
		 * @return the text a rule covered, as written (separate stretches joined by a space), or
		 *         null when the rule took part in no step of the match
		 */
		public String getValue(String rule, String text, List<int[]> offsets) {
			StringBuilder value = null;
			int last = -1;
			for (Match span : spans) {
				if (span.rule.equals(rule) && span.end > last) {
					int from = Math.max(span.start, last);
					if (value == null) {
						value = new StringBuilder();
					} else if (from > last) {
						value.append(' ');
					} else {
						value.append(text, offsets.get(from - 1)[1], offsets.get(from)[0]);
					}
					value.append(text, offsets.get(from)[0], offsets.get(span.end - 1)[1]);
					last = span.end;
				}
			}
			return value == null ? null : value.toString();
		}
	}
}
