/*
 * Implements a bean-managed entity bean keyed by stock symbol. The finder only checks that a row
 * exists and returns the symbol as the key. ejbLoad then reads the row's columns into fields,
 * which the getters return without touching the database. ejbStore writes nothing and ejbRemove
 * always refuses. Each database step opens its own connection from the DataSource found through
 * JNDI and wraps SQLException in EJBException. update() and getConnection() are protected for
 * subclasses.
 */
package examples.ejb.extensions.readMostly;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.NoSuchEntityException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The read-only half of the read-mostly pair: an entity bean (bean-managed persistence) that
 * reads one row of the stocks table and never writes it. StockWriterBean writes the same rows.
 */
public class StockBean implements EntityBean {

    /** The JNDI name of the server's DataSource that holds the stocks table. */
    static final String DATA_SOURCE = "examples.DataSource";

    /**
     * Set by setEntityContext and cleared by unsetEntityContext; ejbLoad and ejbRemove read the
     * primary key from it.
     */
    protected EntityContext ctx;
    /**
     * These fields hold the row as of the last ejbLoad; nothing else assigns them here.
     */
    protected String symbol;
    protected double price;
    protected long volume;
    protected double high52;
    protected double low52;

    public String getSymbol() {
        return symbol;
    }

    public double getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }

    public double get52weekHigh() {
        return high52;
    }

    public double get52weekLow() {
        return low52;
    }

    /**
     * Returns the argument itself as the primary key once a row exists. A missing row raises
     * ObjectNotFoundException, and database errors become EJBException.
     */
    public String ejbFindByPrimaryKey(String symbol) throws ObjectNotFoundException {
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement("SELECT symbol FROM stocks WHERE symbol = ?")) {
            ps.setString(1, symbol);
            try (ResultSet rs = ps.executeQuery()) {
                // The inner try-with-resources closes the result set before the return.
                if (!rs.next()) throw new ObjectNotFoundException("No stock " + symbol);
            }
            return symbol;
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    public void ejbLoad() {
        // ejbLoad takes no argument, so the key comes from the entity context.
        symbol = (String) ctx.getPrimaryKey();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(
                 "SELECT price, volume, high52, low52 FROM stocks WHERE symbol = ?")) {
            ps.setString(1, symbol);
            try (ResultSet rs = ps.executeQuery()) {
                // A row that has disappeared since the finder ran surfaces as
                // NoSuchEntityException.
                if (!rs.next()) throw new NoSuchEntityException("No stock " + symbol);
                // Column indexes follow the order of the SELECT list: price, volume, high52,
                // low52.
                price = rs.getDouble(1);
                volume = rs.getLong(2);
                high52 = rs.getDouble(3);
                low52 = rs.getDouble(4);
            }
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    /** A Stock is read-only: it has nothing to store. */
    public void ejbStore() {
    }

    public void ejbRemove() throws RemoveException {
        // Always refuses removal, naming the key from the context.
        throw new RemoveException("Stock " + ctx.getPrimaryKey() + " is read-only; remove it through StockWriter");
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void setEntityContext(EntityContext ctx) {
        this.ctx = ctx;
    }

    public void unsetEntityContext() {
        ctx = null;
    }

    /** Runs one statement that changes rows, with the values as its parameters. */
    protected void update(String sql, Object... values) {
        try (Connection con = getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
            // Binds values in order to the 1-based JDBC parameters; the number of values must
            // match the placeholders in sql, and setObject leaves the SQL type to the driver.
            for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    protected Connection getConnection() throws SQLException {
        try {
            // Looks the DataSource up on every call; callers close the connection in their
            // try-with-resources, and a NamingException is wrapped in EJBException.
            return ((DataSource) new InitialContext().lookup(DATA_SOURCE)).getConnection();
        } catch (NamingException e) {
            throw new EJBException(e);
        }
    }
}
