/*
 * Sends an array of RestoreTransaction entries under "restore_iap", the name SCRestore also uses.
 */
package com.zalnerex.diamond.remote.message.shop;

import com.zalnerex.diamond.remote.data.RestoreTransaction;
import com.zalnerex.diamond.remote.event.Event;

@Event(name = "restore_iap")
public class CSRestore {
    public RestoreTransaction[] transactions;
}
