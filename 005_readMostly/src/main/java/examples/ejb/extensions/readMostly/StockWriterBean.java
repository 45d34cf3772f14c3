/*
 * Inserts, rewrites and deletes stocks rows through the inherited update helper, keeping the
 * inherited fields in step with the row. ejbCreate writes the row first and sets the fields only
 * after the insert succeeds. updateStock changes the fields only, and the container's ejbStore
 * call writes them back.
 */
package examples.ejb.extensions.readMostly;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

/**
 * The writing half of the read-mostly pair: it creates, changes and removes the rows that
 * StockBean reads.
 */
public class StockWriterBean extends StockBean {

    public String ejbCreate(String symbol, double price, long volume) throws CreateException {
        try {
            update("INSERT INTO stocks (symbol, price, volume, high52, low52) VALUES (?, ?, ?, ?, ?)",
                symbol, price, volume, price, price);
        } catch (EJBException e) {
            // update reports a failing statement as an EJBException, so its cause's message goes
            // into the CreateException; a second create of the same symbol ends here.
            throw new CreateException("Could not create stock " + symbol + ": " + e.getCause().getMessage());
        }
        this.symbol = symbol;
        this.price = price;
        this.volume = volume;
        high52 = price;
        low52 = price;
        return symbol;
    }

    public void ejbPostCreate(String symbol, double price, long volume) {
    }

    public void updateStock(double price, long volume) {
        this.price = price;
        this.volume = volume;
        // Example: after create at 40.0, high and low are both 40.0; updateStock(55.5, ...) raises
        // high to 55.5, then updateStock(35.0, ...) lowers low to 35.0 while high stays 55.5.
        high52 = Math.max(high52, price);
        low52 = Math.min(low52, price);
    }

    public void ejbStore() {
        update("UPDATE stocks SET price = ?, volume = ?, high52 = ?, low52 = ? WHERE symbol = ?",
            price, volume, high52, low52, symbol);
    }

    public void ejbRemove() {
        // The key is taken from the context, so the row deleted is the one the caller's reference
        // names.
        update("DELETE FROM stocks WHERE symbol = ?", ctx.getPrimaryKey());
    }
}
