/*
 * Base for escapers that work one code point at a time. Subclasses implement translate, and escape
 * and escapeTo call it across the input, copying unchanged any code point the subclass leaves
 * unhandled.
 */
package com.rendador;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

abstract class CodePointTranslator {

    /**
     * Must write the replacement for the text at index and return how many code points it used.
     * Returning 0 means "not handled".
     */
    public abstract int translate(final CharSequence input, final int index, final Writer out) throws IOException;


    public final String escape(final CharSequence input) {
        if (input == null) {
            return null;
        }
        try {
            final StringWriter writer = new StringWriter(input.length() * 2);
            escapeTo(input, writer);
            return writer.toString();
        } catch (final IOException ioe) {
            // this should never ever happen while writing to a StringWriter
            throw new RuntimeException(ioe);
        }
    }


    public final void escapeTo(final CharSequence input, final Writer writer) throws IOException {
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (input == null) {
            return;
        }
        final int len = input.length();
        int pos = 0;
        while (pos < len) {
            final int consumed = translate(input, pos, writer);
            // When nothing was handled, the code point is copied as is and pos moves by its char
            // count: 1 for plain text, 2 for a surrogate pair.
            if (consumed == 0) {
                final char[] c = Character.toChars(Character.codePointAt(input, pos));
                writer.write(c);
                pos += c.length;
                continue;
            }
            // consumed counts code points, not chars, so each one advances pos by its own char
            // count. For example, consuming 2 over "a😀" moves pos by 1 + 2 = 3.
            for (int pt = 0; pt < consumed; pt++) {
                pos += Character.charCount(Character.codePointAt(input, pos));
            }
        }
    }

}
