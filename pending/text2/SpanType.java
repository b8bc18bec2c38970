/*
 * Enumerates five span kinds: Paragraph, Span, VerbatimTts, Url and String.
 */
package text2;

enum SpanType {
    Paragraph,
    Span,
    VerbatimTts,
    Url,
    String
}
