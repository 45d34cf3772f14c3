/*
 * Starts one server for the whole class, with its HTTP temp directory in a JUnit temporary folder,
 * and fetches pages through an HttpClient whose CookieManager keeps the session. Cart changes
 * therefore carry from request to request within a test. Each page is checked as text with white
 * space collapsed, using helpers that rebuild a cart row and the total cell. The tests cover
 * adding, changing and removing cart lines, paging of favourites and cart, item details, and
 * product search.
 */
package jsp_servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.*;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import weblogic.Server;

/** The pet store pages the server serves over HTTP, used as a browser does (cookies kept). */
class PetStorePagesTest {
  @TempDir static Path dir;
  static Server server;
  /**
   * An instance field: JUnit's default of one instance per test method gives each test its own
   * cookie jar, so each test starts with an empty cart.
   */
  final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build(); // one session

  @BeforeAll
  static void start() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    p.setProperty("weblogic.httpd.tempDir", dir.toString());
    server = Server.start(p);
  }

  @AfterAll
  static void stop() throws Exception {
    server.stop();
  }

  /** The page, its white space runs made single blanks. */
  String get(String page) throws Exception {
    // The HTTP port is read back from the server's settings, because the server picked a free one.
    URI uri = URI.create("http://localhost:" + server.setting("weblogic.httpd.port", null) + "/" + page);
    HttpResponse<String> r = http.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
    // The body is the failure message, so a wrong status shows what the server sent.
    assertEquals(200, r.statusCode(), r.body());
    // Collapsing each white space run to one blank lets the asserts match markup whatever its line
    // breaks and indentation; a page of only white space becomes " ", as the unknown-item and
    // no-result checks expect.
    return r.body().replaceAll("\\s+", " ");
  }

  /**
   * Rebuilds one cart line as it looks after collapsing, from the end of the id cell to the line
   * total; quantity is the value of the editable input.
   */
  static String row(String id, String name, String inStock, String cost, int quantity, String total) {
    return id + " </td> <td> <a href=\"productdetails?item_id=" + id + "\"> " + name + "</a> </td> <td>" + inStock
        + "</td> <td>" + cost + "</td> <td> <input name=\"itemQuantity_" + id + "\" type=\"text\" size=\"4\" value=\""
        + quantity + "\"> </td> <td>" + total + "</td>";
  }

  static String total(String total) {
    return "<td><font size=\"3\" color=\"white\">" + total + "</font></td>";
  }

  @Test
  void purchaseUpdateAndRemoveChangeTheCart() throws Exception {
    String page = get("cart");
    assertTrue(page.contains("Your Shopping Cart is Empty"), page);
    assertFalse(page.contains("Pet Favorites"), page);
    // An id that is not in the catalog is ignored, so the cart stays empty.
    assertTrue(get("cart?action=purchaseItem&itemId=I-99").contains("Your Shopping Cart is Empty")); // unknown item

    get("cart?action=purchaseItem&itemId=I-1");
    get("cart?action=purchaseItem&itemId=I-2");
    // I-1 is bought a second time, giving quantity 2 at 5.50 and a line total of 11.00; with I-2
    // at 6.00, the cart total is 17.00.
    page = get("cart?action=purchaseItem&itemId=I-1");
    assertTrue(page.contains(row("I-1", "Goldfish", "yes", "5.50", 2, "11.00")), page);
    assertTrue(page.contains(row("I-2", "Goldfish", "no", "6.00", 1, "6.00")), page);
    assertTrue(page.contains(total("17.00")), page);
    assertTrue(page.contains("<a href=\"cart?action=removeItem&itemId=I-2\">"), page);

    // I-1 set to 3 gives 16.50; I-2's quantity x is not a number, so it stays at 1, and the total
    // is 16.50 plus 6.00, which is 22.50.
    page = get("cart?action=updateCart&itemQuantity_I-1=3&itemQuantity_I-2=x&update.x=1&update.y=1");
    assertTrue(page.contains(row("I-1", "Goldfish", "yes", "5.50", 3, "16.50")), page);
    assertTrue(page.contains(row("I-2", "Goldfish", "no", "6.00", 1, "6.00")), page); // not a number: kept
    assertTrue(page.contains(total("22.50")), page);

    // A quantity of 0 drops the I-1 line, leaving only I-2's 6.00.
    page = get("cart?action=updateCart&itemQuantity_I-1=0");
    assertFalse(page.contains("itemQuantity_I-1"), page);
    assertTrue(page.contains(total("6.00")), page);
    assertTrue(get("cart?action=removeItem&itemId=I-2").contains("Your Shopping Cart is Empty"));
  }

  @Test
  void favouritesAndCartArePaged() throws Exception {
    // Five items bought once each. The first page then shows some favourites with a next-page form
    // at 3, and four cart lines with a next-page form at 4, so I-7 is not on it.
    for (String id : new String[] {"I-1", "I-3", "I-4", "I-6", "I-7"}) get("cart?action=purchaseItem&itemId=" + id);
    String page = get("cart");
    assertTrue(page.contains("Pet Favorites"), page);
    assertTrue(page.contains("<a href=\"product?product_id=P-FISH\" >Goldfish </a> (P-FISH)"), page);
    assertTrue(page.contains("<a href=\"product?product_id=P-DOG\" >Beagle </a> (P-DOG)"), page);
    assertFalse(page.contains("P-PUP"), page);
    assertTrue(page.contains("<form method=\"get\" action=\"cart\"><input type=\"hidden\" name=\"favoritesStart\" value=\"3\">"), page);
    assertTrue(page.contains(row("I-6", "Dalmatian", "yes", "275.00", 1, "275.00")), page);
    assertFalse(page.contains("itemQuantity_I-7"), page);
    assertTrue(page.contains("<input type=\"hidden\" name=\"cartStart\" value=\"4\">"), page);
    assertTrue(page.contains(total("695.50")), page);

    // The second cart page holds only I-7, and its paging form points back to 0.
    page = get("cart?cartStart=4");
    assertTrue(page.contains(row("I-7", "Manx", "yes", "120.00", 1, "120.00")), page);
    assertFalse(page.contains("itemQuantity_I-1"), page);
    assertTrue(page.contains("<input type=\"hidden\" name=\"cartStart\" value=\"0\">"), page);

    // The second favourites page starts with the fourth product, showing P-PUP and P-CAT, and
    // links back to 0.
    page = get("cart?favoritesStart=3");
    assertTrue(page.contains(">Dalmatian </a> (P-PUP)") && page.contains(">Manx </a> (P-CAT)"), page);
    assertFalse(page.contains("(P-FISH)"), page);
    assertTrue(page.contains("<input type=\"hidden\" name=\"favoritesStart\" value=\"0\">"), page);
  }

  @Test
  void itemDetailsAndItsAddToCartLink() throws Exception {
    String page = get("productdetails?item_id=I-1");
    assertTrue(page.contains("<font size=\"5\" color=\"green\"> Orange Goldfish </font>"), page);
    assertTrue(page.contains("<td> $5.50 </td> <td> 10 </td>"), page);
    assertTrue(page.contains("Small orange freshwater fish for a bowl"), page);
    String link = "cart?action=purchaseItem&itemId=I-1";
    assertTrue(page.contains("<a href =\"" + link + "\">"), page);
    assertTrue(get(link).contains(row("I-1", "Goldfish", "yes", "5.50", 1, "5.50")));

    // An unknown item still gives status 200, with a page of only white space.
    assertEquals(" ", get("productdetails?item_id=I-99")); // unknown item: the page stays, empty
  }

  @Test
  void searchListsMatchingProductsFourAPage() throws Exception {
    // Matching ignores case: FISH finds P-FISH and P-KOI, and with this few results no paging form
    // is drawn.
    String page = get("search?search_text=FISH");
    assertTrue(page.contains("<td>P-FISH</td> <td> <a href=\"product?product_id=P-FISH\"> Goldfish </a> </td> "
        + "<td>Small orange freshwater fish for a bowl</td>"), page);
    assertTrue(page.contains("<td>P-KOI</td>"), page);
    assertFalse(page.contains("<form"), page);

    // With several words, a product matching any one of them is listed: dog and lizard together
    // give P-DOG, P-PUP and P-REPT.
    page = get("search?search_text=dog+lizard");
    assertTrue(page.contains("P-DOG") && page.contains("P-PUP") && page.contains("P-REPT"), page);
    assertFalse(page.contains("P-KOI"), page);

    // The letter a matches seven products, shown four to a page. Rows are counted by splitting on
    // the row tag and subtracting one. The first page has four rows and a form for start 4 that
    // carries the search text; the second has three rows, a form back to 0, and no further page.
    page = get("search?search_text=a");
    assertEquals(4, page.split("<tr bgcolor=").length - 1, page);
    assertTrue(page.contains("<form method=\"get\" action=\"search\"><input type=\"hidden\" name=\"start\" value=\"4\">"
        + " <td colspan=\"4\" align=\"right\"> <input type=\"hidden\" name=\"search_text\" value=\"a\">"), page);
    page = get("search?search_text=a&start=4");
    assertEquals(3, page.split("<tr bgcolor=").length - 1, page);
    assertTrue(page.contains("<td>P-REPT</td>"), page);
    assertTrue(page.contains("<input type=\"hidden\" name=\"start\" value=\"0\">"), page);
    assertFalse(page.contains("value=\"8\""), page);
  }

  @Test
  void searchWithNoTextOrNoMatch() throws Exception {
    // A missing parameter, an empty text and a word that matches nothing all give the same
    // no-result page.
    for (String page : new String[] {"search", "search?search_text=", "search?search_text=zebra"}) {
      String body = get(page);
      assertEquals(" No products found ", body, page);
    }
  }
}
