package examples.ejb.basic.statefulSession;

import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * A stateful session bean that buys and sells shares at the prices it quotes. The session keeps
 * its client's balance: a purchase takes the trade's value from it, a sale adds it. A trade of an
 * unknown stock, or of no shares or more than the trade limit, is refused.
 */
public class TraderBean implements SessionBean {

    /** The share prices the trader quotes. */
    static final Map<String, Double> PRICES = Map.of("BEAS", 100.0, "MSFT", 150.0, "ORCL", 75.0, "SUNW", 25.0);

    /** The most shares one trade may move. */
    static final int TRADE_LIMIT = 500;

    private SessionContext ctx;
    private double balance;

    public void ejbCreate() throws CreateException {
        balance = 0;
    }

    public TradeResult buy(String symbol, String type, int quantity) throws ProcessingErrorException {
        TradeResult result = trade("bought", symbol, type, quantity);
        balance -= result.getValue();
        return result;
    }

    public TradeResult sell(String symbol, String type, int quantity) throws ProcessingErrorException {
        TradeResult result = trade("sold", symbol, type, quantity);
        balance += result.getValue();
        return result;
    }

    private TradeResult trade(String action, String symbol, String type, int quantity)
        throws ProcessingErrorException
    {
        Double price = PRICES.get(symbol);
        if (price == null) {
            throw new ProcessingErrorException("Unknown stock symbol: " + symbol);
        }
        if (quantity <= 0 || quantity > TRADE_LIMIT) {
            throw new ProcessingErrorException("Cannot trade " + quantity + " shares of " + symbol
                + "; a trade moves 1 to " + TRADE_LIMIT + " shares");
        }
        return new TradeResult(action, symbol, type, quantity, price);
    }

    public double getBalance() {
        return balance;
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }
}
