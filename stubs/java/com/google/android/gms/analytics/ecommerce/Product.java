// Stand-in for Google Analytics (Play services) ecommerce Product: holds the product's fields;
// toString gives them as "{category=.., id=.., name=.., price=.., quantity=..}".
package com.google.android.gms.analytics.ecommerce;

import java.util.Map;
import java.util.TreeMap;

public class Product {
    private final Map<String, String> fields = new TreeMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("name", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("category", category);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("price", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("quantity", String.valueOf(quantity));
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
