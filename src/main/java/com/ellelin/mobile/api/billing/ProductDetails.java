/*
 * Read-only view of a product listing, with every field exposed as a String.
 */
package com.ellelin.mobile.api.billing;

public interface ProductDetails {
    
    String getDescription();
    String getPrice();
    String getPriceAmount();
    String getPriceCurrencyCode();
    String getSku();
    String getTitle();
    String getType();
}
