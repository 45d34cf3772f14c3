// Helper of the pet store stand-ins (tags and cart): the catalog of products and items, read from catalog.txt beside it.
package com.sun.j2ee.blueprints.petstore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Catalog {
  public static final class Product {
    public final String id, name, description;

    Product(String id, String name, String description) {
      this.id = id; this.name = name; this.description = description;
    }
  }

  public static final class Item {
    public final String id, attribute;
    public final Product product;
    public final BigDecimal unitCost;
    public final int inventory;

    Item(String id, Product product, String attribute, BigDecimal unitCost, int inventory) {
      this.id = id; this.product = product; this.attribute = attribute;
      this.unitCost = unitCost; this.inventory = inventory;
    }
  }

  private static final Map<String, Product> products = new LinkedHashMap<>();
  private static final Map<String, Item> items = new LinkedHashMap<>();

  static {
    // The catalog is read once, when the class loads, from the catalog.txt resource; the pet store
    // sample keeps its catalog in a database instead.
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        Catalog.class.getResourceAsStream("catalog.txt"), StandardCharsets.UTF_8))) {
      for (String line; (line = in.readLine()) != null; ) {
        String[] f = line.split("\\|");
        if (f[0].equals("product")) products.put(f[1], new Product(f[1], f[2], f[3]));
        else if (f[0].equals("item"))
          items.put(f[1], new Item(f[1], products.get(f[2]), f[3], new BigDecimal(f[4]), Integer.parseInt(f[5])));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private Catalog() {}

  /** The item with that id, or null. */
  public static Item item(String id) {
    return id == null ? null : items.get(id);
  }

  /** The products whose id, name or description holds any word of text (any case); none for no text. */
  public static List<Product> search(String text) {
    List<Product> found = new ArrayList<>();
    String[] words = text == null ? new String[0] : text.trim().toLowerCase(Locale.ROOT).split("\\s+");
    for (Product p : products.values()) {
      String s = (p.id + " " + p.name + " " + p.description).toLowerCase(Locale.ROOT);
      for (String w : words) {
        if (!w.isEmpty() && s.contains(w)) {
          found.add(p);
          break;
        }
      }
    }
    return found;
  }
}
