package com.g1.component.openparser.grammar;

import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.ParserSettings;
import com.g1.component.openparser.grammar.Term.Kind;
import com.g1.component.openparser.matcher.Mediator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Compiles grammar text. A grammar is a list of statements, each ended by ';':
 * <pre>
 * %input = Name;                       the field(s) parsed, comma-separated
 * %output = FirstName, LastName;       the fields written (default: the rules root names)
 * %punctuation = ",&amp;";                 characters that are words of their own (default ",")
 * &lt;root&gt; = &lt;FirstName&gt; &lt;LastName&gt;;     the rule that must cover every word
 * &lt;FirstName&gt; = @GivenNames | /[A-Z][a-z]+/;
 * </pre>
 * A rule body is built of {@code <Rule>}, {@code "word"} (any case), {@code /regex/} (one whole
 * word), {@code @Table} (one or more words found in a table), {@code .} (any one word), grouped with
 * {@code ( )}, alternated with {@code |} and repeated with {@code ? * +}. Text from {@code !} to
 * the end of a line is a comment; culture tags {@code [:Tag:]} must be replaced before compiling.
 */
public class OpalBridgeInterpreterImpl {

	/**
	 * The parser's settings and mediator; compiling needs neither of them today.
	 */
	public OpalBridgeInterpreterImpl(ParserSettings settings, Mediator mediator) {
	}

	/**
	 * Compiles a grammar.
	 *
	 * @param text the grammar text
	 * @param complete true to also require a root rule and an input field, every referenced rule
	 *        and output field defined, and no rule that refers to itself
	 * @return the compiled grammar
	 * @throws OpenParserException with the first error found
	 */
	public CompiledGrammar compile(String text, boolean complete) throws OpenParserException {
		if (text == null) {
			throw new OpenParserException("No grammar given");
		}
		CompiledGrammar grammar = new CompiledGrammar();
		boolean outputDeclared = false;
		// Comments are removed before splitting, so a ';' after '!' does not end a statement.
		for (String statement : stripComments(text).split(";")) {
			statement = statement.trim();
			if (statement.isEmpty()) {
				continue;
			}
			// Only the first '=' splits name from body, so a body such as /a=b/ keeps its '='.
			int equals = statement.indexOf('=');
			if (equals < 0) {
				throw new OpenParserException("Missing '=' in statement: " + statement);
			}
			String name = statement.substring(0, equals).trim();
			String body = statement.substring(equals + 1).trim();
			if (name.startsWith("%")) {
				// Once any %output has been seen the flag stays true, whatever directives follow.
				outputDeclared |= directive(grammar, name.substring(1).trim(), body);
			} else if (name.matches("<[A-Za-z_][\\w.\\-]*>")) {
				String id = name.substring(1, name.length() - 1);
				// A second definition is an error, even when both bodies are the same.
				if (grammar.getRules().containsKey(id)) {
					throw new OpenParserException("Rule <" + id + "> is defined more than once");
				}
				grammar.getRules().put(id, new BodyReader(id, body).read());
			} else {
				throw new OpenParserException("Not a rule or directive name: " + name);
			}
		}
		// With no %output, the outputs are the rules that root names directly, each once, in order
		// of first appearance. For example, <root> = <First> <Last> <First>? gives First, Last.
		// Rules reached only through other rules are not added.
		if (!outputDeclared && grammar.getRoot() != null) {
			Set<String> named = new HashSet<String>();
			collectReferences(grammar.getRoot(), named, grammar.getOutputFields());
		}
		// This runs after the default outputs are filled, so those fields are checked too.
		if (complete) {
			checkComplete(grammar);
		}
		return grammar;
	}

	private static String stripComments(String statement) {
		StringBuilder text = new StringBuilder();
		for (String line : statement.split("\n")) {
			int bang = line.indexOf('!');
			// The newline is kept. With CRLF text a '\r' remains at each line end, and the body
			// reader skips it as whitespace.
			text.append(bang < 0 ? line : line.substring(0, bang)).append('\n');
		}
		return text.toString();
	}

