package examples.ejb.basic.statefulSession;

import java.io.Serializable;

/**
 * The outcome of one trade, returned to the client by value.
 */
public class TradeResult implements Serializable {

    private final String action;
    private final String symbol;
    private final String type;
    private final int numberTraded;
    private final double price;

    public TradeResult(String action, String symbol, String type, int numberTraded, double price) {
        this.action = action;
        this.symbol = symbol;
        this.type = type;
        this.numberTraded = numberTraded;
        this.price = price;
    }

    /** The money the trade moved: shares times price. */
    public double getValue() {
        return numberTraded * price;
    }

    public String toString() {
        return action + " " + numberTraded + " " + symbol + " (" + type + ") at $" + price;
    }
}
