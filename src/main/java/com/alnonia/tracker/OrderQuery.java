/*
 * Builds URL query strings for order tracking. buildQuery turns key/value pairs into "&key=value"
 * segments. buildOrderQueries writes the order-level fields through appendOrderFields, which ends
 * with a bare "&gsproducts=" key, then fills that key with every product joined by "||" and
 * encoded as one value. When the result is longer than the character budget, it returns one query
 * per product instead, each repeating the order fields.
 */
package com.alnonia.tracker;

import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;

final class OrderQuery {

    /**
     * Gives 1980 characters to share between the URL prefix and the query; buildOrderQueries
     * subtracts the caller's prefix length from it.
     */
    private static final int MAX_CHARS = 2048 - 68;

    /**
     * Skips pairs whose value is null or empty, and encodes only values, not keys. Example: [(a,
     * "x y"), (b, "")] gives "&a=x%20y", and an empty list gives an empty string.
     */
    public static String buildQuery(
            ArrayList<Pair<String, String>> params) {
        StringBuilder paramBuilder = new StringBuilder();
        for (Pair<String, String> element : params) {
            if (element.second != null && element.second.length() != 0) {
                paramBuilder.append("&");
                paramBuilder.append(element.first);
                paramBuilder.append("=");
                paramBuilder.append(Uri.encode(element.second));
            }
        }
        return paramBuilder.toString();
    }

    /**
     * Returns a single query when the whole order fits, otherwise one query per product. Example:
     * with urlPrefixLength 100 the limit is 1880 characters. If there are no products and the
     * order fields alone exceed the limit, the list is empty.
     */
    public static ArrayList<String> buildOrderQueries(AlnoniaOrder order, String query, int urlPrefixLength) {
        boolean first = true;

        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append(query);
        appendOrderFields(paramBuilder, order);

        StringBuilder productsBuilder = new StringBuilder();
        for (AlnoniaProduct product : order.products) {
            if (!first) {
                productsBuilder.append("||");
            } else {
                first = false;
            }
            appendProductFields(productsBuilder, product, order);
        }
        // The product list is encoded once as a single value, so its "||", ",," and "::"
        // delimiters reach the URL percent-encoded.
        paramBuilder.append(Uri.encode(productsBuilder.toString()));

        // too long for a single request: one query per product
        ArrayList<String> queries;
        if (paramBuilder.toString().length() > MAX_CHARS - urlPrefixLength) {
            queries = new ArrayList<String>();
            for (AlnoniaProduct product : order.products) {
                // Each per-product query repeats the order fields, including gstotal for the whole
                // order, with only its own product in gsproducts.
                StringBuilder productBuilder = new StringBuilder();
                productBuilder.append(query);
                appendOrderFields(productBuilder, order);

                StringBuilder sb = new StringBuilder();
                appendProductFields(sb, product, order);

                productBuilder.append(Uri.encode(sb.toString()));
                queries.add(productBuilder.toString());
            }
        } else {
            queries = new ArrayList<String>();
            queries.add(paramBuilder.toString());
        }
        return queries;
    }

    /**
     * Must be the last thing written before the products value, because it ends with the bare
     * "&gsproducts=" key that the caller fills.
     */
    private static void appendOrderFields(StringBuilder sb, AlnoniaOrder order) {
        sb.append("&gsorderid=");
        sb.append(Uri.encode(order.orderId));

        sb.append("&gstotal=");
        String total;
        // Uses order.total when it is positive, otherwise the sum of unitPrice × quantity over all
        // products; e.g. 2.5 × 2 plus 1.0 × 3 gives 8.0.
        if (order.total > 0) {
            total = order.total + "";
        } else {
            double sum = 0;
            for (AlnoniaProduct product : order.products) {
                sum += product.unitPrice * product.quantity;
            }
            total = String.valueOf(sum);
        }
        sb.append(total);

        sb.append("&gsquan=");
        sb.append(order.getQuantity());
        sb.append("&gscur=");
        sb.append(order.currency);
        if (order.customProperties != null && order.customProperties.size() > 0) {
            sb.append("&ecp=");
            sb.append(joinPairs(order.customProperties, ";", ":", true));
        }

        sb.append("&gsproducts=");
    }

    /**
     * Values are appended raw, with ",," between fields and "::" between name and value, because
     * the caller encodes the whole product string.
     */
    private static void appendProductFields(StringBuilder sb, AlnoniaProduct product, AlnoniaOrder order) {
        sb.append("orderid::");
        sb.append(order.orderId);
        if (product.name != null && product.name.length() != 0) {
            sb.append(",,name::");
            sb.append(product.name);
        }
        if (product.sku != null && product.sku.length() != 0) {
            sb.append(",,sku::");
            sb.append(product.sku);
        }
        // Writes the price block, and with it category, currency and custom properties, when
        // either quantity or unitPrice is non-negative.
        if (product.quantity >= 0 || product.unitPrice >= 0) {
            sb.append(",,quantity::");
            sb.append(product.quantity);
            sb.append(",,unitPrice::");
            sb.append(product.unitPrice);
            sb.append(",,price::");
            sb.append(product.unitPrice * product.quantity);
            if (product.category != null
                    && product.category.length() != 0) {
                sb.append(",,category::");
                sb.append(product.category);
            }
            sb.append(",,currency::");
            sb.append(product.currency);
            if (product.customProperties != null && product.customProperties.size() > 0) {
                sb.append(",,procp::");
                sb.append(joinPairs(product.customProperties, ",", ":", false));
            }
        }
    }

    /**
     * Joins pairs in list order; with encodeValue both key and value are encoded. Example: (color,
     * red), (size, M) with ";" and ":" gives "color:red;size:M".
     */
    private static String joinPairs(ArrayList<Pair<String, String>> pairs,
                                    String separator, String paramSeparator, boolean encodeValue) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Pair<String, String> pair : pairs) {
            if (!first) {
                sb.append(separator);
            } else {
                first = false;
            }
            if (encodeValue) {
                sb.append(Uri.encode(pair.first));
                sb.append(paramSeparator);
                sb.append(Uri.encode(pair.second));
            } else {
                sb.append(pair.first);
                sb.append(paramSeparator);
                sb.append(pair.second);
            }
        }
        return sb.toString();
    }
}
