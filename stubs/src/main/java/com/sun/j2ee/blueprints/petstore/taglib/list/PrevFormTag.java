// Stand-in for the pet store sample's "previous page" form tag of a list.
package com.sun.j2ee.blueprints.petstore.taglib.list;

public class PrevFormTag extends FormTag {
  int target(ListTag list) {
    return list.start > 0 ? Math.max(0, list.start - list.numItems) : -1;
  }
}
