/*
 * Compiles a small glob-like pattern language into a nondeterministic automaton, which can then
 * test strings against the pattern or produce random strings that fit it. The constructors call
 * build() once; it walks the pattern recursively and adds edges to a shared TransitionTable
 * between state ids handed out by next(). Literal runs, char classes, '?', '*', '+' and '{a,b}'
 * alternatives each become one or more transitions. Only after build() finishes is the Automaton
 * created from the final state count and edge array; match, acceptsString and generate all
 * delegate to it.
 */
package pritevel.utils.regex;

import java.util.Random;
import java.util.Vector;

import pritevel.utils.utils.StringUtils;

public class RegexGenerator implements Matcher {
    Automaton       automaton;
    TransitionTable transitions = new TransitionTable();
    /**
     * States 0 and 1 are the start and accept states, so next() hands out fresh ids starting at 2.
     */
    int             stateCount = 2;
    boolean         ignoreCase;

    public RegexGenerator(String pattern) {
        this(pattern, false);
    }

    public RegexGenerator(String pattern, boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
        // This must run before the Automaton is built, because the automaton takes the final
        // stateCount and the complete transition array.
        build(pattern, 0, 1);
        automaton = new Automaton(stateCount, transitions.toArray(), 0, 1);
    }

    /**
     * Adds transitions that carry a match of pattern from state from to state to. Each meta
     * construct handles itself and then recurses on the rest of the pattern from a new state, so
     * every path ends with the closing literal edge into to.
     */
    void build(String pattern, int from, int to) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (isMetaChar(c)) {
                // Add initial literal part, matching up to this point
                if (i > 0) {
                    int next = next();
                    transitions.add(from, next, 
                        new LiteralTransition(next, s.toString(), ignoreCase));
                    build(pattern.substring(i), next, to);
                    return;
                }
                int next = next();
                String restPattern = pattern.substring(i + 1);
                switch (c) {
                // '~' negates the next character, or the class that follows it, so a character
                // must come after it; an escaped character after '~' costs one more position.
                case '~':
                    if (pattern.charAt(i + 1) == '[') {
                        build(
                          pattern.substring(
                            parseCharClass(from, next, pattern, i + 2, true)),
                          next,
                          to);
                        return;
                    } else {
                        char[] set = new char[1];
                        set[0] = pattern.charAt(i + 1);
                        restPattern = pattern.substring(i + 2);
                        if (set[0] == '\\') {
                            set[0] = pattern.charAt(i + 2);
                            restPattern = pattern.substring(i + 3);
                        }
                        transitions.add(from, next, 
                            new CharSetTransition(next, set, true)
                                .ignoreCase(ignoreCase));
                        build(restPattern, next, to);
                        return;
                    }

                // A negated empty set matches any single character. The epsilon edge plus the
                // self-loop on next let '*' match zero or more characters, so "ab*c" gives
                // 0-"ab"->2, 2-eps->3, 3 loops on any character, then 3-"c"->1.
                case '*':
                    transitions.add(next, next, 
                        new CharSetTransition(next, new char[0], true));
                    transitions.add(from, next, 
                        new EpsilonTransition(next));
                    build(restPattern, next, to);
                    return;

                // '+' requires one arbitrary character and then loops for more.
                case '+':
                    transitions.add(from, next, 
                            new CharSetTransition(next, new char[0], true));
                    transitions.add(next, next, 
                        new CharSetTransition(next, new char[0], true));
                    build(restPattern, next, to);
                    return;

                // '?' matches exactly one arbitrary character, as in a glob.
                case '?':
                    transitions.add(from, next, 
                            new CharSetTransition(next, new char[0], true));
                    build(restPattern, next, to);
                    return;

                case '[':
                    build(
                        pattern.substring(parseCharClass(from, next, pattern, i + 1, false)),
                        next, to);
                    return;

                case ']':
                    throw new IllegalArgumentException("Mismatched ]");

                case '{':
                    {
                        // endBracket is the index just after the matching '}'.
                        int endBracket = findClosingBrace(pattern, i + 1);
                        String[] subpatterns = splitAlternatives(pattern, i + 1);
                        // Each alternative is built from the shared entry subStart into next, so
                        // every alternative rejoins at next. An empty alternative adds an empty
                        // literal edge.
                        int subStart = next();
                        transitions.add(from, subStart, 
                            new EpsilonTransition(subStart));
                        for (int j = 0; j < subpatterns.length; j++) {
                            build(subpatterns[j], subStart, next);
                        }
                        boolean consumedExtra = false;
                        // A '?' or '*' after '}' lets the group be skipped. A '+' or '*' adds an
                        // edge from the exit back to the entry so the group can repeat. The
                        // quantifier is then dropped from the rest of the pattern.
                        if (endBracket < pattern.length()) {
                            char after = pattern.charAt(endBracket);
                            if (after == '?' || after == '*') {
                                consumedExtra = true;
                                transitions.add(from, next, 
                                    new EpsilonTransition(next));
                            }
                            if (after == '+' || after == '*') {
                                consumedExtra = true;
                                transitions.add(next, subStart, 
                                    new EpsilonTransition(subStart));
                            }
                        }
                        build(consumedExtra ? pattern.substring(endBracket + 1) : 
                            pattern.substring(endBracket), next, to);
                    }
                    return;

                case '}':
                    throw new IllegalArgumentException("Mismatched }");

                case ',':
                    throw new IllegalArgumentException("No , outside {}");

                case '-':
                    throw new IllegalArgumentException("No - outside []");

                }
            } else if (c == '\\') {
                // A backslash makes the following character literal, even a meta character.
                i += 1;
                s.append(pattern.charAt(i));
            } else {
                s.append(c);
            }
        }
        // The remaining literal, which may be empty, closes the chain into to. For the pattern
        // "*", this is an empty-literal edge from state 2 to state 1.
        transitions.add(from, to, 
            new LiteralTransition(to, s.toString(), ignoreCase));
    }

    /**
     * Each call uses a new Random, so the results are not reproducible between calls.
     */
    public String[] generate(int n) {
        String[] results = new String[n];
        Random r = new Random();
        for (int i = 0; i < n; i++) {
            results[i] = automaton.generate(r);
        }
        return results;
    }

    /**
     * Skip until matching }
     */
    int findClosingBrace(String s, int start) {
        // Returns the index just after the '}' that closes the brace already open before start.
        // Escaped characters are skipped and nested groups are stepped over. For "{a,{b}}" with
        // start 1, the result is 7.
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i += 1;
            } else if (c == '{') {
                // The minus one offsets the loop's i++, so scanning resumes exactly at the index
                // after the nested '}'.
                i = findClosingBrace(s, i + 1) - 1;
            } else if (c == '}') {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("Missing }");
    }

    /**
     * Skip { } sections
     *
     * @return array of strings for the comma separated sections.
     */
    String[] splitAlternatives(String s, int start) {
        // Splits the group on commas at its own nesting level only, so in "{a,{b,c}}" the inner
        // comma does not split and the parts are "a" and "{b,c}".
        int curStart = start;
        Vector parts = new Vector();
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i += 1;
            } else if (c == '{') {
                i = findClosingBrace(s, i + 1) - 1;
            } else if (c == ',') {
                parts.addElement(s.substring(curStart, i));
                curStart = i + 1;
            } else if (c == '}') {
                // The final part is cut at the closing '}'. Empty parts, as in "{a,}", are kept.
                parts.addElement(s.substring(curStart, i));
                return StringUtils.vectorToArray(parts);
            }
        }
        throw new IllegalArgumentException("Missing }");
    }

    /**
     * Prints to standard error. args[0] is the pattern; args[1] is either "-generate" followed by
     * a count in args[2], or a string whose longest match is printed.
     */
    public static void main(String[] args) throws Throwable {
        System.err.println("Regex = " + args[0]);
        RegexGenerator re = new RegexGenerator(args[0]);
        System.err.println("Size = " + re.stateCount);
        if (args[1].equals("-generate")) {
            String[] strings = re.generate(Integer.parseInt(args[2]));
            for (int i = 0; i < strings.length; i++) {
                System.err.println(i + ": " + strings[i]);
            }
        } else {
            System.err.println("Check = " + args[1]);
            System.err.println("Result = " + re.automaton.longestMatch(args[1]));
        }
    }

    public boolean match(String s) {
        return automaton.accept(s);
    }

    /**
     * Compiles the pattern again on every call.
     */
    public static boolean match(String regex, String s) {
        return new RegexGenerator(regex).match(s);
    }

    /**
     * Returns the current count and then increments it, so each caller gets a distinct new state
     * id.
     */
    synchronized int next() {
        return stateCount++;
    }

    /**
     * A backslash is not listed here; build() and parseCharClass() treat it separately as an
     * escape.
     */
    public static boolean isMetaChar(char c) {
        if (c == '?') return true;
        if (c == '[') return true;
        if (c == ']') return true;
        if (c == '{') return true;
        if (c == '}') return true;
        if (c == '~') return true;
        if (c == '+') return true;
        if (c == '-') return true;
        if (c == ',') return true;
        if (c == '*') return true;
        return false;
    }

    public String acceptsString(String s) {
        return automaton.longestMatch(s);
    }

    /*
     * Parse a char class, and set up matching transitions.
     *
     * @return index of rest of pattern.
     */
    int parseCharClass(int from, int to, String pattern, int offset, boolean negate) {
        // The class edge leaves from an extra entry state instead of from. That way, a repeat edge
        // loops back only into the class, not into any other edge that leaves from.
        int next = next();
        transitions.add(from, next, new EpsilonTransition(next));
        StringBuffer charClass = new StringBuffer();
        // The last plain character is held back until the next character shows whether it starts a
        // range ('-') or is a member by itself.
        char prevChar = 0;
        boolean havePrev = false;
        boolean alreadyDash = false;
        for (int i = offset; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (isMetaChar(c)) {
                if (c == ']') {
                    if (alreadyDash) {
                        throw new IllegalArgumentException("-] not allowed");
                    }
                    // Flushes the held-back character. For "[ab]", 'a' is added when 'b' arrives
                    // and 'b' is added here.
                    if (havePrev) {
                        charClass.append(prevChar);
                    }
                    char[] chars = charClass.toString().toCharArray();
                    transitions.add(next, to, new CharSetTransition(to, chars, negate).ignoreCase(ignoreCase));
                    boolean consumedExtra = false;
                    // The quantifier rules match those for groups: '?' or '*' adds a bypass edge
                    // from to to, and '+' or '*' adds a loop from to back to the entry.
                    if (pattern.length() > i + 1) {
                        char after = pattern.charAt(i + 1);
                        if (after == '*' || after == '?') {
                            transitions.add(from, to, new EpsilonTransition(to));
                            consumedExtra = true;
                        }
                        if (after == '*' || after == '+') {
                            transitions.add(to, next, new EpsilonTransition(next));
                            consumedExtra = true;
                        }
                    }
                    // Returns the index of the rest of the pattern, past ']' and past the
                    // quantifier if one was used.
                    return consumedExtra ? i + 2 : i + 1;
                } else if (c == '-') {
                    if (alreadyDash) {
                        throw new IllegalArgumentException("-- not allowed");
                    }
                    if (!havePrev) {
                        throw new IllegalArgumentException("[- not allowed");
                    }
                    alreadyDash = true;
                } else {
                    throw new IllegalArgumentException(c + " not allowed inside []");
                }
            } else {
                if (c == '\\') {
                    i += 1;
                    c = pattern.charAt(i);
                }
                if (alreadyDash) {
                    // Expands a range with both ends included. For "[a-c]", 'a' is held, '-' sets
                    // alreadyDash, and 'c' appends a, b, c; if the start is above the end, nothing
                    // is added. Clearing havePrev keeps the range end from also being held back.
                    for(char j = prevChar; j <= c; j++) {
                        charClass.append(j);
                    }
                    alreadyDash = false;
                    havePrev = false;
                } else if (havePrev) {
                    charClass.append(prevChar);
                    prevChar = c;
                } else {
                    havePrev = true;
                    prevChar = c;
                }
            }
        }
        throw new IllegalArgumentException("Missing ]");
    }
}
