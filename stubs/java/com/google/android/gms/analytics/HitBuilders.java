// Stand-in for Google Analytics (Play services) HitBuilders: the event and screen view builders.
// build() returns the hit as a map with plain readable keys.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            // The hit type goes under the plain key "hitType", while the real builder uses
            // Measurement Protocol parameter keys such as "&t".
            hit.put("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();
        private int products;

        public ScreenViewBuilder() {
            hit.put("hitType", "screenview");
        }

        /**
         * Products are numbered from 1 in the order added: "product1", "product2", ...
         */
        public ScreenViewBuilder addProduct(Product product) {
            products++;
            // Each product's fields are stored as one text value here; the real builder spreads
            // them over keys such as "&pr1id".
            hit.put("product" + products, String.valueOf(product));
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            hit.put("productAction", String.valueOf(action));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
