/*
 * Sends one purchase's details under "iap": request, item and product ids, transaction signature
 * and data, order id, store name and purchase time.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.event.Event;

@Event(name = "iap")
public class CSIAP {
    public String requestId;
    public String identifier;
    public String productId;
    public String transactionSignature;
    public String transactionData;
    public String orderId;
    public String storeName;
    public long purchaseTime;
}
