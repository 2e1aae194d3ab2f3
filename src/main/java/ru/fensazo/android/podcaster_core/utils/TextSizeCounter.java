/*
 * Wraps text into lines that fit a pixel width, measured with the given Paint, and counts them.
 * Text is split into paragraphs at newlines and each paragraph into words at whitespace. Words are
 * appended to the current line through processFitChunk, while a word too wide to fit is first cut
 * into character runs by splitIntoStringsThatFit. A paragraph's leftover words are flushed as its
 * last line, so no line spans a newline.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextSizeCounter {
	/**
	 * Uses the same wrapping as the split, so the count matches the lines produced.
	 */
	public static int getLineCount(String text, float viewWidth, Paint textPaint) {
		List<String> strings = splitWordsIntoStringsThatFit(text, viewWidth, textPaint);
		return strings.size();
	}

	public static List<String> splitWordsIntoStringsThatFit(String text, float viewWidth, Paint textPaint) {
		ArrayList<String> lines = new ArrayList<>();
		ArrayList<String> line = new ArrayList<>();

		// An empty paragraph yields one empty word and so still counts as a line; repeated
		// whitespace yields empty words, keeping the extra spaces.
		String[] split = text.split("\\n");
		for (String part : split) {
			String[] words = part.split("\\s");

			for (String word : words) {
				// Strict comparison: a word exactly as wide as the view goes to the splitter,
				// which returns it whole because it tests with <=.
				if (textPaint.measureText(word) < viewWidth) {
					processFitChunk(viewWidth, textPaint, lines, line, word);
				} else {
					for (String piece : splitIntoStringsThatFit(word, viewWidth, textPaint)) {
						processFitChunk(viewWidth, textPaint, lines, line, piece);
					}
				}
			}

			if (!line.isEmpty()) {
				lines.add(TextUtils.join(" ", line));
				line.clear();
			}
		}
		return lines;
	}

	private static List<String> splitIntoStringsThatFit(String text, float viewWidth, Paint textPaint) {
		if (TextUtils.isEmpty(text) || textPaint.measureText(text) <= viewWidth) {
			return Arrays.asList(text);
		}

		ArrayList<String> lines = new ArrayList<>();
		int start = 0;
		// Example, 10 px per character and a 30 px width: "abcdefg" yields "ab", "cd", "ef", "g",
		// since reaching the width pushes the last character into the next piece.
		for (int end = start + 1; end <= text.length(); end++) {
			if (textPaint.measureText(text.substring(start, end)) >= viewWidth) {
				lines.add(text.substring(start, end - 1));
				start = end - 1;
			}

			if (end == text.length()) {
				lines.add(text.substring(start, end));
			}
		}

		return lines;
	}

	private static void processFitChunk(float viewWidth, Paint textPaint, ArrayList<String> lines, ArrayList<String> line, String word) {
		line.add(word);
		// If the new word brings the joined line to the width, the line is emitted without it and
		// the word starts the next line.
		if (textPaint.measureText(TextUtils.join(" ", line)) >= viewWidth) {
			line.remove(line.size() - 1);
			lines.add(TextUtils.join(" ", line));
			line.clear();
			line.add(word);
		}
	}
}
