/*
 * Picks the IServerAction implementation that handles subscription data, keyed by an integer type
 * code.
 */
package com.zenbefen.android.factory.comp.logic;

public class ServerFactory {

    public static IServerAction getServerAction(int type) {
        IServerAction iServerAction;
        // Only 1001 selects the cloud implementation, and every other code falls to Plus. Each
        // call returns a new instance.
        switch (type) {
            // cloud server type
            case 1001:
                iServerAction = new CloudServerActionImpl();
                break;
            default:
                iServerAction = new PlusServerActionImpl();
                break;
        }
        return iServerAction;
    }
}
