package yszj.ymm.values;

/**
 * Item type of the unused ShopValues; nothing reads its members.
 */
public class Decoration_Item_List {
}
