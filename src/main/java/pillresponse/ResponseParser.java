/*
 * Builds the full pill list first and only then calls the callback, so a parse failure reaches the
 * caller as a ResponseParseException, with the original as its cause, before onStart runs.
 */
package pillresponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

import parsing.SoapResponseParser;
import zalvania.service.ResponseParseException;

/**
 * Reads the reply of the drug-identification search ({@code DrugIdentification} records) and hands
 * it to the callback in pages of pageSize pills.
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    public static void parse(String response, SearchCallback callback, int pageSize) throws ResponseParseException {
        Document doc;
        try {
            doc = SoapResponseParser.parse(response);
        } catch (Exception e) {
            ResponseParseException error = new ResponseParseException();
            error.initCause(e);
            throw error;
        }
        List<PillResult> pills = new ArrayList<>();
        for (Element e : SoapResponseParser.elements(doc, "DrugIdentification")) {
            pills.add(new PillResult(SoapResponseParser.text(e, "ProductName"), SoapResponseParser.text(e, "Imprint"),
                    SoapResponseParser.text(e, "Color"), SoapResponseParser.text(e, "Shape")));
        }
        callback.onStart();
        // A page size of 0 or below is treated as 1.
        int size = Math.max(pageSize, 1);
        int page = 0;
        // The page == 0 test makes an empty result still send one empty page: onPage(1, empty) and
        // onProgress(1, 0, true).
        for (int start = 0; start < pills.size() || page == 0; start += size) {
            int end = Math.min(start + size, pills.size());
            page++;
            callback.onPage(page, pills.subList(start, end));
            // Progress is the running count, so 5 pills with a page size of 2 give (1,2,false),
            // (2,4,false) and (3,5,true).
            callback.onProgress(page, end, end >= pills.size());
            if (end >= pills.size()) break;
        }
    }
}
