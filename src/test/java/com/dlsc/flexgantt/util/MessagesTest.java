/*
 * Checks the message bundle behind Messages. An unknown key answers itself between exclamation
 * marks, and a known key answers its text. Every literal key the main sources pass to
 * Messages.getString must be in the bundle. The dateline entries must be valid patterns, and each
 * granularity must be found again by its name.
 */
package com.dlsc.flexgantt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.flexgantt.model.dateline.TimeGranularity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class MessagesTest {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.dlsc.flexgantt.util.messages");

	@Test
	void unknownKeyAnswersKeyBetweenExclamationMarks() {
		assertEquals("!No.SUCH_KEY!", Messages.getString("No.SUCH_KEY"));
	}

	@Test
	void knownKeyAnswersItsText() {
		assertEquals("Undo", Messages.getString("UndoAction.NAME"));
	}

	@Test
	void everyKeyTheCodeAsksForHasAText() throws IOException {
		// Only string literals are matched; group 1 is the key. Keys built at run time or passed
		// in variables are not checked.
		Pattern call = Pattern.compile("Messages\\s*\\.\\s*getString\\s*\\(\\s*\"([^\"]+)\"");
		TreeSet<String> missing = new TreeSet<String>();
		// The path is relative to the working directory, so the test expects to run from the
		// project root. Try-with-resources closes the directory stream.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			List<Path> sources = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
			for (Path source : sources) {
				Matcher m = call.matcher(Files.readString(source));
				while (m.find()) {
					if (!BUNDLE.containsKey(m.group(1))) {
						missing.add(m.group(1));
					}
				}
			}
		}
		// The TreeSet reports each missing key once, in sorted order.
		assertTrue(missing.isEmpty(), "keys without text: " + missing);
	}

	@Test
	void datelineFormatsAreValidPatterns() {
		// the dateline model builds these formats in its constructor, so a bad pattern breaks it
		String quarter = "TimeGranularityDatelineModel.MINOR_QUARTER_YEAR";
		String half = "TimeGranularityDatelineModel.MINOR_HALF_YEAR";
		for (String key : BUNDLE.keySet()) {
			// The quarter and half-year entries are MessageFormat patterns filled with a number,
			// so they are left out of the SimpleDateFormat check.
			if (key.startsWith("TimeGranularityDatelineModel.") && !key.equals(quarter) && !key.equals(half)) {
				// The constructor throws on an invalid pattern, which fails the test.
				new SimpleDateFormat(BUNDLE.getString(key));
			}
		}
		// Filling the quarter pattern with "4" must give "Q4", and the half-year one with "2" must
		// give "H2".
		assertEquals("Q4", new MessageFormat(Messages.getString(quarter)).format(new String[] { "4" }));
		assertEquals("H2", new MessageFormat(Messages.getString(half)).format(new String[] { "2" }));
	}

	@Test
	void granularityNamesFindTheirGranularity() {
		// getTimeGranularity looks granularities up by their (localized) name
		for (TimeGranularity granularity : TimeGranularity.values()) {
			assertSame(granularity, TimeGranularity.getTimeGranularity(granularity.getName()));
		}
	}
}
