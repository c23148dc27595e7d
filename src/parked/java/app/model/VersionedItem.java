/*
 * Abstract item type extending BaseItem that also implements raw Comparable and adds no members.
 */
package app.model;

import app.item.BaseItem;

public abstract class VersionedItem extends BaseItem implements Comparable{
}
