// Stand-in for the pet store sample's "next page" form tag of a list.
package com.sun.j2ee.blueprints.petstore.taglib.list;

public class NextFormTag extends FormTag {
  int target(ListTag list) {
    return list.start + list.numItems < list.list.size() ? list.start + list.numItems : -1;
  }
}
