// Stand-in for the pet store sample's search list tag: the catalog's products that match the search text.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import com.sun.j2ee.blueprints.petstore.Catalog;
import java.util.List;

public class SearchListTag extends ListTag {
  private String searchText, emptyList;

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  public void setEmptyList(String emptyList) {
    this.emptyList = emptyList;
  }

  List<?> list() { return Catalog.search(searchText); }

  String startParameter() { return "start"; }

  String emptyMessage() { return emptyList; }
}
