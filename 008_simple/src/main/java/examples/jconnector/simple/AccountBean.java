/*
 * Keeps one account's balance in memory between the container's ejbLoad and ejbStore calls, which
 * read and write the accounts row by id; deposit and withdraw change only the field. ejbCreate
 * inserts the row, the finders query ids, and ejbRemove deletes by the context's key. Each
 * database method opens its own connection from a DataSource looked up for that call and closes it
 * with try-with-resources. SQL failures outside ejbCreate become EJBException; a missing row gives
 * ObjectNotFoundException from the finder but NoSuchEntityException from ejbLoad.
 */
package examples.jconnector.simple;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.NoSuchEntityException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * An entity bean with bean-managed persistence: one row of the accounts table, which it reaches
 * through the server's connection factory (the DataSource bound as examples.DataSource).
 */
public class AccountBean implements EntityBean {

    static final String DATA_SOURCE = "examples.DataSource";

    private EntityContext ctx;
    private String accountId;
    private double balance;

    public double balance() {
        return balance;
    }

    public double deposit(double amount) {
        balance += amount;
        return balance;
    }

    public double withdraw(double amount) throws ProcessingErrorException {
        // Only an amount above the balance is refused, so the whole balance may be taken out:
        // withdrawing 3100 from 3100 leaves 0.0.
        if (amount > balance) {
            throw new ProcessingErrorException("Request to withdraw $" + amount
                + "; is more than balance $" + balance + " in account " + accountId);
        }
        balance -= amount;
        return balance;
    }

    public String ejbCreate(String accountId, double initialBalance) throws CreateException {
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement("INSERT INTO accounts (id, balance) VALUES (?, ?)")) {
            ps.setString(1, accountId);
            ps.setDouble(2, initialBalance);
            ps.executeUpdate();
        } catch (SQLException e) {
            // A failing insert, such as a second create with an existing id, becomes a
            // CreateException carrying the driver's message, and the fields below stay unset.
            throw new CreateException("Could not create account " + accountId + ": " + e.getMessage());
        }
        this.accountId = accountId;
        balance = initialBalance;
        return accountId;
    }

    public void ejbPostCreate(String accountId, double initialBalance) {
    }

    public String ejbFindByPrimaryKey(String accountId) throws ObjectNotFoundException {
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement("SELECT id FROM accounts WHERE id = ?")) {
            ps.setString(1, accountId);
            try (ResultSet rs = ps.executeQuery()) {
                // No row means the key is absent; otherwise the finder returns the key itself,
                // which the container turns into a reference.
                if (!rs.next()) throw new ObjectNotFoundException("No account " + accountId);
            }
            return accountId;
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    /** The keys of the accounts whose balance is greater than the amount, smallest balance first. */
    public Enumeration ejbFindBigAccounts(double balanceGreaterThan) {
        // Ordering by balance then id fixes the result order: with balances 0, 100, 200, 300 and
        // 400 and an amount of 200, the keys are a3 then a4, and 200 itself is left out because
        // the test is strictly greater.
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement(
                 "SELECT id FROM accounts WHERE balance > ? ORDER BY balance, id")) {
            ps.setDouble(1, balanceGreaterThan);
            // An empty result gives an empty Enumeration rather than null or an exception.
            Vector keys = new Vector();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) keys.addElement(rs.getString(1));
            }
            return keys.elements();
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    public void ejbLoad() {
        // The key comes from the context, because a pooled instance may hold another account's id
        // or none.
        accountId = (String) ctx.getPrimaryKey();
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement("SELECT balance FROM accounts WHERE id = ?")) {
            ps.setString(1, accountId);
            try (ResultSet rs = ps.executeQuery()) {
                // A row that is gone behind a live reference, for example after a remove, is
                // reported to the container as NoSuchEntityException.
                if (!rs.next()) throw new NoSuchEntityException("No account " + accountId);
                balance = rs.getDouble(1);
            }
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    /**
     * Writes the in-memory balance back, under the id set by ejbCreate or ejbLoad.
     */
    public void ejbStore() {
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement("UPDATE accounts SET balance = ? WHERE id = ?")) {
            ps.setDouble(1, balance);
            ps.setString(2, accountId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    public void ejbRemove() {
        try (Connection con = getConnection();
             PreparedStatement ps = con.prepareStatement("DELETE FROM accounts WHERE id = ?")) {
            // Deletes by the context's key rather than the accountId field.
            ps.setString(1, (String) ctx.getPrimaryKey());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new EJBException(e);
        }
    }

    /**
     * Each call opens its own connection and no resource is kept per instance, so activation and
     * passivation have nothing to do.
     */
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

    /**
     * The DataSource is looked up on every call through a new InitialContext. A naming failure is
     * wrapped as an unchecked EJBException, while SQLException is left to the caller's own
     * handling.
     */
    private Connection getConnection() throws SQLException {
        try {
            return ((DataSource) new InitialContext().lookup(DATA_SOURCE)).getConnection();
        } catch (NamingException e) {
            throw new EJBException(e);
        }
    }
}
