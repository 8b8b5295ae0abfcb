/*
 * Flat copy of a gdx-pay Transaction's order id, data, signature, store, identifier, purchase time
 * and request id, with an empty constructor for other uses.
 */
package com.zalnerex.diamond.remote.data;

import com.badlogic.gdx.pay.Transaction;

public class RestoreTransaction {
    public String orderId;
    public String transactionData;
    public String transactionSignature;
    public String storeName;
    public String identifier;
    public long purchaseTime;
    public String requestId;

    public RestoreTransaction(Transaction transaction) {
        this.orderId = transaction.getOrderId();
        this.transactionData= transaction.getTransactionData();
        this.transactionSignature = transaction.getTransactionDataSignature();
        this.storeName = transaction.getStoreName();
        this.identifier = transaction.getIdentifier();
        // Purchase time is kept as epoch milliseconds from Date.getTime(), so the transaction must
        // carry a non-null purchase time.
        this.purchaseTime = transaction.getPurchaseTime().getTime();
        this.requestId = transaction.getRequestId();
    }

    public RestoreTransaction() {

    }
}
