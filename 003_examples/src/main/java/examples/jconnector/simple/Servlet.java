/*
 * Renders an HTML report of a demo run against the account EJB home bound at
 * jconnector.AccountHome. Each request finds or creates one well-known account, deposits into it,
 * and tries an over-large withdrawal that must raise ProcessingErrorException. It then creates
 * five timestamp-keyed accounts, lists accounts above a balance threshold and removes the five it
 * created. Every step appends lines to one in-memory ServletPage, errors included, and the page
 * goes to the response stream only after the finally block.
 */
package examples.jconnector.simple;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.html.BreakElement;
import weblogic.html.HeadingElement;
import weblogic.html.HtmlPage;
import weblogic.html.ServletPage;
import weblogic.html.StringElement;

public class Servlet extends HttpServlet 
{

	/**
	 *      Provides the initial context
	 */         

	public static Context getInitialContext()
		throws Exception
	{
		// Only the factory class is set here; no provider URL is put into the environment.
		Hashtable h = new Properties();
		h.put(Context.INITIAL_CONTEXT_FACTORY,"weblogic.jndi.WLInitialContextFactory");
		return new InitialContext(h);
	}

	// A well known account id (to look for and read)
	static String accountId = "10020";
	public String getServletInfo() 
	{
		return "EJBean Servlet";
	}

	// Prints an account's primary key and balance.
	private static void printAccount(Account account, ServletPage page) 
		throws RemoteException, IOException 
	{
		printElement("Account " + 
			((EJBObject) account).getPrimaryKey() + 
			"; balance is $" + account.balance(), page);
	}
	/**
	 * Each call adds a break before its text, so printElement("") serves as a blank separator
	 * line.
	 */
	private static void printElement
		(String string, ServletPage page) throws IOException 
	{
		((HtmlPage)page).getBody().addElement(new BreakElement())
		.addElement(new StringElement(string));
	}

	// Escapes request values before they are written into the HTML page
	private static String escapeHtml(String value)
	{
		// Escapes the five HTML-special characters one by one, e.g. a<b"c becomes a&lt;b&quot;c;
		// callers must pass a non-null value.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void service( final HttpServletRequest request, final HttpServletResponse response)

		throws IOException 
	{
		// Set up the presentation

		response.setContentType("text/html"); 
		// The stream is fetched early but nothing is written to it until the whole page has been
		// built.
		OutputStream out = response.getOutputStream();

		final String title = "EJBean Bean-managed Persistence Servlet";

		final ServletPage page = new ServletPage(title);

		((HtmlPage)page).getBody().addElement(new HeadingElement(title, 1));

		printElement("",page);

		final String user = request.getParameter("user");
		final String password = request.getParameter("password");
		// Both parameters must be present; the values are only displayed and nothing below uses
		// them.
		if (user == null || password == null )
		{
			printElement("No user and password credentials",page);
			printElement("",page);
		}
		else
		{
			// Element text carries raw markup such as <b> here and <br> in later lines, so request
			// values are escaped before being embedded.
			printElement("Using user <b>"+escapeHtml(user)+"</b> and password <b> "+escapeHtml(password)+"</b>",page);
			printElement("",page);
		}

		final double increment = 100.0;
		final double openingBalance = 3000.0;           
		final Vector removeAccts = new Vector();
		try
		{
			Context ctx = getInitialContext();
			final AccountHome home =
				(AccountHome)ctx.lookup("jconnector.AccountHome");
			// The context is closed right after the lookup; the home reference obtained from it is
			// used for the rest of the request.
			ctx.close();

			// Demonstrate finding by primary key
			Account accountA = null;

			try 
			{
				printElement("Looking up account " + 
					accountId + "...", page);
				// Any exception from the finder leaves accountA null, which sends control to the
				// create branch below.
				accountA = home.findByPrimaryKey(accountId);
			}
			catch (Exception e) 
			{
				printElement("Did not find " + accountId, page);
			}

			if(accountA == null) 
			{
				printElement("Account " + accountId + 
					" being created; opening balance is $" + 
					openingBalance, page);
				accountA = home.create(accountId, openingBalance);
			}
			else
			{
				printElement("Account " + accountId + " found; " + 
					"balance is $" + accountA.balance(), page);
			}
			printElement("", page);


			printElement("Part A: Depositing $" + increment, page);
			double balance = accountA.deposit(increment);
			printElement("Current balance is $" + balance, page);
			printElement("", page);

			// The amount always exceeds the balance just returned, e.g. 3100 becomes 3110, so the
			// withdrawal is meant to fail.
			double largeAmount = balance + 10;

			// Attempt to withdraw more than balance -- should fail
			try {
				printElement("Withdrawing amount greater than current balance. " +
					"Expecting an exception...", page);
				accountA.withdraw(largeAmount);
				// This line is reached only if withdraw returned without throwing.
				printElement("Error: expected an exception.", page);
			} catch (ProcessingErrorException e) {
				printElement("Received expected Processing Error:<br>" + 
					e, page);
			}
			printElement("", page);

			final int maxBeans = 5;
			printElement("Part B: Creating " + maxBeans + " new accounts...",
				page);

			// Create Enterprise Beans    
			long time = System.currentTimeMillis();
			for (int i = 0; i < maxBeans; i++) {
				// The id is the request's millisecond time with the index appended, e.g. time
				// 123456 and i 3 give "1234563".
				String nextId = time + "" + i;
				double newBalance = i*100;

				// The created beans are kept in order so the removal loop can remove them by the
				// same index.
				removeAccts.addElement(home.create(nextId, newBalance));
				printElement("Created account: " + nextId + "; balance is $" +
					newBalance, page);

			}
			printElement("", page);

			if (removeAccts.size() == maxBeans) {
				printElement(maxBeans + " accounts successfully created", 
					page);
			} else {
				printElement("Error: Only " + removeAccts.size() + " accounts were " +
					"created successfully", page);
			}
			printElement("", page);

			// Find beans with balances > 200
			final double overNumber = 200;

			printElement("Querying for accounts with a balance greater " +
				"than " + overNumber +  "...", page);

			final Enumeration enumeration = home.findBigAccounts(overNumber); 
			// The null check lets an empty or missing finder result simply print nothing.
			if (enumeration != null) 
			{
				while (enumeration.hasMoreElements()) 
				{
					printAccount((Account)enumeration.nextElement(), page);
					// A one-second pause per listed account makes the response time grow with the
					// number of matches.
					Thread.sleep(1000);
				}
			}
			printElement("", page);

			// Remove the beans created above
			printElement("Removing accounts just created...", page);

			for (int i = 0; i < maxBeans; i++) {
				// The id is rebuilt with the same formula as at creation, so the printed label
				// matches the bean removed at index i.
				String next = time + "" + i;
				((Account)removeAccts.elementAt(i)).remove();           
				printElement("Removed account: " + next, page);
			}
			printElement("", page);

		}
		catch ( final ProcessingErrorException e ) {
			printElement("Unexpected Processing Error: " + 
				e, page );
		}
		catch ( Exception e ) {
			printElement(":::::::::::::: Unexpected Error :::::::::::::::::", page);
			e.printStackTrace();
		}
		finally {
			// Runs after success or any caught error, so the page always ends with this line
			// before it is output.
			printElement("End beanManaged.Servlet...", page);
		}
		((HtmlPage)page).output(out);
		out.flush();
	}

}
