package examples.jconnector.simple;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Command-line client that creates, lists, queries and removes Account beans through the remote
 * AccountHome.
 */
public class Client {
	private String url;
	private AccountHome home;
	// cache the EJBHome in constructor
	public Client(String url) throws NamingException {
		this.url = url;
		home = lookupHome();
	}

	private Account createAccount(String name, double opening) throws
		CreateException, RemoteException
	{
		log("Creating account " + name + " with a balance of "
			+ opening + "...");
			// narrow is used instead of a plain cast so the remote stub is converted to the
			// Account interface portably.
			Account account = (Account) PortableRemoteObject.narrow(
				home.create(name, opening),
				accountClass != null ? accountClass : (accountClass = classForName("examples.jconnector.simple.Account")));
		log("Account " + name + " successfully created");
		return account;
	}

	

	/**
	 * Performs the client-side steps of the example
	 */ 
	public void example() throws CreateException,
		RemoteException, FinderException, RemoveException
	{

		final int maxBeans = 20;
		Account[] accounts = new Account[maxBeans];	

		// Create Enterprise Beans    
		for (int i = 0; i < maxBeans; i++) {
			// Existing IDs "ID: 0" to "ID: 19" are reused with their stored balances. Freshly
			// created accounts get 0, 1000, up to 19000.
			accounts[i] = findOrCreateAccount("ID: " + i, (i*1000));
		}  

		// Print out accounts and balances    
		for (int i = 0; i < maxBeans; i++) {
			log("Account: :" +
				((EJBObject) accounts[i]).getPrimaryKey() + " has a " +
				"balance of " + accounts[i].balance() );
		} 

		// Find all accounts with a balance bigger than 5000    
		findBigAccounts(5000d);

		// Remove Enterprise Beans    
		log("Removing beans...");
		// If a remove fails partway, the accounts that are left are found and reused on the next
		// run.
		for (int i = 0; i < maxBeans; i++) {
			((EJBObject) accounts[i]).remove();
		}

	}

	/**
	 * Find accounts with a balance over a certain amount    
	 * @param amount the minimum balance
	 */ 
	private void findBigAccounts(double amount)
		throws RemoteException, FinderException
	{
		log("\nQuerying for accounts with a balance greater " +
			"than " + amount +  "...");

		Enumeration enumeration = home.findBigAccounts(amount); 

		// An empty result only prints a notice and does not throw.
		if ( !enumeration.hasMoreElements() )
		{
			log("No accounts were found!");
		}

		while ( enumeration.hasMoreElements() ) 
		{
			Account account = (Account)PortableRemoteObject.narrow(
				enumeration.nextElement(),
				accountClass != null ? accountClass : (accountClass = classForName("examples.jconnector.simple.Account")));
			log("Account " + 
				((EJBObject) account).getPrimaryKey() + 
				"; balance is $" + account.balance() ); 
		}
	}


	/**
	 * Try to find an account with given id. If not found, then create an new     
	 * account. Logs the lookup attempt.     
	 */     
	private Account findOrCreateAccount(String id, double amount)
		throws CreateException, RemoteException, FinderException
	{
		try
		{
			log("Trying to find account with id: " + id);
			return (Account) PortableRemoteObject.narrow(home.findByPrimaryKey(id),
				accountClass != null ? accountClass : (accountClass = classForName("examples.jconnector.simple.Account")));
		}
		catch ( ObjectNotFoundException e )
		{
			return (Account) PortableRemoteObject.narrow(home.create(id,
				amount), accountClass != null ? accountClass : (accountClass = classForName("examples.jconnector.simple.Account")));
		}
	}

	/**
	 * Returns an Context from the url that was passed in.     
	 * Prints out a help message if it fails to make a connection.     
	 */         
	private Context getInitialContext()
		throws NamingException
	{
		try 
		{
			// Properties is a Hashtable, so it can serve as the JNDI environment.
			Hashtable h = new Properties();
			h.put(Context.INITIAL_CONTEXT_FACTORY, 
				"weblogic.jndi.WLInitialContextFactory");
			h.put(Context.PROVIDER_URL, url); 
			return new InitialContext(h);
		} 
		catch (NamingException ne) 
		{
			log("We were unable to get a connection to the WebLogic " +
				"server at " + url );
			log("Please make sure that the server is running.");
			// Rethrows after logging so the caller still sees the failure.
			throw ne;
		}

	}

	// Helper method for logging messages     
	private static void log(String s) 
	{
		System.out.println(s);
	}

	/**
	 * Looks up and returns the AccountHome.  
     */
	private AccountHome lookupHome() 
		throws NamingException 
	{
		final String jndiName = "jconnector.AccountHome";
		Context ctx = getInitialContext();
		try 
		{
			// Get a reference to the Ejb
			Object objref = ctx.lookup(jndiName);

			// Get a reference from this to the Bean's Home interface
			return (AccountHome)
				PortableRemoteObject.narrow(objref, accountHomeClass != null ? accountHomeClass : (accountHomeClass = classForName("examples.jconnector.simple.AccountHome")));
		} 
		catch (NamingException ne) 
		{
			// The JNDI name must match the one the bean was deployed under.
			log("The client was unable to lookup the EJBHome.  Please "
				+ "make sure that you have deployed the ejb "
				+ "with the JNDI name "
				+ jndiName
				+ " on the WebLogic server at " + url);
			throw ne;
		}
		finally
		{
			ctx.close();
		}

	}


	/**
	 *  Gets the URL of the WebLogic Server to which to connect, and calls example().
	 */
	public static void main(String[] args)
		throws NamingException 

	{
		System.out.println("\nBeginning jconnector.Client...\n");
		final String defaultUrl = "t3://localhost:7001";


		if (args.length != 1) 
		{
			System.out.println("Usage: java examples.jconnector.simple.Client" +
				" t3://hostname:port");
			return;
		}
		String url = args[0];

		Client client = null; 
		try 
		{
			client = new Client(url);
		} 
		catch (NamingException ne) 
		{
			log("Unable to look up the beans home: " + ne.getMessage() );
			// Exits here, so client is never null when example() runs.
			System.exit(1);
		}

		try 
		{
			client.example();
		}
		catch (Exception e) 
		{
			// Any failure ends the example, and the beans created so far are not removed.
			log("There was an exception while creating and using the " +
				"Accounts.");
			log("This indicates that there was a problem " +
				"communicating with the server: " + e);
		}
		System.out.println("\nEnd jconnector.Client...\n");
	}

    static java.lang.Class accountClass;

    static java.lang.Class accountHomeClass;

    static java.lang.Class classForName(java.lang.String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }}
