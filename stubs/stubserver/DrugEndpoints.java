// Stand-in for the drug-information SOAP services the app calls: product search and product detail
// (drug-interaction screen and barcode lookup), consumer interactions, severity rankings and the
// pill (drug identification) search. Replies are computed from the request against a small drug
// table held here.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DrugEndpoints {

    static final class Product {
        final int id;
        final String name;
        final String strength;
        final String form;
        final String ndc10;

        Product(int id, String name, String strength, String form, String ndc10) {
            this.id = id;
            this.name = name;
            this.strength = strength;
            this.form = form;
            this.ndc10 = ndc10;
        }

        String display() {
            return name + " " + strength + " " + form;
        }
    }

    /** An interaction of a product with another product (otherId > 0) or with a food/lifestyle code. */
    static final class Rule {
        final int productId;
        final int otherId;
        final String code;
        final String other;
        final String classCode;
        final int rank;
        final String title;
        final String summary;

        Rule(int productId, int otherId, String code, String other, String classCode, int rank, String title, String summary) {
            this.productId = productId;
            this.otherId = otherId;
            this.code = code;
            this.other = other;
            this.classCode = classCode;
            this.rank = rank;
            this.title = title;
            this.summary = summary;
        }
    }

    static final class Pill {
        final String name;
        final String imprint;
        final int colorId;
        final String color;
        final int shapeId;
        final String shape;

        Pill(String name, String imprint, int colorId, String color, int shapeId, String shape) {
            this.name = name;
            this.imprint = imprint;
            this.colorId = colorId;
            this.color = color;
            this.shapeId = shapeId;
            this.shape = shape;
        }
    }

    static final List<Product> PRODUCTS = new ArrayList<>();
    static final List<Rule> RULES = new ArrayList<>();
    static final List<Pill> PILLS = new ArrayList<>();
    static final Map<Integer, String[]> SEVERITIES = new LinkedHashMap<>();
    private static int searches;

    static {
        PRODUCTS.add(new Product(101, "Warfarin", "5 mg", "tablet", "0093172701"));
        PRODUCTS.add(new Product(102, "Warfarin", "2 mg", "tablet", "0093172601"));
        PRODUCTS.add(new Product(201, "Aspirin", "81 mg", "tablet", "4116703661"));
        PRODUCTS.add(new Product(301, "Simvastatin", "20 mg", "tablet", "0093715310"));
        PRODUCTS.add(new Product(401, "Ibuprofen", "200 mg", "tablet", "0573016430"));

        RULES.add(new Rule(101, 201, "DRUG", "Aspirin", "DRUG", 1, "Warfarin and aspirin",
                "Taking these together raises the risk of serious bleeding."));
        RULES.add(new Rule(102, 201, "DRUG", "Aspirin", "DRUG", 1, "Warfarin and aspirin",
                "Taking these together raises the risk of serious bleeding."));
        RULES.add(new Rule(201, 401, "DRUG", "Ibuprofen", "DRUG", 2, "Aspirin and ibuprofen",
                "Ibuprofen may lessen the heart-protecting effect of low-dose aspirin."));
        RULES.add(new Rule(301, 0, "GRAPEFRUIT", "Grapefruit juice", "FOOD", 2, "Simvastatin and grapefruit",
                "Grapefruit raises simvastatin levels and the risk of muscle problems."));
        RULES.add(new Rule(101, 0, "ETHANOL", "Alcohol", "LIFESTYLE", 3, "Warfarin and alcohol",
                "Alcohol can change how warfarin works."));

        SEVERITIES.put(1, new String[]{"Major", "Major interaction", "Avoid taking these together."});
        SEVERITIES.put(2, new String[]{"Moderate", "Moderate interaction", "Ask your pharmacist before combining."});
        SEVERITIES.put(3, new String[]{"Minor", "Minor interaction", "Usually no change is needed."});
        SEVERITIES.put(4, new String[]{"Not rated", "NOT RATED", "Not enough is known to rate this interaction."});

        PILLS.add(new Pill("Warfarin 5 mg tablet", "TV 5", 3, "Orange", 1, "Round"));
        PILLS.add(new Pill("Aspirin 81 mg tablet", "44 249", 2, "Yellow", 1, "Round"));
        PILLS.add(new Pill("Ibuprofen 200 mg tablet", "I-2", 8, "Brown", 2, "Oval"));
        PILLS.add(new Pill("Simvastatin 20 mg tablet", "TV 7153", 4, "Red", 2, "Oval"));
    }

    private DrugEndpoints() {
    }

    public static void register(StubServer s) {
        s.register("/gsdi/searchForProducts/1.0", r -> StubServer.Reply.xml(searchProducts(r.body)));
        s.register("/gsdi/getProductDetail/1.0", r -> StubServer.Reply.xml(productDetail(r.body)));
        s.register("/gsdi/getConsumerInteractions/1.0", r -> StubServer.Reply.xml(interactions(r.body)));
        s.register("/gsdi/proxy", r -> {
            String operation = r.query.get("operationName");
            if ("getConsumerSeverityRankingDescriptions".equals(operation)) return StubServer.Reply.xml(severities());
            if ("getConsumerInteractions".equals(operation)) return StubServer.Reply.xml(interactions(r.body));
            return StubServer.Reply.status(404, "{\"error\":\"unknown operation\"}");
        });
        s.register("/gsdi/searchDrugIdentifications/1.0", r -> StubServer.Reply.xml(pills(r.body)));
    }

    static String tag(String body, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</(?:\\w+:)?" + name + ">").matcher(body);
        return m.find() ? StubServer.xmlUnescape(m.group(1).trim()) : null;
    }

    static List<String> tags(String body, String name) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</(?:\\w+:)?" + name + ">").matcher(body);
        while (m.find()) out.add(StubServer.xmlUnescape(m.group(1).trim()));
        return out;
    }

    static String envelope(String root, String refId, String body) {
        return "<" + root + "><header><statusCode>0000</statusCode><statusDesc>Success</statusDesc>"
                + (refId == null ? "" : "<refId>" + refId + "</refId>") + "</header><details>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope></details></" + root + ">";
    }

    static String product(Product p) {
        return "<Product><ProductId>" + p.id + "</ProductId><ProductName>" + StubServer.xmlEscape(p.name) + "</ProductName><Strength>"
                + StubServer.xmlEscape(p.strength) + "</Strength><DosageForm>" + StubServer.xmlEscape(p.form) + "</DosageForm></Product>";
    }

    static synchronized String searchProducts(String body) {
        String term = tag(body, "SearchTerm");
        StringBuilder out = new StringBuilder("<SearchForProductsResponse><Products>");
        if (term != null && !term.isEmpty()) {
            for (Product p : PRODUCTS) {
                if (p.name.toLowerCase().startsWith(term.toLowerCase())) out.append(product(p));
            }
        }
        out.append("</Products></SearchForProductsResponse>");
        return envelope("searchForProductsResponse", "DI" + (++searches), out.toString());
    }

    /** A barcode matches a product when its digits hold the product's 10-digit code. */
    static String productDetail(String body) {
        String value = tag(body, "Value");
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        StringBuilder out = new StringBuilder("<GetProductDetailResponse><Products>");
        if (digits.length() >= 10) {
            for (Product p : PRODUCTS) {
                if (digits.contains(p.ndc10)) out.append(product(p));
            }
        }
        out.append("</Products></GetProductDetailResponse>");
        return envelope("getProductDetailResponse", null, out.toString());
    }

    static Product find(int id) {
        for (Product p : PRODUCTS) if (p.id == id) return p;
        return null;
    }

    static String interactions(String body) {
        List<Integer> ids = new ArrayList<>();
        for (String id : tags(body, "Identifier")) {
            try {
                ids.add(Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
                // not a product id
            }
        }
        StringBuilder out = new StringBuilder("<GetConsumerInteractionsResponse><Interactions>");
        for (Rule rule : RULES) {
            if (!ids.contains(rule.productId)) continue;
            if (rule.otherId > 0 && !ids.contains(rule.otherId)) continue;
            Product p = find(rule.productId);
            String[] severity = SEVERITIES.get(rule.rank);
            boolean drug = rule.otherId > 0;
            out.append("<Interaction><Code>").append(rule.code).append("</Code><ProductId>").append(rule.productId)
                    .append("</ProductId><InteractingProductId>").append(rule.otherId)
                    .append("</InteractingProductId><ProductName>").append(StubServer.xmlEscape(p.display()))
                    .append("</ProductName><BrandName></BrandName><GenericName>").append(StubServer.xmlEscape(rule.other))
                    .append("</GenericName><ClassCode>").append(rule.classCode)
                    .append("</ClassCode><FoodOrLifestyle>").append(drug ? "0" : "1")
                    .append("</FoodOrLifestyle><SeverityRank>").append(rule.rank)
                    .append("</SeverityRank><SeverityName>").append(severity[0])
                    .append("</SeverityName><Title>").append(StubServer.xmlEscape(rule.title))
                    .append("</Title><Description>").append(StubServer.xmlEscape(severity[1]))
                    .append("</Description><Summary>").append(StubServer.xmlEscape(rule.summary))
                    .append("</Summary></Interaction>");
        }
        out.append("</Interactions></GetConsumerInteractionsResponse>");
        return envelope("getConsumerInteractionsResponse", null, out.toString());
    }

    static String severities() {
        StringBuilder out = new StringBuilder("<GetConsumerSeverityRankingDescriptionsResponse>");
        for (Map.Entry<Integer, String[]> e : SEVERITIES.entrySet()) {
            out.append("<SeverityRanking><Rank>").append(e.getKey()).append("</Rank><Name>").append(e.getValue()[0])
                    .append("</Name><Title>").append(e.getValue()[1]).append("</Title><Description>")
                    .append(StubServer.xmlEscape(e.getValue()[2])).append("</Description></SeverityRanking>");
        }
        out.append("</GetConsumerSeverityRankingDescriptionsResponse>");
        return envelope("getConsumerSeverityRankingDescriptionsResponse", null, out.toString());
    }

    /** Pills matching every criterion sent: colour id and shape id (0 = any) and the imprint text. */
    static String pills(String body) {
        int colorId = parse(tag(body, "colorId"));
        int shapeId = parse(tag(body, "shapeId"));
        String imprint = tag(body, "markingSide1");
        String wanted = imprint == null ? "" : imprint.replaceAll("[\\s-]", "").toLowerCase();
        StringBuilder out = new StringBuilder("<SearchDrugIdentificationsResponse>");
        for (Pill pill : PILLS) {
            if (colorId != 0 && pill.colorId != colorId) continue;
            if (shapeId != 0 && pill.shapeId != shapeId) continue;
            if (!wanted.isEmpty() && !pill.imprint.replaceAll("[\\s-]", "").toLowerCase().contains(wanted)) continue;
            out.append("<DrugIdentification><ProductName>").append(StubServer.xmlEscape(pill.name)).append("</ProductName><Imprint>")
                    .append(StubServer.xmlEscape(pill.imprint)).append("</Imprint><Color>").append(pill.color).append("</Color><Shape>")
                    .append(pill.shape).append("</Shape></DrugIdentification>");
        }
        out.append("</SearchDrugIdentificationsResponse>");
        return envelope("searchDrugIdentificationsResponse", null, out.toString());
    }

    static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