	private boolean directive(CompiledGrammar grammar, String name, String value) throws OpenParserException {
		List<String> values = new ArrayList<String>();
		// Items are split on commas and unquoted, and empty items are dropped. Repeated directives
		// add to the earlier fields.
		for (String item : value.split(",")) {
			item = unquote(item.trim());
			if (!item.isEmpty()) {
				values.add(item);
			}
		}
		if ("input".equalsIgnoreCase(name)) {
			grammar.getInputFields().addAll(values);
		} else if ("output".equalsIgnoreCase(name)) {
			grammar.getOutputFields().addAll(values);
			return true;
		} else if ("punctuation".equalsIgnoreCase(name)) {
			// Punctuation takes the whole value unsplit, so %punctuation = ",&" gives ",&" even
			// though it holds a comma.
			grammar.setPunctuation(unquote(value.trim()));
		} else {
			throw new OpenParserException("Unknown directive %" + name);
		}
		return false;
	}

	private static String unquote(String text) {
		// Quotes are removed only when both ends have one, so a lone '"' stays as it is.
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	/**
	 * Records rule references in this term only. It does not descend into the referenced rules.
	 */
	private void collectReferences(Term term, Set<String> seen, List<String> names) {
		if (term.getKind() == Kind.RULE) {
			if (seen.add(term.getText())) {
				names.add(term.getText());
			}
		} else if (term.getParts() != null) {
			for (Term part : term.getParts()) {
				collectReferences(part, seen, names);
			}
		}
	}

	/**
	 * Checks run in this order and the first failure is thrown: root, input, references and
	 * cycles, then outputs.
	 */
	private void checkComplete(CompiledGrammar grammar) throws OpenParserException {
		if (grammar.getRoot() == null) {
			throw new OpenParserException("The grammar has no <" + CompiledGrammar.ROOT + "> rule");
		}
		if (grammar.getInputFields().isEmpty()) {
			throw new OpenParserException("The grammar names no %input field");
		}
		for (String id : grammar.getRules().keySet()) {
			// Each path starts with its own rule, so a direct self-reference such as <a> = <a>; is
			// caught.
			checkReferences(grammar, id, grammar.getRules().get(id), new ArrayList<String>(Collections.singleton(id)));
		}
		for (String field : grammar.getOutputFields()) {
			if (!grammar.getRules().containsKey(field)) {
				throw new OpenParserException("Output field " + field + " is not a rule of the grammar");
			}
		}
	}

	private void checkReferences(CompiledGrammar grammar, String from, Term term, List<String> path) throws OpenParserException {
		if (term.getKind() == Kind.RULE) {
			Term target = grammar.getRules().get(term.getText());
			if (target == null) {
				throw new OpenParserException("Rule <" + from + "> refers to undefined rule <" + term.getText() + ">");
			}
			// The path holds only the rules on the current chain and is popped on return. A rule
			// reached through two branches is therefore not a cycle, but one found again on the
			// same chain is.
			if (path.contains(term.getText())) {
				throw new OpenParserException("Rule <" + term.getText() + "> refers to itself");
			}
			path.add(term.getText());
			checkReferences(grammar, term.getText(), target, path);
			path.remove(path.size() - 1);
		} else if (term.getParts() != null) {
			for (Term part : term.getParts()) {
				checkReferences(grammar, from, part, path);
			}
		}
	}

	/**
	 * Reads one rule body by recursive descent: choice = sequence ('|' sequence)*, sequence =
	 * item+, item = atom ('?' | '*' | '+')*, atom = word test | rule | '(' choice ')'.
	 */
	private static class BodyReader {
		/**
		 * Positions count from 0 in the trimmed body; errors report them from 1.
		 */
		private final String rule;
		private final String text;
		private int pos = 0;

		BodyReader(String rule, String text) {
			this.rule = rule;
			this.text = text;
		}

		Term read() throws OpenParserException {
			Term term = choice();
			skipSpace();
			if (pos < text.length()) {
				throw error("unexpected '" + text.charAt(pos) + "'");
			}
			return term;
		}

		private Term choice() throws OpenParserException {
			List<Term> options = new ArrayList<Term>();
			options.add(sequence());
			while (peek() == '|') {
				pos++;
				options.add(sequence());
			}
			// A single option is returned unwrapped, so no CHOICE ever has just one part.
			return options.size() == 1 ? options.get(0) : new Term(Kind.CHOICE, null, null, options, 0, 0);
		}

		private Term sequence() throws OpenParserException {
			List<Term> items = new ArrayList<Term>();
			char c;
			// A ')' stops the sequence without being consumed; atom's '(' case takes it, and at
			// top level read() reports it.
			while ((c = peek()) != 0 && c != '|' && c != ')') {
				items.add(item());
			}
			// Raised for bodies like "a |" or "()".
			if (items.isEmpty()) {
				throw error("empty alternative");
			}
			return items.size() == 1 ? items.get(0) : new Term(Kind.SEQUENCE, null, null, items, 0, 0);
		}

		private Term item() throws OpenParserException {
			Term term = atom();
			char c;
			// Modifiers stack, so x?* wraps twice. '?' gives 0..1, '*' gives 0..MAX_VALUE and '+'
			// gives 1..MAX_VALUE.
			while ((c = peek()) == '?' || c == '*' || c == '+') {
				pos++;
				term = new Term(Kind.REPEAT, null, null, Collections.singletonList(term),
						c == '+' ? 1 : 0, c == '?' ? 1 : Integer.MAX_VALUE);
			}
			return term;
		}

		private Term atom() throws OpenParserException {
			char c = peek();
			// pos moves past the character first; the default case steps back so the error points
			// at it.
			pos++;
			switch (c) {
			case '(':
				Term inner = choice();
				if (peek() != ')') {
					throw error("missing ')'");
				}
				pos++;
				return inner;
			case '.':
				return new Term(Kind.ANY, null, null, null, 0, 0);
			case '<':
				return new Term(Kind.RULE, until('>', "rule reference"), null, null, 0, 0);
			case '"':
				return new Term(Kind.LITERAL, until('"', "word"), null, null, 0, 0);
			case '/':
				String regex = until('/', "regular expression");
				try {
					return new Term(Kind.REGEX, regex, Pattern.compile(regex), null, 0, 0);
				} catch (PatternSyntaxException e) {
					throw error("bad regular expression /" + regex + "/: " + e.getDescription());
				}
			case '@':
				int start = pos;
				// A table name may hold letters, digits, '_', '.' and '-'.
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_.-".indexOf(text.charAt(pos)) >= 0)) {
					pos++;
				}
				if (start == pos) {
					throw error("missing table name after '@'");
				}
				return new Term(Kind.TABLE, text.substring(start, pos), null, null, 0, 0);
			case '[':
				// With no ']', indexOf returns -1, and -1 + 1 = 0 falls below pos. Only "[" is
				// then shown.
				throw error("unknown tag " + text.substring(pos - 1, Math.max(pos, text.indexOf(']', pos) + 1)));
			default:
				pos--;
				throw error(c == 0 ? "unexpected end" : "unexpected '" + c + "'");
			}
		}

		/** Reads up to the closing character; a backslash before it keeps it in the text. */
		private String until(char end, String what) throws OpenParserException {
			// A backslash escapes only the closing character, so /\d+/ keeps its backslash. The
			// closing character is consumed before the empty check.
			StringBuilder value = new StringBuilder();
			while (pos < text.length() && text.charAt(pos) != end) {
				if (text.charAt(pos) == '\\' && pos + 1 < text.length() && text.charAt(pos + 1) == end) {
					pos++;
				}
				value.append(text.charAt(pos++));
			}
			if (pos >= text.length()) {
				throw error("unterminated " + what);
			}
			pos++;
			if (value.length() == 0) {
				throw error("empty " + what);
			}
			return value.toString();
		}

		private char peek() {
			skipSpace();
			// 0 stands for the end of the body.
			return pos < text.length() ? text.charAt(pos) : 0;
		}

		private void skipSpace() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private OpenParserException error(String message) {
			return new OpenParserException("Error in rule <" + rule + "> at position " + (pos + 1) + ": " + message);
		}
	}
}
