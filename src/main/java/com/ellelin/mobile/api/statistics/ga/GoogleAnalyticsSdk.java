/*
 * Sends Google Analytics hits through one Tracker, which initGoogleAnalytics creates and every
 * other method needs. emitEvent sends a plain event hit. emitStatisticsEvent pairs a flat
 * key/value array into a map and passes it to emit, which only reports purchases.
 */
package com.ellelin.mobile.api.statistics.ga;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.ellelin.mobile.android.AndroidModules;

import java.util.HashMap;
import java.util.Map;

/**
 * Google analytics SDK
 */
public final class GoogleAnalyticsSdk {
  private Tracker tracker;

  /**
   * Even indices are keys and the odd index after each is its value. An odd length throws, and a
   * later duplicate key overwrites an earlier one.
   */
  private Map<String, String> mapFromArray(String[] keyValues) {
    Map<String, String> map = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      map.put(keyValues[i], keyValues[i + 1]);
    }
    return map;
  }

  protected void emit(String eventName, Map<String, String> eventValues) {
    // Only "transaction" sends a hit, and other names are ignored. The price, quantity, revenue
    // and shipping entries must hold parsable numbers, or parsing throws before anything is sent.
    if ("transaction".equals(eventName)) {
      Product p = new Product();
      p.setId(eventValues.get("sku"));
      p.setName(eventValues.get("name"));
      p.setCategory(eventValues.get("category"));
      p.setPrice(Double.parseDouble(eventValues.get("price")));
      p.setQuantity(Integer.parseInt(eventValues.get("quantity")));

      double revenue = Double.parseDouble(eventValues.get("revenue"));

      // Tax is fixed at 30% of revenue, so a revenue of 10.0 gives a tax of 3.0.
      ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE)
              .setTransactionId(eventValues.get("transactionId"))
              .setTransactionAffiliation(eventValues.get("affiliation"))
              .setTransactionRevenue(revenue)
              .setTransactionTax(revenue * 0.3)
              .setTransactionShipping(Double.parseDouble(eventValues.get("shipping")));

      HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
              .addProduct(p)
              .setProductAction(action);

      // Values set on the tracker stay for the hits it sends later, not only for this purchase.
      tracker.setScreenName("transaction");
      tracker.set("&cu", eventValues.get("currency"));
      tracker.send(builder.build());
    }
  }

  public void emitEvent(String category, long value, boolean hasValue, String action, String label) {
    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
    builder.setCategory(category);
    // Without hasValue the event goes out with no value, whatever the value argument holds.
    if (hasValue) {
      builder.setValue(value);
    }
    builder.setAction(action);
    builder.setLabel(label);

    tracker.send(builder.build());
  }

  public void emitStatisticsEvent(String eventName, String[] eventValues) {
    emit(eventName, mapFromArray(eventValues));
  }

  public void initGoogleAnalytics(String trackingId) {
    tracker = GoogleAnalytics.getInstance(AndroidModules.ContextProvider.getContext()).newTracker(trackingId);
  }
}
