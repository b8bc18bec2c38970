/*
 * Cuts a paragraph list down to one text window and shifts each kept paragraph to offsets relative
 * to that window's start.
 */
package text2;

import java.util.ArrayList;
import java.util.List;

public abstract class ParagraphUtilsKt {

    public static final List<RemoteConfig.Paragraph> sliceParagraphs(List<RemoteConfig.Paragraph> list, int start, int end) {
        return sliceParagraphsChecked(list, start, end);
    }

    /**
     * Works in two passes. The first keeps the paragraphs that RangeUtils.overlaps reports as
     * touching [textStart, textEnd]. The second requires each kept one to lie wholly inside the
     * window and shifts it by textStart, keeping its style. Example: with textStart 10 and textEnd
     * 30, a paragraph at 12..20 becomes 2..10. One at 25..35 that is reported as overlapping
     * throws IllegalArgumentException. An empty list yields an empty list.
     */
    private static final List<RemoteConfig.Paragraph> sliceParagraphsChecked(List<RemoteConfig.Paragraph> paragraphs, int textStart, int textEnd) {
        List<RemoteConfig.Paragraph> overlapping = new ArrayList<>(paragraphs.size());
        int size = paragraphs.size();
        for (int index = 0; index < size; index++) {
            RemoteConfig.Paragraph paragraph = paragraphs.get(index);
            if (RangeUtils.overlaps(textStart, textEnd, paragraph.getStart(), paragraph.getEnd())) {
                overlapping.add(paragraph);
            }
        }
        List<RemoteConfig.Paragraph> result = new ArrayList<>(overlapping.size());
        int overlappingSize = overlapping.size();
        for (int index = 0; index < overlappingSize; index++) {
            RemoteConfig.Paragraph paragraph = overlapping.get(index);
            if (textStart <= paragraph.getStart() && paragraph.getEnd() <= textEnd) {
                result.add(new RemoteConfig.Paragraph(paragraph.getStyle(), paragraph.getStart() - textStart, paragraph.getEnd() - textStart));
            } else {
                throw new IllegalArgumentException("placeholder can not overlap with paragraph.".toString());
            }
        }
        return result;
    }
}
